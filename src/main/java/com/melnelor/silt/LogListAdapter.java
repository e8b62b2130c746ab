/*
 * Backs one tab's ListView with a page held in app.tabs, which getCount, getItem and getView look
 * up by tabId on each call, so they draw whatever the listeners have changed in that page.
 * reloadRecords treats the page's last item as the group shown in the header and keeps it in
 * currentGroup. getView draws one of three layouts: a freshly inflated edit row for
 * editingPosition, a footer for type 10 group rows, or a recycled record row wired to the state,
 * strike and check listeners. The listeners change records and then call back into
 * notifyDataSetChanged, updateSummary, updateRowStyle or reloadRecords.
 */
package com.melnelor.silt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.silt.db.Page;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Random;

public final class LogListAdapter extends BaseAdapter {

	SiltApplication app;
	final int tabId;
	private final LayoutInflater inflater;
	final ListView listView;
	Activity activity;
	/**
	 * This is the position drawn as the edit row, or -1 when no row is being edited. The save,
	 * cancel, delete and move listeners change it.
	 */
	int editingPosition;
	/**
	 * The page's closing group, whose counts fill the header. reloadRecords sets it, and
	 * CheckChangeListener adjusts its checkedNo in memory.
	 */
	RecordGroup currentGroup;
	/**
	 * The header view and the input-bar widgets below are read here and by the listeners, but this
	 * class never assigns them.
	 */
	View headerView;
	View footerView;
	EditText editField;
	ImageButton buttonConfirm;
	ImageButton buttonCancel;
	ImageButton buttonDismiss;
	ImageButton buttonAdd;
	public View editView;
	/**
	 * Caret offset stored by CursorSaveListener. getView clamps it to the text length when it
	 * rebuilds the edit row.
	 */
	int cursorPosition;
	/**
	 * SaveRecordTask uses this to decide when to run its occasional recount.
	 */
	Random random;	
	
	LogListAdapter(ListView record_list, SiltApplication app, int tabId, Activity ctx) {
		super();
		this.activity = ctx;
		this.inflater = ctx.getLayoutInflater();
		this.listView = record_list;
		this.editingPosition = -1;		
		this.app = app;
		this.tabId = tabId;		
		this.random = new Random();
	}	
	
