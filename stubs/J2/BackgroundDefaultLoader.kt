// Stand-in for an obfuscated AndroidX emoji2 class (EmojiCompatInitializer's background
// loader): the context the default font config is made from. Written from its callers.
package J2

import android.content.Context

class BackgroundDefaultLoader(@JvmField val context: Context)
