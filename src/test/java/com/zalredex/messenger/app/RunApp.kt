package com.zalredex.messenger.app

import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: runs the program as its host would (MainActivity launched under Robolectric, the Flutter
 * stand-in registering the plugins), then plays the Dart side and Android from the file named by
 * -Dcalls=FILE, one step a line:
 *   call CHANNEL METHOD [JSON]   invoke a method as Dart would and print the reply
 *   listen CHANNEL               subscribe to an EventChannel; its events are printed as they come
 *   intent ACTION [JSON]         deliver a new intent to the activity (extras; "data" gives the URI)
 *   broadcast ACTION [JSON]      send a broadcast to the manifest's receivers
 *   keyguard locked|unlocked     lock or unlock the device's keyguard
 * Every call native code makes on Dart is printed; started services and scheduled jobs are run and printed, and
 * so is each activity the app starts.
 * Run it with: mvn -q test -Dtest=RunApp -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val path = System.getProperty("calls") ?: error("give the calls file with -Dcalls=FILE")
        val dart = DartSide()
        dart.sent.forEach { println("  dart <- $it") }
        dart.onSent = { println("  dart <- $it") }
        dart.onService = { println("  service ${it.component?.shortClassName} ${it.action ?: ""}") }
        dart.onJob = { id, cls -> println("  job $id ${cls.substringAfterLast('.')}") }
        printStartedActivities()
        for (line in File(path).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            val parts = line.split(Regex("\\s+"), limit = if (line.startsWith("call ")) 4 else 3)
            when (parts[0]) {
                "call" -> println("  ${dart.call(parts[1], parts[2], parts.getOrNull(3)?.let(::parse))}")
                "listen" -> println("  ${dart.listen(parts[1])}")
                "intent" -> {
                    dart.controller.newIntent(intentOf(parts[1], parts.getOrNull(2)))
                    dart.settle(100)
                }
                "broadcast" -> {
                    RuntimeEnvironment.getApplication().sendBroadcast(intentOf(parts[1], parts.getOrNull(2)))
                    dart.settle(100)
                }
                "keyguard" -> {
                    val km = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)
                    shadowOf(km).setKeyguardLocked(parts[1] == "locked")
                }
                else -> println("  unknown step")
            }
            printStartedActivities()
        }
        dart.settle(1000)
        printStartedActivities()
    }

    /** Prints each activity the app started: its class, or the action and data of an intent that names none. */
    private fun printStartedActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val started = app.nextStartedActivity ?: break
            val named = started.component?.className?.substringAfterLast('.')
            println("  activity ${named ?: listOfNotNull(started.action, started.dataString).joinToString(" ")}")
        }
    }

    private fun intentOf(action: String, json: String?): Intent {
        val intent = Intent(action).setPackage(RuntimeEnvironment.getApplication().packageName)
        val extras = json?.let { JSONObject(it) } ?: return intent
        for (key in extras.keys()) {
            when (val v = toJava(extras.get(key))) {
                is String -> if (key == "data") intent.data = Uri.parse(v) else intent.putExtra(key, v)
                is Int -> intent.putExtra(key, v)
                is Long -> intent.putExtra(key, v)
                is Double -> intent.putExtra(key, v)
                is Boolean -> intent.putExtra(key, v)
                else -> intent.putExtra(key, v?.toString())
            }
        }
        return intent
    }

    companion object {
        /** Any JSON value as the Java value Flutter's codec would give. */
        fun parse(json: String): Any? = toJava(JSONTokener(json).nextValue())

        fun toJava(v: Any?): Any? = when (v) {
            JSONObject.NULL, null -> null
            is JSONObject -> v.keys().asSequence().associateWith { toJava(v.get(it)) }.toMutableMap()
            is JSONArray -> (0 until v.length()).map { toJava(v.get(it)) }.toMutableList()
            is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else v
            is Number -> if (v is Int) v else v.toDouble()
            else -> v
        }
    }
}
