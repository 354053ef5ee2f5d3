// Stand-in for Tink's ProtoKeySerialization (obfuscated internal.M_2): a type URL, the serialized
// key, its output prefix type and id requirement. Another caller keeps a MediaFormat in b.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

public final class M_2 {
    public final String a;
    public Object b;
    public final ByteString c;
    public final OutputPrefixType e;
    public final Integer f;

    public M_2(String typeUrl, ByteString value, OutputPrefixType outputPrefixType, Integer idRequirement) {
        this.a = typeUrl;
        this.c = value;
        this.e = outputPrefixType;
        this.f = idRequirement;
    }
}
