/*
 * Sets the three fields of a KeyTemplateProto through MessageBuilder. The builder starts from a
 * default instance and uses the copy constructor as its copy function. Each setter calls
 * copyOnWrite before it writes to instance, and returns the builder so calls can be chained.
 */
package proto;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

/** Builds a KeyTemplateProto. */
public final class KeyTemplateProtoBuilder extends MessageBuilder {
    KeyTemplateProtoBuilder() {
        super(new KeyTemplateProto(), template -> new KeyTemplateProto((KeyTemplateProto) template));
    }

    public KeyTemplateProtoBuilder setTypeUrl(String typeUrl) {
        // copyOnWrite runs first, so the write below goes to whatever instance MessageBuilder
        // holds after that call.
        copyOnWrite();
        ((KeyTemplateProto) instance).typeUrl = typeUrl;
        return this;
    }

    public KeyTemplateProtoBuilder setValue(ByteString value) {
        copyOnWrite();
        ((KeyTemplateProto) instance).value = value;
        return this;
    }

    public KeyTemplateProtoBuilder setOutputPrefixType(OutputPrefixType outputPrefixType) {
        copyOnWrite();
        ((KeyTemplateProto) instance).outputPrefixType = outputPrefixType;
        return this;
    }
}
