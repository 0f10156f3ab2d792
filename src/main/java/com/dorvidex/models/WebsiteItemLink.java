/*
 * Holds a link's title and url, each read as a string from the JSON key of the same name by
 * UniversalMethods.getJsonElementString.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class WebsiteItemLink implements Serializable
{
	private static final long serialVersionUID = -1180455286620313936L;
	
	public String title;
	public String url;
	
	public WebsiteItemLink(JsonObject jsonObject)
	{
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		url = UniversalMethods.getJsonElementString(jsonObject, "url");
	}
}
