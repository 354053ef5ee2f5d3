package text;

/** The subtitle cues shown from a presentation time on. */
public final class CueSet {
}
