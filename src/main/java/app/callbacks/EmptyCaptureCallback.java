/*
 * Supplies a capture callback that reacts to no event. Each overridden handler switches on kind,
 * but the switches have no cases, so every completed, failed or cancelled capture is ignored
 * whatever kind is given. The three private handlers have empty bodies.
 */
package app.callbacks;

import androidx.camera.core.impl.CameraCaptureCallback;

public final class EmptyCaptureCallback extends CameraCaptureCallback {

    public final int kind;

    public EmptyCaptureCallback(int kind) {
        this.kind = kind;
    }

    private final void onCaptureProgressed(int captureConfigId, androidx.camera.core.impl.CameraCaptureResult result) {
    }

    private final void onCaptureSequenceFailed(int captureConfigId, androidx.camera.core.impl.CameraCaptureFailure failure) {
    }

    private final void onCaptureStarted(int captureConfigId) {
    }

    @Override
    public final void onCaptureFailed(int captureConfigId, androidx.camera.core.impl.CameraCaptureFailure failure) {
        // With no case labels in the switch, control leaves the method for every kind.
        switch (this.kind) {
        }
    }

    @Override
    public final void onCaptureCompleted(int captureConfigId, androidx.camera.core.impl.CameraCaptureResult result) {
        switch (this.kind) {
        }
    }

    @Override
    public final void onCaptureCancelled(int captureConfigId) {
        switch (this.kind) {
        }
    }
}
