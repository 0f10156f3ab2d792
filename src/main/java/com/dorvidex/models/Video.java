/*
 * Holds one video read from a JSON object: each field is read as a string by
 * UniversalMethods.getJsonElementString from the key of the same name, except theId, which is read
 * from "id".
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * A video of the business. date is a unix time in seconds; file is the video's file on the
 * server, which VideoPlayerFragment plays.
 */
public class Video implements Serializable
{
	private static final long serialVersionUID = -1721949410592218386L;
	
	public String theId;
	public String title;
	public String picture_url;
	public String file;
	public String section_id;
	public String location_id;
	/**
	 * Kept as the JSON value's text; nothing here turns it into a number, so any code that needs
	 * the time must parse it itself.
	 */
	public String date;
	public String uploader_id;
	public String trainer_id;
	
	public Video(JsonObject jsonObject)
	{
		// The JSON key is "id", not "theId", as in the other models here.
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		picture_url = UniversalMethods.getJsonElementString(jsonObject, "picture_url");
		file = UniversalMethods.getJsonElementString(jsonObject, "file");
		section_id = UniversalMethods.getJsonElementString(jsonObject, "section_id");
		location_id = UniversalMethods.getJsonElementString(jsonObject, "location_id");
		date = UniversalMethods.getJsonElementString(jsonObject, "date");
		uploader_id = UniversalMethods.getJsonElementString(jsonObject, "uploader_id");
		trainer_id = UniversalMethods.getJsonElementString(jsonObject, "trainer_id");
	}
}
