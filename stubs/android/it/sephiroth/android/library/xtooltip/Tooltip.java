// Stand-in for the xtooltip library (not served here): only the types the app names (Tooltip.Builder, held
// in a field and never used).
package it.sephiroth.android.library.xtooltip;

public class Tooltip {

    public static class Builder {
    }
}
