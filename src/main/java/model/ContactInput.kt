package model

import co.lordaria.flutter_contacts.crud.models.properties.Address
import co.lordaria.flutter_contacts.crud.models.properties.Email
import co.lordaria.flutter_contacts.crud.models.properties.Event
import co.lordaria.flutter_contacts.crud.models.properties.Note
import co.lordaria.flutter_contacts.crud.models.properties.Organization
import co.lordaria.flutter_contacts.crud.models.properties.Phone
import co.lordaria.flutter_contacts.crud.models.properties.Relation
import co.lordaria.flutter_contacts.crud.models.properties.SocialMedia
import co.lordaria.flutter_contacts.crud.models.properties.Website

/**
 * A contact as the contacts handlers move it between the Dart side's maps and the contacts
 * provider.
 */
class ContactInput(
    private val id: String,
    val displayName: String,
    val isStarred: Boolean = false,
    val phones: List<Phone> = emptyList(),
    val emails: List<Email> = emptyList(),
    val addresses: List<Address> = emptyList(),
    val organizations: List<Organization> = emptyList(),
    val websites: List<Website> = emptyList(),
    val socialMedias: List<SocialMedia> = emptyList(),
    val events: List<Event> = emptyList(),
    val notes: List<Note> = emptyList(),
    val relations: List<Relation> = emptyList(),
    val photo: Photo? = null,
) {

    /**
     * The contact's picture: [thumbnail] and the full-size photo [fullSize].
     */
    class Photo(@JvmField val thumbnail: ByteArray?, @JvmField val fullSize: ByteArray?)

    // The keys are the ones androidx.camera.core.c_2.contactFromMap reads back.
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "displayName" to displayName,
        "isStarred" to isStarred,
        "phones" to phones.map { it.toMap() },
        "emails" to emails.map { it.toMap() },
        "addresses" to addresses.map { it.toMap() },
        "organizations" to organizations.map { it.toMap() },
        "websites" to websites.map { it.toMap() },
        "socialMedias" to socialMedias.map { it.toMap() },
        "events" to events.map { it.toMap() },
        "notes" to notes.map { it.toMap() },
        "relations" to relations.map { it.toMap() },
        "thumbnail" to photo?.thumbnail,
        "photo" to photo?.fullSize,
    )
}
