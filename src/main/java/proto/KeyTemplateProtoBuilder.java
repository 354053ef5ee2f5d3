package proto;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.K_2;

/** Builds a KeyTemplateProto. */
public final class KeyTemplateProtoBuilder extends K_2 {
    KeyTemplateProtoBuilder() {
        super(new KeyTemplateProto(), template -> new KeyTemplateProto((KeyTemplateProto) template));
    }

    public KeyTemplateProtoBuilder setTypeUrl(String typeUrl) {
        k();
        ((KeyTemplateProto) b).typeUrl = typeUrl;
        return this;
    }

    public KeyTemplateProtoBuilder setValue(ByteString value) {
        k();
        ((KeyTemplateProto) b).value = value;
        return this;
    }

    public KeyTemplateProtoBuilder setOutputPrefixType(OutputPrefixType outputPrefixType) {
        k();
        ((KeyTemplateProto) b).outputPrefixType = outputPrefixType;
        return this;
    }
}
