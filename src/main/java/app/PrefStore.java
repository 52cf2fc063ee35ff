/*
 * Wraps the app's default SharedPreferences so each caller reads and writes keys under its own
 * prefix, the folder given at construction, with "ForAll" variants that write one key under every
 * activity's folder at once. Each getter falls back to its default on any exception, and each
 * writer opens an editor, applies its change or batch, and commits before returning.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import other.AppEnums;

import java.util.Map;

public class PrefStore {
	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	/**
	 * Prepended with no separator, so folder "x_" and key "k" are stored as "x_k".
	 */
	private String prefix;

	public PrefStore(Context context, String folder) {
		init(context, folder);
	}

	private void init(Context c, String folder) {
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefix = folder;
	}

	public boolean getBoolean(String key, boolean defValue) {
		// SharedPreferences throws ClassCastException when the key holds another type; that and
		// any other failure return defValue.
		try {
			return prefs.getBoolean(prefix + key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public double getDouble(String key, double defValue) {
		try {
			// Doubles are kept as floats and lose precision: 0.1 is read back as about
			// 0.10000000149.
			return prefs.getFloat(prefix + key, (float) defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public int getInt(String key, int defValue) {
		try {
			return prefs.getInt(prefix + key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public long getLong(String key, long defValue) {
		try {
			return prefs.getLong(prefix + key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public String getString(String key, String defValue) {
		try {
			return prefs.getString(prefix + key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * Ignores the prefix and joins key and subKey directly, so it reads entries of any folder.
	 */
	public String getRawString(String key, String subKey, String defValue) {
		try {
			return prefs.getString(key + subKey, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public void putBoolean(String key, boolean value) {
		editor = prefs.edit();
		editor.putBoolean(prefix + key, value);
		editor.commit();
	}

	public void putDouble(String key, double value ) {
		editor = prefs.edit();
		editor.putFloat(prefix + key, (float) value);
		editor.commit();
	}

	//Save float for all activities
	public void putDoubleForAll(boolean forAll, String key, double value ) {
		if (!forAll) {
			putDouble(key, value);
		} else {
			// One editor and one commit cover every ActivityId folder; this store's own prefix is
			// not used, so key "k" is written as each folder name plus "k".
			editor = prefs.edit();
			for (AppEnums.ActivityId id : AppEnums.ActivityId.values()) {
				editor.putFloat(id.getFolderName() + key, (float) value);
			}
			editor.commit();
		}
	}

	public void putInt(String key, int value ) {
		editor = prefs.edit();
		editor.putInt(prefix + key, value);
		editor.commit();
	}

	//Save int for all activities
	public void putIntForAll(boolean forAll, String key, int value ) {
		if (!forAll) {
			putInt(key, value);
		} else {
			editor = prefs.edit();
			for (AppEnums.ActivityId id : AppEnums.ActivityId.values()) {
				editor.putInt(id.getFolderName() + key, value);
			}
			editor.commit();
		}
	}

	public void putLong(String key, long value) {
		editor = prefs.edit();
		editor.putLong(prefix + key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		editor = prefs.edit();
		editor.putString(prefix + key, value);
		editor.commit();
	}

	public void putRawString(String key, String subKey, String value) {
		editor = prefs.edit();
		editor.putString(key + subKey, value);
		editor.commit();
	}

	public void remove(String key) {
		editor = prefs.edit();
		editor.remove(prefix + key);
		editor.commit();
	}

	/**
	 * Matches the substring anywhere in the full stored key, prefix included, so entries of every
	 * folder can be removed.
	 */
	public void removeContaining(String contain) {
		Map<String, ?> allEntries = prefs.getAll();
		editor = prefs.edit();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			if (entry.getKey().contains(contain)) {
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}
}
