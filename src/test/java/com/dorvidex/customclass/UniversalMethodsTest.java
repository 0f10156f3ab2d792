/*
 * Checks the string and date helpers of UniversalMethods against fixed expected outputs. It also
 * checks the helpers that touch Android state: an email check that can raise an alert dialog, a
 * queue of outgoing contact messages kept in the activity's preferences, a maps intent and a
 * pixel-to-dp conversion. Robolectric supplies the activity, preferences, package manager and
 * screen density, and the effects are read back through its shadows.
 */
package com.dorvidex.customclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/**
 * UniversalMethods helpers whose rules can break.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalMethodsTest
{
	@Test
	public void setupImageURLAddsTheSizeToHostedURLs()
	{
		// A URL with an http or https scheme gets the size appended after '=': w and h for width
		// and height, '-c' for the "fill" aspect and nothing for "fit". When both sizes are 0 the
		// suffix is 's0' instead, and a true last argument adds '-fbw=1'.
		assertEquals("https://img.example.com/photo=w100-h200-c", UniversalMethods.setupImageURL("https://img.example.com/photo", 100, 200, "fill"));
		assertEquals("http://img.example.com/photo=w100-h200", UniversalMethods.setupImageURL("http://img.example.com/photo", 100, 200, "fit"));
		assertEquals("http://img.example.com/photo=s0", UniversalMethods.setupImageURL("http://img.example.com/photo", 0, 0, "fit"));
		assertEquals("http://img.example.com/photo=w100-h200-c-fbw=1", UniversalMethods.setupImageURL("http://img.example.com/photo", 100, 200, "fill", true));
	}
	
	@Test
	public void setupImageURLBuildsAQueryForPlainNames()
	{
		// A bare name becomes a form-encoded query instead: the space turns into '+' and '&' into
		// '%26', so the name cannot split the query. bw is 1 only when the extra flag is true; the
		// four-argument form gives 0.
		assertEquals("url=menu+pic.png&w=100&h=200&aspect_type=fit&bw=0", UniversalMethods.setupImageURL("menu pic.png", 100, 200, "fit"));
		assertEquals("url=a%26b.png&w=0&h=50&aspect_type=fill&bw=1", UniversalMethods.setupImageURL("a&b.png", 0, 50, "fill", true));
	}
	
	@Test
	public void stringToPhoneNumberFormat()
	{
		// Non-digit characters are dropped before formatting, so the second input yields the same
		// ten digits. Eleven digits put the leading digit in front, seven digits get no area code,
		// and five digits fit no pattern and come back unchanged.
		assertEquals("(555) 123-4567", UniversalMethods.stringToPhoneNumberFormat("5551234567"));
		assertEquals("(555) 123-4567", UniversalMethods.stringToPhoneNumberFormat("555-123 (4567)"));
		assertEquals("1 (555) 123-4567", UniversalMethods.stringToPhoneNumberFormat("15551234567"));
		assertEquals("123-4567", UniversalMethods.stringToPhoneNumberFormat("1234567"));
		assertEquals("12345", UniversalMethods.stringToPhoneNumberFormat("12345"));
	}
	
	@Test
	public void expirationDateCountsCalendarDaysLeft()
	{
		Calendar calendar = Calendar.getInstance();
		// The calendar is set to local midnight of today so the offsets below land on day
		// boundaries; its milliseconds are left as they were, but the division by 1000 drops them.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long midnight = calendar.getTimeInMillis() / 1000L;
		// The input is seconds since the epoch, written as a string. A time one minute in the past
		// is already "Expired" even though it is still today.
		assertEquals("Expired", UniversalMethods.getExpirationDateStringFromMillescondsString("" + (System.currentTimeMillis() / 1000L - 60)));
		assertEquals("Tomorrow", UniversalMethods.getExpirationDateStringFromMillescondsString("" + (midnight + 86400)));
		// a later hour of a day is still that day
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		// The last second of today gives "Today" and the same time one day later gives "Tomorrow",
		// so the label counts calendar days, not 24-hour spans.
		assertEquals("Today", UniversalMethods.getExpirationDateStringFromMillescondsString("" + calendar.getTimeInMillis() / 1000L));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("Tomorrow", UniversalMethods.getExpirationDateStringFromMillescondsString("" + calendar.getTimeInMillis() / 1000L));
		// Three and seven days past today's midnight give "N Days". Yesterday's midnight is
		// "Expired", and an empty string gives an empty label instead of an error.
		assertEquals("3 Days", UniversalMethods.getExpirationDateStringFromMillescondsString("" + (midnight + 3 * 86400)));
		assertEquals("7 Days", UniversalMethods.getExpirationDateStringFromMillescondsString("" + (midnight + 7 * 86400)));
		assertEquals("Expired", UniversalMethods.getExpirationDateStringFromMillescondsString("" + (midnight - 86400)));
		assertEquals("", UniversalMethods.getExpirationDateStringFromMillescondsString(""));
		
		// A date far enough ahead falls back to an abbreviated month, the day and the year instead
		// of a day count.
		calendar.set(2100, Calendar.JANUARY, 15, 12, 0, 0);
		assertEquals("Jan 15, 2100", UniversalMethods.getExpirationDateStringFromMillescondsString("" + calendar.getTimeInMillis() / 1000L));
	}
	
	@Test
	public void specializedDateHasTheDaySuffix()
	{
		// The days cover the teen exception: 11, 12 and 13 take "th" although they end in 1, 2 and
		// 3, while 21, 22, 23 and 31 follow their last digit.
		int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31};
		String[] suffixes = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "st"};
		for (int i = 0; i < days.length; i++)
		{
			// noon UTC on that day of January 2024
			long seconds = 1704067200L + (days[i] - 1) * 86400L + 43200L;
			// With "yes" only the month name and the suffixed day are produced, read in the zone
			// given last.
			assertEquals("January " + days[i] + suffixes[i], UniversalMethods.getSpecializedDateFormatFromMillisecondsString("" + seconds, "yes", "UTC"));
		}
		// With "no", the time and the zone name follow the day. 1704209400 is 142200 seconds past
		// the base used above, that is one day plus 55800 seconds, so 3:30PM on the 2nd.
		assertEquals("January 2nd at 3:30PM UTC", UniversalMethods.getSpecializedDateFormatFromMillisecondsString("1704209400", "no", "UTC"));
	}
	
	@Test
	public void isValidEmailNeedsAnAtAndADotAndCanShowAnAlert()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(UniversalMethods.isValidEmail(activity, "ann@example.com", true));
		// The third argument decides whether a failure shows an alert. The address without a dot
		// fails with false and leaves no dialog; the one without an '@' fails with true and raises
		// the message checked below.
		assertFalse(UniversalMethods.isValidEmail(activity, "ann@example", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		
		assertFalse(UniversalMethods.isValidEmail(activity, "ann.example.com", true));
		assertEquals("You must enter in a valid email address.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
	
	@Test
	public void storeContactEmailTakesTheLowestFreeNumber()
	{
		// Each stored message takes the lowest number not yet listed in AwaitingMessages. That key
		// joins the numbers with ',,', and name, email and text are stored under keys ending in
		// the same number.
		Activity activity = Robolectric.setupActivity(Activity.class);
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		for (int i = 0; i < 3; i++)
			UniversalMethods.storeContactEmail(activity, "Ann", "Lee" + i, "ann@example.com", "Hello " + i);
		assertEquals("0,,1,,2", preferences.getString("AwaitingMessages", ""));
		// First and last name are joined by one space.
		assertEquals("Ann Lee2", preferences.getString("MessageName:2", ""));
		assertEquals("ann@example.com", preferences.getString("MessageEmail:2", ""));
		assertEquals("Hello 2", preferences.getString("Message:2", ""));
		
		// With 1 removed from the list, the next message reuses 1 but is appended at the end, so
		// the list keeps insertion order, not numeric order.
		UniversalMethods.storeStringForKey(activity, "0,,2", "AwaitingMessages");
		UniversalMethods.storeContactEmail(activity, "Bo", "Ng", "bo@example.com", "Hi");
		assertEquals("0,,2,,1", preferences.getString("AwaitingMessages", ""));
		assertEquals("Bo Ng", preferences.getString("MessageName:1", ""));
	}
	
	@Test
	public void openMapsIntentLinksTheCoordinatesOrElseTheAddress()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		// The package manager gets an activity that accepts VIEW intents with a geo: scheme, so
		// the maps intent has a handler in the test environment.
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
		
		UniversalMethods.openMapsIntent(activity, "Harbor Gym", "45.52", "-122.68", "1 Main St", "Portland", "OR", "97201");
		// With coordinates, the URI centres on them and labels the query with the form-encoded
		// name. With null coordinates, it centres on 0,0 and queries the encoded address: street
		// and city separated by '; ', city and state by ', '.
		assertEquals("geo:45.52,-122.68?q=45.52,-122.68(Harbor+Gym)", shadowOf(activity).getNextStartedActivity().getDataString());
		UniversalMethods.openMapsIntent(activity, "Harbor Gym", null, null, "1 Main St", "Portland", "OR", "97201");
		assertEquals("geo:0,0?q=1+Main+St%3B+Portland%2C+OR+97201", shadowOf(activity).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void pixelsToDpDividesByTheDensitysScale()
	{
		// hdpi scales by 1.5 and ldpi by 0.75, so 15 px is 10 dp and 30 px is 40 dp.
		RuntimeEnvironment.setQualifiers("hdpi");
		assertEquals(10, UniversalMethods.pixelsToDp(15, RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.setQualifiers("ldpi");
		assertEquals(40, UniversalMethods.pixelsToDp(30, RuntimeEnvironment.getApplication()));
	}
}
