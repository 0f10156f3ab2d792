/*
 * Holds a video section's id and name, read as strings from the JSON keys "id" and "name" by
 * UniversalMethods.getJsonElementString.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class VideoSection implements Serializable
{
	private static final long serialVersionUID = 5250342839011436622L;
	
	public String theId;
	public String name;
	
	public VideoSection(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
	}
}
