/*
 * Starts the app: onCreate sets the server and image URLs from resources, sends messages and
 * surveys stored while offline, hooks the search box and asks for the business. The
 * DatabaseConnector answer comes back in databaseResponse, which parses the business and adds
 * HomeFragment to fragmentHolder when the holder is empty. It then broadcasts a reload and either
 * calls the waiting RefreshInterface or hides the refreshing view. Back presses go to the current
 * page first when it implements BackInterface.
 */
package com.dorvidex.newgraphics;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Business;

/**
 * The start: loads the business from its server and shows the home list. Every page is a
 * fragment in fragmentHolder, under the top bar.
 */
public class MainFragmentActivity extends FragmentActivity implements DatabaseConnector.NetworkOperator
{
	public interface BackInterface
	{
		/**
		 * Called when back is pressed on this page; false keeps the page.
		 */
		Boolean backButtonPressed();
	}
	
	public interface RefreshInterface
	{
		void businessFinishedRefreshing();
	}
	
	/**
	 * Set in onCreate, so getAppContext returns null until the first activity has been created.
	 */
	private static Context appContext;
	
	public Business business;
	private RefreshInterface refreshInterface;
	
	public static Context getAppContext()
	{
		return appContext;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.mainfragmentactivity);
		
		// Server and image settings are set before any request below is started.
		DatabaseConnector.setServerURL(getString(R.string.server_url));
		DatabaseConnector.BusinessGroupId = getString(R.string.business_group_id);
		UniversalMethods.setImagesURL(getString(R.string.images_url));
		
		// messages and surveys stored while offline are sent now
		UniversalMethods.uploadContactEmails(this);
		UniversalMethods.uploadSurveys(this, false);
		
		((EditText) findViewById(R.id.searchEditText)).addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			public void afterTextChanged(Editable s)
			{
				Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
				// Only a MenusFragment whose adapter is already built is searched, and only when
				// the text differs from the value it last searched, so an unchanged value does not
				// reload the list.
				if (page instanceof MenusFragment && ((MenusFragment) page).listViewAdapter != null && !s.toString().equals(((MenusFragment) page).currentSearchValue))
				{
					((MenusFragment) page).currentSearchValue = s.toString();
					((MenusFragment) page).reloadListView();
				}
			}
		});
		
		// When the request cannot start, no answer will arrive to hide the refreshing view, so it
		// is hidden here.
		if (!refreshBusinessWithInterface(null, true))
			findViewById(R.id.refreshingView).setVisibility(View.GONE);
	}
	
	/**
	 * Downloads the business again; when it has come, refreshInterface (if any) is told, and it
	 * hides the refreshing view. Returns false when the download cannot start, such as offline.
	 */
	public boolean refreshBusinessWithInterface(RefreshInterface refreshInterface, boolean showRefreshingView)
	{
		// The second argument is true only while no business has loaded yet.
		if (!UniversalMethods.isConnectedToInternet(this, business == null))
			return false;
		
		// The interface is kept until the answer arrives; a second refresh before then replaces
		// it, so only the later caller is told.
		this.refreshInterface = refreshInterface;
		if (showRefreshingView)
			findViewById(R.id.refreshingView).setVisibility(View.VISIBLE);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("business_id", getString(R.string.business_id));
		new DatabaseConnector(DatabaseConnector.getBusiness, this, contentValues, this, null).execute();
		return true;
	}
	
	@Override
	public void databaseResponse(String theCommand, String response)
	{
		try
		{
			// If parsing throws, the previous business stays in place, and the alert is shown only
			// when there is no business yet.
			business = new Business(JsonParser.parseString(response).getAsJsonObject());
			UniversalMethods.storePlaceholderImage(this, business.menuPlaceholder, UniversalMethods.getMenuPlaceholderName(getString(R.string.business_id)), getString(R.string.business_id));
		}
		catch (Exception e)
		{
			if (business == null)
				UniversalMethods.showAlert(this, "Sorry, the business could not be loaded. Please try again later.");
		}
		
		// HomeFragment is added only when the holder is empty, so later refreshes keep the page
		// the user is on; the broadcast lets listening pages reload with the new business.
		if (business != null && getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, new HomeFragment()).commit();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ReloadMenuTableViewContents"));
		
		// The field is cleared before the callback runs, so a refresh started from inside
		// businessFinishedRefreshing keeps its own interface; when no interface was waiting, the
		// refreshing view is hidden here.
		RefreshInterface finishedInterface = refreshInterface;
		refreshInterface = null;
		if (finishedInterface != null)
			finishedInterface.businessFinishedRefreshing();
		else
			findViewById(R.id.refreshingView).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed()
	{
		Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
		// A page answering false consumes the press; otherwise the fragment back stack is popped,
		// and when it is empty the activity's default back handling runs.
		if (page instanceof BackInterface && !((BackInterface) page).backButtonPressed())
			return;
		
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			UniversalMethods.popBackStack(this);
		else
			super.onBackPressed();
	}
}
