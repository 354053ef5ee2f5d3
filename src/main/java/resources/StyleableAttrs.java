/*
 * Holds fixed arrays of attribute resource ids, each mixing platform attributes from
 * android.R.attr with numeric ids. The class is abstract and has only static fields, so the arrays
 * are read directly and the class cannot be instantiated directly. Within each array the numeric
 * ids appear in ascending order; keep that order when editing.
 */
package resources;

public abstract class StyleableAttrs {
    /**
     * 2130903268 also appears in toolbarAttrs and checkboxAttrs, so one attribute id is shared by
     * three arrays.
     */
    public static final int[] themeAttrs = {android.R.attr.background,
            android.R.attr.touchscreenBlocksFocus, android.R.attr.keyboardNavigationCluster,
            2130903268, 2130903280,
            2130903433};

    public static final int[] iconAttrs = {2130903431, 2130903432};

    public static final int[] radioAttrs =
            {2130903108, 2130903109,
                    2130903111, 2130903112};

    /**
     * Thirteen numeric ids, all ascending; 2130903102, 2130903103 and 2130903642 are also listed
     * in textAttrs.
     */
    public static final int[] toolbarAttrs = {
            2130903102,
            2130903103,
            2130903113,
            2130903268,
            2130903292,
            2130903293,
            2130903326,
            2130903334,
            2130903584,
            2130903630,
            2130903642,
            2130903667,
            2130903807
    };

    public static final int[] buttonAttrs = {
            2130903107
    };

    public static final int[] spinnerAttrs = {android.R.attr.foreground,
            android.R.attr.foregroundGravity, 2130903317};

    /**
     * Sixteen entries: the four platform inset attributes first, then twelve numeric ids in
     * ascending order.
     */
    public static final int[] textAttrs =
            {android.R.attr.insetLeft, android.R.attr.insetRight,
                    android.R.attr.insetTop, android.R.attr.insetBottom,
                    2130903102, 2130903103,
                    2130903228, 2130903335,
                    2130903337, 2130903338,
                    2130903339, 2130903342,
                    2130903343, 2130903642,
                    2130903700, 2130903701};

    public static final int[] switchAttrs = {2130903110};

    public static final int[] checkboxAttrs =
            {android.R.attr.maxWidth, 2130903268, 2130903581};

    public static final int[] tabAttrs =
            {android.R.attr.textAppearance, 2130903273, 2130903274};
}
