// Stand-in for an obfuscated plugin class (s2.b_2): the c2.c_2 delegate that starts activities for
// its plugin. Written from its callers.
package s2

import android.app.Activity

class b_2(activity: Activity) : c2.c_2(activity)
