/*
 * Exposes HMAC as a Tink Prf by passing every call to one PrfHmacJce, built from the JCE algorithm
 * name and the key.
 */
package jce;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.prf.Prf;
import com.google.crypto.tink.subtle.PrfHmacJce;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/** HMAC as a pseudorandom function, with the JCE algorithm name such as HMACSHA256. */
public final class MacProvider implements Prf {
    public static final TinkFipsUtil.AlgorithmFipsCompatibility FIPS = PrfHmacJce.FIPS;

    private final PrfHmacJce prf;

    public MacProvider(String algorithm, SecretKeySpec key) throws GeneralSecurityException {
        this.prf = new PrfHmacJce(algorithm, key);
    }

    @Override
    public byte[] compute(byte[] input, int outputLength) throws GeneralSecurityException {
        return prf.compute(input, outputLength);
    }
}
