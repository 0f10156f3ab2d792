/*
 * Sends a photo and its text fields as one multipart/form-data POST in the background, then hands
 * the response text, or null, to the ImageUpload on the UI thread. The fields are set in the
 * constructors and written in that order, with the photo as the last part. The address is
 * DatabaseConnector.getServerURL() plus the type, so the server URL must already be set.
 */
package com.dorvidex.library;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorvidex.customclass.DatabaseConnector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Uploads the photo at photoPath, with the other fields, to the server as a multipart form and
 * hands the answer (null on failure) to the ImageUpload.
 */
public class ImageUploader extends AsyncTask<String, Void, String>
{
	/**
	 * theType is the upload's type, so one listener can tell apart answers of several uploads.
	 */
	public interface ImageUpload
	{
		void imageUploaded(String theType, String response);
	}
	
	/**
	 * Used as the type, which is the path segment appended to the server URL.
	 */
	public static final String uploadProfilePhoto = "uploadProfilePhoto";
	public static final String uploadVideoPhoto = "uploadVideoPhoto";
	
	private final ImageUpload imageUpload;
	private final String type;
	private final String photoPath;
	/**
	 * LinkedHashMap keeps insertion order, so "name" is always the first part and the others
	 * follow in put order.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	
	/**
	 * activity is not stored; the result reaches the caller only through imageUpload.
	 */
	public ImageUploader(Activity activity, ImageUpload imageUpload, String type, String photoPath, String theName)
	{
		this.imageUpload = imageUpload;
		this.type = type;
		this.photoPath = photoPath;
		fields.put("name", theName);
	}
	
	public ImageUploader(Activity activity, ImageUpload imageUpload, String type, String photoPath, String theName, String title, String description, String categories, String category_id, String command)
	{
		this(activity, imageUpload, type, photoPath, theName);
		fields.put("title", title);
		fields.put("description", description);
		fields.put("categories", categories);
		fields.put("category_id", category_id);
		fields.put("_command", command);
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		// The timestamp makes the boundary differ between uploads. The parser splits on it, so it
		// must not occur inside a field value or the photo.
		String boundary = "----ImageUploader" + System.currentTimeMillis();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(DatabaseConnector.getServerURL() + type).openConnection();
			connection.setConnectTimeout(15000);
			// Reads may take 60 s, twice DatabaseConnector's limit, since the server answers only
			// after the whole photo arrives.
			connection.setReadTimeout(60000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			OutputStream out = connection.getOutputStream();
			for (Map.Entry<String, String> field : fields.entrySet())
			{
				// Each part is "--boundary", its Content-Disposition, a blank line, the value and
				// CRLF; a null value is sent as an empty string.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			// Only the file's last path component is sent as the filename, e.g. "p.jpg" for
			// "/x/y/p.jpg".
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"" + new File(photoPath).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			// The whole photo is read into memory before writing, and copy closes the file stream.
			DatabaseConnector.copy(new FileInputStream(photoPath), photo);
			out.write(photo.toByteArray());
			// The final boundary with its trailing "--" marks the end of the form.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			
			// A non-2xx status gives null without reading the body, as an exception does.
			if (connection.getResponseCode() / 100 != 2)
				return null;
			
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			DatabaseConnector.copy(connection.getInputStream(), answer);
			return answer.toString("UTF-8");
		}
		catch (Exception e)
		{
			Timber.d(e, "%s FAILED", type);
			return null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		if (imageUpload != null)
			imageUpload.imageUploaded(type, result);
	}
}
