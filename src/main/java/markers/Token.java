package markers;

/** Marks a call as coming from an allowed caller. */
public final class Token {
}
