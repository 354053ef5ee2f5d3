package crypto;

/** A key: its parameters and its material. */
public abstract class KeyMaterial {
}
