package crypto;

/** The crypto setup a decoder needs for protected content. */
public interface DecryptionConfig {
}
