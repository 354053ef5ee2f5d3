package app.camera.capture;

/** No supported feature group was found. */
public final class Unresolved extends ResolutionResult {
    public static final Unresolved INSTANCE = new Unresolved();

    private Unresolved() {}
}
