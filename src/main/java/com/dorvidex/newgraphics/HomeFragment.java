/*
 * Builds the home list as three parallel lists filled in step: the titles shown by a plain
 * ArrayAdapter, the object behind each row, and the section that row belongs to. Menu sections
 * (template "1") add a row for themselves and an indented row per category, and contact sections
 * (template "2") add only their own row. Every video then adds a row with no section. The click
 * listener reads the tapped position from the parallel lists to choose which page to push.
 */
package com.dorvidex.newgraphics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Section;
import com.dorvidex.models.SectionCategory;
import com.dorvidex.models.Video;
import com.dorvidex.titleboxingspecific.VideoProfileFragment;

import java.util.ArrayList;

/**
 * The home list: a row per menu and contact section, under a menu its category rows, then a row
 * per video. A tap opens that row's page.
 */
public class HomeFragment extends CustomFragment
{
	private static final long serialVersionUID = 6115307462917328560L;
	
	/**
	 * Compared against Section.template_id; a section with any other template id gets no row at
	 * all.
	 */
	public static final String menuTemplate = "1";
	public static final String contactTemplate = "2";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.home_fragment, container, false);
		setupPage(getBusiness().name, "", false, true, false, "", "");
		
		// These three lists must keep the same length and order, since one clicked position
		// indexes all of them; adding to one list without the others would open the wrong page for
		// every later row.
		final ArrayList<String> rowTitles = new ArrayList<String>();
		// each row's Section, SectionCategory or Video, and the section it belongs to
		final ArrayList<Object> rowObjects = new ArrayList<Object>();
		final ArrayList<Section> rowSections = new ArrayList<Section>();
		
		for (Section section : getBusiness().sectionArray)
		{
			if (section.template_id.equals(menuTemplate) || section.template_id.equals(contactTemplate))
			{
				rowTitles.add(section.name);
				rowObjects.add(section);
				rowSections.add(section);
			}
			
			if (section.template_id.equals(menuTemplate))
			{
				for (SectionCategory category : section.sectionCategoryArray)
				{
					// Six leading spaces indent category rows under their menu, since the plain
					// list layout has no other way to show nesting.
					rowTitles.add("      " + category.name);
					rowObjects.add(category);
					rowSections.add(section);
				}
			}
		}
		
		for (Video video : getBusiness().videoArray)
		{
			rowTitles.add(video.title);
			rowObjects.add(video);
			// A video belongs to no section, so null keeps this list in step; the click branch for
			// videos passes that null on to VideoProfileFragment.
			rowSections.add(null);
		}
		
		ListView homeListView = (ListView) v.findViewById(R.id.homeListView);
		homeListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rowTitles));
		homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object rowObject = rowObjects.get(position);
				Section section = rowSections.get(position);
				
				// The order of checks matters: video and category rows are caught first, and only
				// section rows reach the template test, because a video row's section is null and
				// reading its template_id would throw.
				if (rowObject instanceof Video)
					UniversalMethods.pushToFragment(getActivity(), VideoProfileFragment.newInstance(section, false, (Video) rowObject));
				else if (rowObject instanceof SectionCategory)
					UniversalMethods.pushToFragment(getActivity(), MenusFragment.newInstance(section, false, (SectionCategory) rowObject, null));
				else if (section.template_id.equals(contactTemplate))
					UniversalMethods.pushToFragment(getActivity(), ContactFragment.newInstance(section, false));
				else
					UniversalMethods.pushToFragment(getActivity(), MenusFragment.newInstance(section, false, null, null));
			}
		});
		
		return v;
	}
}
