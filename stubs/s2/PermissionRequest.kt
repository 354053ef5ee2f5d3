// Stand-in for an obfuscated plugin class: a permission request answered under request
// code [requestCode]. Written from its callers.
package s2

class PermissionRequest(@JvmField val requestCode: Int)
