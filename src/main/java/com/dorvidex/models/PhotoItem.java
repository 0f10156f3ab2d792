package com.dorvidex.models;

import java.io.Serializable;

/**
 * A picture of a slider, filled by MenusFragment.getSliderImages.
 */
public class PhotoItem implements Serializable
{
	private static final long serialVersionUID = -4713127035626468950L;
	
	public String theId;
	public String imageName;
	public String title;
	public String description;
}
