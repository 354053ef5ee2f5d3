package picker

/** The contact picker launch; the picked contact comes back to the activity under [requestCode]. */
class ContactPickerDelegate(@JvmField val requestCode: Int)
