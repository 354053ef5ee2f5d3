package selection;

/** A DRM session as a player uses it. */
public interface Session {
}
