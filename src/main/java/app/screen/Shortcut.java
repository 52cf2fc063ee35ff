/*
 * One keyboard shortcut binding stored in the ShortCut table: a key code plus Ctrl, Alt and Shift
 * flags tied to an event and a screen. Constructing it with an event looks up that event's row and
 * loads it; with no row the fields keep the table's column defaults. matchesKeyEvent tests live
 * key presses against the loaded binding, and formatShortcut and describe turn a binding into
 * display text through the shared key-name map. isUnique and save serve the editor screen opened
 * by startEditor. getKeyNames builds that map lazily once per process and it is reused by the
 * spinner adapter and by index lookups.
 */
package app.screen;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import shortcut.form.ActShortcut;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import app.report.SqlColumn;
import shortcut.ShortCut;
import app.ui.ListItemActivity;
import other.AppEnums;
import other.AppUtils;
import ui.AccountListItem;

public class Shortcut extends ListItemActivity
{
	/**
	 * Column metadata used for names and defaults; its default values seed the fields below until
	 * a stored row replaces them.
	 */
	private ShortCut table = new ShortCut();

	/**
	 * Static cache shared by every instance and filled once by getKeyNames.
	 */
	private static SparseArray keyNames;

	public boolean alt = table.isAlt.getDefaultValue();
	public boolean ctrl = table.isCtrl.getDefaultValue();
	public boolean shift = table.isShift.getDefaultValue();
	public int keyCode = table.keyCode.getDefaultValue();

	/**
	 * Both enums are stored as ordinals, so reordering either enum changes what existing rows
	 * mean.
	 */
	public AppEnums.ActivityId activity;
	public AppEnums.ShortcutKey event;

	public Shortcut(BaseActivity _activity, AppEnums.ShortcutKey shortcutKey)
	{
		super(_activity, new ShortCut(), new ShortCut());
		// Loads the stored binding for shortcutKey, if any, so the instance is ready when the
		// constructor returns.
		loadKey(shortcutKey);
	}

	public static ArrayAdapter createKeyAdapter(BaseActivity _screen)
	{
		ArrayList spinnerArray = new ArrayList();
		SparseArray keyNames = getKeyNames(_screen);
		// Entries are added in index order, which SparseArray keeps sorted by key code, so adapter
		// position i equals getKeyNameIndex for the same key.
		for (int i = 0; i < keyNames.size(); i++)
		{
			spinnerArray.add((String) keyNames.get(keyNames.keyAt(i)));
		}
		ArrayAdapter aa = new ArrayAdapter(_screen, R.layout.view_spinner_text, spinnerArray);
		aa.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		return aa;
	}

	@Override
	public boolean hasRows()
	{
		return true;
	}

	@Override
	public SqlColumn getSortField()
	{
		return table.keyCode;
	}

	@Override
	public AccountListItem getFilterField()
	{
		return new AccountListItem(table.keyCode, true);
	}

	private long findIdByEvent(AppEnums.ShortcutKey event)
	{
		// Returns 0 when event is null, no row matches or the query fails (the error is logged);
		// loadKey treats 0 as nothing stored.
		long accountId = 0;
		Cursor cursor = null;
		if (event != null)
		{
			try
			{
				// The event column is compared with the enum's ordinal as a string.
				cursor = DatabaseHelper.queryRows(super.activity, null, table, new String[]{table.id.getName()}, table.event + "=? COLLATE NOCASE", new String[]{String.valueOf(event.ordinal())}, null, null, null, null);

				if (DatabaseHelper.hasFirstRow(cursor))
					accountId = cursor.getLong(cursor.getColumnIndexOrThrow(table.id.getName()));
			}
			catch (Exception e) { AppUtils.logError(AppEnums.ErrorCode.E57, e); }
			finally { DatabaseHelper.closeCursor(cursor); }
		}
		return accountId;
	}

