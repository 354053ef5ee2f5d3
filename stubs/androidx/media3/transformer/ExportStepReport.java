// Stand-in for a Media3 Transformer report: what an export step reports back to the
// transformer: the session holding it and the names it produced (c and d).
package androidx.media3.transformer;

public final class ExportStepReport {
    public final Session session;
    public final Names names;

    public ExportStepReport(Transformer transformer, Object c, Object d) {
        this.session = new Session(transformer);
        this.names = new Names(c, d);
    }

    /** The transformer an export step belongs to. */
    public static final class Session {
        public final Transformer transformer;

        Session(Transformer transformer) {
            this.transformer = transformer;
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
