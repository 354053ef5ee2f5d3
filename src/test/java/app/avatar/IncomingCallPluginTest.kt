/*
 * Exercises the incoming-call method channel wivo/incoming_call_ui under Robolectric, against a
 * local HTTPS MockWebServer. The tests cover avatar prefetch into the cache, late delivery of an
 * avatar, and launching the CallKit incoming activity. setUp makes the process trust a freshly
 * made certificate and creates a DartSide that sends calls as Dart would. send drives the main
 * looper by hand, so budget timers fire only when a test moves the clock. Each test enqueues its
 * server responses before the calls that use them.
 */
package app.avatar

import android.os.Bundle
import android.os.Looper
import com.hiennv.flutter_callkit_incoming.CallkitIncomingActivity
import com.zalredex.messenger.app.DartSide
import io.flutter.plugin.common.MethodCall
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class IncomingCallPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        // A local https server whose certificate the process trusts.
        val cert = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        // false serves TLS directly rather than behind a CONNECT tunnel proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        // Port 0 picks a free port, which url() reads back through server.port.
        server.start(InetAddress.getByName("localhost"), 0)
        // Replaces the default factory for every HttpsURLConnection in the process, so the
        // plugin's downloads accept this self-signed certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory())
        dart = DartSide()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun url(path: String) = "https://localhost:${server.port}$path"

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        // A black 40x30 RGB image encoded as PNG; tests compare its bytes with the cached file.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    // Sends as Dart does and waits in real time while Robolectric's clock stands still, so the
    // budget timers fire only when the test moves the clock.
    private fun send(method: String, args: Map<String, Any?>, ms: Long = 0): DartSide.Reply {
        val reply = DartSide.Reply()
        dart.messenger().sendFromDart("wivo/incoming_call_ui", MethodCall(method, args), reply)
        // Moving the clock by ms fires every main-looper timer due within that window, such as a
        // 100 ms budget.
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // Polls up to 2000 times, 5 ms apart (about 10 s). Each round idles the looper so that
        // main-thread replies land; once reply.kind is set, the remaining rounds do nothing.
        repeat(2000) { if (reply.kind == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) } }
        return reply
    }

    @Test
    fun prefetchKeepsTheAvatarAndForceLaunchShowsTheIncomingScreen() {
        val body = png()
        server.enqueue(MockResponse().setBody(Buffer().write(body)))
        // With ms left at 0 the clock never moves, so the 2000 ms budget cannot fire and the
        // download's reply wins.
        val path = send("prefetchCallAvatar", mapOf("callId" to "call:1", "url" to url("/a.png"), "budgetMs" to 2000)).value
        // The expected path shows callId "call:1" stored as call_1.img under wivo_call_avatar.
        assertEquals(File(app.cacheDir, "wivo_call_avatar/call_1.img").absolutePath, path)
        assertEquals(body.toList(), File(path as String).readBytes().toList())

        val launched = dart.call("wivo/incoming_call_ui", "forceLaunchIncomingActivity",
            mapOf("callId" to "call:1", "nameCaller" to "Ann", "avatar" to url("/b.png"), "type" to 1))
        assertEquals(true, launched.value)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CallkitIncomingActivity::class.java.name, intent.component?.className)
        val data = intent.getBundleExtra("EXTRA_CALLKIT_INCOMING_DATA")!!
        // Dart sent no duration, so 120000 ms is the duration used when none is given.
        assertEquals(listOf("call:1", "Ann", url("/b.png"), 1, 120000L), listOf(data.getString("EXTRA_CALLKIT_ID"),
            data.getString("EXTRA_CALLKIT_NAME_CALLER"), data.getString("EXTRA_CALLKIT_AVATAR"),
            data.getInt("EXTRA_CALLKIT_TYPE"), data.getLong("EXTRA_CALLKIT_DURATION")))
    }

    @Test
    fun prefetchRepliesEmptyOnBadInputOrFailureAndPastItsBudgetHandsTheLateFileToTheWaiter() {
        server.enqueue(MockResponse().setResponseCode(404))
        // The three cases are a plain http URL, a blank callId, and a 404 answer under a 2000 ms
        // budget.
        val bad = listOf(
            mapOf("callId" to "c2", "url" to url("/a.png").replace("https", "http")),
            mapOf("callId" to " ", "url" to url("/a.png")),
            mapOf("callId" to "c2", "url" to url("/404"), "budgetMs" to 2000),
        ).map { send("prefetchCallAvatar", it).value }
        // requestCount 1 shows that only the 404 case reached the server; the http URL and the
        // blank callId were rejected before any request was made.
        assertEquals(listOf("", "", ""), bad)
        assertEquals(1, server.requestCount)
        // The failed download leaves no file behind in the avatar cache.
        assertEquals(listOf<String>(), File(app.cacheDir, "wivo_call_avatar").list()?.toList().orEmpty())

        // The server answers after the 100 ms budget: "" then, and the file goes to a late waiter.
        server.enqueue(MockResponse().setBody(Buffer().write(png())).setHeadersDelay(300, TimeUnit.MILLISECONDS))
        // The headers come 300 ms late, and idleFor(100) fires the 100 ms budget first. Prefetch
        // therefore answers "" while keepMs 5000 keeps the download alive.
        assertEquals("", send("prefetchCallAvatar", mapOf("callId" to "c3", "url" to url("/a.png"), "budgetMs" to 100, "keepMs" to 5000), 100).value)
        val late = send("awaitLateCallAvatar", mapOf("callId" to "c3", "windowMs" to 5000)).value
        // The waiter receives the same cache path once the late download completes.
        assertEquals(File(app.cacheDir, "wivo_call_avatar/c3.img").absolutePath, late)
        // Without a pending prefetch there is nothing to wait for; a window that passes gives "".
        assertEquals("", dart.call("wivo/incoming_call_ui", "awaitLateCallAvatar", mapOf("callId" to "c9", "windowMs" to 5000)).value)
        server.enqueue(MockResponse().setBody(Buffer().write(png())).setHeadersDelay(3, TimeUnit.SECONDS))
        // The headers are delayed 3 s, longer than the 200 ms window below. The waiter's window
        // therefore closes first and it gets "".
        send("prefetchCallAvatar", mapOf("callId" to "c4", "url" to url("/a.png"), "budgetMs" to 50, "keepMs" to 10000), 50)
        assertEquals("", send("awaitLateCallAvatar", mapOf("callId" to "c4", "windowMs" to 200), 200).value)
    }

    @Test
    fun forceLaunchPrefersCallKitsStoredCallAndNeedsACallId() {
        // Seeds CallKit's stored active calls with c7. The launch below must take the name,
        // duration and extra from this entry and ignore Dart's nameCaller.
        app.getSharedPreferences("flutter_callkit_incoming", 0).edit().putString("ACTIVE_CALLS",
            """[{"id":"c7","nameCaller":"Stored","duration":30000,"accepted":true,"extra":{"k":"v"}}]""").commit()
        // A blank callId gives false and starts no activity.
        assertEquals(false, dart.call("wivo/incoming_call_ui", "forceLaunchIncomingActivity", mapOf("callId" to " ")).value)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(true, dart.call("wivo/incoming_call_ui", "forceLaunchIncomingActivity",
            mapOf("callId" to "c7", "nameCaller" to "Dart")).value)
        val data: Bundle = shadowOf(app).nextStartedActivity.getBundleExtra("EXTRA_CALLKIT_INCOMING_DATA")!!
        assertEquals("Stored", data.getString("EXTRA_CALLKIT_NAME_CALLER"))
        assertEquals(30000L, data.getLong("EXTRA_CALLKIT_DURATION"))
        // The stored JSON extra reaches the intent as a HashMap.
        assertEquals(hashMapOf("k" to "v"), data.getSerializable("EXTRA_CALLKIT_EXTRA"))
    }
}
