package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subcategory of a SectionCategory. objectArray holds the ids of its menu items, and an id of
 * "-1" stands for all of them.
 */
public class SubCategory implements Serializable
{
	private static final long serialVersionUID = -2380951658047337125L;
	
	public String theId;
	public String name;
	public String headerText;
	public ArrayList<String> objectArray;
	
	public SubCategory(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
		headerText = UniversalMethods.getJsonElementString(jsonObject, "headerText");
		objectArray = UniversalMethods.getJsonElementStringArray(jsonObject, "objectArray");
	}
}