	// Lazily built map of supported key codes to their display names
	public static SparseArray getKeyNames(BaseActivity _screen)
	{
		// Strings come from the first caller's resources and are reused for every later call. The
		// map stays sorted by key code even though entries are appended out of order, so digits
		// come before letters, then page up/down, delete and F1 to F12.
		if (keyNames == null)
		{
            keyNames = new SparseArray();
            keyNames.append(KeyEvent.KEYCODE_A, _screen.getString(R.string.keyboard_A));
			keyNames.append(KeyEvent.KEYCODE_B, _screen.getString(R.string.keyboard_B));
			keyNames.append(KeyEvent.KEYCODE_C, _screen.getString(R.string.keyboard_C));
			keyNames.append(KeyEvent.KEYCODE_D, _screen.getString(R.string.keyboard_D));
			keyNames.append(KeyEvent.KEYCODE_E, _screen.getString(R.string.keyboard_E));
			keyNames.append(KeyEvent.KEYCODE_F, _screen.getString(R.string.keyboard_F));
			keyNames.append(KeyEvent.KEYCODE_G, _screen.getString(R.string.keyboard_G));
			keyNames.append(KeyEvent.KEYCODE_H, _screen.getString(R.string.keyboard_H));
			keyNames.append(KeyEvent.KEYCODE_I, _screen.getString(R.string.keyboard_I));
			keyNames.append(KeyEvent.KEYCODE_J, _screen.getString(R.string.keyboard_J));
			keyNames.append(KeyEvent.KEYCODE_K, _screen.getString(R.string.keyboard_K));
			keyNames.append(KeyEvent.KEYCODE_L, _screen.getString(R.string.keyboard_L));
			keyNames.append(KeyEvent.KEYCODE_M, _screen.getString(R.string.keyboard_M));
			keyNames.append(KeyEvent.KEYCODE_N, _screen.getString(R.string.keyboard_N));
			keyNames.append(KeyEvent.KEYCODE_O, _screen.getString(R.string.keyboard_O));
			keyNames.append(KeyEvent.KEYCODE_P, _screen.getString(R.string.keyboard_P));
			keyNames.append(KeyEvent.KEYCODE_Q, _screen.getString(R.string.keyboard_Q));
			keyNames.append(KeyEvent.KEYCODE_R, _screen.getString(R.string.keyboard_R));
			keyNames.append(KeyEvent.KEYCODE_S, _screen.getString(R.string.keyboard_S));
			keyNames.append(KeyEvent.KEYCODE_T, _screen.getString(R.string.keyboard_T));
			keyNames.append(KeyEvent.KEYCODE_U, _screen.getString(R.string.keyboard_U));
			keyNames.append(KeyEvent.KEYCODE_V, _screen.getString(R.string.keyboard_V));
			keyNames.append(KeyEvent.KEYCODE_W, _screen.getString(R.string.keyboard_W));
			keyNames.append(KeyEvent.KEYCODE_X, _screen.getString(R.string.keyboard_X));
			keyNames.append(KeyEvent.KEYCODE_Y, _screen.getString(R.string.keyboard_Y));
			keyNames.append(KeyEvent.KEYCODE_Z, _screen.getString(R.string.keyboard_Z));
			keyNames.append(KeyEvent.KEYCODE_0, _screen.getString(R.string.keyboard_0));
			keyNames.append(KeyEvent.KEYCODE_1, _screen.getString(R.string.keyboard_1));
			keyNames.append(KeyEvent.KEYCODE_2, _screen.getString(R.string.keyboard_2));
			keyNames.append(KeyEvent.KEYCODE_3, _screen.getString(R.string.keyboard_3));
			keyNames.append(KeyEvent.KEYCODE_4, _screen.getString(R.string.keyboard_4));
			keyNames.append(KeyEvent.KEYCODE_5, _screen.getString(R.string.keyboard_5));
			keyNames.append(KeyEvent.KEYCODE_6, _screen.getString(R.string.keyboard_6));
			keyNames.append(KeyEvent.KEYCODE_7, _screen.getString(R.string.keyboard_7));
			keyNames.append(KeyEvent.KEYCODE_8, _screen.getString(R.string.keyboard_8));
			keyNames.append(KeyEvent.KEYCODE_9, _screen.getString(R.string.keyboard_9));
			keyNames.append(KeyEvent.KEYCODE_F1, _screen.getString(R.string.keyboard_F1));
			keyNames.append(KeyEvent.KEYCODE_F2, _screen.getString(R.string.keyboard_F2));
			keyNames.append(KeyEvent.KEYCODE_F3, _screen.getString(R.string.keyboard_F3));
			keyNames.append(KeyEvent.KEYCODE_F4, _screen.getString(R.string.keyboard_F4));
			keyNames.append(KeyEvent.KEYCODE_F5, _screen.getString(R.string.keyboard_F5));
			keyNames.append(KeyEvent.KEYCODE_F6, _screen.getString(R.string.keyboard_F6));
			keyNames.append(KeyEvent.KEYCODE_F7, _screen.getString(R.string.keyboard_F7));
			keyNames.append(KeyEvent.KEYCODE_F8, _screen.getString(R.string.keyboard_F8));
			keyNames.append(KeyEvent.KEYCODE_F9, _screen.getString(R.string.keyboard_F9));
			keyNames.append(KeyEvent.KEYCODE_F10, _screen.getString(R.string.keyboard_F10));
			keyNames.append(KeyEvent.KEYCODE_F11, _screen.getString(R.string.keyboard_F11));
			keyNames.append(KeyEvent.KEYCODE_F12, _screen.getString(R.string.keyboard_F12));
			keyNames.append(KeyEvent.KEYCODE_FORWARD_DEL, _screen.getString(R.string.keyboard_delete));
			keyNames.append(KeyEvent.KEYCODE_PAGE_DOWN, _screen.getString(R.string.keyboard_page_down));
			keyNames.append(KeyEvent.KEYCODE_PAGE_UP, _screen.getString(R.string.keyboard_page_up));
        }
		return keyNames;
	}

