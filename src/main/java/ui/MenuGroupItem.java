/*
 * A menu group's text and icon resource ids plus its children. Callers fill the array from
 * getChildren with keys 0 to n minus 1, because the adapter looks children up by position.
 */
package ui;

import android.util.SparseArray;

public class MenuGroupItem {
    private int textResId = -1;

    public int getTextResId() {
        return textResId;
    }

    private SparseArray<MenuChildItem> children = new SparseArray<MenuChildItem>();

    public SparseArray<MenuChildItem> getChildren() {
        return children;
    }

    public int getIconResId() {
        return iconResId;
    }

    private int iconResId = -1;

    public MenuGroupItem(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

}
