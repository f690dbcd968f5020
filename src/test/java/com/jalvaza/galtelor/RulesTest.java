/*
 * Drives the app's screens through the base class's helpers (start, tap, type, choose, drawer,
 * login) and checks, by the alert text that each form shows, the order in which its checks run:
 * empty fields, then formats and lengths, then the connection, then the service's own refusals.
 * submitExpecting and loginExpecting pair one action with the alert it must raise. Several tests
 * also read the service's recorded mails or post to it directly, to show what a refused or
 * accepted form left behind there. The last test builds HomeAdapter on its own, with no screen.
 */
package com.jalvaza.galtelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.adpaters.HomeAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The checks, refusals and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

	/**
	 * Taps the screen's submit button and waits for this exact title-and-message alert.
	 */
	private void submitExpecting(String alert) throws Exception {
		tap(R.id.submitBtn);
		waitForAlert(alert);
	}

	private void loginExpecting(String email, String password, String alert) throws Exception {
		login(email, password);
		waitForAlert(alert);
	}

	@Test
	public void loginChecksEachFieldAndTheConnectionBeforePosting() throws Exception {
		start();
		// The other fields stay valid at each step, so each alert shows the check that runs first:
		// an empty user name, then an empty password, then the email format, then the length.
		loginExpecting("", "secret1", "Login: Please provide your User Name");
		loginExpecting(MEMBER, "", "Login: Please provide your Password");
		// Rejected as a format error because the domain has no dot.
		loginExpecting("jane@roofing", "secret1", "Email Error!: Invalid email format");
		// Four characters is one short of the minimum of five.
		loginExpecting(MEMBER, "1234", "Password: Password must have at least 5 characters and less than 20.");

		// The next attempt uses valid credentials and the login screen is opened again from the
		// drawer, so the connection check is the only one left to fail.
		setOnline(false);
		drawer("Login");
		waitForScreen(LoginActivity.class);
		loginExpecting(MEMBER, MEMBER_PASSWORD, "Network Error!: Check Internet Connection");
		setOnline(true);
		// Once back online, the same login goes through, so the offline refusal leaves nothing in
		// the way.
		loginMember();
	}

	@Test
	public void loginShowsTheRefusalsAndAnUnreachableService() throws Exception {
		post("RoofEstimator", "{\"User\":{\"FirstName\":\"Gus\",\"LastName\":\"Guest\","
				+ "\"EmailID\":\"gus@guest.test\",\"Contact\":\"1\"},\"RFID\":\"1\",\"ThickID\":\"1\","
				+ "\"PaintID\":\"1\",\"RFQuantity\":\"1\",\"UCQuanti\":\"1\",\"GuttQuanti\":\"1\"}");
		start();
		loginExpecting("nobody@roofing.test", "secret1", "Forgot Password: UserName does not exist");
		loginExpecting("gus@guest.test", "secret1",
				"Forgot Password: You are Guest User.You can't use same credentials for Login.");

		// With the service stopped, the request cannot connect, which gives the second kind of
		// network alert rather than the offline one.
		service.stop();
		loginExpecting(MEMBER, MEMBER_PASSWORD, "Network Error!: Unable to connect please check after sometimes");
	}

	@Test
	public void registrationNeedsEveryFieldAValidEmailAndANewAddress() throws Exception {
		start();
		setOnline(false);
		tap(R.id.RegisterBtn);
		waitForScreen(RegistrationFragment.class);
		type(R.id.firstnameEditText, "Jane");
		type(R.id.lastnameEditText, "Roofer");
		type(R.id.emailEditText, "jane");
		type(R.id.phoneEditText, "0123456789");
		type(R.id.addressEditText, "7 Slate Street");
		// The email "jane" is still invalid here, so the company name is checked before the email
		// format. The test expects the format alert to carry the Forgot Password title.
		submitExpecting("Registration: Please provide your Company Name");
		type(R.id.companyEditText, "Roofer Homes");
		submitExpecting("Forgot Password: Invalid email format");
		type(R.id.emailEditText, MEMBER);
		// The connection is checked only after every field passes.
		submitExpecting("Network Error!: Check Internet Connection");
		setOnline(true);
		submitExpecting("Registration: EmailID is already registered.");
		waitForScreen(LoginActivity.class);
		// A refused registration sends no password mail.
		assertTrue(service.mails.isEmpty());
	}

	@Test
	public void forgotPasswordNeedsAKnownEmail() throws Exception {
		start();
		tap(R.id.forgotPasswordText);
		waitForScreen(ForgotPassFragment.class);
		submitExpecting("Forgot Password: Please provide your Email");
		type(R.id.usernameEditText, "nobody@roofing.test");
		submitExpecting("Forgot Password: UserName does not exist");
		assertTrue(service.mails.isEmpty());
	}

	@Test
	public void changePasswordNeedsTwoMatchingPasswordsOfFiveToNineteen() throws Exception {
		start();
		loginMember();
		drawer("Change Password");
		waitForScreen(ChangePasswordFragment.class);
		submitExpecting("Change Password: Please provide your Password and Confirm Password");
		type(R.id.PasswordEditText, "pass1");
		submitExpecting("Change Password: Please provide your Confirm Password");
		type(R.id.confirmPassEditText, "pass2");
		submitExpecting("Change Password: The passwords you have provided do not match");
		// Twenty characters is rejected, so the accepted length is five to nineteen.
		type(R.id.PasswordEditText, "12345678901234567890");
		type(R.id.confirmPassEditText, "12345678901234567890");
		submitExpecting("Change Password: Password must have at least 5 characters and less than 20.");
	}

	/**
	 * The first name goes in usernameEditText, which the callers fill or leave empty.
	 * roofingStyleEditText holds the roofing quantity, not the style.
	 */
	private void fillEstimatorButTheFirstName() {
		type(R.id.lastnameEditText, "Roofer");
		type(R.id.emailEditText, MEMBER);
		type(R.id.phoneEditText, "0123456789");
		type(R.id.roofingStyleEditText, "10");
		type(R.id.underCeilingEditText, "1");
		type(R.id.gutteringEditText, "1");
	}

	@Test
	public void estimatorChecksTheFormAndRefusesAGuestWithAMembersEmail() throws Exception {
		start();
		setOnline(false);
		drawer("Roofing Estimator");
		waitForScreen(RoofingEstimatorFragment.class);
		fillEstimatorButTheFirstName();
		type(R.id.usernameEditText, "Jane");
		// Even offline, with the first name given, the alert is for the missing style rather than
		// the connection.
		submitExpecting("Roofing Estimator: Please select Roofing Style");

		setOnline(true);
		// The estimator is opened again after coming online before the form is refilled.
		drawer("Roofing Estimator");
		waitForScreen(RoofingEstimatorFragment.class);
		fillEstimatorButTheFirstName();
		submitExpecting("Roofing Estimator: Please provide your FirstName ");
		type(R.id.usernameEditText, "Jane");
		submitExpecting("Roofing Estimator: Please select Roofing Style");
		choose(R.id.roofingStyleSpinner, "Step Tile");
		submitExpecting("Roofing Estimator: Please select thickness");
		choose(R.id.thicknessSpinner, "0.45 mm");
		submitExpecting("Roofing Estimator: Please select Paint Finish");
		choose(R.id.paintSpinner, "Stone Coated");
		// Every field is valid, but the email belongs to a registered member, so the estimate is
		// refused until they log in.
		submitExpecting("Roofing Estimator: You are Registered User.Please Login for estimate.");
	}

	@Test
	public void membersEstimateIsSavedUnderTheirIdWithTheirDetails() throws Exception {
		start();
		loginMember();
		drawer("Roofing Estimator");
		waitForScreen(RoofingEstimatorFragment.class);
		// After login, the first-name field is filled in from the member's profile.
		assertEquals("Jane", ((TextView) view(R.id.usernameEditText)).getText().toString());
		choose(R.id.roofingStyleSpinner, "Step Tile");
		choose(R.id.thicknessSpinner, "0.45 mm");
		choose(R.id.paintSpinner, "Stone Coated");
		type(R.id.roofingStyleEditText, "10");
		// With zero under-ceiling and guttering quantities, the saved total of 211.60 is priced
		// from the ten roofing units alone.
		type(R.id.underCeilingEditText, "0");
		type(R.id.gutteringEditText, "0");
		tap(R.id.submitBtn);
		waitForScreen(Calculator.class);
		assertTrue(post("LatestEstimate", "{\"UserID\":\"1\"}").contains("\"TotPrice\":\"211.60\""));
	}

	@Test
	public void guestQuoteNeedsItsSixFieldsAndAValidEmail() throws Exception {
		start();
		drawer("Request Quote");
		waitForScreen(QuoteRequestFragment.class);
		type(R.id.firstnameEditText, "Gus");
		type(R.id.lastnameEditText, "Guest");
		type(R.id.emailEditText, "gus@guest");
		type(R.id.companyEditText, "Guest Co");
		type(R.id.phoneEditText, "0111222333");
		// The email is still invalid here, so the address is checked before the email format.
		submitExpecting("Quote Request: Please provide your Address");
		type(R.id.addressEditText, "2 Gutter Row");
		submitExpecting("Forgot Password: Invalid email format");
		type(R.id.emailEditText, "gus@guest.roofing");
		submitExpecting("Request Quote: Quoted a Request and Mail sent");
		waitForScreen(HomeFragment.class);
		// The mail is passed as the assertion message so that a failure shows it. The day to call
		// is never chosen on screen, so "Sunday" is what the form sends by default. startsWith
		// leaves the time, source and summary unchecked.
		assertTrue(service.mails.get(0), service.mails.get(0)
				.startsWith("mail to quotes@roofing.test: Quote request from Gus Guest (gus@guest.roofing, 0111222333), call on Sunday"));
	}

	@Test
	public void homeAdapterShowsEachNameInARow() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// A null convertView makes getView build a new row. The row is the TextView itself.
		View row = new HomeAdapter(RuntimeEnvironment.getApplication(), new String[] { "Head Office" },
				null, null, null, null).getView(0, null, list);
		assertEquals("Head Office", ((TextView) row).getText().toString());
	}
}
