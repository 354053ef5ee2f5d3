package results

import io.flutter.plugin.common.MethodChannel

/** Holds the reply of a pending method call that answers with a list. */
class ListResultHolder(@JvmField val result: MethodChannel.Result)
