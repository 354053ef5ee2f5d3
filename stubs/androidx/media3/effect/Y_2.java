// Stand-in for a Media3 effect listener holder (obfuscated Y_2) whose target is b.
package androidx.media3.effect;

/** Forwards to the frame processor part b. */
public final class Y_2 {
    public final c0_2 b;

    public Y_2(c0_2 processor) {
        this.b = processor;
    }
}
