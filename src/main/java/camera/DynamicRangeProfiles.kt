package camera

import android.hardware.camera2.params.DynamicRangeProfiles as Camera2Profiles
import androidx.camera.core.DynamicRange

/**
 * Maps camera2's dynamic range profile constants to the [DynamicRange] (encoding, bit depth)
 * they stand for.
 */
object DynamicRangeProfiles {
    @JvmField
    val profileMap: Map<Long, Any> = mapOf(
        Camera2Profiles.STANDARD to DynamicRange(1, 8),
        Camera2Profiles.HLG10 to DynamicRange(3, 10),
        Camera2Profiles.HDR10 to DynamicRange(4, 10),
        Camera2Profiles.HDR10_PLUS to DynamicRange(5, 10),
        Camera2Profiles.DOLBY_VISION_10B_HDR_REF to DynamicRange(6, 10),
        Camera2Profiles.DOLBY_VISION_10B_HDR_REF_PO to DynamicRange(6, 10),
        Camera2Profiles.DOLBY_VISION_10B_HDR_OEM to DynamicRange(6, 10),
        Camera2Profiles.DOLBY_VISION_10B_HDR_OEM_PO to DynamicRange(6, 10),
        Camera2Profiles.DOLBY_VISION_8B_HDR_REF to DynamicRange(6, 8),
        Camera2Profiles.DOLBY_VISION_8B_HDR_REF_PO to DynamicRange(6, 8),
        Camera2Profiles.DOLBY_VISION_8B_HDR_OEM to DynamicRange(6, 8),
        Camera2Profiles.DOLBY_VISION_8B_HDR_OEM_PO to DynamicRange(6, 8),
    )
}
