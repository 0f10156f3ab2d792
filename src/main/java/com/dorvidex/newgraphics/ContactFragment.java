/*
 * Runs a "Message Us" contact form. onCreateView inflates the form, tints its dividers with the
 * business's colors, sets up the shared top bar with setupPage, and then calls loadPage to wire
 * the activity's top-left and top-right buttons. Cancel pops the back stack, asking first if any
 * field has text. Send validates the fields, and after confirmation it stores the message, uploads
 * when online, and replaces the form with a thank-you view inside pageHolder. The click handlers
 * read field values back through getView() when clicked, not from the views captured in loadPage.
 */
package com.dorvidex.newgraphics;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Section;

public class ContactFragment extends CustomFragment implements MainFragmentActivity.BackInterface {

	private static final long serialVersionUID = 4575603154975533929L;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so all setup data
	 * travels in the argument Bundle built by newInstance.
	 */
	public ContactFragment() {
		
	}
	/**
	 * Puts the serializable section and the ignorePageUpdates flag into the arguments under the
	 * keys "section" and "ignorePageUpdates". Whatever reads them back must use exactly these
	 * keys.
	 */
	public static ContactFragment newInstance(Section section, boolean ignorePageUpdates) {
		ContactFragment newFragment = new ContactFragment();
		Bundle args = new Bundle();
		args.putSerializable("section", section);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		newFragment.setArguments(args);
		return newFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fragment, container, false);
		
		// Each of the three dividers takes the business's dividerColor, so the form's separators
		// follow the business theme.
		view.findViewById(R.id.dividerLine1).setBackgroundColor(getBusiness().dividerColor);
		view.findViewById(R.id.dividerLine2).setBackgroundColor(getBusiness().dividerColor);
		view.findViewById(R.id.dividerLine3).setBackgroundColor(getBusiness().dividerColor);
		
		// Titles the top bar "Message Us" and labels its buttons "Cancel" and "Send". loadPage
		// below attaches the click behaviour for those two labels.
		setupPage("Message Us", null, false, true, false, "Cancel", "Send");
		
		// The freshly inflated view is passed in because getView() is still null until
		// onCreateView returns.
		loadPage(view);
		
		// The instructions alert appears only for non-null, non-empty text, and it appears again
		// each time the view is recreated.
		if (getBusiness().contactMessageInstructions != null && getBusiness().contactMessageInstructions.length() > 0) {
			UniversalMethods.showAlert(getActivity(), getBusiness().contactMessageInstructions);
		}
		
