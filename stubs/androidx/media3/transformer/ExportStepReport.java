// Stand-in for a Media3 Transformer report: what an export step reports back to the
// transformer: the session holding it (e) and the names it produced (d: c and d).
package androidx.media3.transformer;

public final class ExportStepReport {
    public final Session e;
    public final Names d;

    public ExportStepReport(Transformer transformer, Object c, Object d) {
        this.e = new Session(transformer);
        this.d = new Names(c, d);
    }

    /** The transformer an export step belongs to; value and transformer are the same slot. */
    public static final class Session {
        public final Transformer transformer;
        public final Transformer value;

        Session(Transformer transformer) {
            this.transformer = transformer;
            this.value = transformer;
        }
    }

    /** Two names an export step reports: an output path or encoder name (c) and a MIME type or encoder name (d). */
    public static final class Names {
        public final Object c;
        public final Object d;

        Names(Object c, Object d) {
            this.c = c;
            this.d = d;
        }
    }
}
