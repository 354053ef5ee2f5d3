package context;

import android.content.Context;

/** Holds a context for later use; kind tells holders apart. */
public final class ContextHolder {
    public final Context context;
    public final int kind;

    public ContextHolder(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
