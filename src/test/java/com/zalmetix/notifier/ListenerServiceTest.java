/*
 * Drives ListenerService through real broadcasts. Each broadcast is sent and the main looper idled
 * so the receiver runs. The activity it started, if any, is then read back as the popup intent.
 * Message data comes from rows put into the SMS stub, call handling from the listener the service
 * registers on the shadow TelephonyManager, and names and photos from the contacts stub. Options
 * are turned off through a real OptionsScreen, which saves at once, so an untick holds for the
 * rest of that test.
 */
package com.zalmetix.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.zalmetix.notifier.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import device.ContactsProvider;
import device.SmsProvider;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

	/**
	 * Same authority the SMS stub is registered under in device(), so inserts and the read-flag
	 * query reach its table.
	 */
	private static final Uri SMS = Uri.parse("content://sms");

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void device() throws Exception {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// ListenerService keeps its TelephonyManager in a static field, which outlives a test.
		Field tm = ListenerService.class.getDeclaredField("tm");
		tm.setAccessible(true);
		// The target is null because the field is static; once it is cleared, the first
		// phone-state broadcast of each test must register a fresh listener.
		tm.set(null, null);
	}

	/** What the device's own part does with an arriving SMS: it stores it. */
	private void storeSms(String address, long date, String body) {
		// The row gets read 0 and type 1 from the stub's column defaults, as an unread inbox
		// message would.
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("body", body);
		app.getContentResolver().insert(SMS, values);
	}

	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling runs the queued receiver; without it the broadcast stays pending and no start is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted();
	}

	private Intent nextStarted() {
		// Consumes the recorded start, so each intent comes back once and a later call gives null
		// when nothing new started.
		return shadowOf(app).getNextStartedActivity();
	}

	private void untick(int box) {
		// The click stores the unticked value at once, so it applies to every later event in the
		// same test.
		Robolectric.buildActivity(OptionsScreen.class).setup().get().findViewById(box).performClick();
	}

	/**
	 * The row dated 2000 wins over the one dated 1000, and that date fills both timestamp extras.
	 */
	@Test
	public void smsReceivedOpensThePopupWithTheNewestSmsUnlessTurnedOff() {
		storeSms("5551111", 1000L, "Older");
		storeSms("5552222", 2000L, "Newest");
		Intent popup = broadcast("android.provider.Telephony.SMS_RECEIVED");
		assertEquals(ModalDialogActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("5552222", popup.getStringExtra(Message.PHONE_FIELD));
		assertEquals(2000L, popup.getLongExtra(Message.TIME_STAMP_FIELD, 0));
		assertEquals(2000L, popup.getLongExtra(Message.DATABASE_TIMESTAMP, 0));
		assertEquals("Newest", popup.getStringExtra(Message.MESSAGE_FIELD));

		untick(R.id.popuptexts);
		// With popups for texts off, the same stored rows and broadcast start no activity.
		assertNull(broadcast("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Test
	public void anEmptySmsStoreOpensNothing() {
		assertNull(broadcast("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Test
	public void anUnansweredCallOpensAMissedCallAndAnAnsweredOneNothing() {
		// The first phone-state broadcast opens nothing itself but registers the listener, and a
		// second broadcast keeps that same listener rather than adding another.
		assertNull(broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		PhoneStateListener listener = shadowOf(telephony).getListener();
		assertNotNull(listener);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		assertSame(listener, shadowOf(telephony).getListener());

		// Ringing, then off-hook, then idle is an answered call, so no popup follows.
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5553333");
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "5553333");
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5553333");
		assertNull(nextStarted());
		// Ringing straight to idle is a missed call: the popup carries the number and no message
		// text.
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5553333");
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5553333");
		Intent popup = nextStarted();
		assertEquals(ModalDialogActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("5553333", popup.getStringExtra(Message.PHONE_FIELD));
		assertFalse(popup.hasExtra(Message.MESSAGE_FIELD));

		// An empty number gives no popup even when the call was missed.
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		assertNull(nextStarted());
		untick(R.id.popupphone);
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5553333");
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5553333");
		assertNull(nextStarted());
	}

	private static View shownFor(String phone) {
		// Opens a popup for one text from the given number and returns the item the gallery shows.
		return ModalDialogActivityTest.shown(ModalDialogActivityTest.open(
				ModalDialogActivityTest.popup(phone, 1L, "Hi", false)).get());
	}

	@Test
	public void thePopupNamesAKnownSenderWithPhotoOrWithout() throws Exception {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The app's icon bytes serve as a photo, stored in data15, where the stub's photo query
		// looks.
		try (InputStream icon = app.getResources().openRawResource(R.drawable.icon)) {
			icon.transferTo(photo);
		}
		Uri contacts = Uri.parse("content://com.android.contacts/contacts");
		ContentValues ann = new ContentValues();
		ann.put("display_name", "Ann");
		ann.put("number", "5554444");
		ann.put("data15", photo.toByteArray());
		app.getContentResolver().insert(contacts, ann);
		ContentValues bob = new ContentValues();
		bob.put("display_name", "Bob");
		bob.put("number", "5555555");
		// Bob has no data15, and the photo query skips null photos, so his avatar stays empty.
		app.getContentResolver().insert(contacts, bob);

		View item = shownFor("5554444");
		assertEquals("Ann", ModalDialogActivityTest.text(item, R.id.phoneOrName));
		assertNotNull(((ImageView) item.findViewById(R.id.avatar)).getDrawable());
		item.findViewById(R.id.quickreply).performClick();
		assertEquals("Ann", ModalDialogActivityTest.text(item.getRootView(), R.id.textTo));
		item = shownFor("5555555");
		assertEquals("Bob", ModalDialogActivityTest.text(item, R.id.phoneOrName));
		assertNull(((ImageView) item.findViewById(R.id.avatar)).getDrawable());
		item = shownFor("5556666");
		// A number with no contact is shown formatted with a dash instead of a name.
		assertEquals("555-6666", ModalDialogActivityTest.text(item, R.id.phoneOrName));
	}

	@Test
	public void dismissingAnSmsMarksItRead() {
		storeSms("5551111", 5000L, "Read me");
		Intent popup = broadcast("android.provider.Telephony.SMS_RECEIVED");
		ModalDialogActivityTest.shown(ModalDialogActivityTest.open(popup).get())
				.findViewById(R.id.dismiss).performClick();
		// The dismissal only takes effect after 500 ms, so the looper is advanced before the store
		// is read.
		ModalDialogActivityTest.idle(500);
		try (Cursor row = app.getContentResolver().query(SMS, new String[] {"read"}, "date = ?",
				new String[] {"5000"}, null)) {
			row.moveToFirst();
			// A value of 1, up from the stub's default 0, shows that dismissing marked the message
			// read.
			assertEquals(1, row.getInt(0));
		}
	}
}
