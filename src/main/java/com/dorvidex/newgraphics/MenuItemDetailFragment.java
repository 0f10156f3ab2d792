/*
 * newInstance puts the section, the item and the global-menu flag into the fragment's arguments,
 * and onCreateView reads them back to fill the page. Prices are joined one per line, and the
 * description is rendered as HTML after its line breaks become <br> tags. In a global menu a "Find
 * this at" line names the location holding the item.
 */
package com.dorvidex.newgraphics;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.HTMLTagHandler;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Location;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.MenuItemPrice;
import com.dorvidex.models.Section;

import java.util.ArrayList;

/**
 * One menu item: its picture, title, prices and description; in a global menu also where to
 * find it.
 */
public class MenuItemDetailFragment extends CustomFragment
{
	private static final long serialVersionUID = -1622437916236787804L;
	
	public static MenuItemDetailFragment newInstance(Section currentSection, boolean ignorePageUpdates, MenuItem menuItem, boolean isGlobalMenu)
	{
		MenuItemDetailFragment detailFragment = new MenuItemDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", currentSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("menuItem", menuItem);
		args.putBoolean("isGlobalMenu", isGlobalMenu);
		detailFragment.setArguments(args);
		
		return detailFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.menuitemdetail_fragment, container, false);
		MenuItem menuItem = (MenuItem) getArguments().getSerializable("menuItem");
		
		setupPage(currentSection.name, currentSection.theId, true, true, false, "", "");
		
		ArrayList<String> prices = new ArrayList<String>();
		// Each price's text becomes one line; an item with no prices joins to an empty string.
		for (MenuItemPrice price : menuItem.prices)
			prices.add(price.text);
		
		((TextView) v.findViewById(R.id.detailTitleTextView)).setText(menuItem.title);
		// Joining with "\n" gives, for two prices "Small" and "Large", the text "Small\nLarge",
		// shown on two lines.
		UniversalMethods.setUpPageText((TextView) v.findViewById(R.id.detailPriceTextView), TextUtils.join("\n", prices));
		((TextView) v.findViewById(R.id.detailDescriptionTextView)).setText(Html.fromHtml(menuItem.itemDescription.replace("\n", "<br>"), null, new HTMLTagHandler()));
		
		// The location is looked up only for a global menu; when the menu is not global or no
		// location is found, the line is set to an empty string.
		Location location = getArguments().getBoolean("isGlobalMenu") ? menuItem.getMenuItemLocation(getBusiness()) : null;
		UniversalMethods.setUpPageText((TextView) v.findViewById(R.id.detailLocationTextView), location == null ? "" : "Find this at " + location.name);
		
		ReusedImageView detailImageView = (ReusedImageView) v.findViewById(R.id.detailImageView);
		// The view is hidden when the item has no picture name, but setImageWithName is still
		// called, with the menu placeholder drawable as its second argument.
		detailImageView.setVisibility(menuItem.picture.length() > 0 ? View.VISIBLE : View.GONE);
		detailImageView.setImageWithName(menuItem.picture, UniversalMethods.getMenuPlaceholderInt());
		
		return v;
	}
}
