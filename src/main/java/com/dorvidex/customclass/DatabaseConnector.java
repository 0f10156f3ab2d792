/*
 * Sends one named command to the server as a URL-encoded POST form in the background, then hands
 * the result back on the UI thread. doInBackground builds the body from contentValues and posts it
 * to ServerURL plus the command. It returns the answer text, or, for downloadFile, the saved
 * file's relative name. onPostExecute first removes a sent contact message or survey from the
 * pending lists in the Activity's preferences, then calls the NetworkOperator. setServerURL must
 * run before any execute, or the address has no scheme and every request fails.
 */
package com.dorvidex.customclass;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import timber.log.Timber;

/**
 * Posts a command to the business's server and hands the answer to the caller's NetworkOperator
 * as databaseResponse(command, answer); the answer is null when the request failed. The server
 * address is a static setting (setServerURL), since notifications connect with no Activity.
 */
public class DatabaseConnector extends AsyncTask<String, Void, String>
{
	/**
	 * Called on the UI thread after the request; response is null on any failure, so
	 * implementations must check it.
	 */
	public interface NetworkOperator
	{
		void databaseResponse(String theCommand, String response);
	}
	
	/**
	 * Each value is the path segment appended to ServerURL. Some differ from their constant's
	 * name, e.g. signUpInvisibleUser posts to "signUpNewInvisibleUser".
	 */
	public static final String getBusiness = "getBusiness";
	public static final String updatePersonLogin = "updatePersonLogin";
	public static final String insertVideo = "insertVideo";
	public static final String likeDislikeMenuItem = "likeDislikeMenuItem";
	public static final String updatePerson = "updatePerson";
	public static final String sendNotificationAudience = "sendNotificationAudience";
	public static final String sendNotificationZip = "sendNotificationZip";
	public static final String birthdaySignUp = "birthdaySignUp";
	public static final String login = "login";
	public static final String redeemOneTimeOffers = "redeemOneTimeOffers";
	public static final String signUpInvisibleUser = "signUpNewInvisibleUser";
	public static final String updatePunches = "updatePunchCards";
	public static final String updateOneTimeOffers = "updateOneTimeOffers";
	public static final String updateWaitlist = "updateWaitlist";
	public static final String waitlistGetInLine = "waitlistGetInLine";
	public static final String waitlistGetOutOfLine = "waitlistGetOutOfLine";
	public static final String favorite = "setFavorite";
	public static final String performRequest = "performRequest";
	public static final String attendEvent = "attendEvent";
	public static final String openedNotification = "openedNotification";
	public static final String receivedNotification = "receivedNotification";
	public static final String resetPassword = "resetPassword";
	public static final String getPeopleInfo = "getPeopleInfo";
	public static final String downloadFile = "downloadFile";
	public static final String uploadDeviceToken = "uploadDeviceToken";
	public static final String uploadContactEmails = "uploadContactEmails";
	public static final String uploadSurvey = "uploadSurvey";
	
	public static String BusinessGroupId = "";
	/**
	 * While this is "", the request address is just the command, e.g. "login". new URL rejects
	 * that for lacking a protocol, and the request ends with a null result.
	 */
	private static String ServerURL = "";
	
	private final String command;
	private final NetworkOperator networkOperator;
	/**
	 * The form fields to post; for downloadFile, doInBackground adds the "file" field to this same
	 * object.
	 */
	private final ContentValues contentValues;
	private final Activity activity;
	// the key of the stored contact message or survey that this request sends
	private final String storedKey;
	
	public DatabaseConnector(String command, NetworkOperator networkOperator, ContentValues contentValues, Activity activity, String storedKey)
	{
		this.command = command;
		this.networkOperator = networkOperator;
		this.contentValues = contentValues;
		this.activity = activity;
		this.storedKey = storedKey;
	}
	
	/**
	 * Downloads the file named in execute(file) to external storage, where
	 * UniversalMethods.downloadFile looks for it.
	 */
	public DatabaseConnector(String command, NetworkOperator networkOperator, Activity activity)
	{
		this(command, networkOperator, new ContentValues(), activity, null);
	}
	
	public static void setServerURL(String url)
	{
		// Ensures exactly one slash before the command: "a/b" becomes "a/b/", and "a/b/" stays as
		// it is, so ServerURL + "login" gives "a/b/login".
		ServerURL = url.endsWith("/") ? url : url + "/";
	}
	
