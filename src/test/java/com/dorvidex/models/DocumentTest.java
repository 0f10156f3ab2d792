/*
 * Tests Document.userHasPermission against a Business parsed from JSON with two sections. Each
 * check builds a Document that lists one people category and judges it against the loginID stored
 * in the activity's preferences, so a test stores that ID before it calls allowed.
 */
package com.dorvidex.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvidex.customclass.UniversalMethods;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Document.userHasPermission: who may open a document.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest
{
	private Activity activity;
	private Business business;
	
	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
		// Section "1" is no people section; section "2" (template "12") has people categories "8" and "9".
		business = new Business(JsonParser.parseString("{sectionArray:[{id:'1',template_id:'3',sectionCategoryArray:[{id:'4',objectArray:['5']}]},"
				+ "{id:'2',template_id:'12',sectionCategoryArray:[{id:'8',objectArray:['5']},{id:'9',objectArray:['6','7']}]}]}").getAsJsonObject());
	}
	
	private boolean allowed(String isRestricted, String categoryId)
	{
		// The document JSON is built by concatenation, so neither argument may contain a single
		// quote.
		return new Document(JsonParser.parseString("{isRestricted:'" + isRestricted + "',peopleCategoryRestriction:['" + categoryId + "']}").getAsJsonObject()).userHasPermission(activity, business);
	}
	
	@Test
	public void unrestrictedDocumentsAreOpenToEveryone()
	{
		assertTrue(allowed("no", "9"));
		assertTrue(allowed("", "9"));
		// only a lower-case "yes" restricts
		assertTrue(allowed("YES", "9"));
	}
	
	@Test
	public void restrictedDocumentsNeedAStoredLogin()
	{
		// A restricted document is refused both with no loginID stored and with an empty one.
		assertFalse(allowed("yes", "9"));
		UniversalMethods.storeStringForKey(activity, "", "loginID");
		assertFalse(allowed("yes", "9"));
	}
	
	@Test
	public void restrictedDocumentsAreOpenToPeopleOfAListedPeopleCategory()
	{
		UniversalMethods.storeStringForKey(activity, "7", "loginID");
		// Both objects of category "9" are let in, because membership is looked up in the
		// business's categories, not in the document.
		assertTrue(allowed("yes", "9"));
		UniversalMethods.storeStringForKey(activity, "6", "loginID");
		assertTrue(allowed("yes", "9"));
	}
	
	@Test
	public void restrictedDocumentsAreClosedToPeopleOutsideTheListedCategories()
	{
		UniversalMethods.storeStringForKey(activity, "5", "loginID");
		// "5" is only in people category "8", which the document does not list
		assertFalse(allowed("yes", "9"));
		// category "4" holds "5" but belongs to no people section
		assertFalse(allowed("yes", "4"));
		// An ID equal to a section's own id, and not to any listed object, is refused as well.
		UniversalMethods.storeStringForKey(activity, "1", "loginID");
		assertFalse(allowed("yes", "9"));
	}
}
