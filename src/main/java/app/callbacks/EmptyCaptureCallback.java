package app.callbacks;

import androidx.camera.core.impl.n_2;

/**
 * Every override does nothing for any kind, because its switch has no cases. The private methods
 * are never called here.
 */
public final class EmptyCaptureCallback extends n_2 {

    public final int kind;

    public EmptyCaptureCallback(int kind) {
        this.kind = kind;
    }

    private final void onCaptureProgressed(int captureConfigId, androidx.camera.core.impl.s_2 result) {
    }

    private final void onCaptureSequenceFailed(int captureConfigId, androidx.camera.core.impl.q_2 failure) {
    }

    private final void onCaptureStarted(int captureConfigId) {
    }

    @Override
    public final void c(int captureConfigId, androidx.camera.core.impl.q_2 failure) {
        switch (this.kind) {
        }
    }

    @Override
    public final void b(int captureConfigId, androidx.camera.core.impl.s_2 result) {
        switch (this.kind) {
        }
    }

    @Override
    public final void a(int captureConfigId) {
        switch (this.kind) {
        }
    }
}