		return view;
	}
	public void loadPage(View view) {
		
		//Load Page
		final TextView contactUsWordTextView = (TextView) view.findViewById(R.id.contactUsWordTextView);
		final TextView firstNameWordTextView = (TextView) view.findViewById(R.id.firstNameWordTextView);
		final TextView lastNameWordTextView = (TextView) view.findViewById(R.id.lastNameWordTextView);
		final TextView emailWordTextView = (TextView) view.findViewById(R.id.emailWordTextView);
		final TextView messageWordTextView = (TextView) view.findViewById(R.id.messageWordTextView);
		
		final EditText firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
		final EditText lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
		final EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
		final EditText messageEditText = (EditText) view.findViewById(R.id.messageEditText);
		
		UniversalMethods.setCustomFontTrebuchet(getActivity(), contactUsWordTextView);
		// The labels and all four input fields use one font, and the heading gets its own.
		UniversalMethods.setCustomFontAvenir(getActivity(), new TextView[]{firstNameWordTextView, lastNameWordTextView, emailWordTextView, messageWordTextView, firstNameEditText, lastNameEditText, emailEditText, messageEditText});
		
		contactUsWordTextView.setTextColor(getBusiness().primaryColor);
		firstNameWordTextView.setTextColor(getBusiness().primaryColor);
		lastNameWordTextView.setTextColor(getBusiness().primaryColor);
		emailWordTextView.setTextColor(getBusiness().primaryColor);
		messageWordTextView.setTextColor(getBusiness().primaryColor);
		
		// The top bar buttons live in the activity's layout, not in this fragment's view, so they
		// are found through getActivity(). Setting a click listener replaces any listener another
		// page attached to the same button.
		TextView topRightButton = (TextView) getActivity().findViewById(R.id.topRightButton);
		
		TextView cancelButton = (TextView) getActivity().findViewById(R.id.topLeftButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText firstNameEditText = (EditText) getView().findViewById(R.id.firstNameEditText);
				EditText lastNameEditText = (EditText) getView().findViewById(R.id.lastNameEditText);
				EditText emailEditText = (EditText) getView().findViewById(R.id.emailEditText);
				EditText messageEditText = (EditText) getView().findViewById(R.id.messageEditText);
				
				// Any field with at least one character triggers the confirmation. For example,
				// typing only "a" in the email field asks before leaving. Text is not trimmed, so
				// a single space also counts.
				if (firstNameEditText.getText().toString().length() > 0 || lastNameEditText.getText().toString().length() > 0 || emailEditText.getText().toString().length() > 0 || messageEditText.getText().toString().length() > 0) {
					
					UniversalMethods.showAlert(getActivity(), "Would you like to cancel?", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UniversalMethods.popBackStack(getActivity());
							
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(((EditText) getView().findViewById(R.id.firstNameEditText)).getWindowToken(), 0);
						}
					} , true);
				}
				else {
					// With an empty form, the keyboard is hidden and the page is left at once,
					// with no dialog.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((EditText) getView().findViewById(R.id.firstNameEditText)).getWindowToken(), 0);
					
					UniversalMethods.popBackStack(getActivity());
				}
			}
		});
		topRightButton.setOnClickListener(new View.OnClickListener() {
												
			@Override
			public void onClick(View v) {
														
				EditText firstNameEditText = (EditText) getView().findViewById(R.id.firstNameEditText);
				EditText emailEditText = (EditText) getView().findViewById(R.id.emailEditText);
				EditText messageEditText = (EditText) getView().findViewById(R.id.messageEditText);
														
				// The checks run in this order: first name, then message, then email. Only the
				// first failing check shows an alert. Last name is never required.
				if (firstNameEditText.getText().toString().length() == 0) {
					UniversalMethods.showAlert(getActivity(), "No first name was entered.");
				}
				else if (messageEditText.getText().toString().length() == 0) {
					UniversalMethods.showAlert(getActivity(), "No message was entered.");
				}
				else {
					// Confirmation is offered only when isValidEmail accepts the address.
					// Otherwise this handler itself shows no alert.
					if (UniversalMethods.isValidEmail(getActivity(), emailEditText.getText().toString(), true)) {
						UniversalMethods.showAlert(getActivity(), "Would you like to submit this form?", new DialogInterface.OnClickListener() {
																	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The message is stored before connectivity is checked, so it is
								// kept whether or not it can be uploaded right now. The offline
								// alert relies on that stored copy being sent later.
								UniversalMethods.storeContactEmail(getActivity(), ((EditText) getView().findViewById(R.id.firstNameEditText)).getText().toString(), ((EditText) getView().findViewById(R.id.lastNameEditText)).getText().toString(), ((EditText) getView().findViewById(R.id.emailEditText)).getText().toString(), ((EditText) getView().findViewById(R.id.messageEditText)).getText().toString());
								
								boolean connectionExists = UniversalMethods.isConnectedToInternet(getActivity(), false);
								if (!connectionExists) {
									UniversalMethods.showAlert(getActivity(), "You aren't currently connected to the internet, but the next time you connect and open the app, the message will send.");
								}
								else {
									UniversalMethods.uploadContactEmails(getActivity());
								}
								
								InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(((EditText) getView().findViewById(R.id.firstNameEditText)).getWindowToken(), 0);
								
								// The shorter setupPage call reconfigures the top bar for the
								// thank-you state that replaces the form.
								setupPage("Message Us", null, true, false);
		
								LinearLayout pageHolder = (LinearLayout) getView().findViewById(R.id.pageHolder);
								// removeAllViews drops the form fields. From here on, the page
								// holds only the conclusion layout.
								pageHolder.removeAllViews();
								
								LayoutInflater inflaterResult = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								// Passing pageHolder with attachToRoot false gives the new view
								// the right layout parameters without attaching it. addView below
								// attaches it explicitly.
								View viewResult = inflaterResult.inflate(R.layout.contactconclusion_fragment, pageHolder, false);
																	
								TextView thanksWordTextView = (TextView) viewResult.findViewById(R.id.thanksWordTextView);
								TextView wellGetBackWordTextView = (TextView) viewResult.findViewById(R.id.wellGetBackWordTextView);
								
								UniversalMethods.setCustomFontTrebuchet(getActivity(), thanksWordTextView);
								UniversalMethods.setCustomFontAvenir(getActivity(), wellGetBackWordTextView);
															
								pageHolder.addView(viewResult);
																	
								// The thank-you page's button simply pops the back stack. The
								// keyboard was already hidden once the form was submitted.
								viewResult.findViewById(R.id.mainPageButton).setOnClickListener(new View.OnClickListener() {
																		
									@Override
									public void onClick(View v) {
										UniversalMethods.popBackStack(getActivity());
									}
								});
							}
						} , true);
					}
				}
			}
		});
		
		// The 200 ms delay makes the keyboard request come after the field has been attached to
		// the window. The keyboard then opens on the first name field.
		firstNameEditText.postDelayed(new Runnable() { 

			@Override
			public void run() {
				// the field's own context stays, even once the page has been left
				InputMethodManager imm = (InputMethodManager)firstNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(firstNameEditText, 0);
            } 
		}, 200);
	}
	/**
	 * Hides the keyboard and always returns true. The page's own window token is used, since the
	 * form's fields are gone once the thank-you page shows.
	 */
	@Override
	public Boolean backButtonPressed() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		
		return true;
	}
}
