package contactwatch

import co.lordaria.flutter_contacts.listeners.models.ContactChangeType

/** One contact that was added, updated or removed since the last read. */
data class ContactChange(val type: ContactChangeType, val id: String)
