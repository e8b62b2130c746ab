/*
 * SQLite helper for the log database. onCreate builds only the log_records table, then runs every
 * upgrade step through onUpgrade, so fresh installs and upgrades follow one schema path. Each step
 * is guarded by a version range and applies indexes, aggregate columns and tables, a properties
 * table, date and due columns, and a pages table. The last step seeds four default pages.
 */
package com.melnelor.silt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melnelor.silt.db.Page;
import com.melnelor.silt.db.PageDao;

// Helper class for accessing the database
public final class LogDbHelper extends SQLiteOpenHelper  
{
	private Context context;
	public LogDbHelper(final Context context)
	{
		// The database is "log_db" at version 7. Raising this number makes the framework call
		// onUpgrade with the stored and new versions.
		super(context, "log_db", null, 7);
		this.context = context;
	}

	/* Automatic creation of default pages */
	private void seedPages(final SQLiteDatabase db)
	{
		// Default pages are added only when the pages table is empty. Running the seed step again
		// never duplicates them.
		final Cursor countPages = db.rawQuery("select count(*) from pages", null);
		countPages.moveToFirst();
		final int pageCount = countPages.getInt(0);
		countPages.close();
		if (pageCount == 0) 
		{
			PageDao pdao = new PageDao(db);
			for (int i = 0; i < 4; i++) 
			{
				Page p = new Page();

				p.pageId = i;
				// Example: i = 0 gets sortOrder 3 and i = 3 gets sortOrder 0.
				p.sortOrder = 3 - i; // reverse order
				// Names are the localized page caption plus 1 to 4, from pageId + 1.
				p.pageName =  context.getText(R.string.ui_caption_page).toString() + " " + (1 + p.pageId);
				// The colour is indexed by pageId 0 to 3, so PALETTE_COLORS needs at least four
				// entries.
				p.color = SiltApplication.PALETTE_COLORS[p.pageId];

				pdao.insert(p);
			}
		}
	}

	@Override
	public void onCreate(final SQLiteDatabase db) 
	{
		final String sqlCreateTables = "" +
			"create table log_records (" +
				"_id integer primary key autoincrement, " +
				"tab_id integer not null, " +
				"task_status integer, " +
				"record_type integer, " +
				"record_importance integer, " +
				"text_value text," +
				"rec_order integer" +
			") ";
		db.execSQL(sqlCreateTables);

		// Passing 1 to 99 runs every guarded step in order, from index creation through page
		// seeding.
		onUpgrade(db, 1, 99);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVer, final int newVer) 
	{
		Log.d("db_helper", "upgrading from v" + oldVer + " to v" + newVer);
		if (oldVer == newVer) 
		{
			return;
		}
	
		// Each step runs only when oldVer is below and newVer is at or above its version. Example:
		// upgrading from 4 to 7 runs steps 5, 6 and 7 exactly once, in order.
		if (oldVer < 2 && newVer >= 2) 
		{
			final String sqlCreateTables = "create index idx_tab_id on log_records(tab_id)";
			db.execSQL(sqlCreateTables);
		}

		
		// aggregate fields
		if (oldVer < 3 && newVer >= 3) 
		{
			db.execSQL("alter table log_records add group_id integer");
			db.execSQL("alter table log_records add numeric_field real");

			final String sqlCreateTables = "" +
				"create table record_groups (" +
					"rec_id integer primary key, " +
					"rec_no integer, " +
					"imp_no integer, " +
					"tasks_no integer, " +
					"checked_no integer, " +
					"aggr_sum real, " +
					"aggr_mean real, " +
					"aggr_median real, " +
					"aggr_cov real,"+
					"name text"+
				") ";
			db.execSQL(sqlCreateTables);
			
			// Existing rows without an order take their _id, which keeps insertion order.
			db.execSQL("update log_records set rec_order = _id where rec_order is null");
		}

		// added properties table
		// date created and modified to all items
		if (oldVer < 4 && newVer >= 4) 
		{
			db.execSQL("" +
					"create table properties_table (" +
						"name text primary key, " +
						"value text" +
					") ");
			
			db.execSQL("alter table log_records add date_created integer");
			db.execSQL("alter table log_records add date_modified integer");
		}

		// added due_date, due_time and reminder_status columns
		if (oldVer < 5 && newVer >= 5) 
		{
			db.execSQL("alter table log_records add due_date integer");
			db.execSQL("alter table log_records add due_time integer");
			
			db.execSQL("alter table log_records add reminder_status integer");
		}

		// added separate table for pages
		if (oldVer < 6 && newVer >= 6) 
		{
			db.execSQL("" +
					"create table pages (" + 
						"id integer not null primary key autoincrement, " +
						"name text, " +
						"sort_order integer, " +
						"color integer, " +
						"status integer" + 
					") ");
			
			db.execSQL("create index idx_rec_order on log_records(rec_order)");
			db.execSQL("create index idx_pages_sort_order on pages(sort_order)");
		}
		
		if (oldVer < 7 && newVer >= 7)
		{
            // Seeding needs the pages table from step 6. In a fresh install both steps run in the
            // same call.
            seedPages(db);
		}
	}
}
