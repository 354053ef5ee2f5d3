// Stand-in for mobile_scanner's CameraError exception: the camera could not be opened.
package dev.renravex.mobile_scanner;

public final class CameraError extends Exception {
}
