/*
 * Static helpers shared by the app's screens: fonts and view fading, image URL building, network
 * requests, date, phone and colour formatting, JSON field reading, system intents, and key-value
 * storage in SharedPreferences. Most request helpers check connectivity, build ContentValues,
 * start an asynchronous DatabaseConnector or ImageUploader with the caller's operator, and return
 * whether the request was started. Two static fields, the image server base and a refresh period,
 * are shared by every caller and changed only through their setters. Contact messages and survey
 * results are queued in the activity's preferences under ids listed in a ",,"-joined key; the
 * upload methods later send one request per id. Menu placeholders keep their state in a separate
 * shared preferences file plus one cached PNG per folder; storePlaceholderImage writes them on a
 * background thread and loadPlaceholder reads them.
 */
package com.dorvidex.customclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.DatabaseConnector.NetworkOperator;
import com.dorvidex.library.ImageUploader;
import com.dorvidex.library.ImageUploader.ImageUpload;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.NewsFeedItem;
import com.dorvidex.newgraphics.MainFragmentActivity;
import com.dorvidex.newgraphics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Every member is static, so callers use the class without instances; the two static fields below
 * are the only mutable state, shared across the whole process.
 */
public class UniversalMethods {

	/**
	 * Base for image requests. setImagesURL keeps it ending in "?" so the query string from
	 * setupImageURL can be appended directly; getImagesURL returns it for image paths that are not
	 * http URLs.
	 */
	private static String PrivateImagesURL = "http://admin.imageserver.example/includes/imageServe.php?";
	/**
	 * Exposed only through getRefreshPeriod and setRefreshPeriod, and stays 0 until set.
	 */
	private static long PrivateRefreshPeriod = 0;

	/**
	 * p is a drawable alpha on the 0 to 255 scale. A ReusedImageView gets its own alpha set, and
	 * any view with a background drawable also has that background faded, so an image view with a
	 * background receives both changes.
	 */
	@SuppressWarnings("deprecation")
	public static void setAlpha(View v, int p)
	{
		if (v.getClass() == ReusedImageView.class) 
			((ReusedImageView)v).setAlpha(p);
		if (v != null && v.getBackground() != null)
			v.getBackground().setAlpha(p);
	}

	public static void setCustomFontTrebuchet(Activity activity, TextView[] textViews)
	{
		setCustomFontTrebuchet(activity, textViews, true);
	}

	/**
	 * Loads the bold or regular Trebuchet font from the app's assets on every call and applies it
	 * to each view in the array. The font files must exist in assets, and isBold must not be null
	 * because it is unboxed; the two-argument overload passes true.
	 */
	public static void setCustomFontTrebuchet(Activity activity, TextView[] textViews, Boolean isBold)
	{
		String fontPath = isBold ? "trebuchet-ms-bold.ttf" : "trebuchet-ms.ttf";
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

		for (TextView tv : textViews) {
			tv.setTypeface(tf);
		}
	}

	/**
	 * Same approach with the single light Avenir asset; a new Typeface is created on each call.
	 */
	public static void setCustomFontAvenir(Activity activity, TextView[] textViews)
	{
		String fontPath = "avenir-light.ttf";
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

		for (TextView tv : textViews) {
			tv.setTypeface(tf);
		}
	}

	/**
	 * Overload that never asks for black and white.
	 */
	public static String setupImageURL(String theURL, int theWidth, int theHeight, String imageCompressionType)
	{
		return setupImageURL(theURL, theWidth, theHeight, imageCompressionType, false);
	}

