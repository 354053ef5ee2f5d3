package model

/**
 * The log requests sent together in one upload.
 */
data class RequestBatch(val logRequests: List<Any?>)
