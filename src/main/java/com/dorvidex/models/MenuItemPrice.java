/*
 * Holds one price of a menu item, read from the JSON key "text"; it is kept as shown text and not
 * as a number.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class MenuItemPrice implements Serializable
{
	private static final long serialVersionUID = -5409381722950862614L;
	
	public String text;
	
	public MenuItemPrice(JsonObject jsonObject)
	{
		text = UniversalMethods.getJsonElementString(jsonObject, "text");
	}
}
