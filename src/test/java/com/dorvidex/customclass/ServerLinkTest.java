/*
 * Runs UniversalMethods' request helpers under Robolectric against the local BusinessServer and
 * checks what the server received and what came back. The test class is itself the NetworkOperator
 * and ImageUpload receiver: each answer is stored in command and answer, which the tests poll with
 * AppDriver.waitFor. Tests cover login, queued contact messages online and offline, survey upload,
 * profile photo upload, file download and image placeholders.
 */
package com.dorvidex.customclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;

import com.dorvidex.library.ImageUploader;
import com.dorvidex.newgraphics.AppDriver;
import com.dorvidex.newgraphics.MainFragmentActivity;
import com.dorvidex.newgraphics.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.BusinessServer;

/**
 * The app's requests through UniversalMethods, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest implements DatabaseConnector.NetworkOperator, ImageUploader.ImageUpload
{
	/**
	 * Set by the callback, which can arrive after the request call returns, so tests wait until
	 * command is set before asserting.
	 */
	private String command;
	private String answer;
	
	public void databaseResponse(String theCommand, String response)
	{
		command = theCommand;
		answer = response;
	}
	
	/**
	 * Image upload answers go through the same fields as network answers, so one waitFor pattern
	 * serves both.
	 */
	public void imageUploaded(String theType, String response)
	{
		databaseResponse(theType, response);
	}
	
	@Test
	public void answerReachesTheOperator() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		ContentValues values = new ContentValues();
		values.put("email", "ana@example.com");
		assertTrue(UniversalMethods.login(activity, this, values));
		AppDriver.waitFor(() -> command != null);
		
		assertEquals(DatabaseConnector.login, command);
		// The server echoes back the fields it got under "received", including its own "_path"
		// entry naming the command.
		assertEquals("{\"_path\":\"login\",\"email\":\"ana@example.com\"}", JsonParser.parseString(answer).getAsJsonObject().get("received").toString());
	}
	
	@Test
	public void sentMessageLeavesAwaitingMessagesAndOfflineOneStays() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		UniversalMethods.storeContactEmail(activity, "Ana", "Ruiz", "ana@example.com", "Hello");
		UniversalMethods.uploadContactEmails(activity);
		// An empty AwaitingMessages value marks that every queued message was sent.
		AppDriver.waitFor(() -> preferences.getString("AwaitingMessages", "").isEmpty());
		
		Map<String, String> fields = BusinessServer.received(DatabaseConnector.uploadContactEmails).get(0);
		assertEquals("Ana Ruiz ana@example.com Hello", fields.get("name") + " " + fields.get("email") + " " + fields.get("message"));
		// Each queued message is kept under keys numbered by its slot; after a successful send,
		// the keys of slot 0 are removed.
		assertFalse(preferences.contains("MessageName:0") || preferences.contains("MessageEmail:0") || preferences.contains("Message:0"));
		
		// Clearing the active network makes the app see no connection for the rest of this test.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UniversalMethods.storeContactEmail(activity, "Ben", "Okafor", "ben@example.com", "Offline");
		UniversalMethods.uploadContactEmails(activity);
		// Offline, login returns false without reaching the server.
		assertFalse(UniversalMethods.login(activity, this, new ContentValues()));
		AppDriver.settle(activity);
		
		// The offline message stays queued in slot 0, and the server still holds only the earlier
		// upload and no login.
		assertEquals("0", preferences.getString("AwaitingMessages", ""));
		assertEquals("Offline", preferences.getString("Message:0", ""));
		assertEquals(1, BusinessServer.received(DatabaseConnector.uploadContactEmails).size());
		assertEquals(0, BusinessServer.received(DatabaseConnector.login).size());
		assertEquals("You are not connected to the internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
	
	@Test
	public void surveyUploadLeavesSurveys() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		UniversalMethods.storeStringForKey(activity, "501", "loginID");
		// Survey "201" is answered with menu item "104"; the upload also sends the stored loginID
		// as people_id, as the assertion below checks.
		UniversalMethods.storeSurvey(activity, "201", "104");
		UniversalMethods.uploadSurveys(activity, false);
		AppDriver.waitFor(() -> preferences.getString("Surveys", "").isEmpty());
		
		Map<String, String> fields = BusinessServer.received(DatabaseConnector.uploadSurvey).get(0);
		assertEquals("201 104 501", fields.get("survey_id") + " " + fields.get("results") + " " + fields.get("people_id"));
	}
	
	@Test
	public void photoUploadSendsTheFile() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		File photo = new File(activity.getCacheDir(), "photo.jpg");
		// A 3000-byte repeating pattern, so the byte comparison below catches any truncation or
		// reordering on the way to the server.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (i * 7);
		Files.write(photo.toPath(), bytes);
		assertTrue(UniversalMethods.uploadPeopleProfilePhoto(activity, this, photo.getPath(), "Ana"));
		AppDriver.waitFor(() -> command != null);
		
		assertEquals(ImageUploader.uploadProfilePhoto, command);
		assertEquals(photo.getName(), JsonParser.parseString(answer).getAsJsonObject().get("file").getAsString());
		assertArrayEquals(bytes, BusinessServer.uploaded(photo.getName()));
		assertEquals("Ana", BusinessServer.received(ImageUploader.uploadProfilePhoto).get(0).get("name"));
	}
	
	@Test
	public void downloadLandsInStorageAndExistingFileIsAnsweredAtOnce() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		// The permission is granted first because the download is written to external storage.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(UniversalMethods.downloadFile(activity, this, "welcome.txt", false));
		AppDriver.waitFor(() -> command != null);
		
		assertEquals("downloadFile welcome.txt", command + " " + answer);
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/welcome.txt").toPath()), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "welcome.txt").toPath()));
		
		// A second request for a file already in storage returns false, yet still answers the
		// operator straight away, and the server receives no second request.
		command = null;
		assertFalse(UniversalMethods.downloadFile(activity, this, "welcome.txt", false));
		assertEquals("downloadFile welcome.txt", command + " " + answer);
		assertEquals(1, BusinessServer.received(DatabaseConnector.downloadFile).size());
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureReplacesThePlaceholder() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		ReusedImageView view = new ReusedImageView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		// setImageWithName shows the placeholder drawable at once and swaps in the downloaded
		// picture later, which the two pixel checks tell apart.
		view.setImageWithName("ipa.png", R.drawable.menu_item_placeholder);
		Drawable placeholder = view.getDrawable();
		assertEquals(0xFFE6E0D4, ((BitmapDrawable) placeholder).getBitmap().getPixel(0, 0));
		
		AppDriver.waitFor(() -> view.getDrawable() != placeholder);
		assertEquals(0xFFE8A33D, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(64, 64));
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuPlaceholderIsTheBusinessesOnceStored() throws Exception
	{
		MainFragmentActivity activity = AppDriver.start();
		SharedPreferences placeholders = activity.getSharedPreferences("MainFragmentActivity", Context.MODE_PRIVATE);
		// The test waits until the business has loaded and stored its menu placeholder name before
		// asking getMenuPlaceholderInt for the drawable.
		AppDriver.waitFor(() -> placeholders.getString("menuPlaceHolder-1", "").equals("menu_placeholder.png"));
		ReusedImageView view = new ReusedImageView(activity);
		view.setImageWithName("", UniversalMethods.getMenuPlaceholderInt());
		assertEquals(0xFFBDBDBD, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
