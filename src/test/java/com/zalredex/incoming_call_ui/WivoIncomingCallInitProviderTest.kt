/*
 * Robolectric tests for the content provider that runs at process start: it records the
 * application context for IncomingCallLauncher and reacts when the callkit plugin's ACTIVE_CALLS
 * list in shared preferences changes. About two seconds after a change, it launches the plugin's
 * incoming-call activity for each listed call that is still unshown and unaccepted. The first test
 * serves a PNG over local HTTPS so the avatar can be downloaded and then shown by that activity.
 * The second test checks the calls that must not launch, and that a call's cached avatar file is
 * deleted once the call leaves the list.
 */
package com.zalredex.incoming_call_ui

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import app.avatar.AvatarCache
import app.avatar.IncomingCallLauncher
import com.hiennv.flutter_callkit_incoming.CallkitIncomingActivity
import com.zalredex.messenger.app.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.time.Duration
import javax.imageio.ImageIO
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class WivoIncomingCallInitProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * The plugin keeps its state in this preferences file; mode 0 is MODE_PRIVATE, and writing
     * ACTIVE_CALLS here is what triggers the provider.
     */
    private val prefs = app.getSharedPreferences("flutter_callkit_incoming", 0)
    /**
     * Only the first test starts the server; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each call takes the next started activity off the shadow application's queue, so a second
     * call returns null unless another launch happened.
     */
    private fun launched(): Intent? = shadowOf(app).nextStartedActivity

    private fun waitFor(done: () -> Boolean) {
        // Polls at most 2000 times, running queued main-looper work and then sleeping 5 ms, so
        // background threads such as a download get up to about 10 s of real time; it does not
        // fail on its own, and the assertion that follows does.
        repeat(2000) { if (!done()) { looper.idle(); Thread.sleep(5) } }
    }

    @Test
    fun atProcessStartItShowsCallKitsUnshownCallsAndTheirAvatars() {
        // The self-signed certificate names "localhost", so the host in the avatar URL matches it.
        val cert = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        server.start(InetAddress.getByName("localhost"), 0)
        // Connections that use HttpsURLConnection's default factory now trust the server's
        // certificate; without this the avatar download would fail its TLS handshake.
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory())
        // Image type 1 is BufferedImage.TYPE_INT_RGB, and the width of 40 is what the last
        // assertion looks for in the decoded bitmap.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, 1), "png", it) }.toByteArray()
        // Only one response is queued, so only one avatar request can succeed.
        server.enqueue(MockResponse().setBody(Buffer().write(png)))

        // Process start as Android runs it (Robolectric installs no provider itself); no activity or
        // engine: the process was started for CallKit's call.
        Robolectric.buildContentProvider(WivoIncomingCallInitProvider::class.java).create()
        assertSame(app, IncomingCallLauncher.appContext)
        val avatar = "https://localhost:${server.port}/a.png"
        // p2 is already accepted, so p1 is the only call that should reach the screen.
        prefs.edit().putString("ACTIVE_CALLS",
            """[{"id":"p1","nameCaller":"Ann","avatar":"$avatar"},{"id":"p2","accepted":true}]""").commit()
        // The looper clock is paused, so idleFor advances fake time: no launch at 1.9 s and one by
        // 2.0 s places the delayed check between the two.
        looper.idleFor(Duration.ofMillis(1900))
        assertNull(launched())
        looper.idleFor(Duration.ofMillis(100))
        val intent = launched()!!
        // A single launch shows that the accepted p2 was skipped.
        assertNull(launched())
        val data = intent.getBundleExtra("EXTRA_CALLKIT_INCOMING_DATA")!!
        assertEquals(listOf("p1", "Ann", avatar), listOf(data.getString("EXTRA_CALLKIT_ID"),
            data.getString("EXTRA_CALLKIT_NAME_CALLER"), data.getString("EXTRA_CALLKIT_AVATAR")))

        val screen = Robolectric.buildActivity(CallkitIncomingActivity::class.java, intent).setup().get()
        val view = screen.findViewById<ImageView>(R.id.ivAvatar)!!
        // The avatar arrives asynchronously, so the test polls until the ImageView gets a
        // drawable.
        waitFor { view.drawable != null }
        assertEquals(40, (view.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun noLaunchForAShownOrAcceptedCallAndALeftCallLosesItsAvatar() {
        Robolectric.buildContentProvider(WivoIncomingCallInitProvider::class.java).create()
        // Creates a cached avatar file for q1 in advance, so its deletion can be observed later.
        val avatar = File(app.cacheDir, "wivo_call_avatar").apply { mkdirs() }.resolve("q1.img").apply { writeText("x") }
        fun list(json: String) = prefs.edit().putString("ACTIVE_CALLS", json).commit()
        // q1's heads-up is up, q2 is accepted before the 2 s check, q3 is listed twice.
        app.getSystemService(NotificationManager::class.java)!!.notify("q1".hashCode(),
            NotificationCompat.Builder(app, "callkit").setSmallIcon(android.R.drawable.sym_def_app_icon).build())
        // The notification id is "q1".hashCode() on the "callkit" channel, which is how q1 counts
        // as already shown.
        list("""[{"id":"q1"},{"id":"q2"},{"id":"q3"}]""")
        // Waiting until AvatarCache.seenActive records q1 makes sure the first list was processed
        // before it is rewritten.
        waitFor { AvatarCache.seenActive.contains("q1") }
        list("""[{"id":"q1"},{"id":"q2","accepted":true},{"id":"q3"}]""")
        looper.idleFor(Duration.ofMillis(3000))
        // After 3 s only q3 is launched: q1 is skipped because its notification is up, and q2
        // because it was accepted before the check.
        assertEquals("q3", launched()!!.getBundleExtra("EXTRA_CALLKIT_INCOMING_DATA")!!.getString("EXTRA_CALLKIT_ID"))
        assertNull(launched())
        list("""[{"id":"q3"}]""")
        // Dropping q1 from the list is what removes its avatar file, and this waits for that
        // background deletion.
        waitFor { !avatar.exists() }
        assertFalse(avatar.exists())
    }
}
