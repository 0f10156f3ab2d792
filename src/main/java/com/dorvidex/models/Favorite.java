package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * A person's favourite: the object with object_id in the table tableName, such as a "Video".
 */
public class Favorite implements Serializable
{
	private static final long serialVersionUID = 1534788311869430262L;
	
	public String tableName;
	public String object_id;
	public String people_id;
	
	public Favorite(JsonObject jsonObject)
	{
		tableName = UniversalMethods.getJsonElementString(jsonObject, "tableName");
		object_id = UniversalMethods.getJsonElementString(jsonObject, "object_id");
		people_id = UniversalMethods.getJsonElementString(jsonObject, "people_id");
	}
}
