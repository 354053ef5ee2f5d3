// Stand-in for Media3's ExoPlayerImpl.MediaSourceHolderSnapshot (obfuscated C_2): one playlist item and its current timeline (b).
package androidx.media3.exoplayer;

import androidx.media3.common.f0_2;

public final class C_2 {
    public f0_2 b;
}