	private void loadRecord(long _id)
	{
		Cursor cursor = null;
		try
		{
			// Reads every column of the row with this id; if none is found the fields and isNew
			// stay as they were.
			cursor = DatabaseHelper.queryRows(super.activity, null, getTable(), new String[]{"*"}, getTable().id.getName() + "=?", new String[]{String.valueOf(_id)}, null, null, null, null);

			if (DatabaseHelper.hasFirstRow(cursor))
			{
				isNew = false;
				id = cursor.getLong(cursor.getColumnIndexOrThrow(table.id.getName()));
				// event and activityNo map straight back from their stored ordinals; each flag
				// column counts as set when greater than zero.
				event = AppEnums.ShortcutKey.values()[cursor.getInt(cursor.getColumnIndexOrThrow(table.event.getName()))];
				activity = AppEnums.ActivityId.values()[cursor.getInt(cursor.getColumnIndexOrThrow(table.activityNo.getName()))];
				keyCode = cursor.getInt(cursor.getColumnIndexOrThrow(table.keyCode.getName()));
				ctrl = cursor.getInt(cursor.getColumnIndexOrThrow(table.isCtrl.getName())) > 0;
				shift = cursor.getInt(cursor.getColumnIndexOrThrow(table.isShift.getName())) > 0;
				alt = cursor.getInt(cursor.getColumnIndexOrThrow(table.isAlt.getName())) > 0;
			}
		}
		catch (Exception e) { AppUtils.logError(AppEnums.ErrorCode.E55, e); }
		finally { DatabaseHelper.closeCursor(cursor); }
	}

	public static String formatShortcut(BaseActivity _screen, int keyCode, boolean ctrl, boolean alt, boolean shift)

