/*
 * Drives the device attestation channel through DartSide in the first test and through a
 * PluginCallHandler directly in the second. Tokens are expected to repeat for the same request
 * hash and to differ between hashes, while an empty or missing hash answers null. Without the
 * project-number string resource, prepare answers false and a token request answers null rather
 * than an error.
 */
package app.platform

import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import com.zalredex.messenger.app.DartSide
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 26: `wivo/device_attestation` prepare and requestToken. */
@RunWith(RobolectricTestRunner::class)
class DeviceAttestationTest {
    private val channel = "wivo/device_attestation"

    @Test
    fun prepareThenTokensBoundToTheRequestHash() {
        val dart = DartSide()
        assertEquals("success true", dart.call(channel, "prepare").toString())
        val token = dart.call(channel, "requestToken", mapOf("requestHash" to "hash-1")).value as String
        assertTrue(token.isNotEmpty())
        // The same hash asked twice gives the same token.
        assertEquals(token, dart.call(channel, "requestToken", mapOf("requestHash" to "hash-1")).value)
        assertNotEquals(token, dart.call(channel, "requestToken", mapOf("requestHash" to "hash-2")).value)
        // No hash, no token asked for.
        assertEquals("success null", dart.call(channel, "requestToken", mapOf("requestHash" to "")).toString())
        assertEquals("success null", dart.call(channel, "requestToken").toString())
        // Unknown methods answer notImplemented.
        assertEquals("notImplemented", dart.call(channel, "attest").toString())
    }

    @Test
    fun withoutACloudProjectNumberPrepareFailsAndNoTokenComes() {
        // Cleared first so the test starts with no token provider in place.
        IntegrityTokenHelper.integrityTokenProvider = null
        val app = RuntimeEnvironment.getApplication()
        // An app built without the google-services string resource.
        val noProject = object : ContextWrapper(app) {
            override fun getResources(): Resources =
                object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                    // Every lookup of a resource by name returns 0, the value Resources uses for
                    // not found.
                    override fun getIdentifier(name: String?, defType: String?, defPackage: String?) = 0
                }
        }
        val handler = PluginCallHandler(noProject, 0)
        val prepared = DartSide.Reply()
        val token = DartSide.Reply()
        handler.onMethodCall(MethodCall("prepare", null), prepared)
        handler.onMethodCall(MethodCall("requestToken", mapOf("requestHash" to "hash-1")), token)
        // Idled once after both calls, so both replies have arrived before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("success false", prepared.toString())
        assertEquals("success null", token.toString())
    }
}
