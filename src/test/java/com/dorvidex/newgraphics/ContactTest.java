/*
 * Drives the contact page end to end through AppDriver: it opens the "Message Us" home row, fills
 * the form fields and presses the top bar's buttons, then reads alerts, stored preferences and
 * what the server recorded. Sending goes through a confirmation alert, queues the message under
 * AwaitingMessages and uploads it. The first test waits until that queue is empty before it
 * inspects the server. The others check in which order validation reports problems and when cancel
 * asks first.
 */
package com.dorvidex.newgraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class ContactTest
{
	/**
	 * Sets the text straight on the field, without focus or typing events; the form reads it when
	 * Send is pressed.
	 */
	private static void type(MainFragmentActivity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}
	
	@Test
	public void aConfirmedMessageReachesTheServerAndTheThankYouPageLeadsHome() throws Exception
	{
		final MainFragmentActivity activity = AppDriver.start();
		assertTrue(AppDriver.openHomeRow(activity, "Message Us") instanceof ContactFragment);
		// Opening the page raises an alert at once, before any field is touched.
		assertEquals("We answer every message within two days.", AppDriver.alertMessage());
		assertEquals("Cancel", ((TextView) activity.findViewById(R.id.topLeftButton)).getText().toString());
		assertEquals("Send", ((TextView) activity.findViewById(R.id.topRightButton)).getText().toString());
		
		type(activity, R.id.firstNameEditText, "Ana");
		type(activity, R.id.lastNameEditText, "Ruiz");
		type(activity, R.id.emailEditText, "ana@example.com");
		type(activity, R.id.messageEditText, "Do you open on Sundays?");
		// Send validates the fields and then asks for confirmation; nothing is queued until the
		// alert's positive button is pressed.
		activity.findViewById(R.id.topRightButton).performClick();
		assertEquals("Would you like to submit this form?", AppDriver.alertMessage());
		AppDriver.confirmAlert();
		
		// An empty AwaitingMessages means the queued message was uploaded and removed, so the
		// server's first uploadContactEmails record is ready to read. Its name is first and last
		// name joined by a space.
		AppDriver.waitFor(() -> UniversalMethods.getStoredStringForKey(activity, "AwaitingMessages").isEmpty());
		Map<String, String> message = BusinessServer.received("uploadContactEmails").get(0);
		assertEquals("Ana Ruiz", message.get("name"));
		assertEquals("ana@example.com", message.get("email"));
		assertEquals("Do you open on Sundays?", message.get("message"));
		
		// After sending, the thank-you page replaces the form, and its main page button leads back
		// home.
		assertNotNull(activity.findViewById(R.id.thanksWordTextView));
		activity.findViewById(R.id.mainPageButton).performClick();
		assertTrue(AppDriver.settle(activity) instanceof HomeFragment);
	}
	
	@Test
	public void sendChecksFirstNameThenMessageThenEmail() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		AppDriver.openHomeRow(activity, "Message Us");
		
		activity.findViewById(R.id.topRightButton).performClick();
		// With every field empty, the first name is reported. The message is checked before the
		// email, and a bad email still leaves nothing queued.
		assertEquals("No first name was entered.", AppDriver.alertMessage());
		
		type(activity, R.id.firstNameEditText, "Ana");
		activity.findViewById(R.id.topRightButton).performClick();
		assertEquals("No message was entered.", AppDriver.alertMessage());
		
		type(activity, R.id.messageEditText, "Hello");
		type(activity, R.id.emailEditText, "not an address");
		activity.findViewById(R.id.topRightButton).performClick();
		assertEquals("You must enter in a valid email address.", AppDriver.alertMessage());
		assertEquals("", UniversalMethods.getStoredStringForKey(activity, "AwaitingMessages"));
	}
	
	@Test
	public void cancelAsksOnlyWhenAFieldHoldsText() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		AppDriver.openHomeRow(activity, "Message Us");
		// With all fields empty, Cancel returns home at once without an alert.
		activity.findViewById(R.id.topLeftButton).performClick();
		assertTrue(AppDriver.settle(activity) instanceof HomeFragment);
		
		AppDriver.openHomeRow(activity, "Message Us");
		type(activity, R.id.lastNameEditText, "Ruiz");
		activity.findViewById(R.id.topLeftButton).performClick();
		// Any filled field, even only the last name, makes Cancel ask first, and the form stays
		// until the alert is confirmed.
		assertEquals("Would you like to cancel?", AppDriver.alertMessage());
		assertTrue(AppDriver.settle(activity) instanceof ContactFragment);
		AppDriver.confirmAlert();
		assertTrue(AppDriver.settle(activity) instanceof HomeFragment);
	}
}
