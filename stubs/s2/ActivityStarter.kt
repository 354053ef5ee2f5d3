// Stand-in for an obfuscated plugin class: the c2.ActivityDelegate that starts activities for
// its plugin. Written from its callers.
package s2

import android.app.Activity

class ActivityStarter(activity: Activity) : c2.ActivityDelegate(activity)
