/*
 * Holds one lazily created shared instance with a Tooltip.Builder field; the private constructor
 * leaves getInstance as the only way to obtain it.
 */
package com.obvara.hanle.events.util;

import it.sephiroth.android.library.xtooltip.Tooltip;

public class Tooltips {

    private static Tooltips tooltips;
    private Tooltip.Builder tooltipBuilder;

    private Tooltips() {
    }

    public static Tooltips getInstance() {
        if (tooltips == null) {
            tooltips = new Tooltips();
        }
        return tooltips;
    }
}
