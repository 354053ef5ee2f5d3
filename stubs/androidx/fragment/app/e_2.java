// Stand-in for AndroidX Fragment's animation info of a special effect (obfuscated e_2): c holds
// the operation (a) that waits for its effects to finish.
package androidx.fragment.app;

import java.util.HashSet;
import java.util.Set;

public final class e_2 {
    public final Effects c;

    public e_2(Effects effects) {
        this.c = effects;
        effects.a.effects.add(this);
    }

    /** The effects of one operation. */
    public static final class Effects {
        public final Operation a;

        public Effects(Operation operation) {
            this.a = operation;
        }
    }

    /** A fragment operation that completes when its last effect is done. */
    public static final class Operation {
        final Set<Object> effects = new HashSet<>();
        private final Runnable onComplete;

        public Operation(Runnable onComplete) {
            this.onComplete = onComplete;
        }

        /** Marks one effect done; the operation completes when none is left. */
        public void c(Object effect) {
            if (effects.remove(effect) && effects.isEmpty()) {
                onComplete.run();
            }
        }
    }
}
