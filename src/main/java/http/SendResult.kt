package http

import java.net.URL

/**
 * Outcome of one upload: the HTTP [code], where a redirect points (or null) and how long the
 * server asks to wait before the next upload.
 */
data class SendResult(val code: Int, val redirectUrl: URL?, val waitMillis: Long)
