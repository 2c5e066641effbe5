// Stand-in for the Toasty library (not served here): each call makes a plain platform Toast with the text;
// icon and tint are not drawn.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Unlike the Toasty library, which tints each kind with its own colour, success, error, warning,
 * info and custom all return the same untinted platform Toast here, and the withIcon and
 * shouldTint flags change nothing.
 */
public final class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** The icon resource and tint colour are accepted and not drawn. */
    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
