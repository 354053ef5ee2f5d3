package androidx.camera.core

import androidx.camera.core.impl.Identifier
import androidx.core.util.Preconditions
import java.util.ArrayList

/**
 * Identifier for a camera.
 */
class CameraIdentifier(
    /**
     * The camera ids held by this identifier; never empty.
     */
    val cameraIds: ArrayList<String>,

    /**
     * Optional compatibility id; may be null.
     */
    val compatId: Identifier?,
) {
    init {
        Preconditions.checkArgument(!cameraIds.isEmpty(), "Camera ID set cannot be empty.")
    }

    /**
     * Returns the internal camera id stored within CameraIdentifier.
     *
     * Only valid for identifiers holding a single camera id.
     */
    fun getInternalId(): String {
        Preconditions.checkState(cameraIds.size == 1, "getInternalId() is only available for single-camera identifiers.")
        return cameraIds.single()
    }

    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other is CameraIdentifier) {
            // List equality is order-sensitive, so ids ["0","1"] and ["1","0"] are not equal.
            cameraIds == other.cameraIds && compatId == other.compatId
        } else {
            false
        }

    override fun hashCode(): Int {
        var result = cameraIds.hashCode()
        // A null compatId hashes as 0, matching equals, which treats two null ids as equal.
        result = 31 * result + (compatId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // For ids "0" and "1" with no compatId this gives "CameraIdentifier{cameraIds=0,1}".
        return "CameraIdentifier{cameraIds=${cameraIds.joinToString(separator = ",")}" +
            (if (compatId == null) "" else ", compatId=$compatId") + '}'
    }
}
