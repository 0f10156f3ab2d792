package com.dorvidex.newgraphics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BusinessServer;

/**
 * Starts the app against the stand-in server and drives it as a person would.
 */
public class AppDriver
{
	public static MainFragmentActivity start() throws Exception
	{
		BusinessServer.start();
		final MainFragmentActivity activity = Robolectric.setupActivity(MainFragmentActivity.class);
		waitFor(() -> activity.business != null && page(activity) instanceof HomeFragment);
		return activity;
	}
	
	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(20);
		}
	}
	
	public static Fragment page(MainFragmentActivity activity)
	{
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}
	
	public static List<String> rowTitles(ListView listView)
	{
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
		{
			View row = listView.getAdapter().getView(i, null, listView);
			TextView title = row.findViewById(R.id.menuTitleTextView);
			titles.add((title != null ? title : (TextView) row).getText().toString().trim());
		}
		return titles;
	}
	
	/**
	 * Taps the home row with this title and returns the page it opened.
	 */
	public static Fragment openHomeRow(MainFragmentActivity activity, String title) throws Exception
	{
		ListView homeListView = activity.findViewById(R.id.homeListView);
		int position = rowTitles(homeListView).indexOf(title);
		homeListView.performItemClick(homeListView.getAdapter().getView(position, null, homeListView), position, position);
		return settle(activity);
	}
	
	/**
	 * Lets pending work on the main looper run and returns the page shown.
	 */
	public static Fragment settle(MainFragmentActivity activity)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return page(activity);
	}
	
	/**
	 * Lays the window out at a phone's size, so that lists make their rows.
	 */
	public static void layout(MainFragmentActivity activity)
	{
		View decorView = activity.getWindow().getDecorView();
		decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decorView.layout(0, 0, 1080, 1920);
	}
	
	public static String alertMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
	
	/**
	 * Taps "Ok" on the alert shown last.
	 */
	public static void confirmAlert()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	public static View findViewWithText(View root, String text)
	{
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = findViewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
