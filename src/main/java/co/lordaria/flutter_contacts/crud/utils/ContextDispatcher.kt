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

import functions.BiFunction

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.d_2
import kotlin.coroutines.e_2

import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.w_2

/** Two-argument function whose behaviour is selected by [caseIndex]. */
class ContextDispatcher(@JvmField val caseIndex: Int) : BiFunction<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            // Cases 0 to 8 share one call shape; p2 must be a Long, or the cast throws
            // ClassCastException.
            0 -> Address.`fold$default`(p1 as Address, p2 as Long, 0, false, 6)
            1 -> Organization.`fold$default`(p1 as Organization, p2 as Long, 0, false, 6)
            2 -> Email.`fold$default`(p1 as Email, p2 as Long, 0, false, 6)
            3 -> SocialMedia.`fold$default`(p1 as SocialMedia, p2 as Long, 0, false, 6)
            4 -> Relation.`fold$default`(p1 as Relation, p2 as Long, 0, false, 6)
            5 -> Event.`fold$default`(p1 as Event, p2 as Long, 0, false, 6)
            6 -> Note.`fold$default`(p1 as Note, p2 as Long, 0, false, 6)
            7 -> Website.`fold$default`(p1 as Website, p2 as Long, 0, false, 6)
            8 -> Phone.`fold$default`(p1 as Phone, p2 as Long, 0, false, 6)
            9 -> AudioSwitchManager.c(p1 as List<*>?, p2 as com.twilio.audioswitch.f_2?)
            10 -> CombinedContext.d(p1 as String?, p2 as CoroutineContext.Element?)
            11 -> {
                // Adds the element to the accumulated context, keeping the element stored under d_2.a last.
                val foldedContext = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Dropping the element's key first makes a later element replace an earlier one
                // with the same key instead of appearing twice.
                val newFolding = foldedContext.minusKey(element.key)
                if (newFolding == EmptyCoroutineContext) {
                    element
                } else {
                    val interceptor = newFolding[d_2.a] as e_2?
                    if (interceptor == null) {
                        CombinedContext(newFolding, element)
                    } else {
                        // The d_2.a entry is taken out and re-added outermost so it stays last
                        // regardless of the order in which elements are folded in.
                        val left = newFolding.minusKey(d_2.a)
                        if (left == EmptyCoroutineContext) {
                            // With nothing else left, the pair needs no nested left side.
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            12 -> {
                // The element is only type-checked; the Boolean accumulator passes through
                // unchanged.
                val b = p1 as Boolean
                p2 as CoroutineContext.Element?
                b
            }
            // Cases 13 and 14 behave identically.
            13 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            14 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            15 -> SafeCollector.c(p1 as Int?, p2 as CoroutineContext.Element?)
            16 -> {
                val element = p2 as CoroutineContext.Element?
                if (element is w_2<*>) {
                    // A missing or non-Int accumulator counts as 1, so null then a w_2 element
                    // gives 2, and 3 then a w_2 element gives 4.
                    val count = p1 as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    // Elements that are not w_2 leave the accumulator untouched.
                    p1
                }
            }
            17 -> {
                // Only a w_2 element survives; any other element yields null and discards the
                // accumulator.
                p1 as w_2<*>?
                val element = p2 as CoroutineContext.Element?
                if (element is w_2<*>) element else null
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
