/*
 * End-to-end checks of each user job: login, registration, forgotten and changed passwords, the
 * estimator, quote requests, latest estimates, notifications and logout. Each test starts
 * HomeActivity with the guest menu and works the screens through AppTestBase's helpers. It then
 * checks on-screen text, alerts, stored preferences and the mails the RoofingService records. Some
 * tests first seed estimates with post, filling the ESTIMATE template for member 1.
 */
package com.jalvaza.galtelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtelor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each job of the app, tapped through from HomeActivity against the service replacement. */
public class JobsTest extends AppTestBase {

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void loginOpensHomeWithTheLocationsAndTheMemberMenu() throws Exception {
		start();
		login(MEMBER, "wrong1");
		// A wrong password is refused with an alert titled Forgot Password, and the Login screen
		// stays.
		waitForAlert("Forgot Password: Invalid Username or Password.");

		loginMember();
		assertEquals("Home", text(R.id.title));
		ListAdapter locations = ((ListView) view(R.id.locationListView)).getAdapter();
		// One row per location given to HomeFragment; the member has two, each shown as a name and
		// an address on two lines.
		assertEquals(2, locations.getCount());
		assertEquals("Head Office\n12 Harbour Road, Port Town", locations.getItem(0));
		assertEquals("Home, Roofing Estimator, Request Quote, Latest Estimate, Notifications,"
				+ " Change Password, Logout", drawerEntries());
		// Login stores the user's id; this member's is 1, the same UserID that ESTIMATE posts for.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("User_Id", ""));
		// The password must be neither kept in preferences nor written to any log line.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("Password"));
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(MEMBER_PASSWORD));
		}
	}

	@Test
	public void registrationMailsAPasswordThatLogsIn() throws Exception {
		start();
		tap(R.id.RegisterBtn);
		waitForScreen(RegistrationFragment.class);
		assertEquals("Registration", text(R.id.title));
		type(R.id.firstnameEditText, "Sam");
		type(R.id.lastnameEditText, "Slate");
		type(R.id.emailEditText, "sam@slate.test");
		type(R.id.companyEditText, "Slate Ltd");
		type(R.id.phoneEditText, "0987654321");
		type(R.id.addressEditText, "1 Tile Road");
		tap(R.id.submitBtn);
		waitForAlert("Registration: Registered successfully. Your password has been mailed to you.");
		waitForScreen(LoginActivity.class);

		// The newest mail carries the generated password as its last word, which is then used to
		// log in.
		String mail = service.mails.get(service.mails.size() - 1);
		assertTrue(mail, mail.startsWith("mail to sam@slate.test: Your password is "));
		login("sam@slate.test", mail.substring(mail.lastIndexOf(' ') + 1));
		waitForScreen(HomeFragment.class);
	}

	@Test
	public void forgotPasswordMailsThePassword() throws Exception {
		start();
		tap(R.id.forgotPasswordText);
		waitForScreen(ForgotPassFragment.class);
		assertEquals("Forgot Password", text(R.id.title));
		type(R.id.usernameEditText, MEMBER);
		tap(R.id.submitBtn);
		waitForAlert("Forgot Password: Your password has been mailed to you.");
		waitForScreen(LoginActivity.class);
		// Each test gets a new service, so this mail is the first one recorded.
		assertEquals("mail to " + MEMBER + ": Your password is " + MEMBER_PASSWORD,
				service.mails.get(0));
	}

	@Test
	public void changePasswordResetsItForTheStoredUser() throws Exception {
		start();
		loginMember();
		drawer("Change Password");
		waitForScreen(ChangePasswordFragment.class);
		type(R.id.PasswordEditText, "newpass");
		type(R.id.confirmPassEditText, "newpass");
		tap(R.id.submitBtn);
		waitForAlert("Change Password: Password changed successfully.");
		waitForScreen(HomeFragment.class);

		// Logging out and back in with the new password proves the service stored the change.
		drawer("Logout");
		waitForScreen(LoginActivity.class);
		login(MEMBER, "newpass");
		waitForScreen(HomeFragment.class);
	}

	/** Fills the estimator's fields and picks style, thickness and paint. */
	private void fillEstimate(String paint) throws Exception {
		type(R.id.usernameEditText, "Gus");
		type(R.id.lastnameEditText, "Guest");
		type(R.id.emailEditText, "gus@guest.test");
		type(R.id.phoneEditText, "0111222333");
		// choose waits for each item to appear and for the load it starts to end before the next
		// pick.
		choose(R.id.roofingStyleSpinner, "Long Span");
		choose(R.id.thicknessSpinner, "0.40 mm");
		choose(R.id.paintSpinner, paint);
		type(R.id.roofingStyleEditText, "100");
		type(R.id.underCeilingEditText, "20");
		type(R.id.gutteringEditText, "10.5");
	}

	@Test
	public void estimatorOpensTheCalculatorWithTheComputedPrices() throws Exception {
		start();
		drawer("Roofing Estimator");
		waitForScreen(RoofingEstimatorFragment.class);
		fillEstimate("Stone Coated");
		tap(R.id.submitBtn);
		// Stone Coated has no price for this style and thickness, so the estimator alerts instead
		// of opening Calculator.
		waitForAlert("Roofing Estimator: Price Not available for your selection.");

		choose(R.id.paintSpinner, "Matt");
		tap(R.id.submitBtn);
		waitForScreen(Calculator.class);
		assertEquals("Calculator", text(R.id.title));
		assertEquals("100.00", text(R.id.roofSheetsQtyEditText));
		// The unit fields hold line amounts: 100 sheets give 1,250.00, or 12.50 each, and 10.5 of
		// guttering give 70.88.
		assertEquals("1,250.00", text(R.id.roofSheetsUnitEditText));
		assertEquals("20.00", text(R.id.underCeilingQtyEditText));
		assertEquals("85.00", text(R.id.underCeilingUnitEditText));
		assertEquals("10.50", text(R.id.gutteringQutityEditText));
		assertEquals("70.88", text(R.id.gutteringUnitEditText));
		// The subtotal is 1,250.00 + 85.00 + 70.88 = 1,405.88; VAT is 15% of it, 210.882 rounded
		// to 210.88; the total is 1,616.76.
		assertEquals("1,405.88", text(R.id.subTotalEditText));
		assertEquals("210.88", text(R.id.vatEditText));
		assertEquals("1,616.76", text(R.id.totalEditText));
	}

	@Test
	public void quoteRequestOfAMemberIsMailedToTheFirm() throws Exception {
		start();
		loginMember();
		drawer("Request Quote");
		waitForScreen(QuoteRequestFragment.class);
		// A member's email is filled in from the stored user and locked against editing.
		assertEquals(MEMBER, text(R.id.emailEditText));
		assertFalse(view(R.id.emailEditText).isFocusableInTouchMode());
		choose(R.id.callubackSpinner, "Monday");
		tap(R.id.timecallbackEditText);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picking 9:05 and pressing OK fills the field with hour and minute unpadded, as "9:5".
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("9:5", text(R.id.timecallbackEditText));
		type(R.id.aboutusEditText, "Radio");
		type(R.id.summaryEditText, "Leaking roof");
		tap(R.id.submitBtn);
		waitForAlert("Request Quote: Quoted a Request and Mail sent");
		waitForScreen(HomeFragment.class);
		// The mail takes the member's name and phone from the login together with every field
		// typed here.
		assertEquals("mail to quotes@roofing.test: Quote request from Jane Roofer (" + MEMBER
				+ ", 0123456789), call on Monday at 9:5, heard by Radio: Leaking roof",
				service.mails.get(0));
	}

	/**
	 * %d becomes RFQuantity; the under ceiling and guttering quantities stay 0.
	 */
	private static final String ESTIMATE = "{\"User\":{\"UserID\":\"1\",\"UserType\":\"R\"},"
			+ "\"RFID\":\"1\",\"ThickID\":\"2\",\"PaintID\":\"1\",\"RFQuantity\":\"%d\","
			+ "\"UCQuanti\":\"0\",\"GuttQuanti\":\"0\"}";

	@Test
	public void latestEstimateListsTheMembersEstimates() throws Exception {
		post("RoofEstimator", String.format(ESTIMATE, 1000));
		start();
		loginMember();
		drawer("Latest Estimate");
		waitForScreen(LatestEstimate.class);
		ExpandableListView list = view(R.id.lvExp);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter estimates = list.getExpandableListAdapter();
		assertEquals(1, estimates.getGroupCount());
		View header = estimates.getGroupView(0, false, null, list);
		// The group header's notificationDateTextView carries the estimate's amount for a quantity
		// of 1000, not a date.
		assertEquals("17,250.00", ((TextView) header.findViewById(R.id.notificationDateTextView))
				.getText().toString());
		View details = estimates.getChildView(0, 0, true, null, list);
		assertEquals("Long Span", ((TextView) details.findViewById(R.id.roofingStyle)).getText().toString());
		// The seeded ThickID 2 shows as 0.55 mm in the details.
		assertEquals("0.55 mm", ((TextView) details.findViewById(R.id.thickness)).getText().toString());
	}

	@Test
	public void notificationsShowFourEstimatesUntilSeeMore() throws Exception {
		start();
		loginMember();
		drawer("Notifications");
		waitForScreen(NotificationView.class);
		// A fresh member has no estimates, so the screen first shows noDataTextView.
		waitFor(() -> view(R.id.noDataTextView).getVisibility() == View.VISIBLE);

		for (int quantity = 1; quantity <= 5; quantity++) {
			post("RoofEstimator", String.format(ESTIMATE, quantity));
		}
		// Opening the entry again loads the list anew, now with the five posted estimates.
		drawer("Notifications");
		waitFor(() -> ((ExpandableListView) view(R.id.notificationListView))
				.getExpandableListAdapter().getGroupCount() == 4);
		assertEquals(View.GONE, view(R.id.noDataTextView).getVisibility());
		ExpandableListView list = view(R.id.notificationListView);
		// The last row of the flat adapter is the See More button, not an estimate group.
		Button seeMore = (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("See More", seeMore.getText().toString());
		seeMore.performClick();
		// See More shows the fifth estimate at once, with no new load to wait for.
		assertEquals(5, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void logoutClearsTheUserAndShowsTheGuestMenu() throws Exception {
		start();
		loginMember();
		drawer("Logout");
		waitForScreen(LoginActivity.class);
		assertEquals("Login", text(R.id.title));
		assertEquals("Login, Roofing Estimator, Request Quote", drawerEntries());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("User_Id"));
		// The service itself now treats UserID 1 as logged out, which proves the app's Logout call
		// reached it.
		assertEquals("{\"Status\":\"UserID is not logged in.\"}", post("Logout", "{\"UserID\":\"1\"}"));
	}
}
