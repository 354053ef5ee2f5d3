package kms;

import com.google.crypto.tink.Aead;

/** An AEAD whose key stays in a key-management service. */
public interface RemoteAead extends Aead {
}
