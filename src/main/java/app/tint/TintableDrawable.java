/*
 * Declares setting a tint color list and blending mode.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableDrawable {
    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);
}
