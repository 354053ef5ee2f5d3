/*
 * Decides whether a camera session can run with HLG 10-bit dynamic range. The camera must list
 * that range among its supported ranges, and each use case in the session must either accept it or
 * report no restriction. The check returns false at the first use case that rejects the range.
 */
package feature

import androidx.camera.core.DynamicRange
import androidx.camera.core.UseCase
import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.SessionConfig
import java.util.Objects

class DynamicRangeFeature : GroupFeature() {

    /**
     * Fixed for every instance, and isSupportedBy tests only against this value.
     */
    val dynamicRange: DynamicRange = DynamicRange.HLG_10_BIT

    override val featureType: FeatureTypeInternal = FeatureTypeInternal.DYNAMIC_RANGE

    override fun isSupportedBy(
        useCase: SessionConfig,
        pipelineCameraInfo: CameraInfoInternal
    ): Boolean {
        val availableDynamicRangeProfiles = pipelineCameraInfo.getSupportedDynamicRanges()
        availableDynamicRangeProfiles.toString()
        this.toString()
        com.bumptech.glide.AppHelpers.isDebugLoggable("DynamicRangeFeature")
        // A camera lacking the range fails before any use case is examined, while an empty
        // use-case list leaves only this camera check.
        if (!availableDynamicRangeProfiles.contains(dynamicRange)) {
            return false
        }
        // Each element is cast to UseCase, so an entry of another type throws ClassCastException.
        for (item in useCase.useCases as List<*>) {
            val effect = item as UseCase
            val effectDynamicRangeProfiles =
                effect.getSupportedDynamicRanges(pipelineCameraInfo)
            Objects.toString(effectDynamicRangeProfiles)
            this.toString()
            effect.toString()
            com.bumptech.glide.AppHelpers.isDebugLoggable("DynamicRangeFeature")

            // A null set places no restriction on the dynamic range
            if (effectDynamicRangeProfiles != null && !effectDynamicRangeProfiles.contains(dynamicRange)) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        return "DynamicRangeFeature(dynamicRange=$dynamicRange)"
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
