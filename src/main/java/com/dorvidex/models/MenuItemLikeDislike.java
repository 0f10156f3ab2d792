package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * The server's like / dislike status of a menu item: "like", "dislike" or "".
 */
public class MenuItemLikeDislike implements Serializable
{
	private static final long serialVersionUID = 2217741502196483371L;
	
	public String status;
	
	public MenuItemLikeDislike(JsonObject jsonObject)
	{
		status = UniversalMethods.getJsonElementString(jsonObject, "status");
	}
}
