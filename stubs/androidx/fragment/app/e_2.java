// Stand-in for AndroidX Fragment's animation info of a special effect (obfuscated e_2): effects holds
// the operation that waits for its effects to finish.
package androidx.fragment.app;

import java.util.HashSet;
import java.util.Set;

public final class e_2 {
    public final Effects effects;

    public e_2(Effects effects) {
        this.effects = effects;
        effects.operation.effects.add(this);
    }

    /** The effects of one operation. */
    public static final class Effects {
        public final Operation operation;

        public Effects(Operation operation) {
            this.operation = operation;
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
        public void completeEffect(Object effect) {
            if (effects.remove(effect) && effects.isEmpty()) {
                onComplete.run();
            }
        }
    }
}
