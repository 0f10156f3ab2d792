/*
 * Parses a menu entry from a Gson JSON object and can also turn an empty instance into a
 * title-only header row with its own cell view. It finds the item's section and location by
 * matching section_id against the business. Like/dislike status is kept as a local override list,
 * a JSON array stored under "overrideMenuLikeDislikes". getUserLikeDislikeStatus consults that
 * list before the server's menuItemLikeDislike. setLikeDislikeStatus writes the override, sends
 * the update request and broadcasts "reloadMenuTables".
 */
package com.dorvidex.models;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.newgraphics.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class MenuItem implements Serializable
{
	private static final long serialVersionUID = 7326370906313083103L;
	
	public String theId;
	public String cost;
	public String picture;
	public String websiteURL;
	public String websiteText;
	public boolean isFeatured;
	public String ibu;
	public String abv;
	public String available;
	public String section_id;
	public String customClassificationImage;
	public String subtitle;
	public String filterImage;
	public String title;
	public int filterPosition;
	public String itemDescription;
	public String surveyText;
	public ArrayList<MenuItemPrice> prices;
	public ArrayList<String> surveysArray;
	public ArrayList<ItemImage> imagesArray;
	public MenuItemLikeDislike menuItemLikeDislike;
	
	/**
	 * Set only by setAsHeaderItem; the JSON constructor leaves it false.
	 */
	public boolean isHeader;
	
	/**
	 * Leaves every field at its default; callers fill it through setAsHeaderItem.
	 */
	public MenuItem()
	{
		
	}
	
	public MenuItem(JsonObject jsonObject)
	{
		theId = UniversalMethods.getJsonElementString(jsonObject, "id");
		title = UniversalMethods.getJsonElementString(jsonObject, "title");
		itemDescription = UniversalMethods.getJsonElementString(jsonObject, "description");
		cost = UniversalMethods.getJsonElementString(jsonObject, "cost");
		picture = UniversalMethods.getJsonElementString(jsonObject, "picture");
		websiteURL = UniversalMethods.getJsonElementString(jsonObject, "websiteURL");
		websiteText = UniversalMethods.getJsonElementString(jsonObject, "websiteText");
		surveyText = UniversalMethods.getJsonElementString(jsonObject, "surveyText");
		
		subtitle = UniversalMethods.getJsonElementString(jsonObject, "subtitle");
		abv = UniversalMethods.getJsonElementString(jsonObject, "abv");
		ibu = UniversalMethods.getJsonElementString(jsonObject, "ibu");
		available = UniversalMethods.getJsonElementString(jsonObject, "available");
		filterImage = UniversalMethods.getJsonElementString(jsonObject, "filterImage");
		
		try
		{
			// Example: "" or "abc" makes parseInt throw, and filterPosition becomes 0.
			String filterPositionString = UniversalMethods.getJsonElementString(jsonObject, "filterPosition");
			filterPosition = Integer.parseInt(filterPositionString);
		}
		catch (Exception e)
		{
			filterPosition = 0;
		}
		
		// Each list is created before its try, so a missing key leaves it empty rather than null.
		// A malformed element stops parsing, but the elements before it stay.
		prices = new ArrayList<MenuItemPrice>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("prices").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject priceJSON = jsonArray.get(i).getAsJsonObject();
				
				MenuItemPrice price = new MenuItemPrice(priceJSON);
				prices.add(price);
			}
		}
		catch (Exception e)
		{
		}
		
		surveysArray = new ArrayList<String>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("surveyLink").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				surveysArray.add(jsonArray.get(i).getAsString());
			}
		}
		catch (Exception e)
		{
		}
		
		imagesArray = new ArrayList<ItemImage>();
		
		try
		{
			JsonArray jsonArray = jsonObject.get("itemImages").getAsJsonArray();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject objectJSON = jsonArray.get(i).getAsJsonObject();
				imagesArray.add(new ItemImage(objectJSON));
			}
		}
		catch (Exception e)
		{
		}
		
		isFeatured = UniversalMethods.getJsonElementString(jsonObject, "isFeatured").equalsIgnoreCase("yes");
		
		// A blank section_id becomes "-1", the same value setAsHeaderItem uses.
		if (UniversalMethods.getJsonElementString(jsonObject, "section_id").length() > 0)
		{
			section_id = UniversalMethods.getJsonElementString(jsonObject, "section_id");
		}
		else
		{
			section_id = "-1";
		}
		
		menuItemLikeDislike = null;
		
		try
		{
			// The field stays null unless the key holds a JSON object; getAsJsonObject on any
			// other value throws, and the catch ignores it.
			if (jsonObject.has("menuItemLikeDislike"))
			{
				JsonObject likeDislikeJSON = jsonObject.get("menuItemLikeDislike").getAsJsonObject();
				if (likeDislikeJSON != null)
				{
					menuItemLikeDislike = new MenuItemLikeDislike(likeDislikeJSON);
				}
			}
		}
		catch (Exception e)
		{
		}
		
		// Not read from JSON; it always starts empty.
		customClassificationImage = "";
	}
	
	/**
	 * Clears the text fields, prices, images and like/dislike data so a header cell shows only
	 * theTitle.
	 */
	public void setAsHeaderItem(String theTitle)
	{
		isHeader = true;
		
		theId = "";
		title = theTitle;
		cost = "";
		itemDescription = "";
		picture = "";
		customClassificationImage = "";
		websiteText = "";
		websiteURL = "";
		surveyText = "";
		subtitle = "";
		abv = "";
		ibu = "";
		available = "";
		filterImage = "";
		filterPosition = 0;
		section_id = "-1";
		prices = new ArrayList<MenuItemPrice>();
		imagesArray = new ArrayList<ItemImage>();
		menuItemLikeDislike = null;
	}
	
	public View setUpHeaderCell(LayoutInflater inflater, ViewGroup parent)
	{
		return setUpHeaderCell(inflater, parent, false);
	}
	
	/**
	 * Inflates the same layout as a menu row and hides every part except the title. shouldTruncate
	 * caps the title at three lines with a trailing ellipsis; otherwise the line count is
	 * unlimited and no ellipsis is used.
	 */
	public View setUpHeaderCell(LayoutInflater inflater, ViewGroup parent, boolean shouldTruncate)
	{
		View itemCell = inflater.inflate(R.layout.menuitem_item, parent, false);
		
		// Title
		TextView menuTitleTextView = (TextView) itemCell.findViewById(R.id.menuTitleTextView);
		
		// price
		TextView menuPriceTextView = (TextView) itemCell.findViewById(R.id.menuPriceTextView);
		
		// menuDescriptionTextView
		TextView menuDescriptionTextView = (TextView) itemCell.findViewById(R.id.menuDescriptionTextView);
		
		View checkboxHolder = itemCell.findViewById(R.id.checkboxHolder);
		
		TextView websiteURLButton = (TextView) itemCell.findViewById(R.id.websiteURLButton);
		
		View customClassificationImageView = itemCell.findViewById(R.id.customClassificationImage);
		customClassificationImageView.setVisibility(View.GONE);
		
		ReusedImageView menuItemImageView = (ReusedImageView) itemCell.findViewById(R.id.menuItemImageView);
		
		// hide everything a header does not use
		checkboxHolder.setVisibility(View.GONE);
		menuDescriptionTextView.setVisibility(View.GONE);
		menuDescriptionTextView.setText(itemDescription);
		
		menuItemImageView.setVisibility(View.GONE);
		
		menuPriceTextView.setText("");
		
		menuTitleTextView.setText(title);
		menuTitleTextView.setTypeface(null, Typeface.NORMAL);
		
		if (shouldTruncate)
		{
			menuTitleTextView.setMaxLines(3);
			menuTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		else
		{
			menuTitleTextView.setMaxLines(Integer.MAX_VALUE);
			menuTitleTextView.setEllipsize(null);
		}
		
		menuPriceTextView.setVisibility(View.GONE);
		
		websiteURLButton.setVisibility(View.GONE);
		itemCell.findViewById(R.id.findThisAtTextView).setVisibility(View.GONE);
		itemCell.findViewById(R.id.locationButton).setVisibility(View.GONE);
		
		// like dislike
		View likeDislikeLayout = itemCell.findViewById(R.id.likeDislikeArea);
		likeDislikeLayout.setVisibility(View.GONE);
		
		// surveysLayout
		RelativeLayout surveysLayout = (RelativeLayout) itemCell.findViewById(R.id.surveysLayout);
		// Removes any survey views so the header row shows none.
		surveysLayout.removeAllViews();
		
		return itemCell;
	}
	
	/**
	 * The first section whose id matches section_id, ignoring case, decides the result; if none
	 * matches, the result is false.
	 */
	public boolean isInBeerMenu(Business business)
	{
		boolean beerItem = false;
		
		for (Section section : business.sectionArray)
		{
			if (section.theId.equalsIgnoreCase(section_id))
			{
				beerItem = section.isBeerMenu();
				break;
			}
		}
		
		return beerItem;
	}
	
	/**
	 * Returns the first location in business.locations whose menuArray lists the item's section
	 * id, ignoring case. The result is null when no section matches section_id or no location
	 * lists it.
	 */
	public Location getMenuItemLocation(Business business)
	{
		for (Section section : business.sectionArray)
		{
			if (section.theId.equalsIgnoreCase(section_id))
			{
				for (Location location : business.locations)
				{
					for (String menuId : location.menuArray)
					{
						if (section.theId.equalsIgnoreCase(menuId))
						{
							return location;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The lookup order is the local override entry, then the server status, then "". An unparsable
	 * stored string counts as an empty list. An entry that lacks "menuItem_id" or "status" throws,
	 * and the lookup falls through to the server value. Example: override
	 * [{"menuItem_id":"12","status":"dislike"}] with server "like" gives "dislike" for item "12".
	 */
	public String getUserLikeDislikeStatus(Activity activity)
	{
		String status = "";
		
		try
		{
			JSONArray likeDislikeJSONArray = null;
			
			try
			{
				likeDislikeJSONArray = new JSONArray(UniversalMethods.getStoredStringForKey(activity, "overrideMenuLikeDislikes"));
			}
			catch (Exception e)
			{
				likeDislikeJSONArray = new JSONArray();
			}
			
			// a locally stored override wins over the server value
			for (int i = 0; i < likeDislikeJSONArray.length(); i++)
			{
				JSONObject likeDislikeJSONObject = likeDislikeJSONArray.getJSONObject(i);
				
				if (likeDislikeJSONObject.getString("menuItem_id").equalsIgnoreCase(theId))
				{
					return likeDislikeJSONObject.getString("status");
				}
			}
		}
		catch (Exception e)
		{
			
		}
		
		if (menuItemLikeDislike != null)
		{
			status = menuItemLikeDislike.status;
		}
		
		return status;
	}
	
	/**
	 * Rebuilds the stored list without any entries for this item, then appends one new entry, so
	 * each item keeps at most one override. Example: [{A,like},{B,like}], then set B to dislike,
	 * gives [{A,like},{B,dislike}]. On any failure the stored value is left unchanged.
	 */
	public void setUserLikesDislikes(Activity activity, String status)
	{
		try
		{
			JSONArray likeDislikeJSONArray = null;
			
			try
			{
				likeDislikeJSONArray = new JSONArray(UniversalMethods.getStoredStringForKey(activity, "overrideMenuLikeDislikes"));
			}
			catch (Exception e)
			{
				likeDislikeJSONArray = new JSONArray();
			}
			
			JSONArray newLikeDislikesJSONArray = new JSONArray();
			
			// carry over all the previous and only update the one with the new value
			for (int i = 0; i < likeDislikeJSONArray.length(); i++)
			{
				JSONObject likeDislikeJSONObject = likeDislikeJSONArray.getJSONObject(i);
				
				if (!likeDislikeJSONObject.optString("menuItem_id").equalsIgnoreCase(theId))
				{
					newLikeDislikesJSONArray.put(likeDislikeJSONObject);
				}
			}
			
			// then lastly update ours
			JSONObject likeDislikeJSONObject = new JSONObject();
			likeDislikeJSONObject.put("menuItem_id", theId);
			likeDislikeJSONObject.put("status", status);
			newLikeDislikesJSONArray.put(likeDislikeJSONObject);
			
			// store it
			UniversalMethods.storeStringForKey(activity, newLikeDislikesJSONArray.toString(), "overrideMenuLikeDislikes");
		}
		catch (Exception e)
		{
			Timber.d(e, "SET LIKE DISLIKE FAIL");
		}
	}
	
	/**
	 * Each button's drawable name is a base name plus "_on" or "_off". The defaults are "optlike"
	 * and "optdislike" with empty titles. Non-empty custom2 and custom4 replace the names and
	 * bring in custom1 and custom3 as titles, unless they equal the defaults ignoring case.
	 * Example: custom2 "thumb" with status "like" gives "drawable/thumb_on". Any status other than
	 * like or dislike, including "", turns both buttons off.
	 */
	public void setLikeDislikeButtons(Activity activity, TextView likeButton, TextView dislikeButton, SectionCustomization sectionCustomization)
	{
		String status = getUserLikeDislikeStatus(activity);
		
		String likeName = "optlike";
		String likeTitle = "";
		
		String dislikeName = "optdislike";
		String dislikeTitle = "";
		
		if (sectionCustomization.custom2.length() > 0 && !sectionCustomization.custom2.equalsIgnoreCase("optLike"))
		{
			likeName = sectionCustomization.custom2;
			likeTitle = sectionCustomization.custom1;
		}
		
		if (sectionCustomization.custom4.length() > 0 && !sectionCustomization.custom4.equalsIgnoreCase("optDislike"))
		{
			dislikeName = sectionCustomization.custom4;
			dislikeTitle = sectionCustomization.custom3;
		}
		
		likeButton.setText(likeTitle);
		dislikeButton.setText(dislikeTitle);
		
		if (status.equalsIgnoreCase("like"))
		{
			likeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + likeName + "_on", null, activity.getPackageName()));
			dislikeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + dislikeName + "_off", null, activity.getPackageName()));
		}
		else if (status.equalsIgnoreCase("dislike"))
		{
			likeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + likeName + "_off", null, activity.getPackageName()));
			dislikeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + dislikeName + "_on", null, activity.getPackageName()));
		}
		else
		{
			likeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + likeName + "_off", null, activity.getPackageName()));
			dislikeButton.setBackgroundResource(activity.getResources().getIdentifier("drawable/" + dislikeName + "_off", null, activity.getPackageName()));
		}
	}
	
	/**
	 * The override is stored before the broadcast, so tables reloading on "reloadMenuTables" read
	 * the new status through getUserLikeDislikeStatus.
	 */
	public static void setLikeDislikeStatus(Activity activity, String status, MenuItem menuItem)
	{
		// set the new like / dislike
		menuItem.setUserLikesDislikes(activity, status);
		
		// make the request
		UniversalMethods.updateLikeDislikeRequest(activity, menuItem, status);
		
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reloadMenuTables"));
	}
	
}
