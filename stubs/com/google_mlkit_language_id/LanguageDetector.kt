// Stand-in for the google_mlkit_language_id plugin's reply steps (the Flutter plugin is not served).
package com.google_mlkit_language_id

import io.flutter.plugin.common.MethodChannel

/** Replies of the language-identification calls. */
object LanguageDetector {
    /** Failure of "identify possible languages". */
    fun replyPossibleLanguagesError(result: MethodChannel.Result, e: Exception) {
        result.error("Error identifying possible languages", e.toString(), null)
    }

    /** Failure of "identify language". */
    fun replyLanguageError(result: MethodChannel.Result, e: Exception) {
        result.error("Language Identification Error", e.toString(), null)
    }

    /** The possible languages, each as its text form. */
    fun replyPossibleLanguages(result: MethodChannel.Result, languages: List<*>?) {
        result.success(languages.orEmpty().map { it.toString() })
    }
}
