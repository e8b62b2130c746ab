/*
 * Holds one reminder's fields as public values. Equality and hash code use only id, so items with
 * the same id count as the same key in hash-based collections, whatever their other fields hold.
 */
package com.melnelor.silt;

public class ReminderItem {
    public String title;
    public int id;
    public int groupId;
    public int taskStatus;
    public int state;
    public int order;
    public int tabId;
    public int type;
    public Double rating;
    public Long createdAt;
    public Long dueDate;
    public Long dueTime;
    public int reminderStatus;
    public RecordGroup linkedGroup;
  
    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (! (other instanceof ReminderItem)) return false;
        ReminderItem lr = (ReminderItem) other;
        return id == lr.id;
      }
      return true;
    }
  
    @Override
    public int hashCode() {
      return id;
    }
  }
