/*
 * Keeps records and their groups consistent between the record store and the group repository. A
 * group lives in both places: as a row in the record store, which gives it an id and an order, and
 * in the repository, which holds its counts. loadRecords merges the two by replacing group rows
 * with repository objects and linking each record to its group. updateGroupStats recomputes
 * counts, refreshGroupStats saves them, and splitNumericSuffix turns a trailing number in edited
 * text into the rating.
 */
package com.melnelor.silt;

import android.content.ContentValues;
import android.util.Log;

import com.melnelor.silt.db.Page;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class LogService {

	Pattern numberPattern;
	LogRecordStore logDb;
	GroupRepository groupRepo;
	SiltApplication app;

	LogService(SiltApplication app) {		
		super();
		this.logDb = app.reminderDao;
		this.groupRepo = app.groupRepository;
		// Matches an optional sign, digits and at most one dot, so 2, -1.5 and .5 all match. An
		// empty token matches too but fails to parse, which leaves the title whole.
		this.numberPattern = Pattern.compile("[-+]?\\d*\\.?\\d*");
		this.app = app;
	}

	/**
	 * Recounts everything from scratch. State 1 or 3 counts as important and state 2 or 3 as a
	 * task. checkedNo counts tasks whose taskStatus is 0.
	 */
	static RecordGroup updateGroupStats(RecordGroup group, List records) {
		group.recNo = records.size();
		group.tasksNo = 0;
		group.impNo = 0;
		group.checkedNo = 0;
		// The sum is reset so that repeated recounts don't add up.
		group.aggrSum = 0d;
		int sumNo = 0;
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			ReminderItem child = (ReminderItem) iterator.next();
			if (child.state == 2 || child.state == 3) {
				group.tasksNo++;
				if (child.taskStatus == 0) {
					group.checkedNo++;
					Log.d("svc","unchecked no: " + group.checkedNo);
				}				
			}
			if (child.state == 1 || child.state == 3) {
				group.impNo++;
			}
			// Only rated records with taskStatus 0 go into the sum and mean. For example, ratings 2
			// and 4 give a sum of 6 and a mean of 3. With none, the mean is NaN.
			if (child.rating != null && child.taskStatus == 0) {
				sumNo++;
				group.aggrSum += child.rating;
			}
		}
		if (sumNo > 0) group.aggrMean = group.aggrSum / sumNo;
		else group.aggrMean = Double.NaN;
		return group;
	}

	/**
	 * Inserts first to get the id, then copies that id into order and updates again, so a new
	 * record sorts after records inserted before it.
	 */
	final ReminderItem insertRecord(ReminderItem r, RecordGroup group) {
		r.groupId = group.id;	
		r.createdAt = (new Date()).getTime();
		r.id = (int) logDb.insert(r);
		r.order = r.id;
		logDb.update(r);
		r.linkedGroup = group;
		return r;
	}		

	/**
	 * Splits the text on whitespace. If the last token is numeric, it becomes the rating and the
	 * text before it, trailing space included, becomes the title; for example, "milk 2.5" gives
	 * title "milk " and rating 2.5, while "milk" gives no rating.
	 */
	final ReminderItem splitNumericSuffix(ReminderItem r, String title) {
		String[] parts = title.split("\\s");
		if (parts.length > 0) {
			String last = parts[parts.length - 1];
			Matcher m = numberPattern.matcher(last);	
			if (m.matches()) {
				try {
					// Locale.US makes the dot the decimal separator whatever the device locale.
					r.rating = NumberFormat.getInstance(Locale.US).parse(last).doubleValue();
					r.title = title.substring(0, title.length() - last.length());
					return r;
				} catch (ParseException e) {			
				}
			}			
			r.rating = null;
			r.title = title;
		}
		return r;
	}
	
	
	/**
	 * Joins the repository's group, found by record id, with that record row's order, tab, type,
	 * parent group and title. Returns null when the repository has no such group.
	 */
	public final RecordGroup getRecordGroup(int id) {
		
		RecordGroup group = groupRepo.findByRecId(id);
		if (group == null)
			return null;
		ReminderItem record = logDb.findById(id);		
		group.order = record.order;
		group.tabId = record.tabId;
		group.type = record.type;
		group.groupId = record.groupId;
		group.title = record.title;
		
		return group;
		
	}
	
	
	/**
	 * Inserts a new type 11 group row and its repository entry for the tab. The given group
	 * becomes type 10, and its order is set to the new group's id.
	 */
	public final RecordGroup createGroup(int tabId, RecordGroup group) {
		
		RecordGroup newGroup = new RecordGroup();
		newGroup.type = 11;
		newGroup.groupId = -1;
		newGroup.tabId = tabId;
		newGroup.order = 2147482623;
		newGroup.groupName = "group";
		newGroup.id = (int) logDb.insert(newGroup);

		groupRepo.insert(newGroup);
		
		group.type = 10;		
		group.order = newGroup.id;
		logDb.update(group);
		
		return newGroup;
		
	}
	
	final List getCachedRecords(int tabId) {
		
		// Reloads from the store in both cases; a cached page gets the result stored in place.
		Page cachedTab = (Page) app.tabs.byId.get(tabId);
		if (cachedTab != null) cachedTab.items = loadRecords(tabId);
		List records = cachedTab != null ? cachedTab.items : loadRecords(tabId); 
		return records;
		
	}
	
	public final void refreshGroupStats(int groupId, RecordGroup group) {
		// Loads the group by id when none is passed; an unknown id does nothing.
		if (group == null) {
			group = getRecordGroup(groupId);
		}
		if (group != null) {
			List records = logDb.findByGroup(groupId);
			group = updateGroupStats(group, records);
			groupRepo.update(group);
		}
	}

	/**
	 * Makes sure the tab's list ends with a type 11 group row. If it doesn't, a trailing item that
	 * has the marker order is given an order one past its predecessor, capped at 2147482523 (for
	 * example, 40 becomes 41). Then a default group is created and the list is read again.
	 */
	final List loadRecords(int tabId) {
		
		List records = logDb.findByTab(tabId);
		
		if (records.size() == 0 || 
				((ReminderItem) records.get(records.size() - 1)).type != 11) {
			if (records.size() > 0) {
				ReminderItem last = (ReminderItem) records.get(records.size() - 1);
				if (last.order == 2147482623) {
					last.order = Math.min(records.size() > 1 ? 
								((ReminderItem) records.get(records.size() - 2)).order + 1 : 1, 2147482523);
					logDb.update(last);
				}
			}
			// insert default first-last group if none
			createDefaultGroup(tabId);
			records = logDb.findByTab(tabId);
		}
		
		// Group rows are swapped for the repository objects, which take the row's type, tab and
		// order. Every other record gets linkedGroup from its groupId.
		Map groups = groupRepo.getAllById();
		int i = 0;
		for (int back = records.size(); i < back; i++) {
			ReminderItem r = (ReminderItem) records.get(i);
			if (r.type == 11 || r.type == 10) {
				RecordGroup t = (RecordGroup) groups.get(r.id);
				if (t != null) {
					t.type = r.type;
					t.tabId = r.tabId;
					t.order = r.order;
					records.set(i, t);
				}
			} else {
				r.linkedGroup = (RecordGroup) groups.get(r.groupId);
			}
		}
		
		return records;
		
	}
	
	/**
	 * Counts the tab's ungrouped records into the new group before inserting it. It then assigns
	 * those records to the group with one direct update of the rows whose group_id is null.
	 */
	public final RecordGroup createDefaultGroup(int tabId) {
		
		Log.d("svc","inserting default group");
		RecordGroup group = new RecordGroup();
		group.type = 11;
		group.groupId = -1;
		group.tabId = tabId;
		group.order = 2147482623;
		group.groupName = "";
		
		group = updateGroupStats(group, logDb.findUngrouped(tabId));
		group.id = (int) logDb.insert(group);
		Log.d("svc","group_id: " + group.id);
		Log.d("svc","tab_id: " + group.tabId);
		groupRepo.insert(group);
		
		// assign the tab's ungrouped records to the new group
		ContentValues values = new ContentValues();
		values.put("group_id", Integer.valueOf(group.id));
		Log.d("dao","group_id: " + group.id);
		// Opens the store before the database handle is used directly.
		logDb.ensureOpen();
		logDb.db.update("log_records", values, "tab_id = ? and group_id is null", new String[] { Integer.toString(tabId) });
		return group;
		
	}
	
}
