// Stand-in for the mobile_scanner plugin's error for a zoom asked while no camera is bound.
package dev.renravex.mobile_scanner

/** Zoom was asked for while the scanner had no camera. */
class ZoomWhenStopped : Exception()
