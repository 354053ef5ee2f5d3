package aead;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.KmsEnvelopeAead;

import java.security.GeneralSecurityException;

import proto.KeyTemplateProto;

/** Envelope encryption: a fresh data key per message, encrypted by the remote key. */
public final class EnvelopeAead implements Aead {
    /** Associated data used when none is given. */
    public static final byte[] DEFAULT_BYTES = new byte[0];

    private final Aead envelope;

    public EnvelopeAead(KeyTemplateProto dekTemplate, Aead remote) throws GeneralSecurityException {
        this.envelope = new KmsEnvelopeAead(dekTemplate.toKeyTemplate(), remote);
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        return envelope.encrypt(plaintext, associatedData);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        return envelope.decrypt(ciphertext, associatedData);
    }
}
