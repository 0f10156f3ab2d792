/*
 * Exercises MenusFragment through the running app. Each test opens a home row and lays the window
 * out so the list makes rows, then reads row titles, drawables and the pages that taps open.
 * AppDriver.rowTitles calls the adapter's getView for every position, so rows are read without
 * scrolling. The expected titles, prices and ids follow the business data the server returns, and
 * some tests change fields of activity.business in place to steer the fragment.
 */
package com.dorvidex.newgraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class MenusTest
{
	/**
	 * Set by open, so the helpers and assertions that follow use the activity of the latest app
	 * start.
	 */
	private MainFragmentActivity activity;
	
	private MenusFragment open(String homeRow) throws Exception
	{
		// Every call starts the app afresh, so a test that opens several menus gets a new activity
		// each time.
		activity = AppDriver.start();
		MenusFragment menu = (MenusFragment) AppDriver.openHomeRow(activity, homeRow);
		// Layout gives the list a size so it makes its rows; settle then runs the work the layout
		// left on the main looper.
		AppDriver.layout(activity);
		AppDriver.settle(activity);
		return menu;
	}
	
	private List<String> rows(MenusFragment menu)
	{
		return AppDriver.rowTitles(menu.lv);
	}
	
	private View row(MenusFragment menu, int position)
	{
		// Asks the adapter for a new view without a recycled one, so the row reflects the data at
		// the moment of the call.
		return menu.listViewAdapter.getView(position, null, menu.lv);
	}
	
	private static int shownResource(ImageView imageView)
	{
		// Resolves the drawable back to the resource id it was created from, through its shadow.
		return shadowOf(imageView.getDrawable()).getCreatedFromResId();
	}
	
	private static int backgroundResource(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
	
	@Test
	public void listFiltersBySearchAndCategoryButton() throws Exception
	{
		MenusFragment menu = open("Beer List");
		// Items with a plain price show " - $price" after the title. The search text filters the
		// rows as it changes, with no explicit reload.
		assertEquals(Arrays.asList("Hazy IPA - $6", "Pale Ale - $5", "Pilsner", "Sparkling Water"), rows(menu));
		
		((TextView) activity.findViewById(R.id.searchEditText)).setText("IPA");
		assertEquals(Arrays.asList("Hazy IPA - $6"), rows(menu));
		
		// Back from an item's page clears the field, and the rows follow it
		row(menu, 0).performClick();
		AppDriver.settle(activity);
		activity.onBackPressed();
		AppDriver.settle(activity);
		assertEquals("", ((TextView) activity.findViewById(R.id.searchEditText)).getText().toString());
		assertEquals(4, rows(menu).size());
		
		// A category button puts that category's header text first, then its items.
		AppDriver.findViewWithText(menu.getView(), "Lagers").performClick();
		assertEquals(Arrays.asList("Crisp and cold", "Pilsner"), rows(menu));
		
		// a category chosen by its button gets its subcategory bar
		AppDriver.findViewWithText(menu.getView(), "Ales").performClick();
		assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.headerLayout).getVisibility());
		// The spinner offers two subcategory entries for Ales.
		assertEquals(2, ((Spinner) menu.getView().findViewById(R.id.spinner1)).getAdapter().getCount());
	}
	
	@Test
	public void checkboxTapIsStoredAndRedrawn() throws Exception
	{
		MenusFragment menu = open("Kitchen");
		assertEquals(R.drawable.checkbox_off, shownResource((ImageView) row(menu, 0).findViewById(R.id.checkboxButton)));
		
		// a search value set without a reload shows only once the broadcast rebuilds the list
		menu.currentSearchValue = "burger";
		// Tapping the checkbox stores a true flag under a CHECKED key and rebuilds the list, which
		// is when the search value set above takes effect.
		row(menu, 0).findViewById(R.id.checkboxHolder).performClick();
		AppDriver.settle(activity);
		assertTrue(UniversalMethods.getStoredBoolForKey(activity, "CHECKED1::2::104"));
		assertEquals(Arrays.asList("Burger"), rows(menu));
		assertEquals(R.drawable.checkbox_on, shownResource((ImageView) row(menu, 0).findViewById(R.id.checkboxButton)));
	}
	
	@Test
	public void dislikeOverridesTheServerStatusAndReachesTheServer() throws Exception
	{
		final MenusFragment menu = open("Beer List");
		// Row 1 starts liked because of the status the server sent for it.
		assertEquals(R.drawable.optlike_on, backgroundResource(row(menu, 1).findViewById(R.id.likeButton)));
		
		// The dislike tap overrides that status locally and posts it; the wait ends once the
		// server has recorded exactly one such request.
		row(menu, 1).findViewById(R.id.dislikeButton).performClick();
		AppDriver.waitFor(() -> BusinessServer.received("likeDislikeMenuItem").size() == 1);
		assertEquals("dislike", BusinessServer.received("likeDislikeMenuItem").get(0).get("status"));
		assertEquals(R.drawable.optlike_off, backgroundResource(row(menu, 1).findViewById(R.id.likeButton)));
		assertEquals(R.drawable.optdislike_on, backgroundResource(row(menu, 1).findViewById(R.id.dislikeButton)));
		
		// A second getBusiness fetch must bring back "dislike", which shows that the server kept
		// the change and that the refreshed business carries it.
		activity.refreshBusinessWithInterface(null, false);
		AppDriver.waitFor(() -> BusinessServer.received("getBusiness").size() == 2 && activity.business.menuItemArray.get(1).menuItemLikeDislike.status.equals("dislike"));
	}
	
	@Test
	public void rowTapOpensTheItemDetail() throws Exception
	{
		MenusFragment menu = open("Beer List");
		row(menu, 0).performClick();
		View detail = AppDriver.settle(activity).getView();
		assertTrue(AppDriver.page(activity) instanceof MenuItemDetailFragment);
		assertEquals("Hazy IPA", ((TextView) detail.findViewById(R.id.detailTitleTextView)).getText().toString());
		// The detail page shows the plain price alone, then each named price on its own line.
		assertEquals("$6\nPint $7\nGrowler $18", ((TextView) detail.findViewById(R.id.detailPriceTextView)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.detailDescriptionTextView)).getText().toString().contains("Mosaic"));
	}
	
	@Test
	public void linksOpenTheBrowserAndTheLocationsMenu() throws Exception
	{
		MenusFragment menu = open("Everything");
		// The website button starts a view intent for the item's link.
		row(menu, 0).findViewById(R.id.websiteURLButton).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.com/hazy-ipa", browser.getDataString());
		
		TextView locationButton = row(menu, 0).findViewById(R.id.locationButton);
		assertEquals("Downtown Taproom", locationButton.getText().toString());
		// The location button opens that location's page, and a menu link there opens a menu whose
		// top left button reads Back.
		locationButton.performClick();
		View location = AppDriver.settle(activity).getView();
		assertEquals("OR", ((TextView) location.findViewById(R.id.locationStateTextView)).getText().toString());
		
		AppDriver.findViewWithText(location, "Beer List").performClick();
		MenusFragment locationMenu = (MenusFragment) AppDriver.settle(activity);
		assertEquals("Back", ((TextView) activity.findViewById(R.id.topLeftButton)).getText().toString());
		assertEquals(4, rows(locationMenu).size());
	}
	
	@Test
	public void sliderTakesFeaturedPicturesOrElseTheFirstThree() throws Exception
	{
		activity = AppDriver.start();
		// When the first section has a featured item with a picture, the slider holds only that
		// picture.
		ArrayList<PhotoItem> featured = MenusFragment.getSliderImages(activity.business, activity.business.sectionArray.get(0));
		assertEquals(1, featured.size());
		assertEquals("ipa.png", featured.get(0).imageName);
		
		// Once nothing is featured, the slider falls back to the first three items with pictures,
		// in item order, and leaves out the fourth.
		activity.business.menuItemArray.get(0).isFeatured = false;
		activity.business.menuItemArray.get(1).picture = "pale.png";
		activity.business.menuItemArray.get(2).picture = "pils.png";
		activity.business.menuItemArray.get(5).picture = "water.png";
		ArrayList<PhotoItem> firstThree = MenusFragment.getSliderImages(activity.business, activity.business.sectionArray.get(0));
		assertEquals(Arrays.asList("101", "102", "103"), Arrays.asList(firstThree.get(0).theId, firstThree.get(1).theId, firstThree.get(2).theId));
		assertEquals(3, firstThree.size());
	}
	
	@Test
	public void reloadListViewTakesSectionCategoryAndSubcategoryItemsUnderOneHeader() throws Exception
	{
		// the all-category "-1" takes every item of the section, and "-1" items of any section
		assertEquals(Arrays.asList("Everything on tap today", "Hazy IPA - $6", "Pale Ale - $5", "Pilsner", "Sparkling Water"), rows(open("All Beers")));
		
		// a category's header, then its subcategory's, which wins
		MenusFragment ales = open("Ales");
		assertEquals(Arrays.asList("Ales on tap", "Hazy IPA - $6", "Pale Ale - $5"), rows(ales));
		((Spinner) ales.getView().findViewById(R.id.spinner1)).setSelection(1);
		AppDriver.layout(activity);
		AppDriver.settle(activity);
		assertEquals(Arrays.asList("Light and hoppy", "Pale Ale - $5"), rows(ales));
		
		// another category's button drops the subcategory, and its bar hides
		AppDriver.findViewWithText(ales.getView(), "Lagers").performClick();
		assertEquals(Arrays.asList("Crisp and cold", "Pilsner"), rows(ales));
		assertEquals(View.GONE, ales.getView().findViewById(R.id.headerLayout).getVisibility());
		
		// a global menu adds the beer-menu items of the other sections
		assertEquals(Arrays.asList("Hazy IPA - $6", "Pale Ale - $5", "Pilsner", "Sparkling Water", "House Cider - $6"), rows(open("Everything")));
	}
	
	@Test
	public void expandableHeaderOpensOnTap() throws Exception
	{
		// A header in Mains is capped at three lines until it is tapped, and then it is uncapped.
		MenusFragment mains = open("Mains");
		TextView header = row(mains, 0).findViewById(R.id.menuTitleTextView);
		assertEquals(3, header.getMaxLines());
		
		row(mains, 0).performClick();
		assertEquals(Integer.MAX_VALUE, ((TextView) row(mains, 0).findViewById(R.id.menuTitleTextView)).getMaxLines());
		
		// in a version 2 list, a collapsed header's recycled view caps no item's title
		activity.business.sectionArray.get(0).customizations += ",expandableHeaders";
		// The appended customization takes effect on the next open of Beer List. Switching to
		// Lagers and back to All Beers makes the list recycle views, so the four item rows after
		// the header must not inherit the header's three-line cap.
		activity.onBackPressed();
		AppDriver.settle(activity);
		MenusFragment beers = (MenusFragment) AppDriver.openHomeRow(activity, "Beer List");
		AppDriver.findViewWithText(beers.getView(), "Lagers").performClick();
		AppDriver.layout(activity);
		AppDriver.findViewWithText(beers.getView(), "All Beers").performClick();
		AppDriver.layout(activity);
		// Five children: the header and the four items, all laid out on the phone-sized window.
		assertEquals(5, beers.lv.getChildCount());
		for (int i = 1; i < 5; i++)
			assertEquals(Integer.MAX_VALUE, ((TextView) beers.lv.getChildAt(i).findViewById(R.id.menuTitleTextView)).getMaxLines());
	}
	
	@Test
	public void pricesJoinTheTitleOnlyWhenTheFirstHasNoLetter() throws Exception
	{
		MenusFragment menu = open("Beer List");
		// Row 0's first price "$6" has no letter, so it joins the title and the named prices stay
		// in the price field. Row 1 has only such a price, so the field hides. Row 2's first price
		// carries a name, so every price stays in the field.
		assertEquals("Pint $7\nGrowler $18", ((TextView) row(menu, 0).findViewById(R.id.menuPriceTextView)).getText().toString());
		assertEquals(View.GONE, row(menu, 1).findViewById(R.id.menuPriceTextView).getVisibility());
		assertEquals("Small $4\nLarge $7", ((TextView) row(menu, 2).findViewById(R.id.menuPriceTextView)).getText().toString());
	}
}
