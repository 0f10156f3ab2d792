/*
 * Holds one image of an item read from JSON: its id and picture.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class ItemImage implements Serializable
{
	private static final long serialVersionUID = 6023914859303870117L;
	
	public String theId;
	/**
	 * Read from the JSON key "picture".
	 */
	public String picture;
	
	public ItemImage(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		picture = UniversalMethods.getJsonElementString(jsonObject, "picture");
	}
}
