package aead;

/** AES-EAX: IV and tag sizes in bytes. */
public final class EaxParameters {
    public final int ivSize;
    public final int tagSize;

    public EaxParameters(int ivSize, int tagSize) {
        this.ivSize = ivSize;
        this.tagSize = tagSize;
    }
}
