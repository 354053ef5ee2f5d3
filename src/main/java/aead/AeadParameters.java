package aead;

import com.google.crypto.tink.Parameters;

/** The parameters of an AEAD key, as Tink describes them. */
public class AeadParameters {
    public final Parameters parameters;

    public AeadParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
