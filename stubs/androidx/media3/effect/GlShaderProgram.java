// Stand-in for Media3 effect's GlShaderProgram.
package androidx.media3.effect;

import androidx.media3.common.VideoFrameProcessingException;

/** A shader program that processes frames; release frees its GL resources. */
public interface GlShaderProgram {
    void release() throws VideoFrameProcessingException;
}
