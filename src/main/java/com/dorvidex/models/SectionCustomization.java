package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * Like / dislike settings of a section: custom1 and custom3 are the like and dislike labels,
 * custom2 and custom4 their drawable names (see MenuItem.setLikeDislikeButtons).
 */
public class SectionCustomization implements Serializable
{
	private static final long serialVersionUID = 8839403371726201195L;
	
	public String custom1;
	public String custom2;
	public String custom3;
	public String custom4;
	
	public SectionCustomization(JsonObject jsonObject)
	{
		custom1 = UniversalMethods.getJsonElementString(jsonObject, "custom1");
		custom2 = UniversalMethods.getJsonElementString(jsonObject, "custom2");
		custom3 = UniversalMethods.getJsonElementString(jsonObject, "custom3");
		custom4 = UniversalMethods.getJsonElementString(jsonObject, "custom4");
	}
}
