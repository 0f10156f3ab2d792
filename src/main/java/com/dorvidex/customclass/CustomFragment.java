package com.dorvidex.customclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorvidex.models.Business;
import com.dorvidex.models.Section;
import com.dorvidex.newgraphics.MainFragmentActivity;
import com.dorvidex.newgraphics.R;

import java.io.Serializable;

/**
 * A page of the app. It reads its section and ignorePageUpdates from the arguments and sets the
 * activity's top bar with setupPage.
 */
public class CustomFragment extends Fragment implements Serializable
{
	private static final long serialVersionUID = -4870139225301286717L;
	
	public Section currentSection;
	public boolean ignorePageUpdates;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null)
		{
			currentSection = (Section) args.getSerializable("section");
			ignorePageUpdates = args.getBoolean("ignorePageUpdates");
		}
	}
	
	public Business getBusiness()
	{
		return ((MainFragmentActivity) getActivity()).business;
	}
	
	public void setupPage(String title, String sectionId, boolean showBackButton, boolean showTitle)
	{
		setupPage(title, sectionId, showBackButton, showTitle, false, "", "");
	}
	
	public void setupPage(String title, String sectionId, boolean showBackButton, boolean showTitle, boolean showSearch, String leftButtonText, String rightButtonText)
	{
		setupPage(title, sectionId, showBackButton, showTitle, showSearch, false, leftButtonText, rightButtonText);
	}
	
	/**
	 * Sets the top bar. A page that shows back has a "Back" left button that pops it;
	 * otherwise an empty button text hides that button. The search field shows only on a page
	 * of a section (sectionId not empty), and focusSearch gives it the focus. With
	 * ignorePageUpdates the bar stays as it is.
	 */
	public void setupPage(String title, String sectionId, boolean showBackButton, boolean showTitle, boolean showSearch, boolean focusSearch, String leftButtonText, String rightButtonText)
	{
		if (ignorePageUpdates)
			return;
		
		TextView titleTextView = (TextView) getActivity().findViewById(R.id.topTitleTextView);
		titleTextView.setText(showTitle ? title : "");
		
		TextView topLeftButton = (TextView) getActivity().findViewById(R.id.topLeftButton);
		if (showBackButton)
		{
			leftButtonText = "Back";
			topLeftButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UniversalMethods.popBackStack(getActivity());
				}
			});
		}
		setButton(topLeftButton, leftButtonText);
		setButton((TextView) getActivity().findViewById(R.id.topRightButton), rightButtonText);
		
		TextView searchEditText = (TextView) getActivity().findViewById(R.id.searchEditText);
		if (showSearch && sectionId != null && sectionId.length() > 0)
		{
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setText("");
			if (focusSearch)
				searchEditText.requestFocus();
		}
		else
		{
			searchEditText.setVisibility(View.GONE);
		}
	}
	
	private static void setButton(TextView button, String text)
	{
		button.setText(text);
		button.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
