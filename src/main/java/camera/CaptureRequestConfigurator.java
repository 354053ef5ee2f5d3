package camera;

/** Adjusts the capture requests of an app's camera; the app config holds it under one key. */
public interface CaptureRequestConfigurator {
}
