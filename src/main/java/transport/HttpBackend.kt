package transport

import com.google.firebase.encoders.DataEncoder

/**
 * The HTTP side of the event upload: how request batches are written ([dataEncoder]) and how
 * long to wait for the server's answer ([readTimeout], ms).
 */
class HttpBackend(val dataEncoder: DataEncoder, val readTimeout: Int)
