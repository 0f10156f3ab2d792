package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the business. template_id tells which page it is; customizations is a list of words
 * that switch on the options of a menu, such as "checkbox", "beerMenu", "globalMenu",
 * "expandableHeaders" and "likeDislike".
 */
public class Section implements Serializable
{
	private static final long serialVersionUID = -7046291706813734562L;
	
	public String theId;
	public String name;
	public String template_id;
	public String customizations;
	public String version;
	public String allCategoryHeaderText;
	public ArrayList<SectionCategory> sectionCategoryArray;
	public SectionCustomization likeDislikeSettings;
	
	public Section(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		name = UniversalMethods.getJsonElementString(jsonObject, "name");
		template_id = UniversalMethods.getJsonElementString(jsonObject, "template_id");
		customizations = UniversalMethods.getJsonElementString(jsonObject, "customizations");
		version = UniversalMethods.getJsonElementString(jsonObject, "version");
		allCategoryHeaderText = UniversalMethods.getJsonElementString(jsonObject, "allCategoryHeaderText");
		sectionCategoryArray = UniversalMethods.getJsonElementObjectArray(jsonObject, "sectionCategoryArray", SectionCategory::new);
		
		// A missing settings object leaves every label and drawable name empty, which keeps the
		// default optlike / optdislike buttons.
		JsonObject settingsJSON = jsonObject.has("likeDislikeSettings") && jsonObject.get("likeDislikeSettings").isJsonObject() ? jsonObject.getAsJsonObject("likeDislikeSettings") : new JsonObject();
		likeDislikeSettings = new SectionCustomization(settingsJSON);
	}
	
	public boolean isBeerMenu()
	{
		return customizations.contains("beerMenu");
	}
	
	public boolean isGlobalMenu()
	{
		return customizations.contains("globalMenu");
	}
	
	public boolean usesExpandableHeaders()
	{
		return customizations.contains("expandableHeaders");
	}
	
	/**
	 * The like / dislike settings of a section whose customizations hold "likeDislike", or null
	 * when its items have no like / dislike buttons.
	 */
	public SectionCustomization getMenuLikeDislikeSettings(Activity activity)
	{
		return customizations.contains("likeDislike") ? likeDislikeSettings : null;
	}
}
