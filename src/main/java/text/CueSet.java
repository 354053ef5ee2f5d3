package text;

import java.util.List;

/** The subtitle cues shown from a presentation time on. */
public final class CueSet {
    public final List<Object> cues;
    public final long presentationTimeUs;

    public CueSet(List<Object> cues, long presentationTimeUs) {
        this.cues = cues;
        this.presentationTimeUs = presentationTimeUs;
    }
}
