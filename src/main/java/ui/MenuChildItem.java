/*
 * One entry of an expandable menu: text and icon resource ids, an optional shortcut key and an
 * optional setting record. Both constructors go through init with a null record, so the adapter's
 * fallback to the record's caption gets nothing from them and shows an empty string when textResId
 * is negative.
 */
package ui;

import other.AppEnums;
import records.ZalteNorSettingRecord;

public class MenuChildItem {
    /**
     * -1 means no resource; the adapter only uses ids that are 0 or more.
     */
    private int textResId = -1;

    public int getTextResId() {
        return textResId;
    }

    public AppEnums.ShortcutKey getSubItems() {
        return subItems;
    }

    private AppEnums.ShortcutKey subItems;

    public int getIconResId() {
        return iconResId;
    }

    private int iconResId = -1;

    public ZalteNorSettingRecord getShortcut() {
        return shortcut;
    }

    private ZalteNorSettingRecord shortcut = null;

    private void init(ZalteNorSettingRecord shortcut, int textResId, int iconResId, AppEnums.ShortcutKey subItems) {
        this.shortcut = shortcut;
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.subItems = subItems;
    }

    public MenuChildItem(int textResId, int iconResId) {
        init(null, textResId, iconResId, null);
    }

    public MenuChildItem(int textResId, int iconResId, AppEnums.ShortcutKey subItems) {
        init(null, textResId, iconResId, subItems);
    }

}
