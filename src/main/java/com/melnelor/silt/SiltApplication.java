/*
 * Owns the app-wide state: one writable SQLite database, the stores and managers built on it, the
 * pager state, and the page index in tabs. onCreate wires these up in order. The database helper
 * and database come first, then the record and group stores and LogService. DbInitializer runs
 * next, and only then are the page, photo, deletion, upload, group and points managers built.
 * Last, all pages are read into a SectionIndex kept in tabs.
 */
package com.melnelor.silt;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.melnelor.silt.db.PageDao;
import com.melnelor.silt.data.ShareUploader;
import com.melnelor.silt.support.AchievementPoints;
import com.melnelor.silt.support.GroupManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SiltApplication extends Application {
    public static final int[] PALETTE_COLORS = new int[] {Color.rgb(245, 245, 210), Color.rgb(235, 240, 210), 
                                  Color.rgb(250, 240, 255), Color.rgb(255, 230, 255)};
    static final int GRAY_COLOR = Color.rgb(160, 160, 160);
    /**
     * An untyped map shared across screens; Silt_androidActivity reads the key "lva" from it as a
     * LogListAdapter.
     */
    Map cache;
    SQLiteDatabase database;
    public LogRecordStore reminderDao;
    public LogService syncHelper;
    public GroupRepository groupRepository;
    LogDbHelper dbHelper;
    public SettingsStore preferences;
    PagerState pagerState;
    SectionIndex tabs;
    public PageDao listDao;
    public PageManager pageManager;
    public PhotoManager photoManager;
    public RecordDeleter recordDeleter;
    public ShareUploader shareUploader;
    public GroupManager groupManager;
    public AchievementPoints achievementPoints;

    public SiltApplication() {
      super();
      preferences = new SettingsStore(this);
      // Settings and pager state exist from construction, before onCreate runs.
      pagerState = new PagerState();
    }

    @Override
    public void onCreate() {
      super.onCreate();
      this.dbHelper = new LogDbHelper(this);
      this.database = dbHelper.getWritableDatabase();
      this.cache = new HashMap();
      this.reminderDao = new LogRecordStore(database, dbHelper);
      this.groupRepository = new GroupRepository(database, dbHelper);
      this.syncHelper = new LogService(this);

      // Runs after the stores and LogService it is given exist, and before the page list is read.
      new DbInitializer(syncHelper, dbHelper).initializeIfNeeded(this);

      this.listDao = new PageDao(database);
      this.pageManager = new PageManager(listDao, this);
      this.photoManager = new PhotoManager(this);
      this.recordDeleter = new RecordDeleter(this);
      this.shareUploader = new ShareUploader(this);
      this.groupManager = new GroupManager(this);
      this.achievementPoints = new AchievementPoints(this);

      List lists = this.listDao.getAll();
      // The TreeSet keeps each distinct tab id once, in ascending order; the ids are only logged.
      Set<Integer> tab_ids = new TreeSet<Integer>();
      List items = this.reminderDao.findAll();
      for (int i = 0; i < items.size(); ++i) {
          ReminderItem item = (ReminderItem) items.get(i);
          tab_ids.add(item.tabId);
      }

      for (Integer tab_id : tab_ids) {
          Log.i("tab_ids: ", "tab_id: " + tab_id);
      }

      this.tabs = new SectionIndex(lists);
    }

    @Override
	public void onTerminate() {
      // The helpers are closed before the shared database itself.
      reminderDao.dbHelper.close();
      groupRepository.close();
      database.close();
    }
}
