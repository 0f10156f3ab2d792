/*
 * openLocation gathers the business sections whose ids match the location's menu ids, puts them
 * with the location into the new fragment's arguments, and pushes the page. onCreateView reads
 * those arguments back to fill the header and add one button per matched section. Each button
 * opens MenusFragment for its section with this location passed along.
 */
package com.dorvidex.newgraphics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Business;
import com.dorvidex.models.Location;
import com.dorvidex.models.Section;

import java.util.ArrayList;

/**
 * A location's page: its logo, name and state, and a button for each of its menus.
 */
public class LocationsFragment extends CustomFragment
{
	private static final long serialVersionUID = -8000236437430707306L;
	
	public static void openLocation(MainFragmentActivity activity, Business business, Location location, Section currentSection, boolean showBackButton)
	{
		// Matching ignores case and follows the order of location.menuArray; a menu id matching no
		// section adds nothing, and a menu id listed twice adds its section twice.
		ArrayList<Section> menuSections = new ArrayList<Section>();
		for (String menuId : location.menuArray)
		{
			for (Section section : business.sectionArray)
			{
				if (section.theId.equalsIgnoreCase(menuId))
					menuSections.add(section);
			}
		}
		
		LocationsFragment locationsFragment = new LocationsFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", currentSection);
		args.putSerializable("locationObject", location);
		// An ArrayList is Serializable, so the matched sections travel in the Bundle; onCreateView
		// reads them back with an unchecked cast, which is why that method suppresses the warning.
		args.putSerializable("menuSections", menuSections);
		args.putBoolean("showBackButton", showBackButton);
		locationsFragment.setArguments(args);
		
		UniversalMethods.pushToFragment(activity, locationsFragment);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.locations_fragment, container, false);
		final Location location = (Location) getArguments().getSerializable("locationObject");
		
		setupPage(location.name, "", getArguments().getBoolean("showBackButton"), true, false, "", "");
		
		((TextView) v.findViewById(R.id.locationNameTextView)).setText(location.name);
		((TextView) v.findViewById(R.id.locationStateTextView)).setText(location.state);
		((ReusedImageView) v.findViewById(R.id.locationLogoImageView)).setImageWithName(location.logo);
		
		LinearLayout locationMenuHolder = (LinearLayout) v.findViewById(R.id.locationMenuHolder);
		// Buttons are made in code, one per matched section, in the order openLocation found them.
		for (final Section section : (ArrayList<Section>) getArguments().getSerializable("menuSections"))
		{
			Button menuButton = new Button(getActivity());
			menuButton.setText(section.name);
			menuButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Unlike the home list, which passes null here, this page passes its location
					// as the fourth argument.
					UniversalMethods.pushToFragment(getActivity(), MenusFragment.newInstance(section, false, null, location));
				}
			});
			locationMenuHolder.addView(menuButton);
		}
		
		return v;
	}
}