	{
		String sShortcut;

        // Only key codes above the column default produce text, so an unset binding formats as an
        // empty string. Modifiers come first in the fixed order Ctrl, Alt, Shift, each followed by
        // the plus string; e.g. ctrl and shift with KEYCODE_S gives keyboard_ctrl, shortcut_plus,
        // keyboard_shift, shortcut_plus, keyboard_S.
        if(keyCode > new ShortCut().keyCode.getDefaultValue())
        {
            sShortcut = "";

            if (ctrl)
                sShortcut = sShortcut + _screen.getString(R.string.keyboard_ctrl) + _screen.getString(R.string.shortcut_plus);
            if (alt)
                sShortcut = sShortcut + _screen.getString(R.string.keyboard_alt) + _screen.getString(R.string.shortcut_plus);
            if (shift)
                sShortcut = sShortcut + _screen.getString(R.string.keyboard_shift) + _screen.getString(R.string.shortcut_plus);
            sShortcut = sShortcut + getKeyNames(_screen).get(keyCode);
        }
        else
		{
            sShortcut = "";
        }
		return sShortcut;
	}

	public static String formatShortcutFor(BaseActivity _screen, AppEnums.ShortcutKey shortcutFor)
	{
		String shortcut;
		// A null shortcutFor gives an empty string; otherwise a new Shortcut is built, which reads
		// the stored binding from the database on every call.
		if (shortcutFor != null)
		{
			Shortcut sc = new Shortcut(_screen, shortcutFor);
			shortcut = formatShortcut(_screen, sc.keyCode, sc.ctrl, sc.alt, sc.shift);
		}
		else
			shortcut = "";

		return shortcut;
	}

	private void loadKey(AppEnums.ShortcutKey event)
	{
		setTargetClass(ActShortcut.class);
		this.event = event;
		long id = findIdByEvent(event);

		// With no stored row nothing is loaded and the fields keep the table defaults.
		if (id > 0)
		{
			loadRecord(id);
		}
	}

	public static void startEditor(BaseActivity _activity, AppEnums.ShortcutKey event, AppEnums.ActivityId activityId, String allShortcutsOnActivity, boolean hasActivityShortcut, AppEnums.RequestCode caller)
	{
		// Event and screen travel as enum ordinals, and caller.ordinal() becomes the request code
		// that onActivityResult later decodes.
		Intent activityIntent = new Intent(_activity, ActShortcut.class);
		activityIntent.putExtra("EXTRA_EVENT", event.ordinal());
		activityIntent.putExtra("EXTRA_ACTIVITY_NO", activityId.ordinal());
		activityIntent.putExtra("EXTRA_ALL_SHORTCUTS_ON_ACTIVITY", allShortcutsOnActivity);
		activityIntent.putExtra("EXTRA_HAS_ACTIVITY_BARCODE", hasActivityShortcut);
		_activity.startActivityForResult(activityIntent, caller.ordinal());
	}

	public int getKeyNameIndex()
	{
		// Position of keyCode in the sorted key-name map, matching the adapter from
		// createKeyAdapter; a negative value means the key is not in the map.
		return getKeyNames(super.activity).indexOfKey(keyCode);
	}

	public String describe()
	{
		return formatShortcut(super.activity, keyCode, ctrl, alt, shift);
	}

