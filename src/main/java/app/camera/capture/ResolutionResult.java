package app.camera.capture;

/** The outcome of resolving a feature group: ResolvedGroup or Unresolved. */
public abstract class ResolutionResult {
}
