package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of a section. objectArray holds the ids of its menu items, or in a people category
 * (section template "12") the ids of its people. An id of "-1" stands for all items.
 */
public class SectionCategory implements Serializable
{
	private static final long serialVersionUID = 1094457140211326263L;
	
	public String theId;
	public String name;
	public String headerText;
	public ArrayList<String> objectArray;
	public ArrayList<SubCategory> subCategoriesArray;
	
	public SectionCategory(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
		headerText = UniversalMethods.getJsonElementString(jsonObject, "headerText");
		objectArray = UniversalMethods.getJsonElementStringArray(jsonObject, "objectArray");
		subCategoriesArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "subCategoriesArray", SubCategory::new);
	}
}
