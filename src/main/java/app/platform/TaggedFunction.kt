// SafeCollector and its collectContext are internal to kotlinx-coroutines; this fold is its code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.platform

import android.location.Geocoder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/** Two-argument function whose behaviour is selected by [kind]. */
class TaggedFunction(val payload: Any?, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Starts a forward geocode with the query from payload, a Geocoder in p1 and a
            // callback in p2. Results arrive through the callback, and the call itself returns
            // Unit.
            0 -> {
                GeocoderUtil.forwardGeocode(payload as String, p1 as Geocoder, p2 as (Any?) -> Unit)
                return Unit
            }
            // Finds the first of the given characters at or after position, matching case exactly,
            // and returns its index with a length of 1. For example, searching a,b;c for comma or
            // semicolon from 2 gives 3 to 1; no match gives null.
            1 -> {
                val delimiters = payload as CharArray
                val sequence = p1 as CharSequence
                val position = p2 as Int
                val index = sequence.indexOfAny(delimiters, position, false)
                return if (index < 0) null else index to 1
            }
            // String delimiters yield the match index paired with the matched delimiter's length,
            // or null when nothing matches.
            2 -> {
                val delimiters = payload as List<String>
                val sequence = p1 as CharSequence
                val position = p2 as Int
                val match =
                    if (delimiters.size == 1) {
                        val delimiter = delimiters.single()
                        val index = sequence.indexOf(delimiter, position)
                        if (index < 0) null else index to delimiter
                    } else {
                        // The range includes sequence.length, so an empty delimiter can still
                        // match at the end. Longer delimiters fail regionMatches when too few
                        // characters remain.
                        val indices = position.coerceAtLeast(0)..sequence.length
                        if (sequence is String) {
                            // The lowest index wins. At a tied index, the delimiter listed first
                            // wins: with ab before a, searching xab gives 1 to 2.
                            indices.firstNotNullOfOrNull { index ->
                                delimiters.firstOrNull { delimiter ->
                                    delimiter.regionMatches(0, sequence, index, delimiter.length, false)
                                }?.let { index to it }
                            }
                        } else {
                            indices.firstNotNullOfOrNull { index ->
                                delimiters.firstOrNull { delimiter ->
                                    delimiter.regionMatches(0, sequence, index, delimiter.length, false)
                                }?.let { index to it }
                            }
                        }
                    }
                return match?.let { it.first to it.second.length }
            }
            else -> {
                // One step of a fold over the emitting context. It compares each element with the
                // collect context's element under the same key and returns the updated count.
                val collector = payload as SafeCollector<*>
                val acc = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val current = collector.collectContext[key]
                // An element under this key may differ from the collect context's, provided its
                // ScopeCoroutine chain leads to the same one.
                if (key === Job) {
                    // The collect context may hold no Job at all, in which case the climb must end
                    // at null for the check below to pass.
                    val expectedParent = current as Job?
                    var actualParent = element as Job?
                    // Climb through scope coroutines until the collecting job or a plain job is reached.
                    while (actualParent != null && actualParent !== expectedParent && actualParent is ScopeCoroutine<*>) {
                        val parentHandle = actualParent.parentHandle
                        actualParent = parentHandle?.parent
                    }

                    if (actualParent !== expectedParent) {
                        error(
                            "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $actualParent, expected child of $expectedParent.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'",
                        )
                    }

                    // When the collect context has no Job, the count is not incremented, because
                    // there is no matching Job element to count.
                    return if (expectedParent == null) acc else acc + 1
                } else {
                    // A mismatch returns Int.MIN_VALUE whatever acc was. Later elements add only 1
                    // each, so the final count stays negative.
                    return if (element !== current) {
                        Int.MIN_VALUE
                    } else {
                        acc + 1
                    }
                }
            }
        }
    }
}
