// Stand-in for an obfuscated Firebase datatransport interface (the synchronization guard):
// what runs work inside the event store's transaction. Written from its callers.
package B3

interface TransactionGuard
