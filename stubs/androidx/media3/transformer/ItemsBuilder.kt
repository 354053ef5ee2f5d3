// Part of the Media3 Transformer stand-in: the list builder its minified builders keep (Guava's
// ImmutableList.Builder in the real code); its callers call its addAll.
package androidx.media3.transformer

class ItemsBuilder {
    @JvmField
    val items = ArrayList<Any?>()

    fun addAll(more: Collection<*>): ItemsBuilder = apply { items.addAll(more) }
}
