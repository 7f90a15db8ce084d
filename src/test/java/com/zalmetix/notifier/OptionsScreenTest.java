/*
 * Covers OptionsScreen, the launcher screen, and NotificationsApplication. The two popup boxes are
 * read from and written to the app's shared preferences, with missing keys counting as on. The
 * other rows start sharing, rating and example intents, which are read back from the shadow
 * application. The last tests check which level-specific helpers the application holds and that
 * its object store lets go of objects nothing else refers to.
 */
package com.zalmetix.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.zalmetix.notifier.contacts.ContactsUtilsForTwoOhPlus;
import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.sms.SmsUtilsForOneSixAndAbove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences preferences() {
		// Mode 0 is MODE_PRIVATE; this is the file the screen reads and writes under that name.
		return app.getSharedPreferences(NotificationsApplication.PREFERENCES, 0);
	}

	/** Opens the screen as the launcher does, from the manifest's MAIN/LAUNCHER entry. */
	private OptionsScreen launch() {
		// Also checks that the manifest's launcher entry resolves to OptionsScreen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(new ComponentName(app, OptionsScreen.class), launch.getComponent());
		return Robolectric.buildActivity(OptionsScreen.class, launch).setup().get();
	}

	private Intent nextStarted() {
		// Consumes what it returns, so a second call with no new start gives null.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void boxesShowSavedValuesOnWhenUnset() {
		OptionsScreen screen = launch();
		assertTrue(((CheckBox) screen.findViewById(R.id.popuptexts)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.popupphone)).isChecked());
		// commit() writes before returning, so the screen launched next reads the false values.
		preferences().edit().putBoolean(NotificationsApplication.SHOW_TEXTS, false)
				.putBoolean(NotificationsApplication.SHOW_MISSEDCALLS, false).commit();
		screen = launch();
		assertFalse(((CheckBox) screen.findViewById(R.id.popuptexts)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.popupphone)).isChecked());
	}

	@Test
	public void tickingABoxSavesItAtOnce() {
		OptionsScreen screen = launch();
		screen.findViewById(R.id.popuptexts).performClick();
		assertFalse(preferences().getBoolean(NotificationsApplication.SHOW_TEXTS, true));
		assertTrue(preferences().getBoolean(NotificationsApplication.SHOW_MISSEDCALLS, true));
		screen.findViewById(R.id.popupphone).performClick();
		assertFalse(preferences().getBoolean(NotificationsApplication.SHOW_MISSEDCALLS, true));
	}

	@Test
	public void shareOffersTheTextInAChooser() {
		OptionsScreen screen = launch();
		screen.findViewById(R.id.share).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(screen.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.download) + "http://bit.ly/cIgvv8"
				+ screen.getString(R.string.info) + "http://bit.ly/aC2f3N",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateViewsTheMarketLink() {
		// Rating views a market search for this app's own package name.
		launch().findViewById(R.id.rate).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://market.android.com/search?q=pname:com.zalmetix.notifier",
				view.getDataString());
	}

	@Test
	public void facebookRowShowsItsInfoAndDoneCloses() {
		OptionsScreen screen = launch();
		View info = screen.findViewById(R.id.facebookinfo);
		assertEquals(View.GONE, info.getVisibility());
		screen.findViewById(R.id.facebookproblem).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		screen.findViewById(R.id.doneButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void examplePopupsArriveAtZeroFiveHundredAndThousandMs() {
		// Three example popups, all flagged as tests: a text at once, a missed call without
		// message extra 500 ms later, and another text 500 ms after that; the null checks show
		// only one arrives per step.
		launch().findViewById(R.id.example).performClick();
		Intent one = nextStarted();
		assertEquals(ModalDialogActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("5555555555", one.getStringExtra(Message.PHONE_FIELD));
		assertEquals(app.getString(R.string.sampleMessage), one.getStringExtra(Message.MESSAGE_FIELD));
		assertTrue(one.getBooleanExtra(Message.IS_TEST, false));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent two = nextStarted();
		assertEquals("8888888888", two.getStringExtra(Message.PHONE_FIELD));
		assertFalse(two.hasExtra(Message.MESSAGE_FIELD));
		assertTrue(two.getBooleanExtra(Message.IS_TEST, false));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent three = nextStarted();
		assertEquals("7777777777", three.getStringExtra(Message.PHONE_FIELD));
		assertEquals(app.getString(R.string.sampleMessageTwo), three.getStringExtra(Message.MESSAGE_FIELD));
		assertTrue(three.getBooleanExtra(Message.IS_TEST, false));
	}

	@Test
	public void applicationHoldsTheHelpersOfItsLevel() {
		// At the API level these tests run on, the application holds the newer SMS and contacts
		// helpers.
		NotificationsApplication application = (NotificationsApplication) app;
		assertTrue(application.getSmsUtils() instanceof SmsUtilsForOneSixAndAbove);
		assertTrue(application.getContactsUtils() instanceof ContactsUtilsForTwoOhPlus);
	}

	@Test
	public void storedObjectsAreKeptByHashCodeWhileInUse() {
		NotificationsApplication application = (NotificationsApplication) app;
		Object kept = new Object();
		// Objects are found again by hashCode. The first stays referenced by kept; the anonymous
		// one has no other reference, so after the collections its key 4242 gives null, as does 7,
		// which was never stored.
		application.storeObject(kept);
		application.storeObject(new Object() {
			@Override
			public int hashCode() {
				return 4242;
			}
		});
		for (int i = 0; i < 3; i++) {
			System.gc();
		}
		assertEquals(kept, application.getObject(kept.hashCode()));
		assertNull(application.getObject(4242));
		assertNull(application.getObject(7));
	}
}
