/*
 * Maps CameraX use cases, or their configs, to UseCaseType values, either from the object's
 * runtime class or from the config's declared capture type; anything not recognized becomes
 * UNDEFINED.
 */
package camera.usecase

import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.core.featuregroup.impl.UseCaseType
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory.CaptureType

import sharing.StreamSharing
import usecase.UseCases

object UseCaseTypes {

    /**
     * Branches are tried in order and the first match wins, so a use case that is a Preview or an
     * ImageCapture never reaches the video-capture check.
     */
    @JvmStatic
    fun UseCase.toUseCaseType(): UseCaseType {
        return when {
            this is Preview -> UseCaseType.PREVIEW
            this is ImageCapture -> UseCaseType.IMAGE_CAPTURE
            UseCases.isVideoCapture(this) -> UseCaseType.VIDEO_CAPTURE
            this is StreamSharing -> UseCaseType.STREAM_SHARING
            else -> UseCaseType.UNDEFINED
        }
    }

    /**
     * Uses only the config's capture type, so the result does not depend on which use case class
     * built the config.
     */
    @JvmStatic
    fun UseCaseConfig<*>.toUseCaseTypeFromCaptureType(): UseCaseType {
        return when (captureType) {
            CaptureType.IMAGE_CAPTURE -> UseCaseType.IMAGE_CAPTURE
            CaptureType.PREVIEW -> UseCaseType.PREVIEW
            CaptureType.VIDEO_CAPTURE -> UseCaseType.VIDEO_CAPTURE
            CaptureType.STREAM_SHARING -> UseCaseType.STREAM_SHARING
            else -> UseCaseType.UNDEFINED
        }
    }
}
