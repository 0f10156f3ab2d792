package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * A survey whose answer is a menu item chosen in MenusFragment's survey mode.
 */
public class SurveyItem implements Serializable
{
	private static final long serialVersionUID = 6605188139924587731L;
	
	public String theId;
	public String title;
	public String description;
	
	public SurveyItem(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		description = UniversalMethods.getJsonElementString(jsonObject, "description");
	}
	
	/**
	 * True once an answer to this survey is stored on this device (UniversalMethods.storeSurvey),
	 * sent or not. With showAlert, a taken survey also tells the user so.
	 */
	public boolean userHasTakenSurvey(Activity activity, boolean showAlert)
	{
		boolean taken = UniversalMethods.getStoredStringForKey(activity, "Survey:" + theId).length() > 0;
		
		if (taken && showAlert)
			UniversalMethods.showAlert(activity, "You have already taken this survey.");
		
		return taken;
	}
}
