package crypto;

/** One key of a keyset. */
public final class KeyEntry {
}
