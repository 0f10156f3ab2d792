/*
 * Walks the survey flow from a menu row's survey buttons to the answer the BusinessServer records.
 * takeSurveyFrom taps a survey button, then the intro page's button, and returns the MenusFragment
 * shown in its choose mode. One test answers the beer survey and sees its buttons gone afterwards;
 * one measures a row at phone size and lists a non-beer survey's choices; one takes a survey
 * behind the drawn row's back and expects an alert instead of navigation.
 */
package com.dorvidex.newgraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Map;

import server.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class SurveysTest
{
	/**
	 * Set by each test before takeSurveyFrom, which reads it to settle the current fragment.
	 */
	private MainFragmentActivity activity;
	
	private ViewGroup surveysOfRow(MenusFragment menu, int position)
	{
		// A null convertView makes the adapter build a fresh row, so the row reflects the stored
		// surveys now, not when the list was first drawn.
		return menu.listViewAdapter.getView(position, null, menu.lv).findViewById(R.id.surveysLayout);
	}
	
	// taps the view, then the intro page's button, and returns the menu in survey mode
	private MenusFragment takeSurveyFrom(View surveyButton)
	{
		surveyButton.performClick();
		// The first settle yields the intro page; its button must be tapped before the second
		// settle gives the choosing menu.
		AppDriver.settle(activity).getView().findViewById(R.id.takeSurveyButton).performClick();
		return (MenusFragment) AppDriver.settle(activity);
	}
	
	@Test
	public void theChosenItemIsTheAnswerThatReachesTheServer() throws Exception
	{
		activity = AppDriver.start();
		MenusFragment menu = (MenusFragment) AppDriver.openHomeRow(activity, "Beer List");
		ViewGroup surveys = surveysOfRow(menu, 0);
		assertEquals("Rate this beer", ((TextView) surveys.getChildAt(0)).getText().toString());
		
		MenusFragment choose = takeSurveyFrom(surveys.getChildAt(0));
		assertEquals("Choose", ((TextView) activity.findViewById(R.id.topTitleTextView)).getText().toString());
		// In choose mode the search field is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.searchEditText).getVisibility());
		
		// Tapping position 1 is what makes the server later receive results "102" for survey
		// "201".
		choose.listViewAdapter.getView(1, null, choose.lv).performClick();
		assertEquals("Would you like to submit the survey with this selection?", AppDriver.alertMessage());
		AppDriver.confirmAlert();
		// The stored Surveys list empties only after the queued answer has been sent, so the
		// upload is read after that.
		AppDriver.waitFor(() -> UniversalMethods.getStoredStringForKey(activity, "Surveys").isEmpty());
		Map<String, String> answer = BusinessServer.received("uploadSurvey").get(0);
		assertEquals("201", answer.get("survey_id"));
		assertEquals("102", answer.get("results"));
		assertEquals("Thank you! Your answer was sent.", ((TextView) activity.findViewById(R.id.surveyResultTextView)).getText().toString());
		
		// Three pops in all leave the survey pages and return to the Beer List menu.
		activity.getSupportFragmentManager().popBackStackImmediate(null, 0);
		activity.getSupportFragmentManager().popBackStackImmediate();
		activity.getSupportFragmentManager().popBackStackImmediate();
		// Once the row's only survey is taken, the row shows nothing, not even its header: zero
		// children.
		assertEquals(0, surveysOfRow((MenusFragment) AppDriver.settle(activity), 0).getChildCount());
	}
	
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nonBeerSurveyOffersEveryItemOutsideTheBeerMenu() throws Exception
	{
		activity = AppDriver.start();
		MenusFragment everything = (MenusFragment) AppDriver.openHomeRow(activity, "Everything");
		// Row 4 is the item carrying two untaken surveys: 1 header plus 2 icon-label pairs gives 5
		// children.
		ViewGroup surveys = surveysOfRow(everything, 4);
		// the header, then an icon and a label per untaken survey
		assertEquals(5, surveys.getChildCount());
		
		// at a phone's size the label's two lines fit inside its icon
		View row = (View) surveys.getParent();
		// The qualifiers give 360dp at xxhdpi, 360 × 3 = 1080 px; the row is measured at that
		// exact width with free height, then laid out so its children get real widths.
		row.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 1080, row.getMeasuredHeight());
		View title = surveys.getChildAt(2);
		// Re-measuring the label at its laid-out width with unbounded height gives its natural
		// two-line height, which must not exceed the icon's laid-out height.
		title.measure(MeasureSpec.makeMeasureSpec(title.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(title.getMeasuredHeight() <= surveys.getChildAt(1).getHeight());
		
		MenusFragment choose = takeSurveyFrom(surveys.getChildAt(1));
		assertEquals(Arrays.asList("Burger - $12", "Fries - $4", "Sparkling Water", "House Cider - $6"), AppDriver.rowTitles(choose.lv));
	}
	
	@Test
	public void aSurveyTakenSinceTheRowWasDrawnAlerts() throws Exception
	{
		activity = AppDriver.start();
		MenusFragment everything = (MenusFragment) AppDriver.openHomeRow(activity, "Everything");
		ViewGroup surveys = surveysOfRow(everything, 4);
		// The survey is stored after the row was built, so the row still offers survey 202's
		// button.
		UniversalMethods.storeSurvey(activity, "202", "104");
		
		surveys.getChildAt(1).performClick();
		assertEquals("You have already taken this survey.", AppDriver.alertMessage());
		// Identity comparison: the same fragment instance is still current, so the tap did not
		// navigate.
		assertTrue(AppDriver.settle(activity) == everything);
	}
}
