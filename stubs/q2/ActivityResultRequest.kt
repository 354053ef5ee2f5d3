// Stand-in for an obfuscated plugin class: an activity launch whose result comes back
// under request code [requestCode]. Written from its callers.
package q2

class ActivityResultRequest(@JvmField val requestCode: Int)
