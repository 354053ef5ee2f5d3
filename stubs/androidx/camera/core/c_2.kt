// Stand-in for an obfuscated class that R8 placed in CameraX's package: contactFromMap is the
// flutter_contacts plugin's map-to-contact parser. Written from its callers.
package androidx.camera.core

import co.lordaria.flutter_contacts.crud.models.properties.Address
import co.lordaria.flutter_contacts.crud.models.properties.Email
import co.lordaria.flutter_contacts.crud.models.properties.Event
import co.lordaria.flutter_contacts.crud.models.properties.Note
import co.lordaria.flutter_contacts.crud.models.properties.Organization
import co.lordaria.flutter_contacts.crud.models.properties.Phone
import co.lordaria.flutter_contacts.crud.models.properties.Relation
import co.lordaria.flutter_contacts.crud.models.properties.SocialMedia
import co.lordaria.flutter_contacts.crud.models.properties.Website
import labels.PhoneNumberType
import model.ContactInput

object c_2 {

    /** Reads a contact from the Dart side's map, with the keys ContactInput.toMap writes. */
    @JvmStatic
    fun contactFromMap(map: Map<String, Any?>): ContactInput {
        // Each list entry is a map; a missing list means none.
        fun items(key: String): List<Map<*, *>> = (map[key] as List<*>?).orEmpty().map { it as Map<*, *> }
        fun Map<*, *>.text(key: String, default: String = ""): String = this[key] as String? ?: default
        val thumbnail = map["thumbnail"] as ByteArray?
        val photo = map["photo"] as ByteArray?
        return ContactInput(
            map["id"] as String? ?: "",
            map["displayName"] as String? ?: "",
            isStarred = map["isStarred"] as Boolean? ?: false,
            phones = items("phones").map { Phone(it.text("number"), PhoneNumberType(it.text("label", "mobile"))) },
            emails = items("emails").map { Email(it.text("address"), it.text("label", "home")) },
            addresses = items("addresses").map { Address(it.text("address"), it.text("label", "home")) },
            organizations = items("organizations").map { Organization(it.text("company"), it.text("title")) },
            websites = items("websites").map { Website(it.text("url"), it.text("label", "homepage")) },
            socialMedias = items("socialMedias").map { SocialMedia(it.text("userName"), it.text("label", "other")) },
            events = items("events").map {
                Event(it["year"] as Int?, it["month"] as Int, it["day"] as Int, it.text("label", "birthday"))
            },
            notes = items("notes").map { Note(it.text("note")) },
            relations = items("relations").map { Relation(it.text("name"), it.text("label", "relative")) },
            photo = if (thumbnail != null || photo != null) ContactInput.Photo(thumbnail, photo) else null,
        )
    }

    /**
     * Media3 Transformer's resume step, which R8 also put here: the composition a resumed export
     * goes on with, [composition] whose first item now ends at [endUs]; the export itself picks
     * up at [startMs]. This stand-in's export keeps every track and writes a new file, so the
     * earlier output and the two flags change nothing.
     */
    @JvmStatic
    fun compositionForResume(
        composition: androidx.media3.transformer.Transformer.Composition,
        startMs: Long,
        endUs: Long,
        earlierOutput: Any?,
        keepVideo: Boolean,
        keepAudio: Boolean,
    ): androidx.media3.transformer.Transformer.Composition {
        val sequences = ArrayList<Any?>(composition.sequences)
        val first = sequences[0] as androidx.media3.transformer.EditedMediaItemSequence
        val items = ArrayList<Any?>(first.editedMediaItems)
        val item = items[0] as androidx.media3.transformer.EditedMediaItem
        val clipping = item.mediaItem.clippingConfiguration.buildUpon()
        clipping.setEndPositionMs(if (endUs == androidx.media3.common.C.TIME_END_OF_SOURCE) endUs else endUs / 1000L)
        val media = item.mediaItem.buildUpon()
        media.setClippingConfiguration(clipping.build())
        val edited = item.buildUpon()
        edited.mediaItem = media.build()
        items[0] = androidx.media3.transformer.EditedMediaItem(edited)
        val sequence = androidx.media3.transformer.EditedMediaItemSequenceBuilder(emptySet<Any>())
        sequence.items.addAll(items)
        sequences[0] = androidx.media3.transformer.EditedMediaItemSequence(sequence)
        return composition.toBuilder().setSequences(sequences).build()
    }
}
