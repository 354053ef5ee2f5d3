package feature

import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.SessionConfig

/**
 * A camera feature that can be asked for as part of a feature group. [isSupportedBy] is the
 * feature's own check; a feature without one accepts every session.
 */
abstract class GroupFeature {
    abstract val featureType: FeatureTypeInternal

    open fun isSupportedBy(sessionConfig: SessionConfig, cameraInfo: CameraInfoInternal): Boolean = true
}
