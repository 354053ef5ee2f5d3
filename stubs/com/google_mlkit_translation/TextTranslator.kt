// Stand-in for the google_mlkit_translation plugin's reply steps (the Flutter plugin is not served).
package com.google_mlkit_translation

import io.flutter.plugin.common.MethodChannel

/** Failure replies of the translation calls. */
object TextTranslator {
    /** Failure of the translation model download. */
    fun replyDownloadError(result: MethodChannel.Result, e: Exception) {
        result.error("error", "Model download failed: $e", null)
    }

    /** Failure of a translation. */
    fun replyTranslationError(result: MethodChannel.Result, e: Exception) {
        result.error("error", "Translation failed: $e", null)
    }
}
