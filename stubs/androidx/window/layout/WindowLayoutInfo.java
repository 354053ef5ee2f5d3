// Stand-in for androidx.window's WindowLayoutInfo (not served): the layout (display features such as folds)
// of a window at one moment, handed to the layout consumer as a whole.
package androidx.window.layout;

public final class WindowLayoutInfo {
}
