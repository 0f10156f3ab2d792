/*
 * Lists the menu items of one section for a business, filtered by category, subcategory and a
 * search string, and draws each one as a ListView row. onCreateView reads the arguments, registers
 * reload receivers and builds the adapter; reloadListView then rebuilds activeArray, an optional
 * header followed by the items that pass every filter. The adapter reads activeArray and draws
 * rows either inline or through the static setUpUpdatedMenuCellView, depending on the section's
 * version. Row clicks, checkbox taps, like/dislike taps and survey buttons store the list's scroll
 * position in lastIndex and lastTop before opening another fragment, and onResume restores it.
 * When a SurveyItem is passed in, the list acts as a survey answer picker rather than a browser.
 */
package com.dorvidex.newgraphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvidex.customclass.CategoryFragment;
import com.dorvidex.customclass.CustomBroadCastReceiver;
import com.dorvidex.customclass.HTMLTagHandler;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.ScrollPassingListView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Business;
import com.dorvidex.models.Location;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.MenuItemPrice;
import com.dorvidex.models.PhotoItem;
import com.dorvidex.models.Section;
import com.dorvidex.models.SectionCategory;
import com.dorvidex.models.SectionCustomization;
import com.dorvidex.models.SubCategory;
import com.dorvidex.models.SurveyItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenusFragment extends CategoryFragment {

    private static final long serialVersionUID = -2707200174120900873L;
    /**
     * Set in onCreateView only when a surveyItem argument is present; it switches titles,
     * filtering and row clicks into survey-answer mode.
     */
    private boolean isSurveyQuestion;
    /**
     * Only checked for null in loadPage, where it chooses the third flag passed to setupPage.
     */
    private Location locationObject;
    public ListViewAdapter listViewAdapter;
    public ScrollPassingListView lv;
    /**
     * The survey this list answers; passed on to SurveyItemFragment together with the chosen
     * item's id.
     */
    private SurveyItem surveyItem;
    /**
     * Rows the adapter shows: an optional header item first, then the filtered menu items; cleared
     * and refilled by each reloadListView call.
     */
    private ArrayList<MenuItem> activeArray = new ArrayList<MenuItem>();
    /**
     * A null value means no subcategory filter, and so does a subcategory whose id is "-1"; reset
     * whenever a different category is chosen.
     */
    SubCategory selectedSubCategory = null;
    /**
     * An empty string matches every item in isFoundMenuItem; a non-empty string only takes effect
     * at the next reloadListView.
     */
    public String currentSearchValue = "";

    /**
     * Attached only when the section has the checkbox customization or like/dislike settings; it
     * stays null otherwise, and onDetach passes it to detach either way.
     */
    CustomBroadCastReceiver reloadReceiver = null;

    /**
     * Attached for every instance in onCreateView and detached in onDetach.
     */
    CustomBroadCastReceiver reloadContentsReceiver = null;

    // whether expandable headers are currently expanded
    private boolean grow = false;

    /**
     * Non-survey overload; passing a null surveyItem leaves isSurveyQuestion false once the view
     * is created.
     */
    public static MenusFragment newInstance(Section currentSection, boolean ignorePageUpdates, SectionCategory categoryObject, Location locationObject) {
        return newInstance(currentSection, ignorePageUpdates, categoryObject, locationObject, null);
    }

    /**
     * Packs the section, flag, category and location into the argument Bundle so that onCreateView
     * and the superclass can read them back later.
     */
    public static MenusFragment newInstance(Section currentSection, boolean ignorePageUpdates, SectionCategory categoryObject, Location locationObject, SurveyItem surveyItem) {
        MenusFragment menuFragment = new MenusFragment();
        // The category is also assigned directly, so categoryObject is usable before any argument
        // is read.
        menuFragment.categoryObject = categoryObject;
        Bundle args = new Bundle();
        args.putSerializable("section", currentSection);
        args.putBoolean("ignorePageUpdates", ignorePageUpdates);
        args.putSerializable("categoryObject", categoryObject);
        args.putSerializable("locationObject", locationObject);
        // The key is written only for a real survey, which is how onCreateView tells survey mode
        // from browsing mode.
        if (surveyItem != null) {
            args.putSerializable("surveyItem", surveyItem);
        }
        menuFragment.setArguments(args);

        return menuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments can be missing, or hold values of another type; a failed cast is caught so the
        // fragment still builds its view with whatever was read before the failure.
        Bundle args = getArguments();
        if (args != null) {
            try {
                Serializable ser = args.getSerializable("locationObject");
                if (ser != null) {
                    locationObject = (Location) ser;
                }
                ser = args.getSerializable("surveyItem");
                if (ser != null) {
                    surveyItem = (SurveyItem) ser;
                    // Survey mode depends only on the argument being present, never on its
                    // contents.
                    isSurveyQuestion = true;
                }
            } catch (Exception e) {

            }
        }

        View v = inflater.inflate(R.layout.menu_fragment, container, false);

        // currentSection must already be populated here; the "reloadMenuTables" receiver is only
        // needed when rows carry checkboxes or like/dislike buttons, since those are what send
        // reload requests.
        if ((currentSection.customizations.length() > 0 && currentSection.customizations.contains("checkbox"))
                || currentSection.getMenuLikeDislikeSettings(getActivity()) != null) {
            reloadReceiver = CustomBroadCastReceiver.createAttachBroadcastReceiver(reloadReceiver, getActivity(), this, "MenusFragment", "reloadMenuTables");
        }
        // The adapter must exist before reloadListView and loadPage run, because both call
        // notifyDataSetChanged on it.
        reloadContentsReceiver = CustomBroadCastReceiver.createAttachBroadcastReceiver(reloadContentsReceiver, getActivity(), this, "ReloadMenuTableViewContents", "ReloadMenuTableViewContents");
        lv = (ScrollPassingListView) v.findViewById(R.id.menuListView);
        listViewAdapter = new ListViewAdapter();
        lv.setAdapter(listViewAdapter);
        // Fills activeArray before the page header and spinner are set up, so the list has
        // contents on its first layout.
        reloadListView();
        loadPage(v);
        // Runs after loadPage, and may replace the spinner's list and trigger further reloads when
        // a subcategory gets selected.
        setupSubCategorySpinner(v);

        return v;
    }

    /**
     * Shows the subcategory bar for categoryObject, or hides it when there are no subcategories.
     */
    public void setupSubCategorySpinner(View v) {
        // The header bar is hidden unless there is a category with at least one subcategory, so a
        // category without subcategories never shows an empty spinner.
        View subCatHolder = v.findViewById(R.id.headerLayout);

        if (categoryObject != null) {
            if (categoryObject.subCategoriesArray.size() > 0) {
                subCatHolder.setVisibility(View.VISIBLE);
                subCatHolder.setBackgroundColor(getBusiness().primaryColor);
                Spinner spinner = (Spinner) subCatHolder.findViewById(R.id.spinner1);
                List<String> list = new ArrayList<String>();
                // Names are added in array order, so a spinner position maps straight back to the
                // same index in subCategoriesArray.
                for (int i = 0; i < categoryObject.subCategoriesArray.size(); i++) {
                    list.add(categoryObject.subCategoriesArray.get(i).name);
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.spinner_textview, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);

                // Each selection changes the subcategory filter and rebuilds the list, which also
                // swaps in that subcategory's header text.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedSubCategory = categoryObject.subCategoriesArray.get(position);
                        reloadListView();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

            } else {
                subCatHolder.setVisibility(View.GONE);
            }
        } else {
            subCatHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by title first and then by the name of the item's location, both lowercased with
     * Locale.US; for example, the search "ipa" matches the title "Hazy IPA", and also an untitled
     * match whose location is named "IPA Taproom".
     */
    public boolean isFoundMenuItem(MenuItem mobj) {
        if (currentSearchValue.length() == 0 || mobj.title.toLowerCase(Locale.US).contains(currentSearchValue.toLowerCase(Locale.US))) {
            return true;
        } else {
            // The location lookup is only reached when the title check fails, so items with a
            // matching title never look up their location.
            Location foundloc = mobj.getMenuItemLocation(getBusiness());
            if (foundloc != null) {
                if (foundloc.name.toLowerCase(Locale.US).contains(currentSearchValue.toLowerCase(Locale.US))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds activeArray from every menu item of the business; each item passes through section,
     * category, subcategory and search filters in that order.
     */
    public void reloadListView() {
        // The adapter is told about the empty list at once, so the list never draws positions that
        // no longer exist while it is being refilled.
        activeArray.clear();
        listViewAdapter.notifyDataSetChanged();
        // The header must be added right after clearing, so that it takes position 0 ahead of
        // every item.
        this.checkAddHeaderText();
        for (MenuItem mobj : getBusiness().menuItemArray) {
            // An item belongs to the section when its section_id is "-1" or equals the section id;
            // a global menu also takes items in the beer menu, except in a survey for the
            // "NonBeer" section.
            if ((mobj.section_id.equalsIgnoreCase("-1") || mobj.section_id.equalsIgnoreCase(currentSection.theId)) || (currentSection.isGlobalMenu() && mobj.isInBeerMenu(getBusiness()) && !(isSurveyQuestion && currentSection.theId.equalsIgnoreCase("NonBeer")))) {
                // A null category, or a category with id "-1", lets every item through; otherwise
                // the item's id must appear in the category's objectArray.
                if (categoryObject == null || (categoryObject.objectArray != null && categoryObject.objectArray.contains(mobj.theId)) || categoryObject.theId.equals("-1")) {
                    // The subcategory filter mirrors the category one: a null subcategory, or one
                    // with id "-1", lets everything through.
                    if (selectedSubCategory == null || selectedSubCategory.theId.equalsIgnoreCase("-1") || selectedSubCategory.objectArray.contains(mobj.theId)) {
                        if (isFoundMenuItem(mobj)) {
                            activeArray.add(mobj);
                        }
                    }
                }
            } else if (isSurveyQuestion && currentSection.theId.equalsIgnoreCase("NonBeer") && !mobj.isInBeerMenu(getBusiness()) && isFoundMenuItem(mobj)) {
                // In a "NonBeer" survey, items outside the section that are not in the beer menu
                // are still offered, subject only to the search; category and subcategory filters
                // are skipped for them.
                activeArray.add(mobj);
            }
        }

        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Re-running categoryButtonSelected with the same category only reloads the list, because the
     * reference comparison finds no change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (categoryObject != null) {
            categoryButtonSelected(categoryObject);
        }
        listViewAdapter.notifyDataSetChanged();
        // Either value not equal to -1 means a row click stored a scroll position before leaving;
        // both are reset to -1 so the position is restored just once.
        if (lastIndex != -1 || lastTop != -1) {
            final ListView lv = (ListView) getView().findViewById(R.id.menuListView);
            // lastTop is the first visible row's top edge minus the list's top padding, so the row
            // comes back at the same offset; for example, a top of 40 with padding 10 restores at
            // 30.
            lv.setSelectionFromTop(lastIndex, lastTop);
            lastIndex = -1;
            lastTop = -1;
        }
    }

    /**
     * A null view means nothing is set up; survey mode uses the title "Choose", and the inverted
     * survey flag is passed as the fifth argument.
     */
    public void loadPage(View v) {
        if (v != null) {
            String adjustedHeaderTitle = currentSection.name;
            if (isSurveyQuestion) {
                adjustedHeaderTitle = "Choose";
            }
            // The two calls differ only in the third argument, which follows whether a location
            // was supplied.
            if (locationObject != null) {
                setupPage(adjustedHeaderTitle, currentSection.theId, true, true, !isSurveyQuestion, false, "", "");
            } else {
                setupPage(adjustedHeaderTitle, currentSection.theId, false, true, !isSurveyQuestion, false, "", "");
            }
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first header that applies is added, in this order: the subcategory header, then the
     * category header, then the section's all-category header when the category id is "-1". An
     * empty or null text counts as absent.
     */
    public void checkAddHeaderText() {
        if (selectedSubCategory != null && selectedSubCategory.headerText != null && selectedSubCategory.headerText.length() > 0) {
            MenuItem mobj = new MenuItem();
            mobj.setAsHeaderItem(selectedSubCategory.headerText);
            activeArray.add(mobj);
        } else if (categoryObject != null && categoryObject.headerText != null && categoryObject.headerText.length() > 0) {
            MenuItem mobj = new MenuItem();
            mobj.setAsHeaderItem(categoryObject.headerText);
            activeArray.add(mobj);
        } else if (categoryObject != null && categoryObject.theId.equalsIgnoreCase("-1") && currentSection.allCategoryHeaderText != null && currentSection.allCategoryHeaderText.length() > 0) {
            MenuItem mobj = new MenuItem();
            mobj.setAsHeaderItem(currentSection.allCategoryHeaderText);
            activeArray.add(mobj);
        }
    }

    /**
     * Overload used without a view; it passes the fragment's current root view.
     */
    @Override
    public void categoryButtonSelected(SectionCategory scobj) {
        categoryButtonSelected(scobj, getView());
    }

    /**
     * Receivers are detached before the activity is released, and the returned values are stored
     * back into the fields.
     */
    @Override
    public void onDetach() {
        reloadReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(getActivity(), reloadReceiver);
        reloadContentsReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(getActivity(), reloadContentsReceiver);
        super.onDetach();
    }

    /**
     * Compares references, so choosing the same category object again keeps the subcategory and
     * only reloads the list.
     */
    @Override
    public void categoryButtonSelected(SectionCategory scobj, View v) {
        // The subcategory bar is rebuilt for the new category, because its spinner lists that
        // category's subcategories.
        if (scobj != this.categoryObject) {
            // another category: the earlier one's subcategory no longer applies
            selectedSubCategory = null;
            this.categoryObject = scobj;
            setupSubCategorySpinner(getView());
        }
        reloadListView();
    }

    /**
     * Toggles a stored checked flag for one item. The flag is keyed on business, section and item,
     * so the same item can be checked separately in different sections.
     */
    public static void checkBoxPressed(FragmentActivity activity, ImageView imgView, Business business, Section currentSection, MenuItem mobj) {
        // The key has the form "CHECKED" + businessId + "::" + sectionId + "::" + itemId; getView
        // and setUpUpdatedMenuCellView build the same string to read the state back.
        String identifier = "CHECKED" + business.theId + "::" + currentSection.theId + "::" + mobj.theId;
        // The image and background change at once, so the tapped row updates without waiting for
        // the reload.
        if (UniversalMethods.getStoredBoolForKey(activity, identifier)) {
            imgView.setImageResource(R.drawable.checkbox_off);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            UniversalMethods.storeBoolForKey(activity, false, identifier);
        } else {
            imgView.setImageResource(R.drawable.checkbox_on);
            imgView.setBackgroundColor(business.secondaryColor);
            UniversalMethods.storeBoolForKey(activity, true, identifier);
        }
        // Asks any list attached to "reloadMenuTables" to redraw, so other lists showing the same
        // item pick up the new state.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reloadMenuTables"));
    }

    /**
     * Builds slider photos from the section's items that have a picture: every featured one, or,
     * when none are featured, at most the first three.
     */
    public static ArrayList<PhotoItem> getSliderImages(Business business, Section currentSection) {
        ArrayList<PhotoItem> sliderImages = new ArrayList<PhotoItem>();
        for (MenuItem mobj : business.menuItemArray) {
            // Items whose section_id is "-1" count for every section, the same rule as in
            // reloadListView.
            if (mobj.picture.length() > 0 && (mobj.section_id.equalsIgnoreCase("-1") || mobj.section_id.equalsIgnoreCase(currentSection.theId)) && mobj.isFeatured) {
                PhotoItem photo = new PhotoItem();
                photo.theId = mobj.theId;
                photo.imageName = mobj.picture;
                photo.title = mobj.title;
                photo.description = mobj.itemDescription;
                sliderImages.add(photo);
            }
        }
        // without featured items, fall back to the first three items that have a picture
        if (sliderImages.size() == 0) {
            for (MenuItem mobj : business.menuItemArray) {
                if (mobj.picture.length() > 0 && (mobj.section_id.equalsIgnoreCase("-1") || mobj.section_id.equalsIgnoreCase(currentSection.theId))) {
                    // The size check comes before adding, so the loop stops with exactly three
                    // photos when more than three qualify; for example, five eligible items give
                    // photos 1, 2 and 3.
                    if (sliderImages.size() == 3) {
                        break;
                    }
                    PhotoItem photo = new PhotoItem();
                    photo.theId = mobj.theId;
                    photo.imageName = mobj.picture;
                    photo.title = mobj.title;
                    photo.description = mobj.itemDescription;
                    sliderImages.add(photo);
                }
            }
        }
        return sliderImages;
    }

    /**
     * Reads activeArray directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter implements Serializable {

        private static final long serialVersionUID = -3452791660068035806L;

        @Override
        public int getCount() {
            if (activeArray == null) {
                return 0;
            } else {
                return activeArray.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types: type 0 is an item row and type 1 is a header.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers are a type of their own, so ListView never hands a header's view to an item row.
            return activeArray.get(position).isHeader ? 1 : 0;
        }

        /**
         * Headers get a fresh view on every call; item rows reuse convertView and are either
         * filled here or passed to setUpUpdatedMenuCellView when the section version is "2".
         */
        @Override
        @SuppressLint("RtlHardcoded")
        public View getView(int position, View convertView, ViewGroup parent) {
            // activeArray must not change between getCount and this call; the position indexes it
            // directly.
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View v = null;
            String sizedDescription = "";
            final MenuItem menuObj = activeArray.get(position);
            if (menuObj.isHeader) {
                // With expandable headers, grow picks the look: expanded headers collapse when
                // tapped, and collapsed ones, drawn with the extra flag, expand when tapped.
                // Sections without expandable headers always use the plain header with no
                // listener.
                if (grow || !currentSection.usesExpandableHeaders()) {
                    View headerView = menuObj.setUpHeaderCell(mInflater, parent);
                    if (currentSection.usesExpandableHeaders()) {
                        // Changing grow only affects what the next getView pass draws, so the
                        // whole list is redrawn.
                        headerView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                grow = false;
                                listViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    return headerView;
                } else {
                    View headerView = menuObj.setUpHeaderCell(mInflater, parent, true);
                    headerView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            grow = true;
                            listViewAdapter.notifyDataSetChanged();
                        }
                    });
                    return headerView;
                }
            } else {
                // The version string chooses between two row layouts; "2" is compared
                // case-insensitively.
                if (convertView == null) {
                    if (currentSection.version.equalsIgnoreCase("2")) {
                        v = mInflater.inflate(R.layout.menuitem_item, parent, false);
                    } else {
                        v = mInflater.inflate(R.layout.menuitem_item_original, parent, false);
                    }
                } else {
                    v = convertView;
                    // A reused view is only trusted when its root id is menuitem_item_original;
                    // anything else is inflated again so the findViewById calls below succeed.
                    if (!currentSection.version.equalsIgnoreCase("2") && v.getId() != R.id.menuitem_item_original) {
                        v = mInflater.inflate(R.layout.menuitem_item_original, parent, false);
                    }
                }
                // Version "2" rows are filled entirely by the static method and return early,
                // skipping the rest of this method.
                if (currentSection.version.equalsIgnoreCase("2")) {
                    View rootView = setUpUpdatedMenuCellView((MainFragmentActivity) getActivity(), v, menuObj, currentSection, getBusiness(), isSurveyQuestion, position, surveyItem, (ListView) MenusFragment.this.getView().findViewById(R.id.menuListView));
                    return rootView;
                }

                TextView menuTitleTextView = (TextView) v.findViewById(R.id.menuTitleTextView);

                TextView menuDescriptionTextView = (TextView) v.findViewById(R.id.menuDescriptionTextView);
                final ImageView checkboxButton = (ImageView) v.findViewById(R.id.checkboxButton);
                View checkboxHolder = v.findViewById(R.id.checkboxHolder);
                ReusedImageView menuItemImageView = (ReusedImageView) v.findViewById(R.id.menuItemImageView);

                ReusedImageView customClassificationImage = (ReusedImageView) v.findViewById(R.id.customClassificationImage);

                menuTitleTextView.setText(menuObj.title);
                String itemDescription = menuObj.itemDescription;
                // A description that already holds any of these HTML tags keeps its layout; plain
                // text has each newline turned into <br>, so "Hoppy\nCitrus" becomes
                // "Hoppy<br>Citrus" and still breaks once it is parsed as HTML.
                if (itemDescription.toLowerCase().contains("<br>") || itemDescription.toLowerCase().contains("<ol>") || itemDescription.toLowerCase().contains("<li>") || itemDescription.toLowerCase().contains("<p>") || itemDescription.toLowerCase().contains("<ul>") || itemDescription.toLowerCase().contains("</blockquote>")) {
                    // already formatted as HTML, keep line breaks as they are
                } else {
                    itemDescription = itemDescription.replace("\n", "<br>");
                }
                // The font wrapper is read by Html.fromHtml together with HTMLTagHandler, which
                // handles tags the built-in parser leaves out.
                sizedDescription = "<font size='5'>" + itemDescription + "</font>";
                menuDescriptionTextView.setText(Html.fromHtml(sizedDescription, null, new HTMLTagHandler()));
                // The placeholder is shown when the picture name is empty or not yet loaded.
                menuItemImageView.setImageWithName(menuObj.picture, UniversalMethods.getMenuPlaceholderInt());
                // Visibility is set on both branches because a recycled row may still show the
                // previous item's image.
                if (menuObj.customClassificationImage != null && menuObj.customClassificationImage.length() > 0) {
                    customClassificationImage.setVisibility(View.VISIBLE);
                    customClassificationImage.setImageWithName(menuObj.customClassificationImage);
                } else {
                    customClassificationImage.setVisibility(View.GONE);
                }
                // The same condition as in onCreateView decides whether checkboxes appear in this
                // section.
                if (currentSection.customizations.length() > 0 && currentSection.customizations.contains("checkbox")) {
                    checkboxHolder.setVisibility(View.VISIBLE);
                    checkboxButton.setTag(position); //save position in the object to be able to access it when clicked on

                    // The state is read from the same key that checkBoxPressed writes, so a redraw
                    // after the broadcast shows the saved value.
                    String identifier = "CHECKED" + getBusiness().theId + "::" + currentSection.theId + "::" + menuObj.theId;
                    if (UniversalMethods.getStoredBoolForKey(getActivity(), identifier)) {
                        checkboxButton.setImageResource(R.drawable.checkbox_on);
                        checkboxButton.setBackgroundColor(getBusiness().secondaryColor);
                    } else {
                        checkboxButton.setImageResource(R.drawable.checkbox_off);
                        checkboxButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // The listener is set on the larger holder, so taps anywhere in it toggle;
                    // menuObj is captured for this position, so replacing the listener on reuse
                    // avoids toggling a stale item.
                    checkboxHolder.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkBoxPressed(getActivity(), checkboxButton, getBusiness(), currentSection, menuObj);
                        }
                    });
                } else {
                    checkboxHolder.setVisibility(View.GONE);
                }

                // Both paths save the scroll position before pushing a fragment, so onResume can
                // return the list to the same spot.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // In survey mode nothing happens until the user confirms; only then is the
                        // chosen item's id sent to SurveyItemFragment.
                        if (isSurveyQuestion) {
                            UniversalMethods.showAlert(getActivity(),
                                    "Would you like to submit the survey with this selection?",
                                    false, false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            ListView lv = (ListView) MenusFragment.this.getView().findViewById(R.id.menuListView);
                                            // lastIndex and lastTop are fields shared with
                                            // onResume; they are written only after the user
                                            // confirms, so cancelling leaves any saved position as
                                            // it was.
                                            lastIndex = lv.getFirstVisiblePosition();
                                            View v1 = lv.getChildAt(0);
                                            // An empty list has no first child, and then an offset
                                            // of 0 is stored.
                                            lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                                            UniversalMethods.pushToFragment(getActivity(), SurveyItemFragment.newInstance(currentSection, false, surveyItem, false, menuObj.theId));

                                        }
                                    },
                                    true);
                        } else {
                            // Outside surveys, a tap opens the detail fragment; the global-menu
                            // flag is passed on so the detail view knows the item's context.
                            ListView lv = (ListView) MenusFragment.this.getView().findViewById(R.id.menuListView);
                            lastIndex = lv.getFirstVisiblePosition();
                            View v1 = lv.getChildAt(0);
                            lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                            UniversalMethods.pushToFragment(getActivity(), MenuItemDetailFragment.newInstance(currentSection, false, menuObj, currentSection.isGlobalMenu()));
                        }
                    }
                });
                return v;

            }
        }
    }

    /**
     * Fills a version-"2" row for any caller. It is static and takes the activity and ListView
     * explicitly, so everything it needs comes in as parameters, and it writes the static scroll
     * fields lastIndex and lastTop itself.
     */
    @SuppressLint("RtlHardcoded")
    public static View setUpUpdatedMenuCellView(final MainFragmentActivity activity, View rootView, final MenuItem menuObj, final Section currentSection, final Business business, final boolean isSurveyQuestion, final int position, final SurveyItem surveyItem, final ListView lv) {
        TextView menuTitleTextView = (TextView) rootView.findViewById(R.id.menuTitleTextView);
        TextView menuPriceTextView = (TextView) rootView.findViewById(R.id.menuPriceTextView);
        TextView menuDescriptionTextView = (TextView) rootView.findViewById(R.id.menuDescriptionTextView);
        TextView websiteURLButton = (TextView) rootView.findViewById(R.id.websiteURLButton);
        TextView findThisAtButton = (TextView) rootView.findViewById(R.id.findThisAtTextView);
        TextView locationButton = (TextView) rootView.findViewById(R.id.locationButton);
        ReusedImageView customClassificationImage = (ReusedImageView) rootView.findViewById(R.id.customClassificationImage);
        // Every optional part below is set both visible and gone, because the row view may come
        // from a recycled row with different contents.
        if (menuObj.customClassificationImage != null && menuObj.customClassificationImage.length() > 0) {
            customClassificationImage.setVisibility(View.VISIBLE);
            customClassificationImage.setImageWithName(menuObj.customClassificationImage);
        } else {
            customClassificationImage.setVisibility(View.GONE);
        }

        final ImageView checkboxButton = (ImageView) rootView.findViewById(R.id.checkboxButton);
        View checkboxHolder = rootView.findViewById(R.id.checkboxHolder);
        menuTitleTextView.setTypeface(null, Typeface.BOLD);
        ReusedImageView menuItemImageView = (ReusedImageView) rootView.findViewById(R.id.menuItemImageView);
        // finalPicture starts as the item's own picture and may be replaced by the location logo
        // below.
        String finalPicture = menuObj.picture;
        Location locObj = null;
        boolean doesIncludeLocations = false;
        // Only global-menu rows look up a location; their descriptions are capped at three lines
        // ending with an ellipsis.
        if (currentSection.isGlobalMenu()) {
            menuDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
            menuDescriptionTextView.setMaxLines(3);
            locObj = menuObj.getMenuItemLocation(business);

            if (locObj != null) {
                // The logo is used only when the item has no picture of its own, so an item
                // picture always wins.
                if (finalPicture.length() == 0) {
                    finalPicture = locObj.logo;
                }

                doesIncludeLocations = true;
                locationButton.setTextColor(business.secondaryColor);
                SpannableString content = new SpannableString(locObj.name);
                // In survey mode the location name is shown plain and has no listener, so tapping
                // it does not leave the survey.
                if (!isSurveyQuestion) {
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                }
                locationButton.setText(content);
                if (!isSurveyQuestion) {
                    final Location finalLocation = locObj;
                    locationButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            lastIndex = lv.getFirstVisiblePosition();
                            View v = lv.getChildAt(0);
                            lastTop = (v == null) ? 0 : (v.getTop() - lv.getPaddingTop());
                            LocationsFragment.openLocation(activity, business, finalLocation, currentSection, true);
                        }
                    });
                }
            }
        }
        // The "find this at" label and the location name appear only as a pair, and only when a
        // location was found for a global-menu row.
        if (doesIncludeLocations) {
            findThisAtButton.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
        } else {
            findThisAtButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        }

        // Unlike the inline rows, checkboxes here are also hidden in survey mode.
        if (!isSurveyQuestion && (currentSection.customizations.length() > 0 && currentSection.customizations.contains("checkbox"))) {
            checkboxButton.setVisibility(View.VISIBLE);
            checkboxButton.setTag(position); //save position in the object to be able to access it when clicked on
            checkboxHolder.setVisibility(View.VISIBLE);

            String identifier = "CHECKED" + business.theId + "::" + currentSection.theId + "::" + menuObj.theId;
            if (UniversalMethods.getStoredBoolForKey(activity, identifier)) {
                checkboxButton.setImageResource(R.drawable.checkbox_on);
                checkboxButton.setBackgroundColor(business.secondaryColor);
            } else {
                checkboxButton.setImageResource(R.drawable.checkbox_off);
                checkboxButton.setBackgroundColor(Color.TRANSPARENT);
            }
            checkboxHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBoxPressed(activity, checkboxButton, business, currentSection, menuObj);
                }
            });

        } else {
            checkboxHolder.setVisibility(View.GONE);
        }

        // Hiding an empty description keeps a blank text line from taking row height.
        if (menuObj.itemDescription.length() > 0)
            menuDescriptionTextView.setVisibility(View.VISIBLE);
        else
            menuDescriptionTextView.setVisibility(View.GONE);

        String itemDescription = menuObj.itemDescription;
        if (itemDescription.toLowerCase().contains("<br>") || itemDescription.toLowerCase().contains("<ol>") || itemDescription.toLowerCase().contains("<li>") || itemDescription.toLowerCase().contains("<p>") || itemDescription.toLowerCase().contains("<ul>") || itemDescription.toLowerCase().contains("</blockquote>")) {
            // already formatted as HTML, keep line breaks as they are
        } else {
            itemDescription = itemDescription.replace("\n", "<br>");
        }
        menuDescriptionTextView.setText(Html.fromHtml("<font size='5'>" + itemDescription + "</font>", null, new HTMLTagHandler()));
        // With no picture from the item or the location, the image view is hidden instead of
        // showing a placeholder.
        if (finalPicture.length() > 0) {
            menuItemImageView.setVisibility(View.VISIBLE);
            menuItemImageView.setImageWithName(finalPicture, UniversalMethods.getMenuPlaceholderInt(), true);
        } else {
            menuItemImageView.setVisibility(View.GONE);
        }

        // A row is clickable only in survey mode, when it has a picture, or in a global menu; the
        // same confirm-then-submit flow applies as in getView.
        if (isSurveyQuestion || finalPicture.length() > 0 || currentSection.isGlobalMenu()) {

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (isSurveyQuestion) {
                        UniversalMethods.showAlert(activity,
                                "Would you like to submit the survey with this selection?",
                                false, false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        lastIndex = lv.getFirstVisiblePosition();
                                        View v1 = lv.getChildAt(0);
                                        lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                                        UniversalMethods.pushToFragment(activity, SurveyItemFragment.newInstance(currentSection, false, surveyItem, false, menuObj.theId));

                                    }
                                },
                                true);
                    } else {
                        lastIndex = lv.getFirstVisiblePosition();
                        View v1 = lv.getChildAt(0);
                        lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                        UniversalMethods.pushToFragment(activity, MenuItemDetailFragment.newInstance(currentSection, false, menuObj, currentSection.isGlobalMenu()));
                    }
                }
            });

        } else {
            // A listener that does nothing replaces any click action left on a recycled row, so
            // plain rows open nothing.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v1) {
                }
            });
        }
        // Cleared first so a recycled row never keeps an earlier item's prices.
        menuPriceTextView.setText("");
        // A single price is appended to the title, as in "Lager - 5", and the price column is
        // hidden.
        if (menuObj.prices.size() == 1) {
            MenuItemPrice mip = menuObj.prices.get(0);
            if (mip.text.length() > 0) {
                menuTitleTextView.setText(menuObj.title + " - " + mip.text);
            } else {
                menuTitleTextView.setText(menuObj.title);
            }
            menuPriceTextView.setVisibility(View.GONE);
        } else {
            if (menuObj.prices.size() > 0) {
                String priceText = "";
                String titleText = menuObj.title;
                // A first price with no letters joins the title, and every later price goes to the
                // column; for ["5", "Small $3", "Large $5"] the title becomes "Title - 5" and the
                // column reads "Small $3\nLarge $5". A first price like "Glass $7" contains
                // letters, so it starts the column instead.
                for (int i = 0; i < menuObj.prices.size(); i++) {
                    MenuItemPrice mip = menuObj.prices.get(i);
                    if (priceText.length() == 0) {
                        // An empty first price adds nothing to the title, and priceText stays
                        // empty, so the next price then starts the column.
                        if (i == 0 && !mip.text.matches(".*[a-zA-Z]+.*")) {
                            if (mip.text.length() > 0) {
                                titleText += " - " + mip.text;
                            }
                        } else {
                            priceText = mip.text;
                        }
                    } else {
                        priceText += "\n" + mip.text;
                    }
                }
                menuTitleTextView.setText(titleText);
                menuPriceTextView.setText(priceText);
                menuPriceTextView.setVisibility(View.VISIBLE);
            } else {
                menuTitleTextView.setText(menuObj.title);
                menuPriceTextView.setVisibility(View.GONE);
            }
        }

        // The underlined websiteText is what the user sees; the click opens websiteURL in a
        // browser.
        if (!isSurveyQuestion && (menuObj.websiteURL != null && menuObj.websiteURL.length() > 0)) {
            websiteURLButton.setVisibility(View.VISIBLE);
            websiteURLButton.setTextColor(business.secondaryColor);
            SpannableString stringButton = new SpannableString(menuObj.websiteText);
            stringButton.setSpan(new UnderlineSpan(), 0, stringButton.length(), 0);
            websiteURLButton.setText(stringButton);
            websiteURLButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniversalMethods.openBrowser(activity, menuObj.websiteURL);
                }
            });
        } else {
            websiteURLButton.setVisibility(View.GONE);
        }

        // Like/dislike buttons need both non-survey mode and settings for the section;
        // setLikeDislikeButtons draws their current state.
        SectionCustomization likeDislikeSettings = currentSection.getMenuLikeDislikeSettings(activity);
        if (!isSurveyQuestion && likeDislikeSettings != null) {
            rootView.findViewById(R.id.likeDislikeArea).setVisibility(View.VISIBLE);
            TextView likeButton = (TextView) rootView.findViewById(R.id.likeButton);
            TextView dislikeButton = (TextView) rootView.findViewById(R.id.dislikeButton);
            menuObj.setLikeDislikeButtons(activity, likeButton, dislikeButton, likeDislikeSettings);
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button toggles: tapping like on an item already liked clears the status
                    // to "", and otherwise sets "like". Dislike works the same way, so the two
                    // states exclude each other.
                    if (menuObj.getUserLikeDislikeStatus(activity).equalsIgnoreCase("like")) {
                        MenuItem.setLikeDislikeStatus(activity, "", menuObj);
                    } else {
                        MenuItem.setLikeDislikeStatus(activity, "like", menuObj);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ReloadLikesDislikesTableViewContents"));
                }
            });
            dislikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuObj.getUserLikeDislikeStatus(activity).equalsIgnoreCase("dislike")) {
                        MenuItem.setLikeDislikeStatus(activity, "", menuObj);
                    } else {
                        MenuItem.setLikeDislikeStatus(activity, "dislike", menuObj);
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ReloadLikesDislikesTableViewContents"));
                }
            });

        } else {
            rootView.findViewById(R.id.likeDislikeArea).setVisibility(View.GONE);
        }

        // density converts dp to pixels for the survey views built below; at density 2, 40 dp
        // becomes 80 px.
        float density = activity.getResources().getDisplayMetrics().density;
        RelativeLayout surveysLayout = (RelativeLayout) rootView.findViewById(R.id.surveysLayout);
        // remove all the views if they were already there
        surveysLayout.removeAllViews();
        // Survey links appear only outside survey mode, and only for surveys in the item's list
        // that the user has not taken.
        if (!isSurveyQuestion && menuObj.surveysArray != null) {

            if (menuObj.surveysArray.size() > 0) // only create the view if there's at least one survey to display
            {

                // check to see whether we need to consider multiple surveys or not
                boolean multipleSurveys = false, hasUntakenSurvey = false;

                // Counts matching untaken surveys: a second match sets multipleSurveys. An id
                // listed twice, or matching two survey items, counts twice.
                try {
                    for (int i = 0; i < menuObj.surveysArray.size(); i++) {
                        String sid = menuObj.surveysArray.get(i);
                        for (SurveyItem sitem : business.surveyItems) {
                            if (sitem.theId.equalsIgnoreCase(sid)) {
                                if (!sitem.userHasTakenSurvey(activity, false)) {
                                    if (hasUntakenSurvey) {
                                        multipleSurveys = true;
                                    }
                                    hasUntakenSurvey = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // keep whatever was counted so far
                }

                // When every listed survey is taken, or none of the ids match, the layout stays
                // empty after removeAllViews.
                if (hasUntakenSurvey) {
                    final TextView surveyHeaderTextView = new TextView(activity);
                    // Ids are needed for the RelativeLayout rules below; position 3 gives (3 +
                    // 100) * 11111 = 1144433.
                    surveyHeaderTextView.setId((position + 100) * 11111);
                    surveyHeaderTextView.setPadding(0, 10, 10, 3);
                    // marginForIcon also sets the header height, and it later serves as the
                    // label's right margin.
                    int marginForIcon = (int) (40 * density);
                    surveyHeaderTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginForIcon));
                    surveyHeaderTextView.setText(menuObj.surveyText);
                    surveyHeaderTextView.setGravity(Gravity.CENTER);
                    surveyHeaderTextView.setTextSize(20);
                    surveyHeaderTextView.setPaintFlags(surveyHeaderTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    surveyHeaderTextView.setTextColor(business.primaryColor);
                    UniversalMethods.setCustomFontTrebuchet(activity, surveyHeaderTextView);
                    surveysLayout.addView(surveyHeaderTextView);

                    // Each untaken survey gets a button placed below the previous one, the first
                    // directly below the header.
                    if (multipleSurveys) {
                        // one button per untaken survey, stacked below the header
                        ReusedImageView previousImage = null;

                        for (int i = 0; i < menuObj.surveysArray.size(); i++) {
                            String sid = menuObj.surveysArray.get(i);
                            // The break below stops after the first untaken match, so each id in
                            // surveysArray makes at most one button.
                            for (final SurveyItem csitem : business.surveyItems) {
                                if (csitem.theId.equalsIgnoreCase(sid) && !csitem.userHasTakenSurvey(activity, false)) {
                                    // add the image first
                                    ReusedImageView iconImage = new ReusedImageView(activity);
                                    // Button ids follow the index in surveysArray; index 0 gives
                                    // (0 + 100) * 10000 = 1000000, which the next button's BELOW
                                    // rule refers to.
                                    iconImage.setId((i + 100) * 10000);
                                    iconImage.setImageResource(R.drawable.learn_more_btn);
                                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    if (previousImage != null) {
                                        rlp.addRule(RelativeLayout.BELOW, previousImage.getId());
                                    } else {
                                        rlp.addRule(RelativeLayout.BELOW, surveyHeaderTextView.getId());
                                    }

                                    rlp.setMargins(0, 0, 0, (int) (15 * density));
                                    surveysLayout.addView(iconImage, rlp);
                                    iconImage.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // The status is checked again at tap time, since the
                                            // survey may have been taken after the row was drawn.
                                            if (!csitem.userHasTakenSurvey(activity, false)) {
                                                lastIndex = lv.getFirstVisiblePosition();
                                                View v1 = lv.getChildAt(0);
                                                lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                                                // newInstance may return null, and nothing is pushed
                                                // in that case.
                                                SurveyItemIntroFragment surveyFragment = SurveyItemIntroFragment.newInstance(activity, currentSection, false, csitem, true);
                                                if (surveyFragment != null) {
                                                    UniversalMethods.pushToFragment(activity, surveyFragment);
                                                }
                                            } else {
                                                UniversalMethods.showAlert(activity, "You have already taken this survey.");
                                            }

                                        }
                                    });

                                    TextView subTitleLabel = new TextView(activity);
                                    UniversalMethods.setCustomFontTrebuchet(activity, subTitleLabel);
                                    subTitleLabel.setTextColor(business.primaryColor);
                                    // The label takes all four edges of its button, so it lies
                                    // over the button image, inset 10 dp on the left and 40 dp on
                                    // the right.
                                    RelativeLayout.LayoutParams llrp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    llrp.addRule(RelativeLayout.ALIGN_RIGHT, iconImage.getId());
                                    llrp.addRule(RelativeLayout.ALIGN_LEFT, iconImage.getId());
                                    llrp.addRule(RelativeLayout.ALIGN_TOP, iconImage.getId());
                                    llrp.addRule(RelativeLayout.ALIGN_BOTTOM, iconImage.getId());

                                    llrp.setMargins((int) (10 * density), 0, marginForIcon, 0);
                                    subTitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                    subTitleLabel.setLines(2);
                                    subTitleLabel.setText(csitem.title);
                                    subTitleLabel.setTextSize(18);

                                    surveysLayout.addView(subTitleLabel, llrp);
                                    previousImage = iconImage;
                                    break;
                                }
                            }
                        }
                    } else {
                        // a single untaken survey: the header text itself opens it
                        SurveyItem surveyToView = null;
                        // Without a break, the last untaken match wins; the header itself becomes
                        // the link, with its text left-aligned.
                        for (int i = 0; i < menuObj.surveysArray.size(); i++) {
                            String sid = menuObj.surveysArray.get(i);
                            for (SurveyItem csitem : business.surveyItems) {
                                if (csitem.theId.equalsIgnoreCase(sid)) {
                                    if (!csitem.userHasTakenSurvey(activity, false)) {
                                        surveyToView = csitem;
                                    }
                                }
                            }
                        }
                        final SurveyItem targetSurvey = surveyToView;
                        surveyHeaderTextView.setGravity(Gravity.LEFT);
                        surveyHeaderTextView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // The taken status is checked again here, as for the buttons,
                                // before the intro fragment is opened.
                                if (!targetSurvey.userHasTakenSurvey(activity, false)) {
                                    lastIndex = lv.getFirstVisiblePosition();
                                    View v1 = lv.getChildAt(0);
                                    lastTop = (v1 == null) ? 0 : (v1.getTop() - lv.getPaddingTop());
                                    SurveyItemIntroFragment surveyFragment = SurveyItemIntroFragment.newInstance(activity, currentSection, false, targetSurvey, true);
                                    if (surveyFragment != null) {
                                        UniversalMethods.pushToFragment(activity, surveyFragment);
                                    }

                                } else {
                                    UniversalMethods.showAlert(activity, "You have already taken this survey.");
                                }

                            }
                        });
                    }

                }

            }
        }
        return rootView;

    }
}
