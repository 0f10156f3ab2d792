/*
 * Holds one place of the business read from JSON: its id, name, state, logo and menuArray, a list
 * of strings.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place of the business. menuArray holds the ids of the menu sections served there.
 */
public class Location implements Serializable
{
	private static final long serialVersionUID = 4473186517372907419L;
	
	public String theId;
	public String name;
	public String state;
	public String logo;
	public ArrayList<String> menuArray;
	
	public Location(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
		state = UniversalMethods.getJsonElementString(jsonObject, "state");
		logo = UniversalMethods.getJsonElementString(jsonObject, "logo");
		// Strings, not Section objects; they must be matched against the business's sections to
		// find the menus served there.
		menuArray = UniversalMethods.getJsonElementStringArray(jsonObject, "menuArray");
	}
}
