/*
 * Checks the video profile opened from the "Heavy Bag Basics" home row, its playback and its
 * favourite lookup. The favourite test taps the heart, waits for the app to refetch the business,
 * then reopens the profile, whose heart now reflects the favourite that BusinessServer.setFavorite
 * added to the favoriteArray it serves. The playback test checks the player's URI names the
 * server's downloadFile command. The last test drives VideoProfileFragment.find with
 * findFavoritePredicate directly on hand-built favourites, with no app running.
 */
package com.dorvidex.titleboxingspecific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Favorite;
import com.dorvidex.models.Video;
import com.dorvidex.newgraphics.AppDriver;
import com.dorvidex.newgraphics.MainFragmentActivity;
import com.dorvidex.newgraphics.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class VideoProfileTest
{
	private static String text(MainFragmentActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	private static int shownResource(MainFragmentActivity activity, int id)
	{
		// The Robolectric shadow of the shown drawable reports the resource id it was made from,
		// so it can be compared with R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
	
	@Test
	public void favouriteTapIsAppliedByTheServerAndShownFromTheRefreshedBusiness() throws Exception
	{
		final MainFragmentActivity activity = AppDriver.start();
		// Stores "501" with "loginID" before the profile opens, so the favourite tap has a login
		// to send.
		UniversalMethods.storeStringForKey(activity, "501", "loginID");
		assertTrue(AppDriver.openHomeRow(activity, "Heavy Bag Basics") instanceof VideoProfileFragment);
		assertEquals("Technique", text(activity, R.id.videoSectionTextView));
		assertTrue(text(activity, R.id.videoDateTextView).endsWith(" - Downtown Taproom, OR"));
		assertEquals("Ana Ruiz", text(activity, R.id.uploaderTextView));
		assertEquals("Ben Okafor", text(activity, R.id.trainerTextView));
		assertEquals(R.drawable.default_profile_pic, shownResource(activity, R.id.trainerImageView));
		// The heart starts off: the served favourites hold no match for this video and person yet.
		assertEquals(R.drawable.favorite_btn_off, shownResource(activity, R.id.favoriteImageView));
		
		activity.findViewById(R.id.favoriteImageView).performClick();
		// The start made the first getBusiness, so a count of 2 plus a hidden refreshing view
		// means the app refetched after the tap.
		AppDriver.waitFor(() -> BusinessServer.received("getBusiness").size() == 2 && activity.findViewById(R.id.refreshingView).getVisibility() == View.GONE);
		assertEquals("true", BusinessServer.received("setFavorite").get(0).get("isFavorite"));
		
		activity.onBackPressed();
		AppDriver.settle(activity);
		// Reopening builds a new profile from the refreshed business, whose favoriteArray now
		// includes the added favourite.
		AppDriver.openHomeRow(activity, "Heavy Bag Basics");
		assertEquals(R.drawable.favorite_btn_on, shownResource(activity, R.id.favoriteImageView));
	}
	
	@Test
	public void pictureTapPlaysTheVideosFileFromTheServer() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		AppDriver.openHomeRow(activity, "Heavy Bag Basics");
		activity.findViewById(R.id.videoProfileImageView).performClick();
		assertTrue(AppDriver.settle(activity) instanceof VideoPlayerFragment);
		// Port 8089 is BusinessServer.PORT; downloadFile answers from an upload of that name, else
		// from the stubs files folder.
		assertEquals("http://127.0.0.1:8089/downloadFile?file=video1.mp4", shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
	}
	
	@Test
	public void favouriteMatchesOnlyTheVideoTableThisVideoAndThisPerson()
	{
		// The video carries only its id, "1", which is all the predicate is tested on.
		Video video = new Video(JsonParser.parseString("{id:'1'}").getAsJsonObject());
		Favorite wrongTable = favorite("Event", "1", "501");
		Favorite wrongVideo = favorite("Video", "2", "501");
		Favorite wrongPerson = favorite("Video", "1", "502");
		// Each favourite differs from the wanted one in exactly one field (table, video or
		// person), so none matches and find gives -1.
		assertEquals(-1, VideoProfileFragment.find(Arrays.asList(wrongTable, wrongVideo, wrongPerson), VideoProfileFragment.findFavoritePredicate(video, "501")));
		// Appending a full match at index 3 returns 3, the matching favourite's position.
		assertEquals(3, VideoProfileFragment.find(Arrays.asList(wrongTable, wrongVideo, wrongPerson, favorite("Video", "1", "501")), VideoProfileFragment.findFavoritePredicate(video, "501")));
	}
	
	private static Favorite favorite(String tableName, String objectId, String peopleId)
	{
		// Gson's parseString is lenient, so single-quoted values and bare keys are accepted; the
		// arguments are pasted in unescaped, so they must hold no quotes.
		return new Favorite(JsonParser.parseString("{tableName:'" + tableName + "',object_id:'" + objectId + "',people_id:'" + peopleId + "'}").getAsJsonObject());
	}
}
