/*
 * Records the answer in onCreate, before any view exists: storeSurvey saves it under the survey's
 * id, the connection is checked, and uploadSurveys is asked to send the stored surveys.
 * onCreateView only reports the outcome, using the connection state saved in sent.
 */
package com.dorvidex.newgraphics;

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
 * Takes the survey with the chosen menu item as its answer: the answer is stored and sent, or
 * kept to send at the next start when offline.
 */
public class SurveyItemFragment extends CustomFragment
{
	private static final long serialVersionUID = -6450961370113457395L;
	
	/**
	 * True when a connection was seen in onCreate; it chooses between the thank-you text and the
	 * offline text, and does not reflect whether the upload succeeded.
	 */
	private boolean sent;
	
	public static SurveyItemFragment newInstance(Section currentSection, boolean ignorePageUpdates, SurveyItem surveyItem, boolean isBackground, String menuItemId)
	{
		SurveyItemFragment surveyFragment = new SurveyItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", currentSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("surveyItem", surveyItem);
		args.putBoolean("isBackground", isBackground);
		args.putString("menuItemId", menuItemId);
		surveyFragment.setArguments(args);
		
		return surveyFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		SurveyItem surveyItem = (SurveyItem) getArguments().getSerializable("surveyItem");
		// Storing first keeps the answer if the device is offline, and from here on
		// userHasTakenSurvey reports this survey as taken.
		UniversalMethods.storeSurvey(getActivity(), surveyItem.theId, getArguments().getString("menuItemId"));
		
		sent = UniversalMethods.isConnectedToInternet(getActivity(), false);
		// The isBackground flag from newInstance is handed to uploadSurveys unchanged.
		UniversalMethods.uploadSurveys(getActivity(), getArguments().getBoolean("isBackground"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.surveyitem_fragment, container, false);
		
		setupPage("Survey", currentSection.theId, true, true, false, "", "");
		
		TextView surveyResultTextView = (TextView) v.findViewById(R.id.surveyResultTextView);
		surveyResultTextView.setTextColor(getBusiness().primaryColor);
		surveyResultTextView.setText(sent ? "Thank you! Your answer was sent." : "You aren't currently connected to the internet, but the next time you connect and open the app, your answer will send.");
		
		return v;
	}
}
