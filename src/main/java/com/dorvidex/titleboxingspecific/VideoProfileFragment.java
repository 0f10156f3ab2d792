/*
 * Shows one video's profile page: the thumbnail, title, date and location, section, uploader,
 * trainer and a favorite toggle. The Video travels serialized in the arguments built by
 * newInstance and is restored in onCreateView. loadPage then fills the view by matching the
 * video's ids against the arrays from getBusiness(), and onResume repeats that fill. Tapping the
 * favorite icon sends a setFavorite command and flips the local flag and icon straight away. The
 * database callback then asks the activity to refresh the business data, and the refreshing
 * overlay is hidden either right there or in businessFinishedRefreshing.
 */
package com.dorvidex.titleboxingspecific;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Favorite;
import com.dorvidex.models.Location;
import com.dorvidex.models.People;
import com.dorvidex.models.Section;
import com.dorvidex.models.Video;
import com.dorvidex.models.VideoSection;
import com.dorvidex.newgraphics.MainFragmentActivity;
import com.dorvidex.newgraphics.R;

import java.io.Serializable;
import java.util.Collection;

public class VideoProfileFragment extends CustomFragment implements DatabaseConnector.NetworkOperator, MainFragmentActivity.RefreshInterface {
	
	
	private static final long serialVersionUID = -2727089823750186588L;
	/**
	 * Video restored from the "videoObject" argument; loadPage reads its ids and fields on every
	 * fill.
	 */
	private Video videoObject;
	/**
	 * Tracks whether the favorite icon shows as on. loadPage sets it from favoriteArray, and
	 * setVideoAsFavorite sends the opposite value and then flips it.
	 */
	private boolean isFavorite;
	
	/**
	 * Stores the section, the ignorePageUpdates flag and the video under fixed keys. onCreateView
	 * reads "videoObject" back by the same key, so both sides must change together.
	 */
	public static VideoProfileFragment newInstance(Section theSection, boolean ignorePageUpdates, Video theVideoObject)
	{
		VideoProfileFragment newFragment = new VideoProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", theSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("videoObject", theVideoObject);
		newFragment.setArguments(args);
		
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		
        if(args != null)
        {
            // Restore last state
        	try
        	{
	        	// A missing key leaves videoObject as it was, and so does a failed cast, because
	        	// the empty catch swallows it.
	        	Serializable theVideoObject = args.getSerializable("videoObject");
	        	if(theVideoObject != null)
	        		videoObject = (Video) theVideoObject;
        	}
        	catch(Exception ex)
        	{
        		
        	}
        }
		
        View v = inflater.inflate(R.layout.videoprofile_fragment, container, false);
		
		// The view is filled here and again in onResume, so on first display loadPage runs twice
		// and must tolerate repeated calls.
		loadPage(v);
		
		return v;
	}
	
	@Override
    public void onResume()
    {
    	// getView() is null until onCreateView has returned, and loadPage's null check turns that
    	// case into a no-op.
    	super.onResume();
    	// Any time this page is shown again, refill it
    	loadPage(getView());
    }
	
	/**
	 * Single-method test object, so find can take any matching rule.
	 */
	static interface Predicate<T> { boolean apply(T item); }

    public static Predicate<Favorite> findFavoritePredicate(final Video checkVideo, final String loginID) {
            return new Predicate<Favorite>() {
                    public boolean apply(Favorite favorite) {
                            // A favorite matches only when all three agree: table "Video", this
                            // video's id and the stored login id. equals is called on the
                            // favorite's own fields.
                            return (favorite.tableName.equals("Video") && favorite.object_id.equals(checkVideo.theId) && favorite.people_id.equals(loginID));
                    }
            };
    }

    /**
     * Returns the zero-based position of the first accepted element in iteration order, or -1 when
     * nothing matches or the collection is empty. For example, with [A, B, C] where only C
     * matches, the result is 2.
     */
    public static <T> int find(Collection<T> list, Predicate<T> predicate) {
            int i = 0;
            for (T element : list) {
                    if (predicate.apply(element)) {
                            return i;
                    }
                    i = i + 1;
            }
            return -1;
    }

    
    ////// Fill in objects on the page ///////////////
	
