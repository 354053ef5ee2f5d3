/*
 * Wraps the single key URI of a KMS AEAD key format. parseFrom reads the URI with Tink's
 * KmsAeadKeyFormat parser, and toByteString writes it back through a freshly built
 * KmsAeadKeyFormat. The builder from newBuilder starts with an empty URI and copies an instance by
 * its URI. The URI changes only through the static setKeyUri, which writes the given instance in
 * place.
 */
package proto;

import com.google.crypto.tink.proto.KmsAeadKeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

/** The key format of a KMS AEAD key: the URI of the remote key. */
public final class KmsAeadKeyFormatProto {
    private String keyUri;

    private KmsAeadKeyFormatProto(String keyUri) {
        this.keyUri = keyUri;
    }

    public static KmsAeadKeyFormatProto parseFrom(ByteString data, ExtensionRegistryLite registry)
            throws InvalidProtocolBufferException {
        // A parse failure throws before any instance exists.
        return new KmsAeadKeyFormatProto(KmsAeadKeyFormat.parseFrom(data, registry).getKeyUri());
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KmsAeadKeyFormatProto(""), format -> new KmsAeadKeyFormatProto(((KmsAeadKeyFormatProto) format).keyUri));
    }

    public static void setKeyUri(KmsAeadKeyFormatProto format, String keyUri) {
        format.keyUri = keyUri;
    }

    public String getKeyUri() {
        return keyUri;
    }

    /** The serialized proto. */
    public ByteString toByteString() {
        // Serializes again on every call, so the bytes always follow the current keyUri.
        return KmsAeadKeyFormat.newBuilder().setKeyUri(keyUri).build().toByteString();
    }
}
