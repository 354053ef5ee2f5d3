// Stand-in for mobile_scanner's AlreadyStarted exception: start was called while the scanner was already running.
package dev.renravex.mobile_scanner;

public final class AlreadyStarted extends Exception {
}
