/*
 * Holds a whole business as its server sends it. The constructor fills every field in one pass
 * from one JSON object: plain strings, three colours turned into ARGB ints with defaults, and nine
 * lists whose elements are built by each model class's JsonObject constructor. The object is
 * Serializable, so it can be saved or passed in a Bundle; every element class of these lists is
 * Serializable too.
 */
package com.dorvidex.models;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The whole business as its server sends it: its pages (sections), their menu items, surveys,
 * locations, people, videos and favourites. Colours come as "#RRGGBB".
 */
public class Business implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3351386201945806126L;
	
	/**
	 * Taken from the JSON key "id".
	 */
	public String theId;
	public String name;
	public String appType_id;
	/**
	 * ARGB ints from parseColor, ready for setTextColor and similar calls.
	 */
	public int primaryColor;
	public int secondaryColor;
	public int dividerColor;
	public String contactMessageInstructions;
	public String menuPlaceholder;
	public ArrayList<Section> sectionArray;
	public ArrayList<EventGroup> eventGroupArray;
	public ArrayList<Location> locations;
	public ArrayList<MenuItem> menuItemArray;
	public ArrayList<Favorite> favoriteArray;
	public ArrayList<People> peopleArray;
	public ArrayList<VideoSection> videoSectionArray;
	public ArrayList<Video> videoArray;
	public ArrayList<SurveyItem> surveyItems;
	
	public Business(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
		appType_id = UniversalMethods.getJsonElementString(jsonObject, "appType_id");
		// Defaults if unparseable: black for primary, dark grey for secondary and light grey for
		// divider.
		primaryColor = parseColor(UniversalMethods.getJsonElementString(jsonObject, "primaryColor"), Color.BLACK);
		secondaryColor = parseColor(UniversalMethods.getJsonElementString(jsonObject, "secondaryColor"), Color.DKGRAY);
		dividerColor = parseColor(UniversalMethods.getJsonElementString(jsonObject, "dividerColor"), Color.LTGRAY);
		contactMessageInstructions = UniversalMethods.getJsonElementString(jsonObject, "contactMessageInstructions");
		menuPlaceholder = UniversalMethods.getJsonElementString(jsonObject, "menuPlaceholder");
		
		// Each list is built by passing that class's JsonObject constructor as a method reference,
		// which is called once per element.
		sectionArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "sectionArray", Section::new);
		eventGroupArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "eventGroupArray", EventGroup::new);
		locations = UniversalMethods.getJsonElementObjectArray(jsonObject, "locations", Location::new);
		menuItemArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "menuItemArray", MenuItem::new);
		favoriteArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "favoriteArray", Favorite::new);
		peopleArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "peopleArray", People::new);
		videoSectionArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "videoSectionArray", VideoSection::new);
		videoArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "videoArray", Video::new);
		surveyItems = UniversalMethods.getJsonElementObjectArray(jsonObject, "surveyItems", SurveyItem::new);
	}
	
	// A missing or malformed colour keeps the given default.
	private static int parseColor(String colorString, int defaultColor)
	{
		try
		{
			// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few colour names; "#FF0000"
			// gives 0xFFFF0000. Anything else throws, and so does null, and either case reaches
			// the catch.
			return Color.parseColor(colorString);
		}
		catch (Exception e)
		{
			return defaultColor;
		}
	}
}
