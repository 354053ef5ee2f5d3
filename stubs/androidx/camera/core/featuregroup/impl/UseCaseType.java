// Stand-in for CameraX's feature-group UseCaseType.
package androidx.camera.core.featuregroup.impl;

/** Use-case kinds a feature group talks about; toString gives the display name. */
public enum UseCaseType {
    PREVIEW("Preview"),
    IMAGE_CAPTURE("ImageCapture"),
    VIDEO_CAPTURE("VideoCapture"),
    STREAM_SHARING("StreamSharing"),
    UNDEFINED("Undefined");

    private final String typeName;

    UseCaseType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
