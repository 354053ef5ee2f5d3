/*
 * Describes a video stabilization feature that holds the requested stabilization mode, reports the
 * video stabilization feature type, and names the mode in its string form.
 */
package feature

import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal
import androidx.camera.core.featuregroup.impl.feature.VideoStabilizationFeature.StabilizationMode

class VideoStabilizationFeature(
    val mode: StabilizationMode
) : GroupFeature() {
    override val featureType: FeatureTypeInternal = FeatureTypeInternal.VIDEO_STABILIZATION

    companion object {
        /**
         * JvmField exposes the OFF default as a plain static field for Java callers.
         */
        @JvmField
        val DEFAULT_MODE = StabilizationMode.OFF
    }

    override fun toString(): String {
        return "VideoStabilizationFeature(mode=${mode.name})"
    }
}
