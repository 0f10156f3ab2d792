package com.dorvidex.models;

import java.io.Serializable;

/**
 * Shared fields of the items a news feed lists, sorted by UniversalMethods.sortNewsFeedItems.
 */
public class NewsFeedItem implements Serializable
{
	private static final long serialVersionUID = 3907126482214860715L;
	
	public String title;
	public String description;
	public String creationDate;
}
