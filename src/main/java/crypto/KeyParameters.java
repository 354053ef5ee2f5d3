package crypto;

/** The parameters of a key, without its secret material. */
public abstract class KeyParameters {
}
