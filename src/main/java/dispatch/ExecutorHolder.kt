package dispatch

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.concurrent.Executor

/**
 * Keeps the device's network type up to date. [MultiEventReceiver] kind 0 hears connectivity
 * changes and has [refresh] run on [executor], off the thread that delivers broadcasts.
 */
class ExecutorHolder(val executor: Executor) {
    /** "wifi", "cellular", "ethernet", "other", or "none" without a network. */
    @Volatile
    var networkType = "none"
        private set

    fun refresh(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = manager?.getNetworkCapabilities(manager.activeNetwork)
        networkType = when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
