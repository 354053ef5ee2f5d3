/*
 * Turns any Prf into a Tink Mac through PrfMac: each tag is the first tagSize bytes of the PRF
 * output over the data.
 */
package jce;

import com.google.crypto.tink.Mac;
import com.google.crypto.tink.prf.Prf;
import com.google.crypto.tink.subtle.PrfMac;

import java.security.GeneralSecurityException;

/** A MAC whose tags are the first tagSize bytes of the PRF output. */
public final class TruncatedMac implements Mac {
    private final PrfMac mac;

    public TruncatedMac(Prf prf, int tagSize) throws GeneralSecurityException {
        this.mac = new PrfMac(prf, tagSize);
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        return mac.computeMac(data);
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
        this.mac.verifyMac(mac, data);
    }
}
