// Stand-in for the shaded protobuf ExtensionRegistryLite accessors (obfuscated C_2).
package com.google.crypto.tink.shaded.protobuf;

public final class C_2 {
    private C_2() {}

    /** The empty extension registry. */
    public static ExtensionRegistryLite b() {
        return ExtensionRegistryLite.getEmptyRegistry();
    }
}
