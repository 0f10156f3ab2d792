/*
 * Holds one person read from JSON: id, photo, first name and last name, all kept as strings.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class People implements Serializable
{
	private static final long serialVersionUID = -6961519127796036385L;
	
	public String theId;
	public String photo;
	public String firstName;
	public String lastName;
	
	public People(JsonObject jsonObject)
	{
		// Read from the key "id", the same key as the other models' theId.
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		photo = UniversalMethods.getJsonElementString(jsonObject, "photo");
		firstName = UniversalMethods.getJsonElementString(jsonObject, "firstName");
		lastName = UniversalMethods.getJsonElementString(jsonObject, "lastName");
	}
}
