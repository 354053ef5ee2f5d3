package replies

import io.flutter.plugin.common.MethodChannel

/** Holds the reply of a pending method call, for whoever finishes the call. */
class ResultHolder(@JvmField val result: MethodChannel.Result)
