// Stand-in for Tink's key manager registry, over the real Registry; GLOBAL is the global one.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

/** Finds the key manager of a key type and builds primitives with it. */
public final class KeyManagerLookup {
    public static final KeyManagerLookup GLOBAL = new KeyManagerLookup();

    private KeyManagerLookup() {}

    /** The manager for keys of typeUrl that make primitives of primitiveClass. */
    public Manager getKeyManager(Class<?> primitiveClass, String typeUrl) throws GeneralSecurityException {
        AeadConfig.register();
        if (primitiveClass != Aead.class) {
            throw new GeneralSecurityException("No key manager for primitive " + primitiveClass.getName());
        }
        return new Manager(typeUrl);
    }

    /** Builds primitives from serialized keys of one type. */
    public static final class Manager {
        private final String typeUrl;

        Manager(String typeUrl) {
            this.typeUrl = typeUrl;
        }

        public Object getPrimitive(ByteString serializedKey) throws GeneralSecurityException {
            return Registry.getKeyManager(typeUrl, Aead.class).getPrimitive(serializedKey);
        }
    }
}
