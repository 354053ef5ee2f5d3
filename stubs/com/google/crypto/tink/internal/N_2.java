// Stand-in for Tink's ProtoParametersSerialization (obfuscated internal.N_2).
package com.google.crypto.tink.internal;

import android.util.SparseArray;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;

import proto.KeyTemplateProto;

/**
 * Key parameters in proto form: template is the key template. Callers also use this name for a round of
 * Media3 analytics events (their flags and event times) and for an image reader that hands out
 * the newest image of reader.
 */
public final class N_2 implements ImageReaderProxy {
    public final KeyTemplateProto template;
    public final androidx.media3.common.FlagSet flags;
    public final SparseArray<?> eventTimes;
    /** The reader images come from, when used as an image reader. */
    public ImageReaderProxy reader;

    private N_2(KeyTemplateProto template) {
        this.template = template;
        this.flags = null;
        this.eventTimes = null;
    }

    public N_2(androidx.media3.common.FlagSet flags, SparseArray<?> eventTimes) {
        this.template = null;
        this.flags = flags;
        this.eventTimes = eventTimes;
    }

    @Override
    public ImageProxy acquireLatestImage() {
        return reader == null ? null : reader.acquireLatestImage();
    }

    /** The serialization of template. */
    public static N_2 create(KeyTemplateProto template) {
        return new N_2(template);
    }
}
