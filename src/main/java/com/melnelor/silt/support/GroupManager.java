/*
 * Keeps a page's record groups in step between memory and storage. loadGroups reads the groups
 * into page.groups, and flattenItems turns them into the flat page.items list, so the other
 * methods expect loadGroups to have run first. Group orders are spaced 1024 apart. A newly added
 * last group holds a placeholder order near Integer.MAX_VALUE until moveToEnd gives it a real
 * value. Removing a group's last item also deletes the group.
 */
package com.melnelor.silt.support;

import com.melnelor.silt.ReminderItem;
import com.melnelor.silt.RecordGroup;
import com.melnelor.silt.SiltApplication;
import com.melnelor.silt.db.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class GroupManager
{
    SiltApplication app;

    public GroupManager(SiltApplication app)
    {
        this.app = app;
    }

    /**
     * Callers take the group out of page.groups first; this touches only storage and groupRepository.
     */
    private void removeGroup(RecordGroup recordgroup)
    {
        // The loop's update clause deletes the items one by one, before the group itself is
        // deleted.
        for (Iterator iterator = recordgroup.items.iterator(); iterator.hasNext(); app.recordDeleter.delete((ReminderItem)iterator.next()))
        {
        }
        app.recordDeleter.delete(recordgroup);
        app.groupRepository.delete((ReminderItem)recordgroup);
    }

    /**
     * Type 10 marks an inner group, type 11 the last group of the page.
     */
    public static List flattenItems(Page page)
    {
        // page.groups must hold at least one group, because the getLast call after the loop throws
        // on an empty list.
        List list = page.groups;
        ArrayList arraylist = new ArrayList();
        RecordGroup recordgroup;
        // Each group is added after its own items, so groups A with x, y and B with z give x, y,
        // A, z, B.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(recordgroup))
        {
            recordgroup = (RecordGroup)iterator.next();
            recordgroup.type = 10;
            arraylist.addAll(recordgroup.items);
        }

        ((RecordGroup)page.groups.getLast()).type = 11;
        page.items = arraylist;
        return arraylist;
    }

    public final Page loadGroups(Page page)
    {
        int pageId = page.pageId;
        List list = app.reminderDao.findReminders(pageId);
        // An empty page gets one default group, so page.groups is never empty and flattenItems can
        // run.
        if (list.size() == 0)
            list.add(app.syncHelper.createDefaultGroup(pageId));
        LinkedList linkedlist = new LinkedList();
        RecordGroup recordgroup;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); linkedlist.add(recordgroup))
            recordgroup = loadGroup(((ReminderItem)iterator.next()).id);

        page.groups = linkedlist;
        flattenItems(page);
        return page;
    }

    /**
     * Every item's linkedGroup points back at this group, and removeItem relies on that.
     */
    public final RecordGroup loadGroup(int groupId)
    {
        RecordGroup recordgroup = app.syncHelper.getRecordGroup(groupId);
        recordgroup.items = app.reminderDao.findByTabAndGroup(recordgroup.tabId, groupId);
        for (Iterator iterator = recordgroup.items.iterator(); iterator.hasNext();)
            ((ReminderItem)iterator.next()).linkedGroup = recordgroup;

        return recordgroup;
    }

    public final void removeItem(Page page, ReminderItem reminderitem)
    {
        RecordGroup recordgroup = reminderitem.linkedGroup;
        // page.items is left as it is; flattenItems rebuilds it.
        recordgroup.items.remove(reminderitem);
        app.recordDeleter.delete(reminderitem);
        if (recordgroup.items.size() == 0)
        {
            page.groups.remove(recordgroup);
            removeGroup(recordgroup);
            return;
        } else
        {
            // A group that still has items only has its stats recomputed.
            app.syncHelper.refreshGroupStats(recordgroup.id, recordgroup);
            return;
        }
    }

    public final void moveToEnd(Page page, RecordGroup recordgroup)
    {
        RecordGroup lastGroup = (RecordGroup)page.groups.getLast();
        // An empty last group is dropped, and nothing is moved in that call.
        if (lastGroup.items.size() == 0)
        {
            page.groups.remove(lastGroup);
            removeGroup(lastGroup);
            return;
        }
        if (recordgroup.items.size() == 0)
        {
            page.groups.remove(recordgroup);
            removeGroup(recordgroup);
            return;
        }
        // With a single group, that group is already last, so nothing changes.
        if (page.groups.size() > 1)
        {
            RecordGroup previousGroup = (RecordGroup)page.groups.get(page.groups.size() - 2);
            // Read before the placeholder is replaced, so a placeholder of 2147482623 gives the
            // moved group 2147482623 + 1024 = 2147483647, Integer.MAX_VALUE, where the order is
            // capped so that a later move does not overflow.
            int lastOrder = lastGroup.order;
            // the last group still carries the placeholder order given by addGroup
            if (lastGroup.order > 0x7ffff7ff)
                lastGroup.order = previousGroup.order + 1024;
            lastGroup.type = 10;
            // With real orders already set, say 2048 before and 3072 last, the last group keeps
            // 3072 and the moved group gets 4096.
            recordgroup.order = (int)Math.min(lastOrder + 1024L, Integer.MAX_VALUE);
            recordgroup.type = 11;
            page.groups.remove(recordgroup);
            // Removing and then appending puts the moved group at the end of the list.
            page.groups.add(recordgroup);
            app.reminderDao.update(lastGroup);
            app.reminderDao.update(recordgroup);
        }
    }

    public final RecordGroup addGroup(Page page)
    {
        RecordGroup recordgroup;
        if (page.groups.size() == 0)
        {
            // A page with no groups gets no new group, and the caller receives null.
            recordgroup = null;
        } else
        {
            RecordGroup lastGroup = (RecordGroup)page.groups.get(page.groups.size() - 1);
            long previousOrder;
            if (page.groups.size() > 1)
                previousOrder = ((RecordGroup)page.groups.get(page.groups.size() - 2)).order;
            else
                previousOrder = 0L;
            recordgroup = new RecordGroup();
            recordgroup.type = 11;
            recordgroup.groupId = -1;
            recordgroup.tabId = page.pageId;
            // Placeholder order that moveToEnd recognizes as above 0x7ffff7ff and replaces.
            recordgroup.order = 0x7ffffbff;
            recordgroup.groupName = "";
            recordgroup.id = (int)app.reminderDao.insert(recordgroup);
            app.groupRepository.insert(recordgroup);
            lastGroup.type = 10;
            // The old last group gets one step past the group before it: after an order of 1024 it
            // gets 2048, and when it is the only group it gets 1024.
            lastGroup.order = (int)(previousOrder + 1024L);
            app.reminderDao.update(lastGroup);
            page.groups.add(recordgroup);
        }
        return recordgroup;
    }
}
