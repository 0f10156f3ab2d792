/*
 * Starts the app under Robolectric with native graphics and checks the home screen and what
 * reached the local BusinessServer, whose received() returns each request of one command in
 * arrival order. The first test compares the home list's row titles, checks that the refreshing
 * view is hidden and that one getBusiness was sent, then draws the window to a PNG. The second
 * seeds the activity's shared preferences with a waiting message and a survey answer, then waits
 * until the app empties both lists and checks what the server got.
 */
package com.dorvidex.newgraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import server.BusinessServer;

/**
 * The start: the home rows come from the stand-in's business. Run alone (README), it prints the
 * rows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void homeListsTheBusinessSectionsCategoriesAndVideos() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		AppDriver.layout(activity);
		
		List<String> rows = AppDriver.rowTitles((ListView) activity.findViewById(R.id.homeListView));
		System.out.println("Home rows of " + activity.business.name + ":\n  " + String.join("\n  ", rows));
		assertEquals(Arrays.asList("Beer List", "All Beers", "Ales", "Lagers", "Kitchen", "Mains", "Everything", "Message Us", "Heavy Bag Basics", "Footwork Drills"), rows);
		assertEquals(View.GONE, activity.findViewById(R.id.refreshingView).getVisibility());
		// A count of exactly 1 means the start loaded the business once; a repeated load would
		// fail here.
		assertEquals(1, BusinessServer.received("getBusiness").size());
		
		View decorView = activity.getWindow().getDecorView();
		// ARGB_8888 uses 4 bytes a pixel, so 1080×1920 is 8,294,400 bytes; the decor view draws
		// into it at its own laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decorView.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Only checks that some bytes were written, not what the picture shows.
		assertTrue(png.length() > 0);
	}
	
	@Test
	public void storedMessagesAndSurveysAreSentAtStart() throws Exception
	{
		final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("MainFragmentActivity", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the seeded keys are in place before the start reads
		// them; "0" in AwaitingMessages points at Message:0 and "201" in Surveys points at
		// Survey:201 and SurveyPeople:201.
		stored.edit().putString("AwaitingMessages", "0").putString("Message:0", "Sent later").putString("Surveys", "201").putString("Survey:201", "104").putString("SurveyPeople:201", "-1").commit();
		
		AppDriver.start();
		// Both list keys become empty only once the app has taken the entries out, so the server's
		// requests are checked after that.
		AppDriver.waitFor(() -> stored.getString("AwaitingMessages", "").isEmpty() && stored.getString("Surveys", "").isEmpty());
		assertEquals("Sent later", BusinessServer.received("uploadContactEmails").get(0).get("message"));
		assertEquals("104", BusinessServer.received("uploadSurvey").get(0).get("results"));
	}
}
