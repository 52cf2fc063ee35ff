/*
 * One row of a column-width settings list, holding the column's title, position and width.
 * Clicking opens the item-setting screen with this object, and the visibility checkbox switches
 * the width between zero and the remembered width. Every width change notifies the attached
 * adapter so the list redraws.
 */
package ui;

import android.view.View;
import android.widget.ArrayAdapter;

import app.base.BaseActivity;
import listSetting.form.ActSettingListActivityColumnWidthItemSet;

public class ColumnWidthItem {

    private BaseActivity activity;
    private int position = 0;
    private String title = "";
    private int width = 0;
    /**
     * Width saved just before hiding; 0 means nothing saved yet.
     */
    private int lastWidth = 0;

    private ArrayAdapter adapter = null;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActSettingListActivityColumnWidthItemSet.start(activity, asItem());
        }
    };

    public int getWidth() {
        return width;
    }

    public View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AskCheckBox chkVisible = (AskCheckBox)v;

            // Checked means hidden: a width of 250 is saved and set to 0; unchecking restores 250,
            // or 300 when nothing was saved.
            if (chkVisible.isChecked()) {
                lastWidth = width;
                setWidth(0);
            } else {
                int defWidth = 300;
                if (lastWidth <= 0)
                    lastWidth = defWidth;
                setWidth(lastWidth);
            }

        }
    };

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public ColumnWidthItem (BaseActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Lets the anonymous listener pass the outer object itself.
     */
    public ColumnWidthItem asItem() {
        return this;
    }

    public void setWidth(int width) {
        this.width = width;

        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
    }

}
