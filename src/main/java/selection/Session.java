package selection;

import androidx.media3.exoplayer.drm.DrmSession;

import crypto.DecryptionConfig;

import events.EventDispatcher;

import java.util.UUID;

/** A DRM session as a player uses it. */
public interface Session {
    DrmSession.DrmSessionException getDrmError();

    UUID getUuid();

    DecryptionConfig getFormat();

    boolean isSupported(String mimeType);

    int getTrackCount();

    void onCaptureStarted(EventDispatcher dispatcher);

    void onCaptureResult(EventDispatcher dispatcher);
}
