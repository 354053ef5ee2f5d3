// Stand-in for an obfuscated AndroidX emoji2 class (J2.f_2, EmojiCompatInitializer's background
// loader): the context (b) the default font config is made from. Written from its callers.
package J2

import android.content.Context

class f_2(@JvmField val b: Context)
