// Stand-in for AndroidX emoji2's font-request config, as the minified emoji2 code uses it: the
// metadata loader of the system emoji font provider. create gives null when the device has no
// such provider.
package m0

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.provider.FontRequest

class FontRequestConfig(@JvmField val metadataLoader: FontRequestMetadataLoader) {
    companion object {
        @JvmStatic
        fun create(context: Context): FontRequestConfig? {
            val pm = context.packageManager
            val provider =
                pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                    .mapNotNull { it.providerInfo }
                    .firstOrNull { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 }
                    ?: return null
            @Suppress("DEPRECATION")
            val signatures =
                pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty().map { it.toByteArray() }
            val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", listOf(signatures))
            return FontRequestConfig(FontRequestMetadataLoader(context, request))
        }
    }
}
