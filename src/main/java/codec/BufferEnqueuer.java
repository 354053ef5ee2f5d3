package codec;

import android.os.Bundle;

import crypto.EncryptionInfo;

/** Queues input buffers to a codec. */
public interface BufferEnqueuer {
    void queueInput(int index, int size, long presentationTimeUs, int flags);

    void queueSecureInput(int index, EncryptionInfo info, long presentationTimeUs, int flags);

    void setParameters(Bundle params);

    void start();

    void flush();

    void shutdown();

    void release();
}
