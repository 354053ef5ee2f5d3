package app.platform

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.util.Log
import com.zalredex.messenger.app.MainActivity

/** Proximity sensor events -> Flutter event sink. */
internal class ProximitySensorListener(
    private val proximitySensor: Sensor,
    private val activity: MainActivity,
) : SensorEventListener {

    /**
     * An empty values array counts as far. Any reading below the maximum range counts as near.
     */
    override fun onSensorChanged(event: SensorEvent) {
        // Near when the reading is below the sensor's max range.
        val near = event.values.isNotEmpty() &&
            event.values[0] < proximitySensor.maximumRange
        Log.i("WivoVoice", "Spec237 near=$near")
        // Events are dropped while no sink is attached.
        activity.voiceProximitySink?.success(
            mapOf("near" to near, "enabled" to true)
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { /* unused */ }
}
