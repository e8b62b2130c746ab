/*
 * Keeps pages in step between the PageDao table and two maps on app.tabs: byId, keyed by pageId,
 * and byNegativeId, keyed by negated sortOrder. Position arguments are indexes into byNegativeId.
 * Each reorder changes sortOrder, saves it through the DAO, then re-keys byNegativeId. Adding and
 * removing a page also create or delete record data through app.syncHelper and
 * app.groupRepository.
 */
package com.melnelor.silt;

import com.melnelor.silt.db.Page;
import com.melnelor.silt.db.PageDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageManager {
	private SiltApplication app;
	private PageDao pageSet;

	public PageManager(PageDao tabSet, SiltApplication app) {
		this.pageSet = tabSet;
		this.app = app;
	}

	/**
	 * Picks the palette slot from the page count; for example, 5 pages give 5 % 4 = 1 and
	 * PALETTE_COLORS[2]. addPage applies the same rule inline.
	 */
	public final int getColor() {
		int nextCol = app.tabs.byId.size() % 4;
		return SiltApplication.PALETTE_COLORS[3 - nextCol];
	}

	/**
	 * The caption goes to the new ReminderItem through splitNumericSuffix, not to the page name.
	 * The page name is the ui_caption_page string plus count + 1, so with two existing pages it
	 * ends in 3.
	 */
	public final Page addPage(String caption) {
		try {
			String newName;
			int count;
			Page newPage;
			List items;
			RecordGroup state;
			ReminderItem newRec;
			int id;

			newPage = new Page();
			count = app.tabs.byId.size();

			newPage.color = SiltApplication.PALETTE_COLORS[3 - count % 4];
			newName = app.getText(R.string.ui_caption_page) + " " + (count + 1);
			newPage.pageName = newName;
			newPage.status = 0;

			// The new page takes the highest sort order, max + 1; pageId holds that value only
			// until the insert returns the real id.
			newPage.sortOrder = pageSet.maxSortOrder() + 1;
			newPage.pageId = newPage.sortOrder;
			newPage.items = new ArrayList(0);

			id = (int) pageSet.insertAutoId(newPage);
			newPage.pageId = id;
			// An insert result of -1 is thrown and rethrown unchecked through sneakyThrow, leaving
			// both maps untouched.
			if (id == -1) {
				throw new Exception("new page failed");
			}
			items = app.syncHelper.loadRecords(id);
			// Assumes the last loaded item is a RecordGroup; an empty list throws.
			state = (RecordGroup) items.get(items.size() - 1);
			newRec = new ReminderItem();
			newRec.tabId = id;
			newRec.state = 0;
			app.syncHelper.splitNumericSuffix(newRec, caption);

			app.syncHelper.insertRecord(newRec, state);

			app.tabs.byId.put(newPage.pageId, newPage);
			app.tabs.byNegativeId.put(-newPage.sortOrder, newPage);
			app.syncHelper.getCachedRecords(newPage.pageId);
			return newPage;
		} catch (Throwable t) {
			throw PageManager.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * pageId must be in byId, or page is null and the next line throws. Both maps lose the page
	 * first, then the group rows of its records and finally the page row are deleted.
	 */
	public final void removePage(int pageId) {
		Page page = (Page) app.tabs.byId.get(pageId);
		app.tabs.byId.delete(page.pageId);
		app.tabs.byNegativeId.delete(-page.sortOrder);
		List items = app.syncHelper.loadRecords(page.pageId);
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ReminderItem item = (ReminderItem) iter.next();
			app.groupRepository.delete(item);
		}

		pageSet.delete(page);
	}

	/**
	 * Gives the page max + 1 as its sortOrder unless it already holds the maximum; it returns true
	 * only in that already-front case, when nothing changes.
	 */
	public final boolean moveToFront(Page page) {
		int max = pageSet.maxSortOrder();
		boolean flag = max == page.sortOrder;
		if (!flag) {
			int oldPos = page.sortOrder;
			page.sortOrder = max + 1;
			pageSet.update(page);
			app.tabs.byNegativeId.remove(-oldPos);
			app.tabs.byNegativeId.put(-page.sortOrder, page);
		}

		return flag;
	}

	public final int indexOfPage(int pageId) {
		Page page = (Page) app.tabs.byId.get(pageId);
		return app.tabs.byNegativeId.indexOfKey(-page.sortOrder);
	}

	public final void updatePage(Page page) {
		pageSet.update(page);
	}

	/**
	 * pagePosition is an index into byNegativeId. The page gets min - 1 unless it already holds
	 * the minimum, and the result is true only when it moved.
	 */
	public final boolean moveToBack(int pagePosition) {
		Page page = (Page) app.tabs.byNegativeId.valueAt(pagePosition);
		int min = pageSet.minSortOrder();
		boolean flag = min == page.sortOrder;
		if (!flag) {
			int oldPos = page.sortOrder;
			page.sortOrder = min - 1;
			pageSet.update(page);
			app.tabs.byNegativeId.remove(-oldPos);
			app.tabs.byNegativeId.put(-page.sortOrder, page);
		}

		return !flag;
	}

	/**
	 * Swaps sortOrder with the page one index earlier; valid positions run from 1 to size - 1, and
	 * anything else returns false. For example, A at index 1 with 5 and B at index 0 with 7 end as
	 * A 7 and B 5.
	 */
	public final boolean moveUp(int pagePosition) {
		boolean result = false;
		if (pagePosition < app.tabs.byNegativeId.size() && pagePosition > 0) {
			Page page = (Page) app.tabs.byNegativeId.valueAt(pagePosition);
			Page swap = (Page) app.tabs.byNegativeId.valueAt(pagePosition - 1);
			int tmp = page.sortOrder;
			page.sortOrder = swap.sortOrder;
			swap.sortOrder = tmp;
			pageSet.update(page);
			pageSet.update(swap);
			app.tabs.byNegativeId.remove(-swap.sortOrder);
			app.tabs.byNegativeId.remove(-page.sortOrder);
			app.tabs.byNegativeId.put(-swap.sortOrder, swap);
			app.tabs.byNegativeId.put(-page.sortOrder, page);
			result = true;
		}
		return result;
	}

	/**
	 * Mirrors moveUp using the page one index later; valid positions run from 0 to size - 2.
	 */
	public final boolean moveDown(int pagePosition) {
		boolean result = false;
		if (pagePosition < app.tabs.byNegativeId.size() - 1 && pagePosition >= 0) {
			Page page = (Page) app.tabs.byNegativeId.valueAt(pagePosition);
			Page swap = (Page) app.tabs.byNegativeId.valueAt(pagePosition + 1);
			int tmp = page.sortOrder;
			page.sortOrder = swap.sortOrder;
			swap.sortOrder = tmp;
			pageSet.update(page);
			pageSet.update(swap);
			app.tabs.byNegativeId.remove(-swap.sortOrder);
			app.tabs.byNegativeId.remove(-page.sortOrder);
			app.tabs.byNegativeId.put(-swap.sortOrder, swap);
			app.tabs.byNegativeId.put(-page.sortOrder, page);
			result = true;
		}
		return result;
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
