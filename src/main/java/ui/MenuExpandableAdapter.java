/*
 * Feeds an expandable list from a SparseArray of MenuGroupItem, each holding its children in a
 * SparseArray. Groups and children are fetched with SparseArray.get using the list position as
 * key, so keys have to run from 0 to size minus 1; a gap makes get return null and the lookup
 * throws. Row views are inflated once and reused through convertView, so every field of a row is
 * set on every call. All ids are 0, and hasStableIds reports false to match.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.screen.Shortcut;

import com.moasoftware.barcodeposfree.R;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {
    private BaseActivity activity;
    private final SparseArray<MenuGroupItem> groups;

    public MenuExpandableAdapter(BaseActivity activity, SparseArray<MenuGroupItem> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public MenuChildItem getChild(int groupPosition, int childPosition) {
        // The child position is used as a SparseArray key, not as an index.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final MenuChildItem child = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout params of the layout's root view.
            convertView = inflater.inflate(R.layout.expandable_menu_child, null);
        }

        TextView txvChild = (TextView) convertView.findViewById(R.id.txvChild);

        // Caption order: text resource if its id is 0 or more, else the setting record's caption,
        // else an empty string.
        txvChild.setText(child.getTextResId() >= 0 ? activity.getString(child.getTextResId()) : child.getShortcut() != null ? child.getShortcut().getCaption(true) : "");

        ImageView imgChild = (ImageView) convertView.findViewById(R.id.imgChild);

        // A negative id gives a null drawable, which clears any image left from a reused row.
        Drawable drw = child.getIconResId() >= 0 ? activity.getResources().getDrawable(child.getIconResId()) : null;

        imgChild.setImageDrawable(drw);

        TextView txvShortCut = (TextView) convertView.findViewById(R.id.txvShortCut);

        // subItems may be null; what that shows is up to Shortcut.formatShortcutFor.
        txvShortCut.setText(Shortcut.formatShortcutFor(activity, child.getSubItems()));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public MenuGroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        MenuGroupItem group = getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_menu_group, null);
        }

        TextView txvGroup = (TextView) convertView.findViewById(R.id.txvGroup);
        txvGroup.setText(group.getTextResId() >= 0 ? activity.getString(group.getTextResId()) : "");

        ImageView imgGroup = (ImageView) convertView.findViewById(R.id.imgGroup);

        // The else branch clears the image of a reused row.
        if (group.getIconResId() >= 0) {
            imgGroup.setImageDrawable(activity.getResources().getDrawable(group.getIconResId()));
        } else {
            imgGroup.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

}
