package crypto;

import android.media.MediaCodec;

/** Encryption data of one sample, in the form MediaCodec takes it. */
public final class EncryptionInfo {
    public final MediaCodec.CryptoInfo frameworkInfo = new MediaCodec.CryptoInfo();
}
