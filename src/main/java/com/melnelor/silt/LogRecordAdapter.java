package com.melnelor.silt;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelor.silt.db.Page;

import java.text.DateFormat;
import java.util.Date;

// adapter for items in a log list, using the holder pattern
public final class LogRecordAdapter extends BaseAdapter 
{
	SiltApplication app;
	private final LayoutInflater inflater;
	final ListView listView;
	private Silt_androidActivity activity;


	LogRecordAdapter (ListView listView, SiltApplication app, Silt_androidActivity activity) 
	{
		this.app = app;
		this.activity = activity;
		this.inflater = this.activity.getLayoutInflater();
		this.listView = listView;
	}

	@Override
	public int getCount() 
	{
		return app.tabs.items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return app.tabs.items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is the position, so ids do not stay with a record when the list reloads.
		return position;
	}

	@Override
	public View getView (final int position, View view, final ViewGroup parent) 
	{
		RecordViewHolder holder;

		// Views and the holder are built once per inflated row; recycled rows reuse the holder
		// through the tag.
		if (view == null) 
		{
			view = this.inflater.inflate(R.layout.log_item, parent, false);
			
			ImageButton switchButton = (ImageButton) view.findViewById(R.id.buttonSwitch);
			// The switch and strike buttons are never shown in this list.
			switchButton.setVisibility(View.INVISIBLE);

			holder = new RecordViewHolder();
			TextView mainText = (TextView) view.findViewById(R.id.textView1);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			holder.title = mainText;
			holder.checkBox = checkBox;

			holder.container = view;
			holder.strikeButton = (ImageButton) view.findViewById(R.id.buttonStrikeOut);
			holder.strikeButton.setVisibility(View.INVISIBLE);

			holder.dateText = (TextView) view.findViewById(R.id.textViewDate);
			holder.dueDateText = (TextView) view.findViewById(R.id.textViewDueDate);
			holder.ratingText = (TextView) view.findViewById(R.id.textViewNumeric);

			view.setTag(holder);
		} 
		else 
		{
			holder = (RecordViewHolder) view.getTag();
		}
		final RecordViewHolder holderFinal = holder;

		// data binding
		final ReminderItem item = (ReminderItem) this.app.tabs.items.get(position);

		holderFinal.title.setText(item.title);

		if (item.rating != null) 
		{
			// Whole values such as 3.0 are shown as "3"; values such as 2.5 keep their decimal
			// form.
			final double recValue = item.rating.doubleValue();
			final long recValueLong = item.rating.longValue();

			// if not very different (left out trailing zeroes)
			if (Math.abs(recValue - recValueLong) < 0.0000001) 
			{
				holderFinal.ratingText.setText(Long.toString(recValueLong));	
			}
			else
			{
				holderFinal.ratingText.setText(item.rating.toString());
			}
		} 
		else 
		{
			holderFinal.ratingText.setText(null);
		}

		final Long recDate = item.createdAt;
		// A creation date of 0 or less leaves the date field blank.
		if (recDate > 0) 
		{
			Date date = new Date(recDate);

			final DateFormat dateFormat = DateFormat.getDateInstance();
			final String recString = dateFormat.format(date);
			holderFinal.dateText.setText(recString);
		} 
		else 
		{
			holderFinal.dateText.setText(null);
		}

		String counterText = "";
		
		if (item.dueDate != null) 
		{
			Long due = item.dueDate;
			if (item.dueTime != null)
			{
				// When dueTime is set it is shown in place of dueDate, in this row only.
				due = item.dueTime;
			}
			final DateFormat dateFormat = DateFormat.getDateInstance();
			final String recString = dateFormat.format(new Date(due));
			counterText = recString;

			// Counts of hours and days until the shown date, truncated toward zero. Example: 36
			// hours ahead gives daysCount 1 and the prefix "(1d), ". Past or same-day dates get no
			// prefix.
			final long hoursCount = (due - (new Date()).getTime()) / (3600 * 1000);
			final long daysCount  = (due - (new Date()).getTime()) / (24 * 3600 * 1000);
			
			if (daysCount > 0)
			{
				if (daysCount >= 1)
				{
					counterText = "(" + daysCount + "d), " + counterText;
				}
				else
				{
					counterText = "(" + hoursCount + "h), " + counterText;					
				}
			}
			holderFinal.dueDateText.setText(counterText);
		} 
		else 
		{
			holderFinal.dueDateText.setText("");
		}

		// different colors for different state
		if (item.state % 2 == 1) 
		{
			// highlight color
			holderFinal.container.setBackgroundColor( Color.rgb(255,255,200) );
			// set bold style
			holderFinal.title.setTypeface(null, Typeface.BOLD);
		} 
		else 
		{
			final Page recordTab = (Page) this.app.tabs.byId.get(item.tabId);
			holderFinal.container.setBackgroundColor(recordTab.color);
			holderFinal.title.setTypeface(null, Typeface.NORMAL);
		}

		// checked or unchecked indicator
		if (item.state > 1) 
		{
			holderFinal.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			holderFinal.checkBox.setVisibility(View.INVISIBLE);
		}

		// checked or unchecked state
		if (item.taskStatus == 1) 
		{
			holderFinal.checkBox.setChecked(true);
		} 
		else 
		{
			holderFinal.checkBox.setChecked(false);
		}

		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);

		// check state change listener
		checkBox.setOnClickListener(new RecordCheckListener(this, item, checkBox)); 

		return view;
	}
}
