package aead;

/** AES-GCM: IV and tag sizes in bytes. */
public final class GcmParameters {
    public final int ivSize;
    public final int tagSize;

    public GcmParameters(int ivSize, int tagSize) {
        this.ivSize = ivSize;
        this.tagSize = tagSize;
    }
}
