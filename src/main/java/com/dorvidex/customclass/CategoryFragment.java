/*
 * Builds the category bar of a section page by adding one padded text button per category of
 * currentSection to categoryButtonHolder, then showing that holder's parent only when there is at
 * least one category. A tap passes its category to categoryButtonSelected, which stores it in
 * categoryObject. The buttons are rebuilt on each onViewCreated. currentSection comes from
 * CustomFragment.onCreate, so it must be set before the view is created.
 */
package com.dorvidex.customclass;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.models.SectionCategory;
import com.dorvidex.newgraphics.R;

/**
 * A page of a section with categories: its view's categoryButtonHolder gets one button per
 * category, and a tap selects that category.
 */
public class CategoryFragment extends CustomFragment
{
	private static final long serialVersionUID = 2812504512958104627L;
	
	/**
	 * The category most recently chosen through categoryButtonSelected; null until a button is
	 * tapped or one is chosen in code.
	 */
	public SectionCategory categoryObject;
	
	// The list position to restore when the page shows again; -1 means none.
	public static int lastIndex = -1;
	/**
	 * Static like lastIndex, so one value is shared by every CategoryFragment and survives the
	 * page's view being rebuilt; -1 when unset.
	 */
	public static int lastTop = -1;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		ViewGroup categoryButtonHolder = (ViewGroup) view.findViewById(R.id.categoryButtonHolder);
		// A layout without a holder gets no category buttons, and its parent's visibility is left
		// as it is.
		if (categoryButtonHolder == null)
			return;
		
		// Clearing first keeps a recreated view from holding the previous view's buttons twice.
		categoryButtonHolder.removeAllViews();
		for (final SectionCategory category : currentSection.sectionCategoryArray)
		{
			TextView categoryButton = new TextView(getActivity());
			categoryButton.setText(category.name);
			categoryButton.setTextColor(getBusiness().secondaryColor);
			// 10 dp is converted to pixels for the screen density, so the padding looks the same
			// size on every screen.
			int padding = UniversalMethods.dpToPixels(getActivity(), 10);
			categoryButton.setPadding(padding, padding, padding, padding);
			categoryButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					categoryButtonSelected(category, v);
				}
			});
			categoryButtonHolder.addView(categoryButton);
		}
		
		((View) categoryButtonHolder.getParent()).setVisibility(currentSection.sectionCategoryArray.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	public void categoryButtonSelected(SectionCategory category)
	{
		// getView() is null before the view exists and after it is destroyed, so the two-argument
		// form can receive a null view.
		categoryButtonSelected(category, getView());
	}
	
	public void categoryButtonSelected(SectionCategory category, View view)
	{
		categoryObject = category;
	}
}
