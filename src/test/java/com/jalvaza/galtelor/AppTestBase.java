/*
 * Shared base for the app's Robolectric tests. Before each test it starts a RoofingService on a
 * free port and puts its URL in the service.url system property, and it stops the service after.
 * The helpers drive HomeActivity as a user would: typing, tapping, opening drawer entries,
 * choosing spinner items and logging in, while waitFor runs the main looper so that network
 * callbacks arrive. alert, screen and drawerEntries read back what is on screen, and post sends
 * JSON straight to the service to seed data.
 */
package com.jalvaza.galtelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtelor.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.RoofingService;

/** Starts the service replacement and HomeActivity, and taps through the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * A member account the service accepts; loginMember uses it to reach HomeFragment with the
	 * member menu.
	 */
	static final String MEMBER = "jane@roofing.test";
	static final String MEMBER_PASSWORD = "secret1";

	RoofingService service;
	HomeActivity activity;
	/**
	 * The network info seen first, kept so that setOnline(true) can restore it after it was taken
	 * away.
	 */
	private NetworkInfo network;

	@Before
	public void startService() throws Exception {
		service = new RoofingService(0);
		// Set before start(), so the activity is only built once the service is listening.
		System.setProperty("service.url", service.url());
	}

	@After
	public void stopService() {
		service.stop();
	}

	HomeActivity start() {
		// setup() drives the activity through create, start and resume and makes it visible, so
		// onCreate has already run displayView("Login").
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return activity;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that already holds
			// passes even when the time is up.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Takes the device's network away, or gives it back. */
	void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			// Only the first call reads the active network, so a later setOnline(true) restores
			// the original network and not null.
			network = connectivity.getActiveNetworkInfo();
		}
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void tap(int id) {
		view(id).performClick();
	}

	Fragment screen() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	void waitForScreen(Class<? extends Fragment> type) throws Exception {
		// The fragment must also have its view, because the tests then look up its widgets through
		// the activity.
		waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
	}

	/** The latest alert that shows, progress aside, as "title: message", or "". */
	static String alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			// ProgressDialog extends AlertDialog, so it is excluded by name. Dismissed dialogs
			// stay in the shown list, which is why only dialogs still showing count.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
				return alert.getTitle() + ": " + alert.getMessage();
			}
		}
		return "";
	}

	static void waitForAlert(String expected) throws Exception {
		try {
			waitFor(() -> expected.equals(alert()));
		} catch (AssertionError e) {
			// Rethrown with the alert that is actually showing, so a failure tells what appeared
			// instead.
			throw new AssertionError("expected alert <" + expected + "> but was <" + alert() + ">");
		}
	}

	/** Opens the drawer with the Menu button and taps the entry. */
	void drawer(String entry) {
		tap(R.id.menuBtn);
		ListView drawer = view(R.id.list_slidermenu);
		Adapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries are matched by toString, which NavDrawerItem makes its title.
			if (adapter.getItem(i).toString().equals(entry)) {
				// performItemClick reaches the activity's item listener, which hides the drawer
				// and shows the entry's screen.
				drawer.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(entry + " is not in the drawer");
	}

	String drawerEntries() {
		Adapter adapter = ((ListView) view(R.id.list_slidermenu)).getAdapter();
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			entries.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
		}
		return entries.toString();
	}

	/**
	 * Picks the item with that text once the spinner holds it, and waits until what that loads has
	 * come. setSelection(int), unlike a tap, is also reported at once by Robolectric's shadow.
	 */
	void choose(int id, String item) throws Exception {
		Spinner spinner = view(id);
		// Spinner items can arrive from the service later, so the item must exist before it is
		// selected.
		waitFor(() -> position(spinner, item) >= 0);
		spinner.setSelection(position(spinner, item), false);
		// waitFor idles the looper before each check, so a progress dialog started by the
		// selection listener is already up when it is tested.
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private static int position(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}

	void login(String email, String password) throws Exception {
		type(R.id.usernameEditText, email);
		type(R.id.passwordEditText, password);
		// Waiting is left to the caller, because a wrong password ends in an alert and a right one
		// on HomeFragment.
		tap(R.id.loginBtn);
	}

	void loginMember() throws Exception {
		login(MEMBER, MEMBER_PASSWORD);
		waitForScreen(HomeFragment.class);
	}

	/** Posts straight to the replacement, as the app's seed data. */
	String post(String method, String json) throws Exception {
		// The method name is appended straight to service.url(), for example "RoofEstimator" or
		// "Logout".
		HttpURLConnection connection = (HttpURLConnection) new URL(service.url() + method).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// The answer text is returned as the result; getInputStream throws on an error status,
		// which fails the test.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
