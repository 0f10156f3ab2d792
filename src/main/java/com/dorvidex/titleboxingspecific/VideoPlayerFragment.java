/*
 * newInstance puts the section and the video into the fragment's arguments; onCreateView reads the
 * video back, titles the page with it and starts playing its file from the server with the
 * platform's media controller.
 */
package com.dorvidex.titleboxingspecific;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.models.Section;
import com.dorvidex.models.Video;
import com.dorvidex.newgraphics.R;

/**
 * Plays a video's file from the server.
 */
public class VideoPlayerFragment extends CustomFragment
{
	private static final long serialVersionUID = 7415904001542328118L;
	
	public static VideoPlayerFragment newInstance(Section theSection, boolean ignorePageUpdates, Video theVideoObject)
	{
		VideoPlayerFragment playerFragment = new VideoPlayerFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", theSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("videoObject", theVideoObject);
		playerFragment.setArguments(args);
		
		return playerFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.videoplayer_fragment, container, false);
		Video videoObject = (Video) getArguments().getSerializable("videoObject");
		
		setupPage(videoObject.title, "", true, true, false, "", "");
		
		VideoView videoView = (VideoView) v.findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(getActivity()));
		// The address is the server URL, then the downloadFile path, then a file query; Uri.encode
		// escapes the file name so spaces or ampersands in it cannot break the query.
		videoView.setVideoURI(Uri.parse(DatabaseConnector.getServerURL() + DatabaseConnector.downloadFile + "?file=" + Uri.encode(videoObject.file)));
		// Playback is requested as soon as the view is built, without waiting for a tap.
		videoView.start();
		
		return v;
	}
}
