// Stand-in for the mobile_scanner plugin's scanner (obfuscated j_2): h is the camera it has bound,
// null while stopped.
package dev.renravex.mobile_scanner;

import cameraprovider.BoundCamera;

public final class j_2 {
    public BoundCamera h;
}
