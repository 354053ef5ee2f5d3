package formats;

/** A media format, known by its id. */
public final class FormatInfo {
    public final int id;

    public FormatInfo(int id) {
        this.id = id;
    }
}
