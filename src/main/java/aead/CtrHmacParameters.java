package aead;

/** AES-CTR-HMAC: IV size, HMAC hash (such as SHA256) and tag size in bytes. */
public final class CtrHmacParameters {
    public final int ivSize;
    public final String hashType;
    public final int tagSize;

    public CtrHmacParameters(int ivSize, String hashType, int tagSize) {
        this.ivSize = ivSize;
        this.hashType = hashType;
        this.tagSize = tagSize;
    }
}
