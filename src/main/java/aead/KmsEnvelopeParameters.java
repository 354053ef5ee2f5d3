package aead;

/** An envelope key: the remote key-encryption key and the parameters of the data keys. */
public final class KmsEnvelopeParameters {
    public final String kekUri;
    public final AeadParameters dekParameters;

    public KmsEnvelopeParameters(String kekUri, AeadParameters dekParameters) {
        this.kekUri = kekUri;
        this.dekParameters = dekParameters;
    }
}