	/**
	 * Returns either a complete URL with sizing suffixes, for inputs starting with "http", or a
	 * query string meant to follow the base from getImagesURL, for any other path. Black and white
	 * becomes "-fbw=1" in the suffix form and "1" or "0" in the query form.
	 */
	public static String setupImageURL(String theURL, int theWidth, int theHeight, String imageCompressionType, boolean blackAndWhite)
	{
		String imageBW	= blackAndWhite ? "1" : "0";

		if (theURL.startsWith("http")) {
			if (theURL.startsWith("https"))
				theURL	= "https://" + theURL.substring(8);
			else
				theURL	= "http://" + theURL.substring(7);

			// Splitting on the literal ".com" and rejoining the first two pieces keeps a single
			// ".com"; any text after a second ".com" is dropped, and a URL without ".com" is left
			// as it was.
			String [] splitIt	= theURL.split(Pattern.quote(".com"));
			if (splitIt.length > 1)
				theURL	= splitIt[0] + ".com" + splitIt[1];

			// Trace: width 300, height 200, type "fill" and black and white give
			// "...=w300-h200-c-fbw=1". Width and height both 0 give "=s0" in place of the size.
			// The "-c" depends only on the type being "fill", compared ignoring case.
			if (theWidth > 0 || theHeight > 0)
				theURL	+= "=w" + theWidth + "-h" + theHeight;
			else
				theURL	+= "=s0";

			if (imageCompressionType.equalsIgnoreCase("fill"))
				theURL += "-c";

			if (blackAndWhite)
				theURL	+= "-fbw=1";

		} else {
			// Non-http paths are URL-encoded into the url parameter, e.g. "a/b.png" with 100, 100,
			// "fit" gives "url=a%2Fb.png&w=100&h=100&aspect_type=fit&bw=0". If encoding throws,
			// the input is returned unchanged.
			try {
				theURL = "url=" + URLEncoder.encode(theURL, "UTF-8") + "&w=" + theWidth + "&h=" + theHeight + "&aspect_type=" + imageCompressionType + "&bw=" + imageBW;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return theURL;
	}

	public static String getImagesURL()
	{
		return getImagesURL("");
	}

	/**
	 * Returns "" for inputs starting with "http" so callers can always write getImagesURL(u) + u:
	 * absolute URLs pass through untouched and relative paths get the image server base. An empty
	 * input also returns the base.
	 */
	public static String getImagesURL(String theURL)
	{
		if (theURL.length() > 0 && !theURL.equals("")) {
			if (theURL.startsWith("http"))
				return "";
			else
				return PrivateImagesURL;
		}

		return PrivateImagesURL;
	}

	public static long getRefreshPeriod() {
		return PrivateRefreshPeriod;
	}

	/**
	 * Appends "?" only when it is missing, so "x" and "x?" both store "x?". The value is used by
	 * every later call in the process; URL must not be null.
	 */
	public static void setImagesURL(String URL)
	{
		PrivateImagesURL = URL.endsWith("?") ? URL : URL + "?";
	}

	public static void setRefreshPeriod(long period) {
		PrivateRefreshPeriod = period;
	}

	public static void setCustomFontTrebuchet(Activity activity, TextView textView)
	{
		setCustomFontTrebuchet(activity, textView, true);
	}

	/**
	 * Single-view counterpart of the array overload; the Typeface is built again on each call and
	 * isBold must not be null.
	 */
	public static void setCustomFontTrebuchet(Activity activity, TextView textView, Boolean isBold)
	{
		String fontPath = isBold ? "trebuchet-ms-bold.ttf" : "trebuchet-ms.ttf";
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

		textView.setTypeface(tf);
	}

	public static void setCustomFontAvenir(Activity activity, TextView textView)
	{
		String fontPath = "avenir-light.ttf";
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);

		textView.setTypeface(tf);
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and renders the 64-byte digest as
	 * 128 lowercase hex characters. Any exception, including a null input, makes it return "".
	 */
	public static String createSHA512(String passwordToHash)
	{
		 String generatedPassword ="";
	        try {
	            MessageDigest md = MessageDigest.getInstance("SHA-512");
	            md.update(passwordToHash.getBytes());
	            byte[] bytes = md.digest();
	            StringBuffer sb = new StringBuffer();
	            for(int i=0; i< bytes.length ;i++)
	            {
	                // toHexString drops leading zeros, so a byte of 0x0a gives "a" and is padded
	                // to "0a"; without the padding the output length would vary and differ from
	                // other hex encodings of the same digest.
	                String hex=Integer.toHexString(0xff & bytes[i]);
	                while(hex.length()<2) hex="0"+hex;

	                sb.append(hex);
	            }
	            generatedPassword = sb.toString();
	        }
	        catch (Exception e)
	        {
	        }
	        return generatedPassword;
	}
	
	/**
	 * Pattern shared by the request helpers below: check connectivity (offline shows the "not
	 * connected" alert), build a DatabaseConnector for one operation constant with the caller's
	 * operator and values, and start it. The returned Boolean only says whether the request was
	 * started; its result arrives later through the connector.
	 */
	public static Boolean updatePersonLogin(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.updatePersonLogin, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	public static Boolean insertVideo(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.insertVideo, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	/**
	 * Sends the menu item's id and the new status. When offline, after the alert the item's
	 * like/dislike state is reset to "" through setUserLikesDislikes and false is returned.
	 */
	public static Boolean updateLikeDislikeRequest(Activity activity, MenuItem aMenuItem, String theStatus)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("menuItem_id", aMenuItem.theId);
		contentValues.put("status", theStatus);
		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.likeDislikeMenuItem, null, contentValues, activity, null);
			dbConnector.execute();
			return true;
		} else {
			aMenuItem.setUserLikesDislikes(activity, "");
		}

		return false;
	}
	
	public static Boolean updatePerson(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.updatePerson, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	public static Boolean sendNotificationAudience(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.sendNotificationAudience, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}

	public static Boolean sendNotificationZip(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.sendNotificationZip, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	public static Boolean birthdaySignUp(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.birthdaySignUp, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	/**
	 * The values are passed to the connector as given; unlike signUp, this method hashes nothing.
	 */
	public static Boolean login(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{	
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.login, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	public static Boolean redeemOneTimeOffers(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.redeemOneTimeOffers, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	/**
	 * Builds the sign-up payload itself: the password is hashed with createSHA512 before sending,
	 * and isGlobal adds the type "global" plus DatabaseConnector.BusinessGroupId. Connectivity is
	 * checked with the generic alert turned off, so offline users see only the "check your
	 * internet connection" message.
	 */
	public static Boolean signUp(Activity activity, NetworkOperator aDatabaseOperator, String theFirstName, String theLastName, String theEmail, String password, String theZipCode, Boolean isGlobal)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put("_command", "signUpNewInvisibleUser");
		contentValues.put("email", theEmail);
		contentValues.put("firstName", theFirstName);
		contentValues.put("lastName", theLastName);
		contentValues.put("zipCode", theZipCode);
		contentValues.put("password", UniversalMethods.createSHA512(password));
		if (isGlobal) {
			contentValues.put("type", "global");
			contentValues.put("businessGroup_id", DatabaseConnector.BusinessGroupId);
		}

		if (isConnectedToInternet(activity, false)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.signUpInvisibleUser, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		} else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}
		
		return false;
	}
	
	/**
	 * Runs only for a logged-in user: the stored "loginID" must be non-empty and not "-1". Without
	 * it the method returns false silently; with it but offline, the not-connected alert appears
	 * and false is returned.
	 */
	public static Boolean updatePunchCards(Activity activity, NetworkOperator aDatabaseOperator)
	{
		if (getStoredStringForKey(activity, "loginID").length() > 0 && !getStoredStringForKey(activity, "loginID").equalsIgnoreCase("-1")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_command", "updatePunchCards");
			contentValues.put("login_id", UniversalMethods.getStoredStringForKey(activity, "loginID"));
			if (isConnectedToInternet(activity, true)) {
				DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.updatePunches, aDatabaseOperator, contentValues, activity, null);
				dbConnector.execute();
				return true;
			}
		}	

		return false;
	}
	
	/**
	 * Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when that id is
	 * unusable. Any exception from the telephony lookup, such as a missing permission, is
	 * swallowed and leaves "", which then triggers the fallback. The result is never null.
	 */
	public static String getDeviceId(Activity activity)
	{
		String theDeviceId 	= "";
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));
			theDeviceId			= telephonyManager.getDeviceId();
		} catch(Exception ex) {
			
		}

		// Ids shorter than 5 characters fall back straight away.
		if (theDeviceId == null || theDeviceId.length() == 0 || theDeviceId.length() < 5) {
			theDeviceId 		= Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			// Counts characters other than '0' and '*', so zeroed or masked ids fall back:
			// "000000000000000" counts 0, while "35*****1234" counts 6 and is kept.
			int eachCount 		= 0;
			for (char eachChar : theDeviceId.toCharArray()) {
				if (eachChar != '0' && eachChar != '*')
					eachCount++;
			}

			if (eachCount < 5)
				theDeviceId 		= Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		

		if (theDeviceId == null)
			theDeviceId 		= "";

		return theDeviceId;
	}
	
	/**
	 * Always sends the device id; loginId is the stored "loginID" when it is set and not "-1",
	 * otherwise "-1", so devices without a login are still included.
	 */
	public static Boolean updateOneTimeOffers(Activity activity, NetworkOperator aDatabaseOperator)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put("_command", "updateOneTimeOffers");
		contentValues.put("device_id", UniversalMethods.getDeviceId(activity));
		if (getStoredStringForKey(activity, "loginID").length() > 0 && !getStoredStringForKey(activity, "loginID").equalsIgnoreCase("-1")) {
			contentValues.put("loginId", getStoredStringForKey(activity, "loginID"));
		} else {
			contentValues.put("loginId", "-1");
		}
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.updateOneTimeOffers, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}

		return false;
	}
	
