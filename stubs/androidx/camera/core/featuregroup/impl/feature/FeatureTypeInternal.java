// Stand-in for CameraX's FeatureTypeInternal.
package androidx.camera.core.featuregroup.impl.feature;

/** The kinds of groupable camera feature. */
public enum FeatureTypeInternal {
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT
}
