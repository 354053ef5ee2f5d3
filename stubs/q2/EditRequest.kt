// Stand-in for an obfuscated plugin class: the edit launch whose result comes back under
// request code [requestCode]. Written from its callers.
package q2

class EditRequest(@JvmField val requestCode: Int)
