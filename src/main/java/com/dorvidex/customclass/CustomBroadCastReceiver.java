package com.dorvidex.customclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvidex.newgraphics.MenusFragment;

import timber.log.Timber;

/**
 * A local broadcast receiver of a menu list: "reloadMenuTables" rebuilds the list, any other
 * action it is attached for redraws its rows.
 */
public class CustomBroadCastReceiver extends BroadcastReceiver
{
	private MenusFragment target;
	private String name;
	
	/**
	 * Detaches oldReceiver, then attaches a new receiver for action and returns it.
	 */
	public static CustomBroadCastReceiver createAttachBroadcastReceiver(CustomBroadCastReceiver oldReceiver, Activity activity, MenusFragment target, String name, String action)
	{
		detachBroadcastReceiver(activity, oldReceiver);
		
		CustomBroadCastReceiver receiver = new CustomBroadCastReceiver();
		receiver.target = target;
		receiver.name = name;
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
		
		return receiver;
	}
	
	/**
	 * Detaches receiver when there is one and returns null, the value that stands for none.
	 */
	public static CustomBroadCastReceiver detachBroadcastReceiver(Activity activity, CustomBroadCastReceiver receiver)
	{
		if (receiver != null && activity != null)
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
		
		return null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Timber.d("%s RECEIVED %s", name, intent.getAction());
		
		// a list whose view is gone is rebuilt when it shows again
		if (target.getView() == null)
			return;
		
		if (intent.getAction().equals("reloadMenuTables"))
			target.reloadListView();
		else
			target.listViewAdapter.notifyDataSetChanged();
	}
}
