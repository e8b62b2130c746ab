/*
 * A record group kept as a ReminderItem subclass so it can sit in the same item lists as records.
 * Its counters are changed in memory by StateToggleListener and written out by StateSaveTask.
 */
package com.melnelor.silt;

import java.util.ArrayList;
import java.util.List;

public final class RecordGroup extends ReminderItem {
	public int recNo;
	public int impNo;
	public int tasksNo;
	public int checkedNo;
	public double aggrSum;
	public double aggrMean;
	public double aggrMedian;
	public double aggrCov;
	public String groupName;
	public List items;

	public RecordGroup() {
		// recNo is still 0 here, so the initial capacity is always 10.
		items = new ArrayList(recNo + 10);
	}
}
