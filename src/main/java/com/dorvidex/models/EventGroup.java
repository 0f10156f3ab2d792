/*
 * Holds one event group read from its JSON object: its id, its type and attendeesArray, a list of
 * strings.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

public class EventGroup implements Serializable
{
	private static final long serialVersionUID = -3088626329171398342L;
	
	public String theId;
	public String type;
	public ArrayList<String> attendeesArray;
	
	public EventGroup(JsonObject jsonObject)
	{
		// Read from the key "id", like the theId of the other models.
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		type = UniversalMethods.getJsonElementString(jsonObject, "type");
		attendeesArray = UniversalMethods.getJsonElementStringArray(jsonObject, "attendeesArray");
	}
}
