/*
 * Serves a list screen for one table and opens a detail activity for its rows. The target class
 * set by a subclass is launched to create a record, to edit the row with a given id, or to copy
 * it, with the id passed in the "ID" extra; deletion goes through DatabaseHelper.deleteRows on the
 * inherited table. Ids of zero or below count as no selection and produce a pick-an-item message
 * instead.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.DialogHelper;
import other.AppEnums;
import other.AppUtils;
import app.table.DbTable;
import table.TableDef;

import _core.formList.listView.ListDataSource;

import com.moasoftware.barcodeposfree.R;

public abstract class ListItemActivity extends ListDataSource {
    /**
     * Exposed through isCopyEnabled; nothing in this class acts on it.
     */
    private boolean copyEnabled = false;
    /**
     * Every Intent built here uses this class, so it has to be set through setTargetClass before
     * any open method runs.
     */
    private Class targetClass;

    protected ListItemActivity(BaseActivity baseActivity, DbTable dbTable, TableDef tableDef) {
        super(baseActivity, dbTable, tableDef);
    }

    public Class getTargetClass() {
        return this.targetClass;
    }

    // Formats the resource text with the current id, or the next free id when none is set yet.
    protected String getFormattedResourceText(int resId) {
        long id = this.id;
        if (id <= 0) {
            // For an unsaved record the label uses nextMaxId, one above the largest counter value.
            id = DatabaseHelper.nextMaxId(activity, table);
        }
        // Example: id 7 becomes "07", while 123 stays "123" because %02d only pads to two digits.
        return activity.getResources().getString(resId, String.format("%02d", new Object[]{Long.valueOf(id)}));
    }

    public boolean isCopyEnabled() {
        return this.copyEnabled;
    }

    public void openTargetActivity(View view) {
        activity.startActivity(new Intent(activity, getTargetClass()));
    }

    public void openTargetForResult(View view) {
        // The request code is the enum's ordinal, so reordering that enum changes the value the
        // result handler receives.
        activity.startActivityForResult(new Intent(activity, getTargetClass()), AppEnums.RequestCode.FocusNewRecordOnList.ordinal());
    }

    protected void setTargetClass(Class cls) {
        this.targetClass = cls;
    }

    public void setCopyEnabled(boolean enabled) {
        this.copyEnabled = enabled;
    }

    public void openItemById(long id) {
        if (id <= 0) {
            DialogHelper.showMessageDialog((Context) activity, activity.getString(R.string.pick_an_item));
            return;
        }
        Intent intent = new Intent(activity, this.targetClass);
        intent.putExtra("ID", id);
        activity.startActivity(intent);
    }

    public void openCopyById(long id) {
        if (id <= 0) {
            DialogHelper.showMessageDialog((Context) activity, activity.getString(R.string.pick_an_item));
            return;
        }
        Intent intent = new Intent(activity, this.targetClass);
        intent.putExtra("ID", id);
        // Same launch as openItemById plus a true "REQUEST_CARD_COPY" extra.
        intent.putExtra("REQUEST_CARD_COPY", true);
        activity.startActivity(intent);
    }

    /**
     * A single tap does nothing; only a long press opens the row.
     */
    @Override
    public void onItemClick(long id) {
    }

    @Override
    public void onItemLongClick(long id) {
        openItemById(id);
    }

    public boolean deleteRecord(long id, boolean notify) {
        if (id > 0) {
            try {
                // deleteRows logs its own errors instead of throwing, so this path returns true
                // once id is positive.
                DatabaseHelper.deleteRows(activity, null, table, table.id + "=?", new String[]{String.valueOf(id)}, notify);
                return true;
            } catch (Exception e) {
                AppUtils.logError(AppEnums.ErrorCode.E1, e);
                return false;
            }
        } else {
            DialogHelper.showMessageDialog((Context) activity, activity.getString(R.string.pick_an_item));
            return false;
        }
    }
}
