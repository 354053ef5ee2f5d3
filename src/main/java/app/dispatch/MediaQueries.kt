/*
 * Collects media and platform details into plain values for callers. Content-provider rows become
 * a key-value map or a ringtone category. Audio manager queries become the direct formats and the
 * device that a stream would use. Small wrappers read the picker limit, bundle parcelables, camera
 * dynamic-range profiles and accessibility node flags. Every function is static and keeps no
 * state, and the two cursor readers close their cursor through use and return null when the query
 * gives no row.
 */
package app.dispatch

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioProfile
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.RequiresApi
import androidx.media3.common.util.Util
import camera.DynamicRangeProfiles
import com.google.common.collect.ImmutableList
import com.google.common.primitives.Ints

object MediaQueries {

    /** Queries detailed metadata for a [uri]. */
    @JvmStatic
    fun getMediaInfo(
        context: Context, uri: Uri, title: String?,
        type: String?, includeMetadata: Boolean
    ): LinkedHashMap<String, Any?> {
        // The uri entry is always present, so the map is never empty; with includeMetadata false
        // the caller gets only this one entry.
        val info = linkedMapOf<String, Any?>("uri" to uri.toString())
        if (!includeMetadata) return info
        val projection = arrayOf(
            "title", "artist", "album", "duration",
            "_display_name", "_size", "date_added", "date_modified", "mime_type"
        )
        // A null cursor or a null lambda result skips putAll, so info then holds only the uri;
        // title and type are added only when the query returns a row.
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val track = mutableMapOf<String, Any?>()
            // The title argument is stored under title, while the provider column title is stored
            // as mediaTitle, so the two never overwrite each other.
            if (title != null) track["title"] = title
            if (type != null) track["type"] = type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                track["hasHapticChannels"] = RingtoneManager.hasHapticChannels(context, uri)
            }
            listOf(
                "title" to "mediaTitle", "artist" to "artist", "album" to "album",
                "duration" to "duration", "_display_name" to "displayName",
                "_size" to "size", "date_added" to "dateAdded",
                "date_modified" to "dateModified", "mime_type" to "mimeType"
            ).forEach { (column, key) ->
                val index = cursor.getColumnIndex(column)
                // Columns the provider lacks or leaves null are left out of the map rather than
                // stored as null.
                if (index < 0 || cursor.isNull(index)) return@forEach
                // The four numeric columns are read as Long and the rest as String; for example, a
                // duration column holding 183000 becomes the Long 183000 under duration.
                track[key] = when (key) {
                    "duration", "size", "dateAdded", "dateModified" -> cursor.getLong(index)
                    else -> cursor.getString(index)
                }
            }
            // The track is empty only when there is no title, no type, no haptic flag and no
            // readable column, and only then does the lambda give null.
            if (track.isNotEmpty()) track else null
        }?.let { info.putAll(it) }
        return info
    }

    /**
     * Returns the direct playback formats for a given [attributes].
     */
    @JvmStatic
    fun getDirectPlaybackFormats(
        audioManager: AudioManager,
        attributes: androidx.media3.common.AudioAttributes
    ): DirectFormats {
        // The media3 attributes are unwrapped to the framework type before the platform is asked
        // for direct profiles.
        val directProfilesForAttributes = audioManager.getDirectProfilesForAttributes(attributes.audioAttributesV21.audioAttributes)
        // formatChannelCountMap is a map of encoding to channel mask values.
        val formatChannelCountMap = HashMap<Int, MutableSet<Int>>()
        // 16-bit PCM in stereo is seeded before any profile is read, so the result always holds
        // that entry even when the device reports no direct profiles.
        formatChannelCountMap[AudioFormat.ENCODING_PCM_16BIT] =
            HashSet(Ints.asList(AudioFormat.CHANNEL_OUT_STEREO))

        for (profile in directProfilesForAttributes) {
            // Profiles that carry IEC61937 encapsulation are skipped and add no channel masks.
            if (profile.encapsulationType == AudioProfile.AUDIO_ENCAPSULATION_TYPE_IEC61937)
                continue
            val format = profile.format
            if (Util.isEncodingLinearPcm(format) || DirectFormats.KNOWN_ENCODINGS.containsKey(format)) {
                // Masks of profiles that share a format are merged into one set; for example, two
                // 16-bit PCM profiles with masks A and B join the seeded stereo mask, giving one
                // FormatChannels entry with all three.
                if (formatChannelCountMap.containsKey(format)) {
                    formatChannelCountMap[format]!!

                        .addAll(Ints.asList(*profile.channelMasks))
                } else {
                    formatChannelCountMap[format] = HashSet(
                        Ints.asList(*profile.channelMasks)
                    )
                }
            }
        }
        val formatList = ImmutableList.builder<FormatChannels>()
        // The keys come from a HashMap, so the order of entries in the built list is not fixed.
        for (formatKey in formatChannelCountMap.keys) {
            formatList.add(
                FormatChannels(formatKey, formatChannelCountMap[formatKey]!!)
            )
        }
        return DirectFormats(formatList.build())
    }

    /**
     * Returns the first audio device for [attributes], or null if none is available.
     */
    @JvmStatic
    fun getPreferredAudioDevice(
        audioManager: AudioManager,
        attributes: androidx.media3.common.AudioAttributes
    ): AudioDeviceInfo? {
        var preferredDevice: AudioDeviceInfo? = null
        val audioDevicesForAttributes = audioManager.getAudioDevicesForAttributes(
            attributes.audioAttributesV21.audioAttributes
        )
        // Only the first entry of the platform list is used; an empty list leaves the result null.
        if (audioDevicesForAttributes.isNotEmpty()) {
            preferredDevice = audioDevicesForAttributes[0]
        }
        return preferredDevice
    }

    /**
     * Uses the platform picker limit on API 33+, or on API 30+ with extension level 2 or more;
     * otherwise Int.MAX_VALUE is returned.
     */
    @JvmStatic
    fun getMaxPickImages(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
                    )
        ) {
            MediaStore.getPickImagesMaxLimit()
        } else
            Int.MAX_VALUE
    }

    /** Gets a parcelable from a bundle. Requires API 33+. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun <T> getParcelableCompat(bundle: Bundle, key: String?, clazz: Class<T>): T? {
        return bundle.getParcelable(key, clazz)
    }

    /** Gets a parcelable list of bundles from a bundle. Requires API 33+. */
    @Suppress("NewApi")
    @JvmStatic
    fun getParcelableArrayListCompat(bundle: Bundle, key: String?): ArrayList<Bundle>? {
        return bundle.getParcelableArrayList(key, Bundle::class.java)
    }

    /**
     * Extracts the recommended DynamicRangeProfile on API 33+.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun getDynamicRangeProfile(
        cameraCharacteristics: androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
    ): androidx.camera.core.DynamicRange? {
        // A device without a recommended profile gives null, and a profile value that is missing
        // from profileMap also gives null.
        return cameraCharacteristics.get(
            CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE
        )?.let {
            DynamicRangeProfiles.profileMap[it] as androidx.camera.core.DynamicRange?
        }
    }

    /** Returns the ringtone type for the given [uri]. */
    @JvmStatic
    fun getRingtoneType(context: Context, uri: Uri): String? {
        val projection = arrayOf("is_ringtone", "is_notification", "is_alarm")
        return context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val ringtoneIndex = cursor.getColumnIndex("is_ringtone")
            val notificationIndex = cursor.getColumnIndex("is_notification")
            val alarmIndex = cursor.getColumnIndex("is_alarm")

            // Flags are checked in the order ringtone, notification, alarm, so a row marking both
            // notification and alarm returns notification; a missing column counts as not set.
            when {
                ringtoneIndex >= 0 && cursor.getInt(ringtoneIndex) == 1 -> "ringtone"
                notificationIndex >= 0 && cursor.getInt(notificationIndex) == 1 -> "notification"
                alarmIndex >= 0 && cursor.getInt(alarmIndex) == 1 -> "alarm"
                else -> null
            }
        }
    }

    @JvmStatic
    fun getNodeUniqueId(
        node: AccessibilityNodeInfo
    ): String? = node.uniqueId

    @JvmStatic
    fun isNodeTextSelectable(
        node: AccessibilityNodeInfo
    ): Boolean {
        return node.isTextSelectable
    }
}
