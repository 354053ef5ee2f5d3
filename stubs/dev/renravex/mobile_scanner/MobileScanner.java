// Stand-in for the mobile_scanner plugin's scanner (MobileScanner): camera is the one it has bound,
// null while stopped.
package dev.renravex.mobile_scanner;

import cameraprovider.BoundCamera;

public final class MobileScanner {
    public BoundCamera camera;
}
