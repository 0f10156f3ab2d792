/*
 * Covers EventItem's parsing defaults, its date-and-location line, and shouldShowEvent.
 * shouldShowEvent decides visibility from the business's app type, a filter, the loginID stored in
 * preferences and the business's event groups. The shown helper builds a fresh Business and
 * EventItem for every check, so only the stored loginID carries from one call to the next within a
 * test.
 */
package com.dorvidex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvidex.customclass.UniversalMethods;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * EventItem: parsing, the date and location line, and which events a user is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EventItemTest
{
	// Group "5" is a pre-conference group, group "6" a workshop; "7" attends both.
	private static final String GROUPS = "eventGroupArray:[{id:'5',type:'preConference',attendeesArray:['7']},{id:'6',type:'workshop',attendeesArray:['7']}]";
	
	private Activity activity;
	
	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
	}
	
	private static JsonObject json(String text)
	{
		return JsonParser.parseString(text).getAsJsonObject();
	}
	
	private boolean shown(String appType, String filter, String groupId)
	{
		// The app type is spliced into the business JSON next to GROUPS, and the event names its
		// group only through eventGroup_id.
		Business business = new Business(json("{appType_id:'" + appType + "'," + GROUPS + "}"));
		return new EventItem(json("{eventGroup_id:'" + groupId + "'}")).shouldShowEvent(filter, activity, business);
	}
	
	@Test
	public void parsingFallsBackToDefaultLabelsAndLeavesBadListsEmpty()
	{
		// An empty attendingText and a missing unattendingText both take the default labels. List
		// fields that are missing or not arrays become empty lists instead of failing the parse.
		EventItem event = new EventItem(json("{attendingText:'',documentLink:['1','2'],attendeeLink:'x',surveyLink:['4',{}],websiteLinks:'x'}"));
		assertEquals("Add to My Agenda", event.attendingText);
		assertEquals("Remove from My Agenda", event.unattendingText);
		assertEquals(Arrays.asList("1", "2"), event.documentArray);
		assertEquals(Collections.emptyList(), event.attendeesArray);
		assertEquals(Collections.emptyList(), event.speakersArray);
		assertEquals(Collections.emptyList(), event.websiteLinks);
		// a bad element ends the list
		assertEquals(Arrays.asList("4"), event.surveysArray);
		
		// Labels that are present and not empty are kept as given.
		event = new EventItem(json("{attendingText:'Going',unattendingText:'Not going'}"));
		assertEquals("Going", event.attendingText);
		assertEquals("Not going", event.unattendingText);
	}
	
	@Test
	public void dateLocationStringAddsTheLocationOnlyWhenThereIsOne()
	{
		// 1704164400 is 2024-01-02 03:00 UTC, still January 1st in New York
		assertEquals("January 2nd | Main Hall", new EventItem(json("{startDate:'1704164400',timeZone:'UTC',location:'Main Hall'}")).getDateLocationString());
		// An empty location drops the ' | ' separator too, and the date is read in the event's own
		// time zone.
		assertEquals("January 1st", new EventItem(json("{startDate:'1704164400',timeZone:'America/New_York',location:''}")).getDateLocationString());
	}
	
	@Test
	public void everyEventIsShownForOtherAppTypesOrWithoutLogin()
	{
		// App type "4" with no stored login, and app type "1" with a login, both show an event of
		// an unknown group under any filter. The group rules below therefore apply only to app
		// type "4" with a stored login.
		assertTrue(shown("4", "preConferenceOnly", "9"));
		UniversalMethods.storeStringForKey(activity, "8", "loginID");
		assertTrue(shown("1", "preConferenceOnly", "9"));
		assertTrue(shown("1", "", "5"));
	}
	
	@Test
	public void preConferenceOnlyShowsPreConferenceGroupsTheUserAttends()
	{
		UniversalMethods.storeStringForKey(activity, "7", "loginID");
		// For preConferenceOnly, the event's group must be of type preConference and list the user
		// among its attendees. The workshop group, an unknown group, group "0" and an empty id all
		// fail, and so does group "5" once the user is "8".
		assertTrue(shown("4", "preConferenceOnly", "5"));
		assertFalse(shown("4", "preConferenceOnly", "6"));
		assertFalse(shown("4", "preConferenceOnly", "9"));
		assertFalse(shown("4", "preConferenceOnly", "0"));
		assertFalse(shown("4", "preConferenceOnly", ""));
		UniversalMethods.storeStringForKey(activity, "8", "loginID");
		assertFalse(shown("4", "preConferenceOnly", "5"));
	}
	
	@Test
	public void otherFiltersShowUngroupedEventsAndGroupsTheUserAttends()
	{
		UniversalMethods.storeStringForKey(activity, "7", "loginID");
		// Without that filter, group "0" and an empty id count as ungrouped and show for both
		// users. A real group of either type shows only to its attendees.
		assertTrue(shown("4", "", "0"));
		assertTrue(shown("4", "", ""));
		assertTrue(shown("4", "", "5"));
		assertTrue(shown("4", "", "6"));
		assertFalse(shown("4", "", "9"));
		UniversalMethods.storeStringForKey(activity, "8", "loginID");
		assertTrue(shown("4", "", "0"));
		assertFalse(shown("4", "", "6"));
	}
}
