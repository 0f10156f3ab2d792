/*
 * newInstance refuses to build the page when checkTaken is set and the survey was already answered
 * on this device; the caller then gets null and must not push it. Otherwise the page shows the
 * survey's title in the business's primary color and its description. The button pushes
 * MenusFragment with the survey item, so the menu item picked there becomes the answer.
 */
package com.dorvidex.newgraphics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Section;
import com.dorvidex.models.SurveyItem;

/**
 * A survey's first page: its title and text, and a button that opens the section's menu in
 * survey mode, where the chosen item is the answer.
 */
public class SurveyItemIntroFragment extends CustomFragment
{
	private static final long serialVersionUID = 3141466209632262935L;
	
	/**
	 * Returns null, after telling the user, when checkTaken is set and the survey is already
	 * taken.
	 */
	public static SurveyItemIntroFragment newInstance(Activity activity, Section currentSection, boolean ignorePageUpdates, SurveyItem surveyItem, boolean checkTaken)
	{
		// userHasTakenSurvey is called with showAlert true, so the user is told before null is
		// returned; with checkTaken false it is not consulted at all.
		if (checkTaken && surveyItem.userHasTakenSurvey(activity, true))
			return null;
		
		SurveyItemIntroFragment introFragment = new SurveyItemIntroFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", currentSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("surveyItem", surveyItem);
		introFragment.setArguments(args);
		
		return introFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.surveyitemintro_fragment, container, false);
		final SurveyItem surveyItem = (SurveyItem) getArguments().getSerializable("surveyItem");
		
		setupPage("Survey", currentSection.theId, true, true, false, "", "");
		
		TextView surveyTitleTextView = (TextView) v.findViewById(R.id.surveyTitleTextView);
		surveyTitleTextView.setText(surveyItem.title);
		surveyTitleTextView.setTextColor(getBusiness().primaryColor);
		UniversalMethods.setUpPageText((TextView) v.findViewById(R.id.surveyDescriptionTextView), surveyItem.description);
		
		v.findViewById(R.id.takeSurveyButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This is the five-argument MenusFragment.newInstance, with the survey item last;
				// the home and location pages use the four-argument form.
				UniversalMethods.pushToFragment(getActivity(), MenusFragment.newInstance(currentSection, false, null, null, surveyItem));
			}
		});
		
		return v;
	}
}
