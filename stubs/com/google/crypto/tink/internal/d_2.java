// Stand-in for Tink's key manager registry (obfuscated internal.d_2); d is the global registry.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

/** Finds the key manager of a key type and builds primitives with it. */
public final class d_2 {
    public static final d_2 d = new d_2();

    private d_2() {}

    /** The manager for keys of typeUrl that make primitives of primitiveClass. */
    public Manager a(Class<?> primitiveClass, String typeUrl) throws GeneralSecurityException {
        AeadConfig.register();
        if (primitiveClass != crypto.AeadPrimitive.class && primitiveClass != Aead.class) {
            throw new GeneralSecurityException("No key manager for primitive " + primitiveClass.getName());
        }
        return new Manager(primitiveClass, typeUrl);
    }

    /** Builds primitives from serialized keys of one type. */
    public static final class Manager {
        private final Class<?> primitiveClass;
        private final String typeUrl;

        Manager(Class<?> primitiveClass, String typeUrl) {
            this.primitiveClass = primitiveClass;
            this.typeUrl = typeUrl;
        }

        public Object a(ByteString serializedKey) throws GeneralSecurityException {
            Aead aead = Registry.getKeyManager(typeUrl, Aead.class).getPrimitive(serializedKey);
            if (primitiveClass == Aead.class) return aead;
            return new crypto.AeadPrimitive() {
                @Override
                public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                    return aead.encrypt(plaintext, associatedData);
                }

                @Override
                public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                    return aead.decrypt(ciphertext, associatedData);
                }
            };
        }
    }
}
