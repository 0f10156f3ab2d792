package com.dorvidex.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The menu's list. It scrolls as a ListView does and passes any other touch to its rows.
 */
public class ScrollPassingListView extends ListView
{
	public ScrollPassingListView(Context context)
	{
		super(context);
	}
	
	public ScrollPassingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
