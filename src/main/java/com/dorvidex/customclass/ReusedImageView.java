package com.dorvidex.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvidex.newgraphics.R;

import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

/**
 * An ImageView that loads its picture by name from the image server in the background, showing a
 * placeholder while it loads. A view reused for another name drops the older picture.
 */
public class ReusedImageView extends ImageView
{
	private String currentName = "";
	
	public ReusedImageView(Context context)
	{
		super(context);
	}
	
	public ReusedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setImageWithName(String theName)
	{
		setImageWithName(theName, 0, false);
	}
	
	public void setImageWithName(String theName, int placeholder)
	{
		setImageWithName(theName, placeholder, false);
	}
	
	/**
	 * placeholder is a drawable id, 0 for none, or UniversalMethods.getMenuPlaceholderInt() for
	 * the business's menu placeholder. fill crops the picture to the view instead of fitting it.
	 */
	public void setImageWithName(final String theName, int placeholder, boolean fill)
	{
		currentName = theName == null ? "" : theName;
		
		if (placeholder == UniversalMethods.getMenuPlaceholderInt())
		{
			String businessId = getContext().getString(R.string.business_id);
			setImageBitmap(UniversalMethods.loadPlaceholder(getContext(), UniversalMethods.getMenuPlaceholderName(businessId), businessId));
		}
		else
		{
			setImageResource(placeholder);
		}
		
		if (currentName.length() == 0)
			return;
		
		int dimension = UniversalMethods.getWidthHeightDimensionForPlaceholder(getContext());
		String imageURL = UniversalMethods.setupImageURL(currentName, getWidth() > 0 ? getWidth() : dimension, getHeight() > 0 ? getHeight() : dimension, fill ? "fill" : "fit");
		final String fullURL = UniversalMethods.getImagesURL(imageURL) + imageURL;
		
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					InputStream inputStream = new URL(fullURL).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					
					post(new Runnable()
					{
						public void run()
						{
							if (bitmap != null && theName.equals(currentName))
								setImageBitmap(bitmap);
						}
					});
				}
				catch (Exception e)
				{
					Timber.d(e, "IMAGE LOAD FAILED: %s", fullURL);
				}
			}
		}).start();
	}
	
	/**
	 * Decodes an image of the app's assets at the given size, or returns null when it can't.
	 */
	public static Bitmap createBitmapFromAsset(Context context, String assetName, int width, int height)
	{
		try
		{
			InputStream inputStream = context.getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
