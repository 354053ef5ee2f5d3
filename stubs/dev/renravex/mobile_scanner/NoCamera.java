// Stand-in for mobile_scanner's NoCamera exception: the device has no camera to scan with.
package dev.renravex.mobile_scanner;

public final class NoCamera extends Exception {
}
