// Stand-in for an obfuscated plugin class (q2.c_2): the edit launch whose result comes back under
// request code [requestCode]. Written from its callers.
package q2

class EditRequest(@JvmField val requestCode: Int)
