package crypto;

/** One key of a keyset. */
public final class KeyEntry {
    public final KeyMaterial key;

    public KeyEntry(KeyMaterial key) {
        this.key = key;
    }
}
