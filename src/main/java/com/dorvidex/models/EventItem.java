/*
 * Builds an event from a Gson JSON object on top of NewsFeedItem, fills in default agenda button
 * labels and collects linked ID lists. getDateLocationString formats the start date in the event's
 * time zone. shouldShowEvent decides visibility from the stored login, the business app type and
 * the business's event groups.
 */
package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class EventItem extends NewsFeedItem implements Serializable
{
	private static final long serialVersionUID = 8241728334051911904L;
	
	public String theId;
	public String location;
	public String startDate;
	public String endDate;
	public String timeZone;
	public String allDay;
	public String photo;
	public String eventGroup_id;
	public String location_id;
	public ArrayList<WebsiteItemLink> websiteLinks;
	public ArrayList<String> surveysArray;
	public ArrayList<String> attendeesArray;
	public ArrayList<String> speakersArray;
	public ArrayList<String> documentArray;
	
	public String attendingText;
	public String unattendingText;
	
	public String isPaid;
	public int maxPeople;
	public int cost;
	
	public EventItem(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		description = UniversalMethods.getJsonElementString(jsonObject, "description");
		creationDate = UniversalMethods.getJsonElementString(jsonObject, "creationDate");
		location = UniversalMethods.getJsonElementString(jsonObject, "location");
		startDate = UniversalMethods.getJsonElementString(jsonObject, "startDate");
		endDate = UniversalMethods.getJsonElementString(jsonObject, "endDate");
		allDay = UniversalMethods.getJsonElementString(jsonObject, "allDay");
		photo = UniversalMethods.getJsonElementString(jsonObject, "photo");
		location_id = UniversalMethods.getJsonElementString(jsonObject, "location_id");
		Timber.d("THE LOCATION: %s ID: %s", title, location_id);
		timeZone = UniversalMethods.getJsonElementString(jsonObject, "timeZone");
		eventGroup_id = UniversalMethods.getJsonElementString(jsonObject, "eventGroup_id");
		
		attendingText = UniversalMethods.getJsonElementString(jsonObject, "attendingText");
		unattendingText = UniversalMethods.getJsonElementString(jsonObject, "unattendingText");
		
		// A blank label from the server falls back to the default agenda wording.
		if (attendingText.length() == 0)
			attendingText = "Add to My Agenda";
			
		if (unattendingText.length() == 0)
			unattendingText = "Remove from My Agenda";
			
		isPaid = UniversalMethods.getJsonElementString(jsonObject, "isPaid");
		maxPeople = UniversalMethods.getJsonElementInt(jsonObject, "maxPeople");
		cost = UniversalMethods.getJsonElementInt(jsonObject, "cost");
		
		// Every list ends up non-null after construction. This one and websiteLinks are created
		// before their try. The attendee, survey and speaker lists are created as the first
		// statement inside theirs, which runs before any JSON access can throw.
		documentArray = new ArrayList<String>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("documentLink").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				documentArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
		
		try
		{
			attendeesArray = new ArrayList<String>();
			JsonArray jsonArray = jsonObject.get("attendeeLink").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				attendeesArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
		
		try
		{
			surveysArray = new ArrayList<String>();
			JsonArray jsonArray = jsonObject.get("surveyLink").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				surveysArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
		
		websiteLinks = new ArrayList<WebsiteItemLink>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("websiteLinks").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject childJSON = jsonArray.get(i).getAsJsonObject();
				WebsiteItemLink websiteItemLink = new WebsiteItemLink(childJSON);
				websiteLinks.add(websiteItemLink);
			}
		}
		catch (Exception e)
		{
		}
		
		try
		{
			speakersArray = new ArrayList<String>();
			JsonArray jsonArray = jsonObject.get("speakerLink").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				speakersArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public String getDateLocationString()
	{
		// The " | " separator and the location are appended only when location is non-empty.
		if (location != null && location.length() > 0)
			return UniversalMethods.getSpecializedDateFormatFromMillisecondsString(startDate, "yes", timeZone) + " | " + location;
		else
			return UniversalMethods.getSpecializedDateFormatFromMillisecondsString(startDate, "yes", timeZone);
	}
	
	/**
	 * Filtering applies only when appType_id is "4" and a non-empty "loginID" is stored; otherwise
	 * every event is shown. A non-empty eventGroup_id must be numeric, since it is passed to
	 * Integer.parseInt.
	 */
	public boolean shouldShowEvent(String sectionFilter, Activity activity, Business business)
	{
		if (business.appType_id.equals("4") && UniversalMethods.getStoredStringForKey(activity, "loginID") != null && UniversalMethods.getStoredStringForKey(activity, "loginID").length() > 0)
		{
			// In "preConferenceOnly" mode the result is the reverse of the default mode for
			// grouped events. Ungrouped events are hidden. A grouped event is shown only if its
			// group has type "preConference" and lists the login among its attendees.
			if (sectionFilter.equals("preConferenceOnly"))
			{
				// An empty eventGroup_id, zero or a negative one means no group.
				if (eventGroup_id.length() == 0 || Integer.parseInt(eventGroup_id) <= 0)
				{
					return false;
				}
				else
				{
					for (EventGroup eventGroup : business.eventGroupArray)
					{
						if (eventGroup.theId.equals(eventGroup_id) && eventGroup.type.equals("preConference") && eventGroup.attendeesArray.contains(UniversalMethods.getStoredStringForKey(activity, "loginID")))
						{
							return true;
						}
					}
					
					return false;
				}
			}
			else
			{
				// events without an event group are always shown
				if (eventGroup_id.length() == 0 || Integer.parseInt(eventGroup_id) <= 0)
				{
					return true;
				}
				else
				{
					// Example: eventGroup_id "5" is shown only if the group with id "5" has the
					// login in attendeesArray. If no group has that id, the event is hidden.
					for (EventGroup eventGroup : business.eventGroupArray)
					{
						if (eventGroup.theId.equals(eventGroup_id) && eventGroup.attendeesArray.contains(UniversalMethods.getStoredStringForKey(activity, "loginID")))
						{
							return true;
						}
					}
					
					return false;
				}
			}
		}
		else
		{
			return true;
		}
	}
}
