/*
 * Converts between the proto output prefix type and the KMS AEAD variant. Only TINK and RAW are
 * accepted, and those two survive a round trip unchanged.
 */
package aead;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

/** Maps proto output prefix types to KMS AEAD variants and back. */
public final class VariantMapping {
    private VariantMapping() {}

    public static LegacyKmsAeadParameters.Variant fromProto(OutputPrefixType type) throws GeneralSecurityException {
        switch (type) {
            case TINK:
                return LegacyKmsAeadParameters.Variant.TINK;
            case RAW:
                return LegacyKmsAeadParameters.Variant.NO_PREFIX;
            // Any other prefix type is rejected, and its proto number is put in the message.
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + type.getNumber());
        }
    }

    public static OutputPrefixType toProto(LegacyKmsAeadParameters.Variant variant) {
        // Anything other than TINK, meaning NO_PREFIX, maps to RAW.
        return variant == LegacyKmsAeadParameters.Variant.TINK ? OutputPrefixType.TINK : OutputPrefixType.RAW;
    }
}
