// Stand-in for the flutter_contacts plugin's ContactChangeType (the plugin is kept under
// co.lordaria here): how a contact changed between two reads.
package co.lordaria.flutter_contacts.listeners.models

enum class ContactChangeType {
    ADDED,
    UPDATED,
    REMOVED,
}