	public void loadPage(View v)
	{
		if(v == null)
			return;
		
		setupPage(videoObject.title, "", true, true, true, "", "");
		
		People uploader = null;
		People trainer = null;

		ReusedImageView theVideoProfileImageView = (ReusedImageView) v.findViewById(R.id.videoProfileImageView);
		ReusedImageView uploaderImageView = (ReusedImageView) v.findViewById(R.id.uploaderImageView);
		ReusedImageView trainerImageView = (ReusedImageView) v.findViewById(R.id.trainerImageView);
		ReusedImageView favoriteImageView = (ReusedImageView) v.findViewById(R.id.favoriteImageView);
		
		theVideoProfileImageView.setImageWithName(videoObject.picture_url);
			
		VideoSection theSection = null;
		// Linear search where the first section whose id equals section_id wins. With no match,
		// the section label keeps its layout text.
		for(VideoSection vs : getBusiness().videoSectionArray)
		{
			if(vs.theId.equals(videoObject.section_id))
			{
				theSection = vs;
				break;
			}
		}
		
		TextView myVideosTextView = (TextView) v.findViewById(R.id.myVideosTextView);
		TextView videoDateTextView = (TextView) v.findViewById(R.id.videoDateTextView);
		TextView videoSectionTextView = (TextView) v.findViewById(R.id.videoSectionTextView);
		TextView uploaderTextView = (TextView) v.findViewById(R.id.uploaderTextView);
		TextView trainerTextView = (TextView) v.findViewById(R.id.trainerTextView);
		
		myVideosTextView.setText(videoObject.title);
		myVideosTextView.setTextColor(getBusiness().primaryColor);
		if(theSection != null)
			videoSectionTextView.setText(theSection.name);
		
		Location videoLocation = null;
		for(Location l : getBusiness().locations)
		{
			if(l.theId.equals(videoObject.location_id))
			{
				videoLocation = l;
				break;
			}
		}
		
		// With a location, the line reads the time (h:mmaa), then the date (M/dd/yy), then " -
		// name, state". Without one, it stops after the date.
		if(videoLocation != null)
			videoDateTextView.setText(UniversalMethods.getDateStringWithMillisecondsString(videoObject.date, "h:mmaa") + " " + UniversalMethods.getDateStringWithMillisecondsString(videoObject.date, "M/dd/yy") + " - " + videoLocation.name + ", " + videoLocation.state);
		else
			videoDateTextView.setText(UniversalMethods.getDateStringWithMillisecondsString(videoObject.date, "h:mmaa") + " " + UniversalMethods.getDateStringWithMillisecondsString(videoObject.date, "M/dd/yy"));
		
		//// favorites ///////
		
		int favoriteLocation = find(getBusiness().favoriteArray, findFavoritePredicate(videoObject, UniversalMethods.getStoredStringForKey(getActivity(), "loginID")));
		
		// Any index of 0 or more means a matching favorite exists.
		if(favoriteLocation > -1)
		{
			isFavorite = true;
			favoriteImageView.setImageResource(R.drawable.favorite_btn_on);
		}
		else
		{
			isFavorite = false;
			favoriteImageView.setImageResource(R.drawable.favorite_btn_off);
		}
		
		favoriteImageView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				setVideoAsFavorite();
			}
		});
		
		theVideoProfileImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				// Opens the player with the base class's currentSection and this same video
				// object.
				UniversalMethods.pushToFragment(getActivity(), VideoPlayerFragment.newInstance(currentSection, false, videoObject));
			}
		});
		
		////////// Find the uploader and trainer and display them on the page/////////////////
		
		for(People p : getBusiness().peopleArray)
		{
			// Both checks run for each person, so one entry can be both uploader and trainer. The
			// loop stops early once both are set.
			if(p.theId.equals(videoObject.uploader_id))
				uploader = p;

			if(p.theId.equals(videoObject.trainer_id))
				trainer = p;

			if(uploader != null && trainer != null)
				break;
		}
		
		if(uploader != null)
		{
			// A photo string of ten characters or fewer, including an empty one, falls back to the
			// bundled default picture.
			if(uploader.photo.length() > 10)
				uploaderImageView.setImageWithName(uploader.photo);
			else
				uploaderImageView.setImageResource(R.drawable.default_profile_pic);
			
			uploaderTextView.setText(uploader.firstName + " " + uploader.lastName);
		}
		
		if(trainer != null)
		{
			if(trainer.photo.length() > 10)
				trainerImageView.setImageWithName(trainer.photo);
			else
				trainerImageView.setImageResource(R.drawable.default_profile_pic);	
			
			trainerTextView.setText(trainer.firstName + " " + trainer.lastName);
		}
		
		View theDividerLine = v.findViewById(R.id.dividerLine);
		theDividerLine.setBackgroundColor(getBusiness().dividerColor);
	}
	
	public void setVideoAsFavorite()
	{
		// Looks the icon up through the activity, which finds the first view in the activity
		// carrying this id.
		ReusedImageView favoriteImageView = (ReusedImageView) getActivity().findViewById(R.id.favoriteImageView);
		ContentValues params = new ContentValues();
		params.put("_command", "setFavorite");
		// Requests the opposite of the current state: "false" when isFavorite is true, "true"
		// otherwise.
		params.put("isFavorite", isFavorite ? "false" : "true");
		params.put("people_id",UniversalMethods.getStoredStringForKey(getActivity(), "loginID"));
		params.put("object_id", videoObject.theId);
		params.put("tableName","Video");
		UniversalMethods.setFavorite(getActivity(), this, params);

		// The flag and icon flip as soon as the request is issued, before any response arrives and
		// regardless of what that response says.
		if(isFavorite)
		{
			isFavorite = false;
			favoriteImageView.setImageResource(R.drawable.favorite_btn_off);
		}
		else
		{
			isFavorite = true;
			favoriteImageView.setImageResource(R.drawable.favorite_btn_on);
		}
	}
	

	@Override
	public void databaseResponse(final String theCommand, final String response) 
	{
		// theCommand and response are ignored. If refreshBusinessWithInterface returns false, the
		// overlay is hidden here; otherwise hiding it is left to businessFinishedRefreshing.
		if(!((MainFragmentActivity)getActivity()).refreshBusinessWithInterface(this, true))
			getActivity().findViewById(R.id.refreshingView).setVisibility(View.GONE);
	}
	
	@Override
	public void businessFinishedRefreshing() {
		// Called back through RefreshInterface once the business data is reloaded.
		getActivity().findViewById(R.id.refreshingView).setVisibility(View.GONE);
	}

}