	/**
	 * Restyles only the visible row that holds this exact record object, without rebinding the
	 * list. An odd state gives a highlighted bold row, a state above 1 shows the checkbox, and
	 * taskStatus 1 strikes through the title and greys it. Rows that are off screen are skipped,
	 * and getView styles them when they scroll back.
	 */
	final void updateRowStyle(ReminderItem record) {
		ListView list = listView;
		int first = list.getFirstVisiblePosition();
		int last = list.getLastVisiblePosition();
		for (int i = first; i <= last; i++) {
			// The comparison is by identity, so the record must be the same instance that the page
			// holds.
			if (record != list.getItemAtPosition(i)) continue;
		    // getChildAt counts from the first visible row, so the position is offset by first;
		    // for example, position 12 with first at 10 is child 2.
		    View view = list.getChildAt(i-first);
		    CheckBox check = (CheckBox) view.findViewById(R.id.checkBox1);
		    TextView title = (TextView) view.findViewById(R.id.textView1);
		    if (record.state % 2 == 1) {
		    	view.setBackgroundColor(Color.rgb(0xff, 0xff, 200));
		    	title.setTypeface(null, Typeface.BOLD);
		    } else {
		    	view.setBackgroundColor(listView.getCacheColorHint());
		    	title.setTypeface(null, Typeface.NORMAL);
		    }
		    if (record.state > 1)
		    	check.setVisibility(View.VISIBLE);
		    else
		    	check.setVisibility(View.INVISIBLE);
		    if (record.taskStatus == 1) {
				title.setPaintFlags(title.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);		    	
				title.setTextColor(app.GRAY_COLOR);
		    } else  {
		    	title.setPaintFlags(title.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
		    	title.setTextColor(Color.rgb(0, 0, 0));
		    }
		    
		    break;
		}
	}
	
	@Override
	public final boolean areAllItemsEnabled() { return true; }
	
	/**
	 * Fills the header from currentGroup: records as recNo(impNo), tasks as checkedNo/tasksNo with
	 * the mean appended when it is defined, and the sum in its own field. If the summary tab's
	 * adapter exists, it also reloads that tab's importance-sorted list and redraws it.
	 */
	final void updateSummary() {
		TextView recordsText = (TextView) headerView.findViewById(R.id.textViewRecords);
		TextView tasksText = (TextView) headerView.findViewById(R.id.textViewTasks);
		TextView sumText = (TextView) headerView.findViewById(R.id.textViewSum);
		StringBuffer details = new StringBuffer();
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(2);
		if (! Double.isNaN(currentGroup.aggrMean))
				details.append("  ").append(app.getApplicationContext().getText(R.string.ui_caption_mean)).append(formatter.format(currentGroup.aggrMean));
		// A NaN sum leaves the sum text that was shown before.
		if (! Double.isNaN(currentGroup.aggrSum)) {
			sumText.setText(formatter.format(currentGroup.aggrSum));
		}
		// For example, 5 records of which 2 are important show as 5(2).
		recordsText.setText(currentGroup.recNo + "(" + currentGroup.impNo + ")");
		tasksText.setText(currentGroup.checkedNo + "/" + currentGroup.tasksNo + details.toString());
		
		if (app.pagerState.summaryAdapter != null) {			
			app.pagerState.summaryAdapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			// The preference is stored as a string, so only the exact text true selects descending
			// order.
			boolean freshOnTop = "true".equals(app.preferences.getStringPreference("pref_summary_fresh_on_top")); 
			app.tabs.items = app.reminderDao.findSortedByImportance(freshOnTop ? "desc" : "asc");
			app.pagerState.summaryAdapter.notifyDataSetChanged();
		}		
	}	
	
	/**
	 * Reports one less than the page size, so the last item, which reloadRecords takes as the
	 * header group, gets no row. A missing or empty page gives 0.
	 */
	@Override
	public final int getCount() {		
		Page page = (Page) app.tabs.byId.get(tabId);
		int size = 0;
		if (page != null) {
			size = page.items.size();
			if (size > 0) size--; // XXX one less than actual
		}
		return size;
	}	
	
	@Override
	public final Object getItem(int position) {
		return ((Page) this.app.tabs.byId.get(tabId)).items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so a row's id changes when records move.
		return position;
	}
	
	/**
	 * Rebuilds the page's groups through the group manager first, then takes the page's last item
	 * as currentGroup. Only after that does it redraw and call updateSummary, so the header reads
	 * the new group.
	 */
	public final void reloadRecords() {
		if (app != null) {
			Page records = (Page) app.tabs.byId.get(tabId);
			Log.d("LogListViewAdapter","recs size: " + records.items.size());
			app.groupManager.loadGroups(records);
			this.currentGroup = (RecordGroup) records.items.get(records.items.size() - 1);
			this.notifyDataSetChanged();
			updateSummary();
		}
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
	    View row = convertView;
		ReminderItem record;
		// The edit row is inflated fresh each time instead of being recycled, and it is kept in
		// editView.
		if (this.editingPosition == position) {			
			row = this.editView = inflater.inflate(R.layout.log_item_edit, parent, false);
			Page records = (Page) app.tabs.byId.get(tabId);
			record = (ReminderItem) records.items.get(position);
			ViewGroup container = (ViewGroup) this.editView;
			container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    		EditText edit = (EditText) this.editView.findViewById(R.id.editText1);
    		// The rating is appended to the title so that saving can split it off again. For
    		// example, title "milk " and rating 2.0 give "milk 2", which splitNumericSuffix turns
    		// back into the same title and rating.
    		if (record.rating != null) {
    			String rating;
    			// Values within 1e-7 of a whole number show without a decimal point, so 3.0 shows
    			// as 3 and 2.5 stays 2.5.
    			if (Math.abs(record.rating - record.rating.longValue()) < .0000001)
    				rating = Long.toString(record.rating.longValue());
    			else
    				rating = record.rating.toString();
    			if (record.title == null || "".equals(record.title.trim()))
    				edit.setText(rating);
    			else 
    				edit.setText(record.title + rating);
    		} else {
    			edit.setText(record.title);
    		}    
    		edit.requestFocusFromTouch();
    		// Clamping keeps the saved caret inside shorter text; for example, a caret at 10 in a
    		// 6-character text goes to 6.
    		edit.setSelection(Math.min(this.cursorPosition, edit.getText().length()));    		
    		edit.setOnClickListener(new CursorSaveListener(this, edit));
    		LazyLoadedImageView logImage = (LazyLoadedImageView) this.editView.findViewById(R.id.photoView);
    		// Type 50 records show a thumbnail that the photo manager loads by tab and record id.
    		if (record.type == 50) { 
    			logImage.setVisibility(View.VISIBLE);
    			app.photoManager.loadThumbnail(logImage, tabId, record.id);
    		}
    		else {
    			logImage.setVisibility(View.GONE);
    		}
    		
    		ImageButton button = (ImageButton) this.editView.findViewById(R.id.buttonSave);
			// Each button gets a new listener bound to this position, because the edit row is
			// rebuilt every time it is drawn.
			button.setOnClickListener(new SaveEditListener(this, records, position, edit));
			buttonCancel.setOnClickListener(new CancelEditListener(this));
			button = (ImageButton) this.editView.findViewById(R.id.buttonDel);
			button.setOnClickListener(new DeleteRecordListener(this, records, position));
			ImageButton buttonUp = (ImageButton) this.editView.findViewById(R.id.buttonUp);
			// Moving up is hidden at the top, and also when the row above is a group row of type
			// 10 or 11, which MoveUpListener refuses as well.
			if (position < 1) buttonUp.setVisibility(View.INVISIBLE);
			else {
				ReminderItem prev = (ReminderItem) records.items.get(position - 1);
				if (prev.type == 10 
						|| prev.type == 11)
					buttonUp.setVisibility(View.INVISIBLE);
			}
			buttonUp.setOnClickListener(new MoveUpListener(this, records, position));
			ImageButton buttonDn = (ImageButton) this.editView.findViewById(R.id.buttonDn);
			if (position == records.items.size())
				buttonDn.setVisibility(View.INVISIBLE);
			// In the same way, moving down is hidden when the next item is a group row.
			ReminderItem next = (ReminderItem) records.items.get(position + 1);
			if (next.type == 10 
					|| next.type == 11)
				buttonDn.setVisibility(View.INVISIBLE);
			buttonDn.setOnClickListener(new MoveDownListener(this, records, position));
			row = this.editView;
	    } else {
	    	
	    	Page records = (Page) app.tabs.byId.get(tabId);
	    	record = (ReminderItem) records.items.get(position);
	    	// Type 10 items are drawn as group footers with that group's counts and its dock and
	    	// share buttons.
	    	if (record.type == 10){
	    		
	    		row = inflater.inflate(R.layout.group_footer, parent, false);
	    		TextView recordsText = (TextView) row.findViewById(R.id.textViewRecords2);
	    		TextView tasksText = (TextView) row.findViewById(R.id.textViewTasks2);
	    		RecordGroup currentGroup = (RecordGroup) ((Page) app.tabs.byId.get(tabId)).items.get(position);
	    		StringBuffer details = new StringBuffer();

	    		// Mean and sum show only when the group has at least one rated record with
	    		// taskStatus 0.
	    		if (! Double.isNaN(currentGroup.aggrMean)) { 
	    			NumberFormat formatter = NumberFormat.getInstance();
	    			formatter.setMaximumFractionDigits(2);
	    			details.append("  ").append(app.getApplicationContext().getText(R.string.ui_caption_mean)).append(formatter.format(currentGroup.aggrMean))
	    			.append("  ").append(app.getApplicationContext().getText(R.string.ui_caption_sum)).append(formatter.format(currentGroup.aggrSum));
	    		}		    			
	    		recordsText.setText(currentGroup.recNo + "(" + currentGroup.impNo + ")");
	    		tasksText.setText(currentGroup.checkedNo + "/" + currentGroup.tasksNo + details.toString());	
	    		
	    		ImageButton buttonDock = (ImageButton) row.findViewById(R.id.buttonDock);
	    		buttonDock.setOnClickListener(new DockClickListener(this, currentGroup));
	    		ImageButton shareButton = (ImageButton) row.findViewById(R.id.buttonShare);
	    		shareButton.setOnClickListener(new SharePageListener(this, position));
	    		
	    	} else {				
				// A recycled view is reused only if it carries a holder. Footer and edit views
				// have none, so a fresh record row replaces them.
				RecordViewHolder holder = null;
				if(convertView != null) {
					holder = (RecordViewHolder) convertView.getTag();
				}
				if(convertView == null || holder == null) {
					row = inflater.inflate(R.layout.log_item, parent, false);
					ViewGroup container = (ViewGroup) row;
					// Blocking descendant focus lets the row, not its buttons, take focus. The
					// edit row does the opposite so its text field can be focused.
					container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);					

					holder = new RecordViewHolder();
					TextView title = (TextView)row.findViewById(R.id.textView1);
					CheckBox box = (CheckBox)row.findViewById(R.id.checkBox1);
					holder.title = title;
					holder.checkBox = box;
					holder.container = row;
					holder.strikeButton = (ImageButton)row.findViewById(R.id.buttonStrikeOut);
					holder.dateText = (TextView) row.findViewById(R.id.textViewDate);
					holder.dueDateText = (TextView) row.findViewById(R.id.textViewDueDate);
					holder.ratingText = (TextView) row.findViewById(R.id.textViewNumeric);
					holder.switchButton = (ImageButton)row.findViewById(R.id.buttonSwitch);
					
					row.setTag(holder);
				}
				LazyLoadedImageView logImage = (LazyLoadedImageView) holder.container.findViewById(R.id.photoView);
				if (record.type == 50) { 
					logImage.setVisibility(View.VISIBLE);
					app.photoManager.loadThumbnail(logImage, tabId, record.id);
				}
				else {
					logImage.setVisibility(View.GONE);
				}				
				holder.title.setText(record.title);
				if (record.rating != null) {
					if (Math.abs(record.rating - record.rating.longValue()) < .0000001)
						holder.ratingText.setText(Long.toString(record.rating.longValue()));
					else
						holder.ratingText.setText(record.rating.toString());
				} else {
					holder.ratingText.setText("");
				}
				// A missing or zero creation time clears the date.
				if (record.createdAt != null && record.createdAt > 0) {					
					holder.dateText.setText(DateFormat.getDateInstance().format(new Date(record.createdAt)));
				}
				else {
					holder.dateText.setText(null);
				}
				if (record.dueDate != null) {
					holder.dueDateText.setText(DateFormat.getDateInstance().format(new Date(record.dueDate)));
				} else {
					holder.dueDateText.setText("");
				}
				// Odd states (1 or 3) mark important rows. States above 1 are tasks, which show
				// the checkbox in place of the strike button.
				if (record.state % 2 == 1) {
					holder.container.setBackgroundColor(Color.rgb(0xff, 0xff, 200));
					holder.title.setTypeface(null, Typeface.BOLD);
					holder.switchButton.setAlpha(1.0F);
				} else {
					holder.container.setBackgroundColor(listView.getCacheColorHint());
					holder.title.setTypeface(null, Typeface.NORMAL);
					holder.switchButton.setAlpha(0.23529412F);
				}
				if (record.state > 1) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.strikeButton.setVisibility(View.INVISIBLE);
				} else {
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.strikeButton.setVisibility(View.VISIBLE);
				}
				// Both branches set every style, because a recycled row still carries the previous
				// record's styling.
				if (record.taskStatus == 1) {
					holder.checkBox.setChecked(true);
					holder.title.setPaintFlags(holder.title.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
					holder.title.setTextColor(app.GRAY_COLOR);
					holder.ratingText.setPaintFlags(holder.ratingText.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);					
					holder.ratingText.setTextColor(app.GRAY_COLOR);
				} else  {
					holder.checkBox.setChecked(false);
					holder.title.setPaintFlags(holder.title.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
					holder.title.setTextColor(Color.rgb(0, 0, 0));			
					holder.ratingText.setPaintFlags(holder.ratingText.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);					
					holder.ratingText.setTextColor(Color.rgb(0, 0, 0));
				}
				// Listeners are replaced on each bind so that they refer to this row's current
				// record and position.
				holder.switchButton.setOnClickListener(new StateToggleListener(this, record));
				holder.strikeButton.setOnClickListener(new StrikeToggleListener(this, position));
				CheckBox box = (CheckBox)row.findViewById(R.id.checkBox1);
    			box.setOnClickListener(new CheckChangeListener(this, position, box, record));
	    	}
	    }	            
	    return row;
	}

}