	public static String getServerURL()
	{
		return ServerURL;
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		if (command.equals(downloadFile))
		{
			// params[0] is the path relative to external storage; it is sent so the server knows
			// which file to return, and it is reused below as the save location.
			contentValues.put("file", params[0]);
		}
		
		HttpURLConnection connection = null;
		try
		{
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : contentValues.valueSet())
			{
				// Joins pairs with '&' and encodes keys and values as UTF-8. For example, {q="a
				// b", n=1} becomes "q=a+b&n=1", in the set's order. A null value is sent as the
				// text "null".
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			
			connection = (HttpURLConnection) new URL(ServerURL + command).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Writing a body turns HttpURLConnection's default GET into a POST; nothing is sent
			// until getOutputStream.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(form.toString().getBytes("UTF-8"));
			outputStream.close();
			
			// Integer division keeps only the status class: 204/100 = 2 passes, while 304 or 404
			// give 3 or 4 and return null without reading the body.
			if (connection.getResponseCode() / 100 != 2)
			{
				Timber.d("%s FAILED: %s", command, connection.getResponseCode());
				return null;
			}
			
			InputStream inputStream = connection.getInputStream();
			if (command.equals(downloadFile))
			{
				// The file goes to the same relative path under external storage. The caller gets
				// that path back instead of the content, so a non-null result means the file was
				// written.
				File file = new File(Environment.getExternalStorageDirectory(), params[0]);
				// Creates any missing folders of the path, e.g. "menus" for "menus/a.png", before
				// the stream opens the file.
				file.getParentFile().mkdirs();
				copy(inputStream, new FileOutputStream(file));
				return params[0];
			}
			
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(inputStream, answer);
			return answer.toString("UTF-8");
		}
		catch (Exception e)
		{
			// Timeouts, I/O errors and a bad address all end here with null, the same result as a
			// non-2xx status.
			Timber.d(e, "%s FAILED", command);
			// a part of a file would pass for the whole file next time
			if (command.equals(downloadFile))
				new File(Environment.getExternalStorageDirectory(), params[0]).delete();
			return null;
		}
		finally
		{
			// Runs after the return value is computed on every path, releasing the connection.
			if (connection != null)
				connection.disconnect();
		}
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		// A message or survey that the server took leaves its pending list; on failure it stays
		// for the next start.
		if (result != null && activity != null)
		{
			if (command.equals(uploadContactEmails))
			{
				// A pending message is its entry in "AwaitingMessages" plus three preferences
				// named by prefix + key, and all are removed together.
				removeStoredKey("AwaitingMessages", "MessageName:", "MessageEmail:", "Message:");
			}
			else if (command.equals(uploadSurvey))
			{
				removeStoredKey("Surveys");
			}
		}
		
		// A null operator makes the request fire-and-forget; the pending-list cleanup above still
		// happens.
		if (networkOperator != null)
			networkOperator.databaseResponse(command, result);
	}
	
	private void removeStoredKey(String listName, String... keyPrefixes)
	{
		// getPreferences is the file of this Activity's class, so the entries must have been saved
		// from an Activity of the same class.
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		// The list is one string joined by ",,". Split with -1 keeps trailing empty parts so the
		// join restores them. "a,,b,,c" without "b" becomes "a,,c", and "" stays "". Only the
		// first equal key is removed.
		ArrayList<String> keys = new ArrayList<String>(Arrays.asList(sharedPref.getString(listName, "").split(",,", -1)));
		keys.remove(storedKey);
		
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putString(listName, TextUtils.join(",,", keys));
		for (String prefix : keyPrefixes)
			ed.remove(prefix + storedKey);
		// commit writes synchronously on the UI thread and finishes before the operator is called.
		ed.commit();
	}
	
	public static void copy(InputStream inputStream, OutputStream outputStream) throws java.io.IOException
	{
		// Copies in 8 KB chunks until read returns -1, then closes both streams, so a caller must
		// not use either stream afterwards.
		byte[] buffer = new byte[8192];
		int length;
		while ((length = inputStream.read(buffer)) != -1)
			outputStream.write(buffer, 0, length);
		inputStream.close();
		outputStream.close();
	}
}
