/*
 * Holds a Tink key template as three plain fields. parseFrom fills the fields from bytes through
 * Tink's own KeyTemplate parser, and toKeyTemplate builds a KeyTemplate message from them again. A
 * new instance starts with an empty URL, an empty value and UNKNOWN_PREFIX. The copy constructor
 * is the copy function that KeyTemplateProtoBuilder passes to MessageBuilder.
 */
package proto;

import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** A key template: the key type URL, its serialized format and the output prefix type. */
public final class KeyTemplateProto {
    String typeUrl = "";
    ByteString value = ByteString.EMPTY;
    OutputPrefixType outputPrefixType = OutputPrefixType.UNKNOWN_PREFIX;

    KeyTemplateProto() {}

    /**
     * Copies the fields one by one, so the copy shares the same ByteString and enum values.
     */
    KeyTemplateProto(KeyTemplateProto other) {
        this.typeUrl = other.typeUrl;
        this.value = other.value;
        this.outputPrefixType = other.outputPrefixType;
    }

    public static KeyTemplateProto parseFrom(byte[] data, ExtensionRegistryLite registry)
            throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException here, before any KeyTemplateProto
        // is made.
        KeyTemplate template = KeyTemplate.parseFrom(data, registry);
        KeyTemplateProto proto = new KeyTemplateProto();
        proto.typeUrl = template.getTypeUrl();
        proto.value = template.getValue();
        proto.outputPrefixType = template.getOutputPrefixType();
        return proto;
    }

    public static KeyTemplateProtoBuilder newBuilder() {
        return new KeyTemplateProtoBuilder();
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public ByteString getValue() {
        return value;
    }

    public OutputPrefixType getOutputPrefixType() {
        return outputPrefixType;
    }

    /** The template as Tink's proto message. */
    public KeyTemplate toKeyTemplate() {
        // Builds a new message on each call, so later changes to the fields do not reach messages
        // already returned.
        return KeyTemplate.newBuilder().setTypeUrl(typeUrl).setValue(value).setOutputPrefixType(outputPrefixType).build();
    }
}
