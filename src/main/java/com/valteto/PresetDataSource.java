/*
 * Wraps the presets table created by DatabaseHelper: open obtains a writable database, and
 * storePreset, loadPreset, deletePreset and getAllPresets run against it, turning rows into Preset
 * objects through cursorToPreset. open must be called before any of them, since the database field
 * is null until then, and close releases it through the helper.
 */
package com.valteto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PresetDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Order matters: cursorToPreset and loadPreset read index 0 as the id, 1 as the name and 2 to
	 * 7 as the six settings.
	 */
	private String[] allColumns = { DatabaseHelper.COLUMN_ID,
			DatabaseHelper.COLUMN_NAME, DatabaseHelper.COLUMN_RUST,
			DatabaseHelper.COLUMN_OXIDE, DatabaseHelper.COLUMN_CORROSION,
			DatabaseHelper.COLUMN_DELAYTIME, DatabaseHelper.COLUMN_DELAYFEEDBACK,
			DatabaseHelper.COLUMN_DELAYMIX};

	public PresetDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The id column is left out so SQLite assigns the next autoincrement value, which is not
	 * copied back into the Preset; the schema has no unique constraint on name, so two rows may
	 * share a name.
	 */
	public void storePreset(Preset preset) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.COLUMN_NAME, preset.getName());
		values.put(DatabaseHelper.COLUMN_RUST, preset.getRust());
		values.put(DatabaseHelper.COLUMN_OXIDE, preset.getOxide());
		values.put(DatabaseHelper.COLUMN_CORROSION, preset.getCorrosion());
		values.put(DatabaseHelper.COLUMN_DELAYTIME, preset.getDelayTime());
		values.put(DatabaseHelper.COLUMN_DELAYFEEDBACK, preset.getDelayFeedback());
		values.put(DatabaseHelper.COLUMN_DELAYMIX,preset.getDelayMix());

		database.insert(DatabaseHelper.TABLE_PRESETS, null, values);
	}

	/**
	 * Scans the rows in the order the query returns them and stops at the first exact,
	 * case-sensitive name match; returns null when no row matches or the table is empty.
	 */
	public Preset loadPreset(String name) {
		Preset newPreset = null;

		Cursor cursor = database.query(DatabaseHelper.TABLE_PRESETS,
				allColumns, null, null, null, null, null);

	    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
	    // never runs.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      String n = cursor.getString(1);
	      if (n.equals(name)) {
	    	newPreset = cursorToPreset(cursor);
	    	break;
	      }
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
		return newPreset;
		}

	public int deletePreset(Preset preset) {
		long id = preset.getId();
	    // Returns the number of rows removed: 1 when the id exists, 0 otherwise, for example for a
	    // Preset whose id was never set.
	    return database.delete(DatabaseHelper.TABLE_PRESETS,
	        DatabaseHelper.COLUMN_ID + " = " +id, null);
	}
	public ArrayList<Preset> getAllPresets() {
	    // Stays empty when the table has no rows, since the loop below is skipped just as in
	    // loadPreset.
	    ArrayList<Preset> presetList = new ArrayList<Preset>();

	    Cursor cursor = database.query(DatabaseHelper.TABLE_PRESETS,
	        allColumns, null, null, null, null, null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Preset preset = cursorToPreset(cursor);
	      presetList.add(preset);
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return presetList;
	  }

	/**
	 * Reads the row the cursor currently points at without moving it; the caller advances and
	 * closes the cursor.
	 */
	private Preset cursorToPreset(Cursor cursor) {
	    Preset preset = new Preset();
	    preset.setId(cursor.getLong(0));
	    preset.setName(cursor.getString(1));
	    preset.setRust(cursor.getFloat(2));
	    preset.setOxide(cursor.getFloat(3));
	    preset.setCorrosion(cursor.getFloat(4));
	    preset.setDelayTime(cursor.getFloat(5));
	    preset.setDelayFeedback(cursor.getFloat(6));
	    preset.setDelayMix(cursor.getFloat(7));
	    return preset;
	  }
	}
