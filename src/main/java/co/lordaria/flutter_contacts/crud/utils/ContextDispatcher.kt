package co.lordaria.flutter_contacts.crud.utils

import co.lordaria.flutter_contacts.crud.models.properties.Address
import co.lordaria.flutter_contacts.crud.models.properties.Email
import co.lordaria.flutter_contacts.crud.models.properties.Event
import co.lordaria.flutter_contacts.crud.models.properties.Note
import co.lordaria.flutter_contacts.crud.models.properties.Organization
import co.lordaria.flutter_contacts.crud.models.properties.Phone
import co.lordaria.flutter_contacts.crud.models.properties.Relation
import co.lordaria.flutter_contacts.crud.models.properties.SocialMedia
import co.lordaria.flutter_contacts.crud.models.properties.Website

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.ThreadContextElement

/** Two-argument function whose behaviour is selected by [caseIndex]. */
class ContextDispatcher(@JvmField val caseIndex: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            // Cases 0 to 8 share one call shape; p2 must be a Long, or the cast throws
            // ClassCastException.
            0 -> (p1 as Address).fold(p2 as Long)
            1 -> (p1 as Organization).fold(p2 as Long)
            2 -> (p1 as Email).fold(p2 as Long)
            3 -> (p1 as SocialMedia).fold(p2 as Long)
            4 -> (p1 as Relation).fold(p2 as Long)
            5 -> (p1 as Event).fold(p2 as Long)
            6 -> (p1 as Note).fold(p2 as Long)
            7 -> (p1 as Website).fold(p2 as Long)
            8 -> (p1 as Phone).fold(p2 as Long)
            9 -> AudioSwitchManager.onAudioDevicesChanged(p1 as List<*>?, p2 as com.twilio.audioswitch.AudioDevice?)
            10 -> {
                // The toString fold of a combined context: elements joined by ", ".
                val joined = p1 as String
                val element = p2 as CoroutineContext.Element
                if (joined.isEmpty()) element.toString() else "$joined, $element"
            }
            11 -> {
                // Adds the element to the accumulated context, keeping the ContinuationInterceptor last.
                val foldedContext = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Dropping the element's key first makes a later element replace an earlier one
                // with the same key instead of appearing twice.
                val newFolding = foldedContext.minusKey(element.key)
                if (newFolding == EmptyCoroutineContext) {
                    element
                } else {
                    val interceptor = newFolding[ContinuationInterceptor]
                    if (interceptor == null) {
                        newFolding + element
                    } else {
                        // The interceptor is taken out and re-added outermost so it stays last
                        // regardless of the order in which elements are folded in.
                        val left = newFolding.minusKey(ContinuationInterceptor)
                        if (left == EmptyCoroutineContext) {
                            // With nothing else left, the pair needs no nested left side.
                            element + interceptor
                        } else {
                            left + element + interceptor
                        }
                    }
                }
            }
            12 -> {
                // The element is only type-checked; the Boolean accumulator passes through
                // unchanged.
                val accumulator = p1 as Boolean
                p2 as CoroutineContext.Element?
                accumulator
            }
            // Cases 13 and 14 behave identically.
            13 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            14 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            15 -> {
                // Counts the elements of a context: each one adds 1.
                p2 as CoroutineContext.Element?
                (p1 as Int) + 1
            }
            16 -> {
                val element = p2 as CoroutineContext.Element?
                if (element is ThreadContextElement<*>) {
                    // A missing or non-Int accumulator counts as 1, so null then a
                    // ThreadContextElement gives 2, and 3 then a ThreadContextElement gives 4.
                    val count = p1 as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    // Elements that are not ThreadContextElements leave the accumulator untouched.
                    p1
                }
            }
            17 -> {
                // The first ThreadContextElement found is kept; until then, only a
                // ThreadContextElement is taken.
                val found = p1 as ThreadContextElement<*>?
                val element = p2 as CoroutineContext.Element?
                found ?: if (element is ThreadContextElement<*>) element else null
            }
            else -> {
                // Every caseIndex above 17 or below 0 lands here.
                p1 as kotlinx.coroutines.internal.w_2?
                p2 as CoroutineContext.Element?
                p1
            }
        }
    }
}