	public boolean matchesKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		// Numpad digits are folded onto the top-row digits so a binding stored as KEYCODE_0 to
		// KEYCODE_9 also fires from the numeric keypad.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_NUMPAD_0:
				keyCode = KeyEvent.KEYCODE_0;
				break;
			case KeyEvent.KEYCODE_NUMPAD_1:
				keyCode = KeyEvent.KEYCODE_1;
				break;
			case KeyEvent.KEYCODE_NUMPAD_2:
				keyCode = KeyEvent.KEYCODE_2;
				break;
			case KeyEvent.KEYCODE_NUMPAD_3:
				keyCode = KeyEvent.KEYCODE_3;
				break;
			case KeyEvent.KEYCODE_NUMPAD_4:
				keyCode = KeyEvent.KEYCODE_4;
				break;
			case KeyEvent.KEYCODE_NUMPAD_5:
				keyCode = KeyEvent.KEYCODE_5;
				break;
			case KeyEvent.KEYCODE_NUMPAD_6:
				keyCode = KeyEvent.KEYCODE_6;
				break;
			case KeyEvent.KEYCODE_NUMPAD_7:
				keyCode = KeyEvent.KEYCODE_7;
				break;
			case KeyEvent.KEYCODE_NUMPAD_8:
				keyCode = KeyEvent.KEYCODE_8;
				break;
			case KeyEvent.KEYCODE_NUMPAD_9:
				keyCode = KeyEvent.KEYCODE_9;
				break;
		}

		// A match needs a key-down event, the same key code and exactly the same modifier state,
		// so Ctrl+S does not trigger a plain S binding and a plain S does not trigger Ctrl+S.
		return event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == this.keyCode
				&& event.isCtrlPressed() == this.ctrl
				&& event.isShiftPressed() == this.shift
				&& event.isAltPressed() == this.alt;
	}

	public boolean isUnique(long currentShortCutId, AppEnums.ActivityId activityId, int keyCode, boolean ctrl, boolean alt, boolean shift)
	{
		// Starts false so that a failing query reports the binding as not unique.
		boolean isUnique = false;
		Cursor sameShortcutCursor = null;
		try
		{
			// Looks for another row on the same screen with the same key and modifiers, excluding
			// currentShortCutId itself so re-saving an unchanged binding passes; the binding is
			// unique when no row is found.
			sameShortcutCursor = DatabaseHelper.queryRows(super.activity, null, table, new String[]{table.id.getName()}, table.activityNo + "=? COLLATE NOCASE AND " + table.keyCode + "=? COLLATE NOCASE AND " + table.isCtrl + "=? AND " + table.isAlt + "=? AND " + table.isShift + "=? AND " + table.id.getName() + "!=?", new String[]{String.valueOf(activityId.ordinal()), String.valueOf(keyCode), AppUtils.toDbFlag(ctrl), AppUtils.toDbFlag(alt), AppUtils.toDbFlag(shift), String.valueOf(currentShortCutId)}, null, null, null, null);

			isUnique = sameShortcutCursor.getCount() == 0;
		}
		catch (Exception e) { AppUtils.logError(AppEnums.ErrorCode.E56, e); }
		finally { DatabaseHelper.closeCursor(sameShortcutCursor); }
		return isUnique;
	}

	public void save(AppEnums.ShortcutKey event, AppEnums.ActivityId activityId, int keyCode, boolean ctrl, boolean alt, boolean shift, boolean isActivityBackKey)
	{
		SQLiteDatabase txn = null;
		try
		{
			txn = DatabaseHelper.getDatabase(super.activity);
			DatabaseHelper.beginTransaction(txn);
			// A new record takes its id from nextId inside the same transaction before being
			// written; an existing record keeps its loaded id.
			if (isNew)
			{
				id = nextId(txn);
			}

			// The fields are updated before the write, so they hold the new values even if saving
			// fails.
			this.event = event;
			this.activity = activityId;
			this.keyCode = keyCode;
			this.ctrl = ctrl;
			this.shift = shift;
			this.alt = alt;

			ContentValues values = new ContentValues();
			values.put(table.id.getName(), id);
			values.put(table.event.getName(), this.event.ordinal());
			values.put(table.activityNo.getName(), this.activity.ordinal());
			values.put(table.keyCode.getName(), this.keyCode);
			values.put(table.isCtrl.getName(), this.ctrl);
			values.put(table.isShift.getName(), this.shift);
			values.put(table.isAlt.getName(), this.alt);
			DatabaseHelper.saveRecord(isNew, txn, table, values, super.activity, isActivityBackKey);

			DatabaseHelper.markTransactionSuccessful(txn);
			// isNew turns false only after a successful write, so after a failed insert the next
			// save again takes a new id and inserts.
			isNew = false;
		}
		catch (Exception e) { AppUtils.logError(AppEnums.ErrorCode.E54, e); }
		finally
		{
			// The transaction is ended and the database closed on every path, including after a
			// logged failure.
			DatabaseHelper.endTransaction(txn);
			DatabaseHelper.closeDatabase(txn);
		}
	}
}
