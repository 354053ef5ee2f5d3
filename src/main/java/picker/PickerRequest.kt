package picker

/** A picker launch; its result comes back to the activity under [requestCode]. */
class PickerRequest(@JvmField val requestCode: Int)
