package model

import java.io.Reader
import org.json.JSONObject

/**
 * The server's answer to an upload: how long to wait before the next one.
 */
class ServerResponse(val waitMillis: Long) {
    companion object {
        /** Reads a JSON answer such as {"nextRequestWaitMillis": 1000}; a missing value is 0. */
        fun fromJson(reader: Reader): ServerResponse {
            val json = JSONObject(reader.readText())
            return ServerResponse(json.optLong("nextRequestWaitMillis", 0L))
        }
    }
}
