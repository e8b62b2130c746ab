/*
 * Indexes pages by pageId and by negated sortOrder, and gives each page a new empty item list that
 * replaces any items it held.
 */
package com.melnelor.silt;

import android.util.SparseArray;

import com.melnelor.silt.db.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SectionIndex {
	final SparseArray<Page> byId;
	final SparseArray<Page> byNegativeId;
	int count;
	List items;

	SectionIndex(List l) {
		items = new ArrayList(0);
		count = l.size();
		byNegativeId = new SparseArray(count);
		byId = new SparseArray(count);
		Page page;
		for (Iterator pages = l.iterator(); pages.hasNext();) {
			page = (Page)pages.next();
			page.items = new ArrayList(0);
			// Negating the key files a page with sortOrder 3 under key -3.
			byNegativeId.append(-1 * page.sortOrder, page);
			byId.append(page.pageId, page);
		}
	}
}
