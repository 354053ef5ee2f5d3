// Stand-in for Tink's ProtoKeySerialization (obfuscated internal.M_2): a type URL, the serialized
// key, its output prefix type and id requirement. Another caller keeps a MediaFormat in format.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

public final class M_2 {
    public final String typeUrl;
    public Object format;
    public final ByteString value;
    public final OutputPrefixType outputPrefixType;
    public final Integer idRequirement;

    public M_2(String typeUrl, ByteString value, OutputPrefixType outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }
}
