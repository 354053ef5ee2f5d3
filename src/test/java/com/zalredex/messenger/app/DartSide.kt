package com.zalredex.messenger.app

import android.app.Service
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import android.view.ViewTreeObserver
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * Plays the Dart side and Android for the start and the tests: launches MainActivity as its host would,
 * calls channels through the Flutter stand-in's messenger, records what native code sends to Dart, and
 * runs the services and jobs the app starts, destroying each service that stopped itself.
 */
class DartSide(extras: Intent? = null) : DartMessenger.DartReceiver {
    /** A reply of native code to a call from Dart. */
    class Reply : MethodChannel.Result {
        var kind: String? = null
        var value: Any? = null
        var code: String? = null
        var message: String? = null

        override fun success(result: Any?) { kind = "success"; value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            kind = "error"; code = errorCode; message = errorMessage; value = errorDetails
        }
        override fun notImplemented() { kind = "notImplemented" }
        override fun toString() = when (kind) {
            "success" -> "success ${show(value)}"
            "error" -> "error $code: $message"
            else -> kind ?: "no reply"
        }
    }

    /** What native code sent to Dart: a method call, or an event of an EventChannel. */
    data class Sent(val channel: String, val call: MethodCall) {
        override fun toString() = "$channel ${call.method} ${show(call.arguments)}"
    }

    val sent = mutableListOf<Sent>()
    var onSent: (Sent) -> Unit = {}
    var onService: (Intent) -> Unit = {}
    var onJob: (Int, String) -> Unit = { _, _ -> }
    /** How Dart answers a native invokeMethod; by default its handler returns null. */
    var answer: (Sent, MethodChannel.Result) -> Unit = { _, result -> result.success(null) }
    val controller: ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, extras ?: Intent(Intent.ACTION_MAIN))
    val services = mutableListOf<ServiceController<out Service>>()
    private val jobsRun = mutableSetOf<Int>()

    init {
        createProviders()
        controller.create()
        messenger().setDartReceiver(this)
        controller.start().postCreate(null).resume().visible()
        settle()
    }

    val activity: MainActivity get() = controller.get()

    fun messenger() = activity.flutterEngine!!.dartExecutor.binaryMessenger as DartMessenger

    override fun onMessage(channel: String, message: Any?, reply: MethodChannel.Result?) {
        val s = Sent(channel, message as MethodCall)
        sent += s
        onSent(s)
        if (reply != null) answer(s, reply)
    }

    /** Calls a method as Dart would and waits, letting time pass, until native code replies. */
    fun call(channel: String, method: String, arguments: Any? = null, maxWaitMs: Long = 60_000): Reply {
        val reply = Reply()
        messenger().sendFromDart(channel, MethodCall(method, arguments), reply)
        var waited = 0L
        while (reply.kind == null && waited < maxWaitMs) {
            settle(50)
            waited += 50
            if (reply.kind == null) Thread.sleep(5)
        }
        settle()
        return reply
    }

    fun listen(channel: String) = call(channel, "listen")

    /** Runs what is due on the main looper (after [ms] of time passing), then started services and jobs. */
    fun settle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms)) else looper.idle()
        commitFrames()
        runStartedServices()
        runScheduledJobs()
        looper.idle()
        destroyStoppedServices()
    }

    /** Android creates the manifest's content providers as the process starts; Robolectric does not. */
    private fun createProviders() {
        val ctx = RuntimeEnvironment.getApplication()
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<out ContentProvider>
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    /**
     * Robolectric draws in software, so no renderer reports frame commits: report the drawn frames as
     * committed, as a device's hardware renderer does.
     */
    private fun commitFrames() {
        val observer = controller.get().window.decorView.viewTreeObserver
        val capture = ViewTreeObserver::class.java.getDeclaredMethod("captureFrameCommitCallbacks")
        capture.isAccessible = true
        (capture.invoke(observer) as? List<*>)?.forEach { (it as Runnable).run() }
    }

    private fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            destroyStoppedServices()
            val intent = app.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Service>
            val existing = services.firstOrNull { it.get().javaClass == cls }
            onService(intent)
            services += (existing ?: Robolectric.buildService(cls, intent).create())
                .withIntent(intent).startCommand(0, services.size + 1)
        }
    }

    /** Android destroys a service that stopped itself; a later start creates it anew. */
    private fun destroyStoppedServices() {
        for (stopped in services.filter { shadowOf(it.get()).isStoppedBySelf }.distinct()) {
            services.removeAll { it === stopped }
            stopped.destroy()
        }
    }

    private fun runScheduledJobs() {
        val ctx = RuntimeEnvironment.getApplication()
        val scheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        for (job in scheduler.allPendingJobs) {
            if (!jobsRun.add(job.id)) continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(job.service.className) as Class<out android.app.job.JobService>
            onJob(job.id, job.service.className)
            val service = Robolectric.buildService(cls).create().get()
            service.onStartJob(jobParameters(job.id, job.extras))
        }
    }

    companion object {
        /** JobParameters has no public constructor: fill the hidden one's job id and extras. */
        fun jobParameters(id: Int, extras: PersistableBundle): JobParameters {
            val ctor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
            var idSet = false
            val args = ctor.parameterTypes.map { type ->
                when {
                    type == Int::class.javaPrimitiveType && !idSet -> { idSet = true; id }
                    type == Int::class.javaPrimitiveType -> 0
                    type == Boolean::class.javaPrimitiveType -> false
                    type == PersistableBundle::class.java -> extras
                    else -> null
                }
            }
            ctor.isAccessible = true
            return ctor.newInstance(*args.toTypedArray()) as JobParameters
        }

        fun show(value: Any?): String = when (value) {
            null -> "null"
            is ByteArray -> "bytes[${value.size}]"
            is String -> "\"$value\""
            is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}: ${show(it.value)}" }
            is List<*> -> value.joinToString(", ", "[", "]") { show(it) }
            else -> value.toString()
        }
    }
}
