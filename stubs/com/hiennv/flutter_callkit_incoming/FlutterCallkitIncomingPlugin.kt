// Stand-in for flutter_callkit_incoming's plugin class (the plugin is not served).
package com.hiennv.flutter_callkit_incoming

import io.flutter.plugin.common.EventChannel

/** Holds the plugin's event stream handler, through which call events go to Dart. */
class FlutterCallkitIncomingPlugin {
    /** Stream handler of the plugin's event channel; keeps the sink of the current listener. */
    class EventCallbackHandler : EventChannel.StreamHandler {
        private var events: EventChannel.EventSink? = null

        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            this.events = events
        }

        override fun onCancel(arguments: Any?) {
            events = null
        }

        companion object {
            /** Sends one call event to Dart; dropped while nobody listens. */
            fun sendEvent(handler: EventCallbackHandler, params: Map<String, Any>) {
                handler.events?.success(params)
            }
        }
    }
}
