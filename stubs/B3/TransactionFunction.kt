// Stand-in for an obfuscated Firebase datatransport interface: the function a store runs inside
// its database transaction. Written from its callers.
package B3

interface TransactionFunction {
    fun applyInTransaction(t: Any?): Any?
}
