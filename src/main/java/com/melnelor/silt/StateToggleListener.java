/*
 * Moves a record through states 0, 1, 2, 3 and back to 0 on each tap, and keeps a group's counters
 * in step before saving. A record of the current group updates adapter.currentGroup; any other
 * record updates its own linkedGroup. The row restyles at once, and StateSaveTask then stores the
 * item and that same group.
 */
package com.melnelor.silt;

import android.view.View;

final class StateToggleListener implements View.OnClickListener {
    final LogListAdapter adapter;
    final ReminderItem item;

    StateToggleListener(LogListAdapter adapter, ReminderItem item) {
      this.adapter = adapter;
      this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
      // toggle state...
      item.state = (item.state + 1) % 4;

      //update counters in memory:
      if (item.groupId == adapter.currentGroup.id) {
        //record on this very page:
        if (item.state == 1 || item.state == 3) {
          // States 1 and 3 are entered from 0 and 2, so impNo rises on them and falls on entering
          // 0 or 2. Over a full cycle 0, 1, 2, 3, 0 the net change is zero.
          adapter.currentGroup.impNo += 1;
        }
        else {
          adapter.currentGroup.impNo -= 1;
        }

        // Entering 2 adds a task and leaving 3 for 0 removes it; checkedNo moves only for taskStatus
        // 0 rows.
        if (item.state == 2) {
          adapter.currentGroup.tasksNo += 1;
          if (item.taskStatus == 0) {
            ++adapter.currentGroup.checkedNo;
          }
        }

        if (item.state == 0) {
          // Example: a tap on state 3 gives (3 + 1) % 4 = 0, so the record leaves the task count
          // here.
          adapter.currentGroup.tasksNo -= 1;
          if (item.taskStatus == 0) {
            --adapter.currentGroup.checkedNo;
          }
        }
      }
      else {
        //entire page item:
        if (item.state == 1 || item.state == 3) {
          // This branch runs only for a record of another group, so item.linkedGroup must be
          // non-null here.
          item.linkedGroup.impNo += 1;
        }
        else {
          item.linkedGroup.impNo -= 1;
        }

        if (item.state == 2) {
          item.linkedGroup.tasksNo += 1;
          if (item.taskStatus == 0) {
            ++item.linkedGroup.checkedNo;
          }
        }

          if (item.state == 0) {
            item.linkedGroup.tasksNo -= 1;
            if (item.taskStatus == 0) {
              --item.linkedGroup.checkedNo;
            }
          }
      }

      // The row restyles at once; the database write runs in the background.
      adapter.updateRowStyle(item);

      // update model data:
      new StateSaveTask(this).execute(item);

      adapter.updateSummary();
    }
}