	/**
	 * No connectivity check and no alert: the connector is started regardless and true is always
	 * returned.
	 */
	public static Boolean updateWaitlist(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.updateWaitlist, aDatabaseOperator, contentValues, activity, null);
		dbConnector.execute();
		return true;
	}

	/**
	 * When offline, the generic not-connected alert from isConnectedToInternet is followed by a
	 * second "check your internet connection" alert; the same holds for the helpers that follow
	 * with this shape.
	 */
	public static Boolean waitlistGetInLine(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{

		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.waitlistGetInLine, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}

	public static Boolean waitlistGetOutOfLine(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{

		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.waitlistGetOutOfLine, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}

	public static Boolean setFavorite(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{

		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.favorite, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	public static Boolean performRequest(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.performRequest, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	public static Boolean attendEvent(Activity activity, NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
		if (isConnectedToInternet(activity, true)) {
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.attendEvent, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	/**
	 * Takes no Activity, checks no connectivity and gives the connector a null activity, so it can
	 * be called where no activity exists; it always returns true.
	 */
	public static Boolean openedNotification(NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.openedNotification, aDatabaseOperator, contentValues, null, null);
			dbConnector.execute();
			return true;		
	}
	
	/**
	 * Same shape as openedNotification, for the received event.
	 */
	public static Boolean receivedNotification(NetworkOperator aDatabaseOperator, ContentValues contentValues)
	{
		
		DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.receivedNotification, aDatabaseOperator, contentValues, null, null);
		dbConnector.execute();
		return true;		
	}
	
	/**
	 * The upload runs in an ImageUploader task started with a single empty-string argument; the
	 * operator, photo path and name go to its constructor.
	 */
	public static Boolean uploadPeopleProfilePhoto(Activity activity, ImageUpload aDatabaseOperator, String photoPath, String theName)
	{		
		if (isConnectedToInternet(activity, true)) {
			ImageUploader imageUploader =  new ImageUploader(activity, aDatabaseOperator, ImageUploader.uploadProfilePhoto, photoPath, theName);
			imageUploader.execute("");
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	/**
	 * Same flow as the profile photo, with the title, description, categories, category id and
	 * command forwarded to the uploader in that order.
	 */
	public static Boolean uploadVideoPhoto(Activity activity, ImageUpload aDatabaseOperator, String photoPath, String theName, String title, String description, String categories, String category_id, String command)
	{		
		if (isConnectedToInternet(activity, true)) {
			ImageUploader imageUploader =  new ImageUploader(activity, aDatabaseOperator, ImageUploader.uploadVideoPhoto, photoPath, theName, title, description, categories, category_id, command);
			imageUploader.execute("");
			return true;
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	/**
	 * Joins the stored login id and the current epoch milliseconds, e.g. login "42" at
	 * 1700000000000 ms gives "421700000000000.mp4"; with no login stored the name is just the
	 * milliseconds plus ".mp4".
	 */
	public static String getKeyStringForTime(Activity a)
	{
		Date now = new Date();
		long nowTime = now.getTime();
		String theTime = UniversalMethods.getStoredStringForKey(a, "loginID") + nowTime + ".mp4";
		return theTime;
	}
	
	/**
	 * Returns nothing, so callers cannot tell whether the request was started.
	 */
	public static void requestResetPassword(Activity activity, NetworkOperator aDatabaseOperator, String thePersonId)
	{
		if (isConnectedToInternet(activity, true)) {
			ContentValues contentValues	= new ContentValues();
			contentValues.put("personId", thePersonId);
			DatabaseConnector dbWorker = new DatabaseConnector(DatabaseConnector.resetPassword, aDatabaseOperator, contentValues, activity, null);
			dbWorker.execute();
		}
		else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}
	}
	
	/**
	 * The id is sent under the key "theId".
	 */
	public static Boolean getPeopleInfo(Activity activity, NetworkOperator aDatabaseOperator, String theId)
	{
		if (isConnectedToInternet(activity, true)) {
			ContentValues contentValues	= new ContentValues();
			contentValues.put("theId", theId);		
					
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.getPeopleInfo, aDatabaseOperator, contentValues, activity, null);
			dbConnector.execute();
			return true;

		} else {
			showAlert(activity, "Sorry, please check your internet connection.");
		}

		return false;
	}
	
	/**
	 * Inflates layoutId into a full-screen, translucent, title-less Dialog and returns it without
	 * showing it. A parentId of -1 skips the fade; otherwise that child is drawn at alphaAmount
	 * through setAlphaForView. A non-zero focusView only triggers a forced keyboard toggle; the id
	 * itself is never looked up.
	 */
	public static Dialog createPopUpMenu(int layoutId, int parentId, float alphaAmount, Context appContext, int focusView)
	{
		LayoutInflater layoutInflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(layoutId, null);
		final Dialog dialog = new Dialog(appContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(popupView);
		if (parentId != -1) {
			View parent = popupView.findViewById(parentId);
			UniversalMethods.setAlphaForView(parent, alphaAmount);
		}

		if (focusView != 0) {
			final InputMethodManager inputMgr = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		
		return dialog;
	}
	
	/**
	 * A zero-length AlphaAnimation with fillAfter keeps the view drawn at the given alpha (0.0 to
	 * 1.0) after it ends, without changing the view's alpha property; null views are ignored.
	 */
	public static void setAlphaForView(View v, float alphaAmount)
	{
		if (v!= null) {
			AlphaAnimation alpha = new AlphaAnimation(alphaAmount, alphaAmount);        
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the animation ends
			v.startAnimation(alpha);
		}
	}
	
	/**
	 * Sorts the given list in place and returns the same list; every item's creationDate must be
	 * non-null.
	 */
	public static ArrayList<NewsFeedItem> sortNewsFeedItems(ArrayList<NewsFeedItem> newsItems)
	{
		// newest items first, by creation date
		Collections.sort(newsItems, new Comparator<NewsFeedItem>() {
			public int compare(NewsFeedItem object1,NewsFeedItem object2){
				return object2.creationDate.compareTo(object1.creationDate);
			}
		});

		return newsItems;
	}
	
	/**
	 * Ascending by the integer in each map's "position" entry, e.g. "3", "1", "2" become 1, 2, 3.
	 * A missing or non-numeric position throws NumberFormatException out of the sort. The list is
	 * sorted in place and returned.
	 */
	public static ArrayList<HashMap<String, String>> sortItemsByPosition(ArrayList<HashMap<String, String>> theFiles)
	{
		Collections.sort(theFiles, new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> object1,HashMap<String, String> object2){
				int object1Position	= Integer.parseInt(object1.get("position"));
				int object2Position	= Integer.parseInt(object2.get("position"));

				return object1Position - object2Position;
			}
		});

		return theFiles;
	}
	
	
	
	/**
	 * Looks for theFile in external storage. If it exists, the operator is called right away with
	 * DatabaseConnector.downloadFile and the file name; if it is missing, justCheck is false and
	 * the device is online, a download connector is started. Returns true only when a download was
	 * started.
	 */
	public static boolean downloadFile(Activity activity, NetworkOperator aDatabaseOperator, String theFile, boolean justCheck)
	{
		boolean properVersionFound	= false;

		boolean storageExternal = true;
		try {
			int permissionCheckFile 	= ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			// Without read permission the request (code 5) is issued and this call returns false;
			// the caller has to call again after the user grants it.
			if (permissionCheckFile != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE }, 5);
				storageExternal 		= false;
			}
		} catch(Exception ex) {

		}

		if (storageExternal) {
			try {
				File file =  new File(Environment.getExternalStorageDirectory(), theFile);
				if (file.exists()) {
					if (activity != null)
						aDatabaseOperator.databaseResponse(DatabaseConnector.downloadFile, theFile);
				} else {
					if (!justCheck && isConnectedToInternet(activity, true)) {
						DatabaseConnector dbConnector	= new DatabaseConnector(DatabaseConnector.downloadFile, aDatabaseOperator, activity);
						dbConnector.execute(theFile);
						properVersionFound = true;
					}
				}

			} catch (Exception e) {
				Timber.e("Error", e);
			}
		}

		return properVersionFound;
	}
	
	/**
	 * Uses the application context held by MainFragmentActivity, so it needs no caller context but
	 * relies on that context being set; returns the default display's width in pixels.
	 */
	public static int getScreenWidth() 
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) MainFragmentActivity.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displaymetrics);
		int screenWidth 	= displaymetrics.widthPixels;

		return screenWidth;
	}

	/**
	 * Height counterpart of getScreenWidth, with the same dependence on MainFragmentActivity's
	 * context.
	 */
	public static int getScreenHeight() 
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) MainFragmentActivity.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displaymetrics);
		int screenHeight 	= displaymetrics.heightPixels;
		
		return screenHeight;
	}
	
	// saves the image view's bitmap as a png in Downloads and returns its file uri
	public static Uri getLocalBitmapUri(Activity activity, ReusedImageView imageView){

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		boolean storageExternal = true;
		try {
			int permissionCheckFile 	= ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Without write permission a request with code 4 is issued and null is returned for
			// this call.
			if (permissionCheckFile != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
				storageExternal 		= false;
			}
		} catch(Exception ex) {

		}

		Uri bmpUri = null;
		// Only BitmapDrawable content can be saved; any other drawable, or a null bitmap, gives
		// null.
		if (storageExternal && imageView.getDrawable() instanceof BitmapDrawable) {
			Drawable drawable = imageView.getDrawable();
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bmp = bitmapDrawable.getBitmap();
			if(bmp == null)
				return null;

			FileOutputStream out = null;
			try {
				// The timestamped name keeps each share separate, so every call leaves a new PNG
				// in Downloads. PNG is lossless, so the quality value has no effect.
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
				file.getParentFile().mkdirs();
				
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				bmpUri = Uri.fromFile(file);
				// out is set to null after a successful close so the finally block does not close
				// it again; on an IOException finally closes it and null is returned.
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (Exception ex) {}
			}
		}
		return bmpUri;
	}
	
	
	
	
	/**
	 * Online means an active network that reports connected. With displayAlert true an offline
	 * result also shows "You are not connected to the internet"; activity must be non-null.
	 */
	public static Boolean isConnectedToInternet(Activity activity, Boolean displayAlert)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		
		if(info != null && info.isConnected())
		{
			return true;
		}
		
		if (displayAlert) {
			showAlert(activity,"You are not connected to the internet");	
		}
		
		return false;
	}

	/**
	 * Adds the fragment on top of whatever fragmentHolder already shows, leaving the earlier one
	 * in place beneath it; the back-stack entry lets popBackStack remove it. commit runs
	 * asynchronously.
	 */
	public static void addToFragment(FragmentActivity activity, Fragment fragment)
	{
		FragmentTransaction transaction	= activity.getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(null);
		transaction.add(R.id.fragmentHolder, fragment);
		transaction.commit();
	}

	/**
	 * Replaces the content of fragmentHolder; popping the back stack restores the previous
	 * fragment.
	 */
	public static void pushToFragment(FragmentActivity activity, Fragment fragment)
	{
		FragmentTransaction transaction	= activity.getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(null);
		transaction.replace(R.id.fragmentHolder, fragment);
		transaction.commit();
	}

	public static void popBackStack(FragmentActivity activity)
	{
		activity.getSupportFragmentManager().popBackStack();
	}

	// theSeconds is a unix timestamp in seconds
	public static String getDateStringWithMillisecondsString(String theSeconds, String theFormat)
	{
		// The seconds are multiplied by 1000 as a long, e.g. "1700000000" becomes 1700000000000
		// ms, and formatted in the device's default time zone; non-numeric input throws
		// NumberFormatException.
		SimpleDateFormat dateFormat	= new SimpleDateFormat(theFormat, Locale.US);
		Calendar calendar			= Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(theSeconds) * 1000L);

		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Same conversion formatted in theTimeZone; an unknown zone id makes TimeZone.getTimeZone fall
	 * back to GMT.
	 */
	public static String getDateStringWithMillisecondsString(String theSeconds, String theFormat, String theTimeZone)
	{
		SimpleDateFormat dateFormat	= new SimpleDateFormat(theFormat, Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone(theTimeZone));
		Calendar calendar			= Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(theSeconds) * 1000L);

		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Returns a relative label for up to 7 days ahead and "MMM d, yyyy" beyond that; null or empty
	 * input gives "".
	 */
	public static String getExpirationDateStringFromMillescondsString(String theSeconds)
	{
		if (theSeconds == null || theSeconds.length() == 0)
			return "";

		Calendar now			= Calendar.getInstance();
		Calendar expiration		= Calendar.getInstance();
		try {
			// An unparseable value leaves expiration at its construction time, at or just after
			// now, so it counts as not expired and becomes "Today".
			expiration.setTimeInMillis(Long.parseLong(theSeconds) * 1000L);
		} catch (Exception e) {
		}

		// days are counted between calendar dates, and any time already past has expired
		boolean expired	= expiration.before(now);
		// Setting hours, minutes and seconds to zero leaves milliseconds untouched, and a day can
		// last 23 or 25 hours around clock changes; rounding the division absorbs both. Example:
		// now at 18:00 and expiration at 09:00 two days later gives exactly 2, so "2 Days".
		for (Calendar day : new Calendar[] {now, expiration}) {
			day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		}
		// Expiry is decided on the exact times before truncation: an expiration earlier today
		// gives -1 and "Expired", one later today gives 0 and "Today".
		int daysLeft	= expired ? -1 : (int) Math.round((expiration.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0);

		// 0 gives "Today", 1 "Tomorrow", 2 to 7 "N Days"; 8 or more falls through to the date
		// format.
		if (daysLeft <= 7) {
			if (daysLeft == 0)
				return "Today";
			if (daysLeft == 1)
				return "Tomorrow";
			if (daysLeft < 0)
				return "Expired";

			return daysLeft + " Days";
		}

		return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(expiration.getTime());
	}

	// dateOnly "yes" leaves out the time
	public static String getSpecializedDateFormatFromMillisecondsString(String theSeconds, String dateOnly)
	{
		// Formats as month name and day with an ordinal suffix, plus the time unless dateOnly is
		// "yes" in any case, e.g. day 22 at 15:05 gives "June 22nd at 3:05PM". Any exception,
		// including non-numeric seconds or a null dateOnly, returns "".
		try {
			SimpleDateFormat dayFormat	= new SimpleDateFormat("d", Locale.US);
			Calendar calendar			= Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(theSeconds) * 1000L);
			String theDay				= dayFormat.format(calendar.getTime());

			SimpleDateFormat dateFormat;
			// The suffix comes from the day's last digits: 1, 21 and 31 take "st", 2 and 22 "nd",
			// 3 and 23 "rd". The endsWith exclusions send 11, 12 and 13 to "th" with every other
			// day.
			if (theDay.endsWith("1") && !theDay.endsWith("11")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'st'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'st' 'at' h:mma", Locale.US);
			} else if (theDay.endsWith("2") && !theDay.endsWith("12")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'nd'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'nd' 'at' h:mma", Locale.US);
			} else if (theDay.endsWith("3") && !theDay.endsWith("13")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'rd'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'rd' 'at' h:mma", Locale.US);
			} else if (dateOnly.equalsIgnoreCase("yes")) {
				dateFormat	= new SimpleDateFormat("MMMM d'th'", Locale.US);
			} else {
				dateFormat	= new SimpleDateFormat("MMMM d'th' 'at' h:mma", Locale.US);
			}

			return dateFormat.format(calendar.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Zone-aware version that also prints the zone abbreviation after the time.
	 */
	public static String getSpecializedDateFormatFromMillisecondsString(String theSeconds, String dateOnly, String theTimeZone)
	{
		try {
			SimpleDateFormat dayFormat	= new SimpleDateFormat("d", Locale.US);
			// The day that picks the suffix is read in the same zone as the output, so a moment
			// that is the 1st there but the 31st on the device still gets "st".
			dayFormat.setTimeZone(TimeZone.getTimeZone(theTimeZone));
			Calendar calendar			= Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(theSeconds) * 1000L);
			String theDay				= dayFormat.format(calendar.getTime());

			SimpleDateFormat dateFormat;
			if (theDay.endsWith("1") && !theDay.endsWith("11")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'st'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'st' 'at' h:mma z", Locale.US);
			} else if (theDay.endsWith("2") && !theDay.endsWith("12")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'nd'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'nd' 'at' h:mma z", Locale.US);
			} else if (theDay.endsWith("3") && !theDay.endsWith("13")) {
				if (dateOnly.equalsIgnoreCase("yes"))
					dateFormat	= new SimpleDateFormat("MMMM d'rd'", Locale.US);
				else
					dateFormat	= new SimpleDateFormat("MMMM d'rd' 'at' h:mma z", Locale.US);
			} else if (dateOnly.equalsIgnoreCase("yes")) {
				dateFormat	= new SimpleDateFormat("MMMM d'th'", Locale.US);
			} else {
				dateFormat	= new SimpleDateFormat("MMMM d'th' 'at' h:mma z", Locale.US);
			}

			// The output formatter needs the zone as well; otherwise the date and time would print
			// in the device zone while the suffix came from theTimeZone.
			dateFormat.setTimeZone(TimeZone.getTimeZone(theTimeZone));
			return dateFormat.format(calendar.getTime());
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Any failure, such as no app able to open the URL or a null url, is logged and otherwise
	 * ignored.
	 */
	public static void openBrowser(Activity activity, String url)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			Timber.d(e, "ERROR HERE BROWSER");
		}
	}
	
	/**
	 * Alert with the caller's OK listener and an optional Cancel button; it never finishes the
	 * activity.
	 */
	public static void showAlert(final Context context, String msg, DialogInterface.OnClickListener onOk, final Boolean showCancel)
	{
		final boolean shouldFinish = false;
		final boolean activityFinish = false;
		
		showAlert(context, msg, shouldFinish, activityFinish, onOk, showCancel);
	}
	

	/**
	 * Plain alert whose single OK button only dismisses it.
	 */
	public static void showAlert(final Context context, String msg)
	{
		final boolean shouldFinish = false;
		final boolean activityFinish = false;
		
		showAlert(context, msg, shouldFinish, activityFinish, null, false);
	}

	/**
	 * With shouldFinish true but activityFinish false, OK only dismisses, because the six-argument
	 * form needs both flags to finish.
	 */
	public static void showAlert(final Context context, String msg, final Boolean shouldFinish)
	{
		final boolean activityFinish = false;
		
		showAlert(context, msg, shouldFinish, activityFinish, null, false);
	}

	public static void showAlert(final Context context, String msg, final Boolean shouldFinish, final Boolean activityFinish)
	{
		showAlert(context, msg, shouldFinish, activityFinish, null, false);
	}

	/**
	 * When shouldFinish is true the caller's onOk is discarded and replaced by a listener that
	 * finishes the context as an Activity only if activityFinish is also true. Back presses and
	 * outside taps cannot dismiss the dialog, and Cancel, when shown, only dismisses. The Boolean
	 * flags must be non-null, and context must be able to show a window, such as an Activity.
	 */
	public static void showAlert(final Context context, String msg, final Boolean shouldFinish, final Boolean activityFinish, DialogInterface.OnClickListener onOk, final Boolean showCancel)
	{
		DialogInterface.OnClickListener dialogClickListener = onOk;
		if (shouldFinish) {
			dialogClickListener	= new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					if (shouldFinish && activityFinish) {
						((Activity) context).finish();
					}
					
				}
			};
		} 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton("Ok", dialogClickListener);
		
		if (showCancel) {
			builder.setNegativeButton("Cancel", null);
		}
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * getPreferences uses one file per activity class, so values stored through one activity
	 * cannot be read through another. commit writes synchronously. Note the argument order: value,
	 * then key.
	 */
	public static void storeStringForKey(Activity a, String value, String key)
	{
		SharedPreferences sharedPref 	= a.getPreferences(Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed		= sharedPref.edit();
		ed.putString(key, value);
		ed.commit();
	}
	
	public static void storeBoolForKey(Activity a, boolean value, String key)
	{
		SharedPreferences sharedPref 	= a.getPreferences(Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed		= sharedPref.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getStoredBoolForKey(Activity a, String key)
	{
		SharedPreferences sharedPref 	= a.getPreferences(Context.MODE_PRIVATE);	
		return sharedPref.getBoolean(key, false);
	}
	
	/**
	 * A null activity or a missing key yields "", so callers can test length() without null
	 * checks.
	 */
	public static String getStoredStringForKey(Activity a, String key)
	{
		String value	= "";
		if (a != null) {
			SharedPreferences sharedPref 	= a.getPreferences(Context.MODE_PRIVATE);	
			value	= sharedPref.getString(key, "");
		}
		
		return value;
	}

	public static void removeString(Activity a, String key)
	{
		SharedPreferences sharedPref 	= a.getPreferences(Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed		= sharedPref.edit();
		ed.remove(key);
		ed.commit();
	}

	/**
	 * Queues a contact message for uploadContactEmails. The ",,"-joined "AwaitingMessages" list is
	 * searched for the smallest non-negative number not yet used, e.g. "0,,1,,3" gives 2, and an
	 * empty list gives 0 because splitting "" yields one empty entry. Name, email and message are
	 * stored under keys ending in that id, and the id is appended to the list.
	 */
	public static void storeContactEmail(Activity activity, String theFirstName, String theLastName, String theEmail, String theMessage)
	{
		Boolean uniqueMessage						= false;
		int messageCounter 	= 0;
		SharedPreferences sharedPref 				= activity.getPreferences(Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed					= sharedPref.edit();
		
		String [] messageArray = sharedPref.getString("AwaitingMessages", "").split(",,",-1);
		
		while (!uniqueMessage) {
			
			Boolean arrayContains 							= false;
			
			for (String searchItem : messageArray) {
				if (searchItem.equalsIgnoreCase(messageCounter + "")) {
					arrayContains = true;
					break;
				}
			}
			
			if (!arrayContains) {
				uniqueMessage = true;
			} else {
				messageCounter++;
			}
		}
			
		ed.putString("MessageName:" + messageCounter, theFirstName + " " + theLastName);
		ed.putString("MessageEmail:" + messageCounter, theEmail);
		ed.putString("Message:" + messageCounter, theMessage);
		
		if (sharedPref.getString("AwaitingMessages", "").length() == 0)
			ed.putString("AwaitingMessages", messageCounter + "");
		else 
			ed.putString("AwaitingMessages", sharedPref.getString("AwaitingMessages", "") + ",," + messageCounter);

		ed.commit();
	}

	/**
	 * Sends the push token with the device id and the stored login id, or "-1" when none is
	 * stored; offline calls do nothing and show no alert. The connector's last argument is "".
	 */
	public static void uploadDeviceToken(final Activity activity, final String token)
	{
		if (isConnectedToInternet(activity, false)) {
			Timber.d("DEVICE TOKEN REGISTRATION: UPLOADING: %s", token);
			
			ContentValues contentValues 					= new ContentValues();
			contentValues.put("token", token);
			contentValues.put("device_id", getDeviceId(activity));
			String loginId					= UniversalMethods.getStoredStringForKey(activity, "loginID");
			contentValues.put("loginId", loginId.length() == 0 ? "-1" : loginId);
			
			DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.uploadDeviceToken, null, contentValues, activity, "");
			dbConnector.execute();
		}
	}

	
	/**
	 * Sends one request per queued id with the three values stored by storeContactEmail, passing
	 * the id to the connector. This method only reads the queue; it removes no entries. It must be
	 * called through the same activity class that stored the messages, because getPreferences is
	 * per activity.
	 */
	public static void uploadContactEmails(final Activity activity)
	{
		if (isConnectedToInternet(activity, false)) {
				SharedPreferences sharedPref 	= activity.getPreferences(Context.MODE_PRIVATE);	
				String allMessages				= sharedPref.getString("AwaitingMessages","");
				
				if (allMessages.length() > 0) {
					String [] messages			= allMessages.split(",,",-1);
					for (String eachMessage : messages) {
						ContentValues contentValues 	= new ContentValues();
						contentValues.put("name", sharedPref.getString("MessageName:" + eachMessage, ""));
						contentValues.put("email", sharedPref.getString("MessageEmail:" + eachMessage, ""));
						contentValues.put("message", sharedPref.getString("Message:" + eachMessage, ""));
						
						DatabaseConnector dbConnector 		= new DatabaseConnector(DatabaseConnector.uploadContactEmails, null, contentValues, activity, eachMessage);
						dbConnector.execute();
					}
				}
			} 
	}

	/**
	 * Stores the result and the current login id (or "-1") under keys for surveyId and adds
	 * surveyId to the ",,"-joined "Surveys" list once. Storing the same id again overwrites the
	 * result and login without repeating the id.
	 */
	public static void storeSurvey(Activity activity, String surveyId, String surveyResult)
	{
		String loginId 	= getStoredStringForKey(activity,"loginID") != null && getStoredStringForKey(activity,"loginID").length() > 0 ? getStoredStringForKey(activity,"loginID") : "-1";
		
		SharedPreferences sharedPref 		= activity.getPreferences(Context.MODE_PRIVATE);	
		SharedPreferences.Editor ed			= sharedPref.edit();
		
		ed.putString("Survey:" + surveyId, surveyResult);
		ed.putString("SurveyPeople:" + surveyId, loginId);
		
		String allSurveyIds 				= sharedPref.getString("Surveys", "");
		String [] surveyIds					= allSurveyIds.split(",,",-1);
		
		Boolean containsSurveyId 			= false;
		for (String eachSurveyId : surveyIds) {
			if (eachSurveyId.equalsIgnoreCase(surveyId)) {
				containsSurveyId = true;
				break;
			}
		}
		
		if (!containsSurveyId) {
			if (allSurveyIds.length() > 0) {
				ed.putString("Surveys", allSurveyIds + ",," + surveyId);
			} else {
				ed.putString("Surveys", surveyId);
			}
		}
		
		
		ed.commit();
	}

	/**
	 * Uploads each queued survey with its stored result and login id, passing the survey id to the
	 * connector. With isBackground true, "SurveyRefreshFailure" is broadcast locally when offline,
	 * when the queue is empty, and at once when more than one survey is queued; with exactly one
	 * queued survey nothing is broadcast before the upload.
	 */
	public static void uploadSurveys(final Activity activity, boolean isBackground)
	{
		if (isConnectedToInternet(activity, false)) {
			Timber.d("UPLOADING SURVERY");
			
			SharedPreferences sharedPref 		= activity.getPreferences(Context.MODE_PRIVATE);	
			String allSurveys					= sharedPref.getString("Surveys", "");
			
			if (allSurveys.length() > 0) {
				String [] allSurveyIds					= allSurveys.split(",,",-1);

				boolean sendFailureToLocalBroadcasts	= false;
				if (isBackground)
					sendFailureToLocalBroadcasts 		= isBackground && allSurveyIds.length == 1;

				if (isBackground && !sendFailureToLocalBroadcasts)
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SurveyRefreshFailure"));

				for (final String eachSurvey : allSurveyIds) {
					// An entry with no stored login id is skipped with a failure broadcast,
					// whether or not isBackground is set.
					if (sharedPref.getString("SurveyPeople:" + eachSurvey, "") != null && sharedPref.getString("SurveyPeople:" + eachSurvey, "").length() > 0) {
						Timber.d("GOT PEOPLE UPLOADED: %s", sharedPref.getString("SurveyPeople:" + eachSurvey, ""));
						Timber.d("GOT RESULTS UPLOADED: %s", sharedPref.getString("Survey:" + eachSurvey, ""));
						Timber.d("SURVEY ID: %s", eachSurvey);

						ContentValues contentValues 	= new ContentValues();
						contentValues.put("survey_id", eachSurvey);
						contentValues.put("results", sharedPref.getString("Survey:" + eachSurvey, ""));
						contentValues.put("people_id", sharedPref.getString("SurveyPeople:" + eachSurvey, ""));

						DatabaseConnector dbConnector 	= new DatabaseConnector(DatabaseConnector.uploadSurvey, null, contentValues, activity, eachSurvey);
						dbConnector.execute();
					} else {
						LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SurveyRefreshFailure"));
					}
				}
			} else {
				if (isBackground)
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SurveyRefreshFailure"));

			}
		} else {
			if (isBackground)
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SurveyRefreshFailure"));
		}
	}

	/**
	 * Dials directly with ACTION_CALL. Without CALL_PHONE permission it only requests it (code 1)
	 * and returns, so the caller must try again after the grant; devices without telephony get an
	 * alert instead.
	 */
	@SuppressLint("InlinedApi")
	public static void openPhoneIntent(Activity a, String phoneNumber)
	{
		boolean canCallPhone = true;
		try {
			int permissionCheck 	= ContextCompat.checkSelfPermission(a, Manifest.permission.CALL_PHONE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				canCallPhone 		= false;
				ActivityCompat.requestPermissions(a, new String[] {Manifest.permission.CALL_PHONE }, 1);
			}

		} catch(Exception ex) {

		}

		if (canCallPhone) {
			TelephonyManager telephonyManager 	= (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) { 
				// no phone service
				showAlert(a,"You must use a phone in order to call " + phoneNumber);
			} else {
				// has phone service
				Uri number = Uri.parse("tel:" + phoneNumber);
				Intent callIntent = new Intent(Intent.ACTION_CALL, number);

				a.startActivity(callIntent);   //this is the step when you are dialing a number 
			}
		}

	}

	/**
	 * The whole string becomes one recipient entry; the chooser lists apps that handle
	 * message/rfc822, with empty subject and body.
	 */
	public static void openEmailIntent(Activity a, String emailAddresses)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddresses});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		//need this to prompts email client only
		emailIntent.setType("message/rfc822");

		a.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
	}
	
	/**
	 * With both coordinates non-null, opens a geo URI at those coordinates labelled with the
	 * encoded title; otherwise searches the encoded address from "geo:0,0?q=". E.g. "1 Main St",
	 * "Town", "ST", "00000" becomes "1+Main+St%3B+Town%2C+ST+00000". Nothing opens when no app
	 * handles the intent, and exceptions are ignored.
	 */
	public static void openMapsIntent(Activity activity, String theTitle, String latitude, String longitude, String address1, String city, String state, String postalCode)
	{
		try {

			String address	= URLEncoder.encode(address1 + "; " + city + ", " + state + " " + postalCode, "UTF-8");
			String label	= URLEncoder.encode(theTitle, "UTF-8");
			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			if (latitude != null && longitude != null)
				intent.setData(Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "" + "(" + label + ")"));
			else
				intent.setData(Uri.parse("geo:0,0?q=" + address));
			
			// start the activity
	        if (intent.resolveActivity(activity.getPackageManager()) != null)
	            activity.startActivity(intent);

		} catch (Exception ex) {

		}

	}
	
	/**
	 * Only checks that "@" and "." both appear somewhere, so "a.b@c" passes; a null email throws.
	 * When the check fails and showErrorIfInvalid is true, an alert is shown.
	 */
	public static boolean isValidEmail(Context context, String email, Boolean showErrorIfInvalid) 
	{
		if (email.contains("@") && email.contains("."))
			return true;
		
		if (showErrorIfInvalid)
			showAlert(context,"You must enter in a valid email address.");
		
		return false;
	}

	/**
	 * Decodes a downscaled bitmap and applies the EXIF rotation; any exception returns null.
	 */
	public static Bitmap getImageWithDimensionsFromFilePath(String filePath, int width, int height)
	{
		Timber.d("GET PHOTO SIZED: %sx%s", width, height);
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bounds);

			int imageWidth		= bounds.outWidth;
			int imageHeight		= bounds.outHeight;

			// Integer division picks the sample size, e.g. a 4000x3000 image for 1000x1000 gives
			// min(4, 3) = 3, which the decoder rounds down to the power of two 2, giving
			// 2000x1500. A target width or height of 0 throws, so null is returned; images smaller
			// than the target give 0 and decode at full size.
			int inSampleSize	= Math.min(imageWidth/width, imageHeight/height);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds		= false;
			opts.inSampleSize 			= inSampleSize;
			opts.inPurgeable			= true;

			Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);

			// Rotations of 90, 180 and 270 degrees are drawn into a new bitmap; mirrored
			// orientations are left as decoded. If decoding gave null and a rotation applies, the
			// resulting exception makes the method return null.
			int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
			{
				matrix.postRotate(270);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}

			return bmp;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * A missing key, JSON null or a non-primitive value ends in an exception and gives ""; numbers
	 * and booleans come back as their text.
	 */
	public static String getJsonElementString(JsonObject jsonObject, String name)
	{
		String result 	= "";
		try {
			result		= jsonObject.get(name).getAsString();
		} catch (Exception e) {
			result		= "";
		}

		return result;
	}

	/**
	 * Gson also parses numeric strings, so "12" gives 12; anything unreadable gives 0, the same as
	 * a real 0.
	 */
	public static int getJsonElementInt(JsonObject jsonObject, String name)
	{
		int result 	= 0;
		try {
			result		= jsonObject.get(name).getAsInt();
		} catch (Exception e) {
			result		= 0;
		}

		return result;
	}

	// A missing or non-array key gives an empty list; a bad element stops the list there.
	public static ArrayList<String> getJsonElementStringArray(JsonObject jsonObject, String name)
	{
		ArrayList<String> result	= new ArrayList<String>();
		try {
			for (JsonElement element : jsonObject.get(name).getAsJsonArray())
				result.add(element.getAsString());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Turns one JSON object from an array into a T for getJsonElementObjectArray.
	 */
	public interface JsonObjectParser<T> { T parse(JsonObject jsonObject); }

	/**
	 * Applies the parser to each element in order. A missing key or non-array value gives an empty
	 * list; an element that is not an object, or a parser that throws, ends the list there and
	 * keeps the earlier results.
	 */
	public static <T> ArrayList<T> getJsonElementObjectArray(JsonObject jsonObject, String name, JsonObjectParser<T> parser)
	{
		ArrayList<T> result	= new ArrayList<T>();
		try {
			for (JsonElement element : jsonObject.get(name).getAsJsonArray())
				result.add(parser.parse(element.getAsJsonObject()));
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * Hides the soft keyboard of the window that holds editText.
	 */
	public static void dismissKeyboard(Activity a, EditText editText)
	{
		final InputMethodManager inputMgr = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Null or empty values hide the view with GONE, so it takes no layout space.
	 */
	public static void setUpPageText(TextView textView, String value)
	{
		if (value != null && value.length() > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty array returns true.
	 */
	public static Boolean areAllEmptyOrNull(String[] items)
	{
		for (String eachItem : items) {
			if (eachItem != null && eachItem.length() > 0)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Strips dashes, parentheses and spaces, then formats from the right: "5551234567" becomes
	 * "(555) 123-4567", "15551234567" becomes "1 (555) 123-4567", "5551234" becomes "555-1234".
	 * Fewer than 7 characters come back stripped but otherwise unchanged; other characters such as
	 * "+" or "." are kept.
	 */
	public static String stringToPhoneNumberFormat(String thePhoneNumber)
	{
		thePhoneNumber			= thePhoneNumber.replace("-", "");
		thePhoneNumber			= thePhoneNumber.replace("(", "");
		thePhoneNumber			= thePhoneNumber.replace(")", "");
		thePhoneNumber			= thePhoneNumber.replace(" ", "");

		// With more than ten characters, everything before the last ten is split off by a space as
		// a prefix.
		if (thePhoneNumber.length() > 10) {
			thePhoneNumber	= thePhoneNumber.substring(0, thePhoneNumber.length() - 10)
					+ " "
					+ thePhoneNumber.substring(thePhoneNumber.length() - 10, thePhoneNumber.length());
		}
		
		if (thePhoneNumber.length() >= 10) {
			thePhoneNumber	= thePhoneNumber.substring(0, thePhoneNumber.length() - 10)
					+ "("
					+ thePhoneNumber.substring(thePhoneNumber.length() - 10, thePhoneNumber.length());

			thePhoneNumber	= thePhoneNumber.substring(0, thePhoneNumber.length() - 7)
					+ ") "
					+ thePhoneNumber.substring(thePhoneNumber.length() - 7, thePhoneNumber.length());
		}
		
		if (thePhoneNumber.length() >= 7) {
			thePhoneNumber	= thePhoneNumber.substring(0, thePhoneNumber.length() - 4)
					+ "-"
					+ thePhoneNumber.substring(thePhoneNumber.length() - 4, thePhoneNumber.length());

		}
	
		return thePhoneNumber;
		
	}
	
	/**
	 * Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dpToPixels(Context context, int sizeInDp) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int)(sizeInDp * scale + 0.5f);
		return pixels;
	}
	
	/**
	 * Truncates: 100 px at 480 dpi is divided by 3 and gives 33.
	 */
	public static int pixelsToDp(int theSize, Context context) 
	{
		DisplayMetrics metrics 	= context.getResources().getDisplayMetrics();
		int size 				= (int) (theSize / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
		return size;
	}
	
	

	
	// needed for menu placeholder
	
	public static String getMenuPlaceholderName(String theLocalName)
	{
		// A null name gives just the prefix.
		return "menuPlaceHolder-" + (theLocalName == null ? "" : theLocalName);
	}
	
	/**
	 * Fixed marker value -2.
	 */
	public static int getMenuPlaceholderInt()
	{
		return -2;
	}


	/**
	 * Keeps one placeholder per folder in the "MainFragmentActivity" shared preferences. Key
	 * theFolder holds the image name whose download sits in the cache as theFolder.png; key
	 * theFolder-LOCAL-theLocalName holds an asset name used until a download exists. A null
	 * context or empty local name returns at once; theURL must be non-null.
	 */
	public static void storePlaceholderImage(Context context, String theURL, String theFolder, String theLocalName) 
	{
		if (theLocalName == null)
			theLocalName	= "";

		if (context == null || theLocalName.length() == 0)
			return;


		final SharedPreferences placeholderShared	= context.getSharedPreferences("MainFragmentActivity", 0);

		String imageURL = placeholderShared.getString(theFolder, "");	

		if (theURL.length() == 0) {
			// no placeholder url, so either no placeholder for this menu, or remove custom placeholder
			// if just item, do nothing
			if (imageURL == null || imageURL.length() <= 0) {
				String shouldRemoveImageURL	= placeholderShared.getString(theFolder + "-LOCAL-" + theLocalName, "");
				if (shouldRemoveImageURL != null && shouldRemoveImageURL.length() > 0) {
					SharedPreferences.Editor ed	= placeholderShared.edit();

					ed.remove(theFolder + "-LOCAL-" + theLocalName);
					ed.commit();
				}
			} else {
				// An empty URL with a downloaded image deletes the cached PNG and its folder key;
				// the -LOCAL- key is left as it is.
				File targetFile = new File(context.getCacheDir(),  theFolder + ".png");
				targetFile.delete();
				
				SharedPreferences.Editor ed	= placeholderShared.edit();
				ed.remove(theFolder);
				ed.commit();
			}
		} else {
			// Nothing happens when the stored name already equals theURL ignoring case, so
			// repeated calls with the same URL do not download again.
			if (imageURL == null || !imageURL.equalsIgnoreCase(theURL)) {
				String localImageName	= placeholderShared.getString(theFolder + "-LOCAL-" + theLocalName, "");
				try {
					// this will list all the files in the assets directory
					List<String> files = Arrays.asList(context.getResources().getAssets().list(""));

					// When theURL names a file at the root of the app's assets and no asset is
					// recorded yet, it is recorded so loadPlaceholder can show it before any
					// download finishes.
					if ((localImageName == null || localImageName.length() == 0) && files.contains(theURL)) {
						SharedPreferences.Editor ed	= placeholderShared.edit();
						ed.putString(theFolder + "-LOCAL-" + theLocalName, theURL);
						ed.commit();
					}

					final String targetPath   			= new File(context.getCacheDir(),  theFolder + ".png").getAbsolutePath();
					int placeHolderDimension			= UniversalMethods.getWidthHeightDimensionForPlaceholder(context);
					// The image is requested at a size chosen from screen density, e.g. 150 on a
					// high-density screen, through setupImageURL with "fit".
					final String menuPlaceHolderFinal	= UniversalMethods.setupImageURL(theURL, placeHolderDimension, placeHolderDimension, "fit");
					final String fileFolder				= theFolder;
					final String localName				= theLocalName;
					final String imageName				= theURL;
					
					(new Thread(new Runnable(){
						public void run(){

							InputStream inputStream 	= null;
							OutputStream outputStream 	= null;

							try {
								URL url;
								// getImagesURL gives "" for http URLs and the image server base
								// otherwise, so both output forms of setupImageURL become a full
								// address.
								url = new URL(getImagesURL(menuPlaceHolderFinal) + menuPlaceHolderFinal);
								
								inputStream = url.openStream();
								outputStream = new FileOutputStream(targetPath);

								// Copies in 2048-byte chunks until read returns -1.
								byte[] buffer = new byte[2048];
								int length = 0;
								while ((length = inputStream.read(buffer)) != -1) {
									outputStream.write(buffer, 0, length);
								}
								
								SharedPreferences.Editor ed	= placeholderShared.edit();
								ed.putString(fileFolder, imageName);
								
								ed.remove(fileFolder + "-LOCAL-" + localName);		
								ed.commit();
								
							} catch (Exception e) {
								Timber.d(e, "MENU PLACE HOLDER: ERROR: ");
							} finally {
								if (inputStream != null) {
									try {
										inputStream.close();
									} catch (Exception innerException) {
									}
								}
								if (inputStream != null) {
									try {
										outputStream.close();
									} catch (Exception innerException) {
									}
								}
							}
						}
					})).start();	
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Picks, in order: the downloaded PNG when the folder key is set, else the recorded asset
	 * scaled to the placeholder dimension, else the bundled menu_item_placeholder drawable.
	 * Returns null when the cached file cannot be decoded.
	 */
	public static Bitmap loadPlaceholder(Context context, String theFolder, String theLocalName) 
	{
		SharedPreferences placeholderShared	= context.getSharedPreferences("MainFragmentActivity", 0);
		
		String imageURL 	= placeholderShared.getString(theFolder, "");	
		Bitmap headerBitmap	= null;
		
		if (imageURL == null || imageURL.length() <= 0) {
			String localImageName	= placeholderShared.getString(theFolder + "-LOCAL-" + theLocalName, "");
			
			int placeHolderDimension	= UniversalMethods.getWidthHeightDimensionForPlaceholder(context);
			if (localImageName != null && localImageName.length() > 0) {
				headerBitmap = ReusedImageView.createBitmapFromAsset(context, localImageName, placeHolderDimension, placeHolderDimension);
			} else {
				headerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_item_placeholder);
			}
			
		} else {
			File targetFile = new File(context.getCacheDir(),  theFolder + ".png");
			String targetPath   = targetFile.getAbsolutePath();
			headerBitmap		= BitmapFactory.decodeFile(targetPath);

			// On a failed decode removeString is tried with the context cast to Activity; when the
			// context is not an Activity the exception is ignored.
			if (headerBitmap == null) {
				try {
					removeString((Activity)context, theFolder);
				} catch (Exception ex) {
					
				}
			}
		}

		return headerBitmap;
	}
	
	/**
	 * Maps screen density to a square size: 200 at xhigh (320 dpi), 150 at high, 100 at medium, 75
	 * at low, and 300 for every other density, including those above xhigh.
	 */
	public static int getWidthHeightDimensionForPlaceholder(Context context)
	{
		int densityDpi 				= context.getResources().getDisplayMetrics().densityDpi; 
		int placeHolderDimension	= 300;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			placeHolderDimension = 200;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			placeHolderDimension = 150;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			placeHolderDimension = 100;
			break;
		case DisplayMetrics.DENSITY_LOW:
			placeHolderDimension = 75;
			break;
		}
		
		return placeHolderDimension;
	}
	
	// end needed for menu placeholder
	
	public static boolean isAppInstalled(Activity a, String packageName) {

	    // NameNotFoundException from the package manager means the package is not installed,
	    // giving false.
	    PackageManager pm	= a.getPackageManager();
	    boolean installed 	= false;
	    try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed 		= true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed 		= false;
	    }
	    
	    return installed;
	}
	
	/**
	 * Multiplies red, green and blue by factor and caps each at 255, keeping alpha: 0xFF804020
	 * times 1.5 gives red 192, green 96, blue 48. Factors below 1 darken the colour.
	 */
	@SuppressLint("NewApi")
	public static int manipulateColor(int color, float factor) {
	    int a = Color.alpha(color);
	    int r = Math.round(Color.red(color) * factor);
	    int g = Math.round(Color.green(color) * factor);
	    int b = Math.round(Color.blue(color) * factor);
	    return Color.argb(a,
	            Math.min(r,255),
	            Math.min(g,255),
	            Math.min(b,255));
	}
}
