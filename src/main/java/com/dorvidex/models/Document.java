/*
 * Turns a Gson JSON object into a serializable document record and decides whether the logged-in
 * person may open it. userHasPermission reads the stored "loginID" and checks it against the
 * people categories listed in peopleCategoryRestrictionArray. It finds those categories in the
 * business's sections whose template_id is "12".
 */
package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

public class Document implements Serializable
{
	private static final long serialVersionUID = -8288775563182380864L;
	
	public String theId;
	public String title;
	public String file;
	public String isRestricted;
	public boolean hideFromMainSection;
	public ArrayList<String> peopleCategoryRestrictionArray;
	
	public Document(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		file = UniversalMethods.getJsonElementString(jsonObject, "file");
		isRestricted = UniversalMethods.getJsonElementString(jsonObject, "isRestricted");
		
		hideFromMainSection = UniversalMethods.getJsonElementString(jsonObject, "hideFromMainSection").equalsIgnoreCase("yes");
		
		
		// The list is created before the try, so a missing or non-array
		// "peopleCategoryRestriction" leaves it empty rather than null; entries added before a
		// failing element stay.
		peopleCategoryRestrictionArray = new ArrayList<String>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("peopleCategoryRestriction").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				peopleCategoryRestrictionArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Only the exact string "yes" restricts; any other value passes. A restricted document needs a
	 * non-empty stored login that is listed in a matching category. Example: restriction ["7"],
	 * and category "7" in a template "12" section has objectArray ["42"]; login "42" gives true,
	 * and login "43" gives false.
	 */
	public boolean userHasPermission(Activity activity, Business business)
	{
		if (isRestricted.equals("yes"))
		{
			boolean found = false;
			if (UniversalMethods.getStoredStringForKey(activity, "loginID") != null && UniversalMethods.getStoredStringForKey(activity, "loginID").length() > 0)
			{
				for (Section section : business.sectionArray)
				{
					if (section.template_id.equals("12"))
					{
						for (SectionCategory sectionCategory : section.sectionCategoryArray)
						{
							if (peopleCategoryRestrictionArray.contains(sectionCategory.theId))
							{
								// we found a people category that matches one from the document
								// there are certain people in that category
								if (sectionCategory.objectArray.contains(UniversalMethods.getStoredStringForKey(activity, "loginID")))
								{
									found = true;
									break;
								}
							}
						}
					}
					
					// The inner break leaves only the category loop, so this check ends the
					// section loop as well.
					if (found)
						break;
				}
				
				return found;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}
}
