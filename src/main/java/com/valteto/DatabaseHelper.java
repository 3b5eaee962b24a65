/*
 * Creates and versions the SQLite file that holds the presets table. Besides the autoincrement id,
 * the table has a not-null name and six not-null real settings. When the database is first
 * created, two presets are written into it. On a version change the table is dropped and rebuilt
 * through onCreate.
 */
package com.valteto;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	  /**
	   * PresetDataSource reads these columns by position through its own column array, so that
	   * array and its cursor indices must be kept in step when a column is added.
	   */
	  public static final String TABLE_PRESETS = "presets";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_NAME = "name";
	  public static final String COLUMN_RUST = "rust";
	  public static final String COLUMN_OXIDE = "oxide";
	  public static final String COLUMN_CORROSION = "corrosion";
	  public static final String COLUMN_DELAYTIME = "delaytime";
	  public static final String COLUMN_DELAYFEEDBACK = "delayfeedback";
	  public static final String COLUMN_DELAYMIX = "delaymix";

	  /**
	   * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which here
	   * discards every stored preset.
	   */
	  private static final int DATABASE_VERSION = 1;
	  private static final String DATABASE_NAME = "presets.db";

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_PRESETS + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + COLUMN_NAME
	      + " text not null, " + COLUMN_RUST + " real not null, " + COLUMN_OXIDE
	      + " real not null, " + COLUMN_CORROSION + " real not null, "
	      + COLUMN_DELAYTIME + " real not null, " + COLUMN_DELAYFEEDBACK
	      + " real not null, " + COLUMN_DELAYMIX + " real not null);";

	  public DatabaseHelper(Context context) {
	    // The null factory selects the default cursor; the file is opened or created on the first
	    // getWritableDatabase or getReadableDatabase call, not here.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    // Runs only when the database is first created or rebuilt by onUpgrade, so the two rows
	    // below are written at those times only.
	    database.execSQL(DATABASE_CREATE);
	    Log.i("databas", "skapad");

	    ContentValues values = new ContentValues();
	    // The seeded settings lie in 0..1, the same range Valteto produces by dividing seekbar
	    // progress by its maximum.
	    values.put(COLUMN_NAME, "Redox");
	    values.put(COLUMN_RUST, 1.0);
	    values.put(COLUMN_OXIDE, 0.7);
	    values.put(COLUMN_CORROSION, 0.5);
	    values.put(COLUMN_DELAYTIME, 0.5);
	    values.put(COLUMN_DELAYFEEDBACK, 0.2);
	    values.put(COLUMN_DELAYMIX, 0.5);
	    database.insert(TABLE_PRESETS, null, values);

	    values.clear();
	    values.put(COLUMN_NAME, "Blubb");
	    values.put(COLUMN_RUST, 0.5);
	    values.put(COLUMN_OXIDE, 0.3);
	    values.put(COLUMN_CORROSION, 0.0);
	    values.put(COLUMN_DELAYTIME, 0.8);
	    values.put(COLUMN_DELAYFEEDBACK, 0.7);
	    values.put(COLUMN_DELAYMIX, 0.8);
	    database.insert(TABLE_PRESETS, null, values);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Also removes every preset a user saved; the rebuilt table holds only the two rows seeded
	    // in onCreate.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESETS);
	    onCreate(db);
	  }

	}
