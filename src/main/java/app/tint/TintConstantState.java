/*
 * Holds the shared state for tinted drawables: a wrapped ConstantState, a tint list, a tint mode
 * and the changing-configuration bits. newDrawable passes this state to a new TintDrawableV21 on
 * API 21 and above, and to a TintDrawable below that.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

final class TintConstantState extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState constantState;
    ColorStateList tintList = null;
    PorterDuff.Mode tintMode = TintDrawable.DEFAULT_TINT_MODE;


    /**
     * A null state leaves the defaults: zero configuration bits, no wrapped state, no tint list
     * and the default tint mode.
     */
    TintConstantState(TintConstantState state) {
        if (state != null) {
            this.changingConfigurations = state.changingConfigurations;
            this.constantState = state.constantState;
            this.tintList = state.tintList;
            this.tintMode = state.tintMode;
        }
    }


    boolean hasConstantState() {
        return this.constantState != null;
    }


    @Override // Drawable.ConstantState
    public int getChangingConfigurations() {
        // ORs this state's own bits with those of the wrapped state; without a wrapped state, only
        // the state's own bits are returned.
        int configurations = 0;
        int changing = this.changingConfigurations;
        Drawable.ConstantState state = this.constantState;
        if (state != null) {
            configurations = state.getChangingConfigurations();
        }
        return changing | configurations;
    }


    @Override // Drawable.ConstantState
    public Drawable newDrawable() {
        return newDrawable(null);
    }


    @Override // Drawable.ConstantState
    public Drawable newDrawable(Resources res) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new TintDrawableV21(this, res);
        }
        return new TintDrawable(this, res);
    }
}
