package feature

import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal
import androidx.camera.core.impl.A_2
import androidx.camera.core.j0_2

/**
 * A camera feature that can be asked for as part of a feature group. [isSupportedBy] is the
 * feature's own check; a feature without one accepts every session.
 */
abstract class GroupFeature {
    abstract val featureType: FeatureTypeInternal

    open fun isSupportedBy(sessionConfig: j0_2, cameraInfo: A_2): Boolean = true
}
