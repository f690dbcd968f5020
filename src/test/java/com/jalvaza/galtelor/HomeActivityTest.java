/*
 * Starts HomeActivity the way the launcher does and checks the guest start state: the Login screen
 * and title, a hidden drawer holding the three guest entries, the custom font on the user name
 * field, and the alert for an empty login.
 */
package com.jalvaza.galtelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.classes.FontAutoCompleteTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void launcherStartsOnTheLoginScreenWithTheGuestMenu() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galtelor");
		// The package's launch intent must name HomeActivity, which proves the manifest makes it
		// the launcher entry.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		waitForScreen(LoginActivity.class);

		assertEquals("Login", ((TextView) view(R.id.title)).getText().toString());
		assertEquals("Menu", ((TextView) view(R.id.menuBtn)).getText().toString());
		assertEquals(View.GONE, view(R.id.list_slidermenu).getVisibility());
		assertEquals("Login, Roofing Estimator, Request Quote", drawerEntries());

		FontAutoCompleteTextView username = view(R.id.usernameEditText);
		assertNotNull(FontAutoCompleteTextView.FONT_NAME);
		// assertSame demands the very Typeface held in FONT_NAME, not an equal copy.
		assertSame(FontAutoCompleteTextView.FONT_NAME, username.getTypeface());

		tap(R.id.loginBtn);
		// Tapping Login with both fields empty must raise this alert instead of calling the
		// service.
		waitForAlert("Login: Please provide your User Name and Password");
	}
}
