// Stand-in for an obfuscated Firebase datatransport interface (B3.b_2, the synchronization guard):
// what runs work inside the event store's transaction. Written from its callers.
package B3

interface b_2
