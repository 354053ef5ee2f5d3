package app.wake

/**
 * The plugin-path fallback of an FCM call wake: hands the push to the Firebase messaging plugin
 * when the main engine does not take it. [app.platform.WakeCallFallback.runFallbackOnce] runs it
 * at most once per wake; a lambda converts to it, e.g. `PluginFallback { receiver.onReceive(ctx, intent) }`.
 */
fun interface PluginFallback {
    fun invoke()
}
