/*
 * Exercises ModalDialogActivity, the popup that queues incoming texts and missed calls in a
 * gallery. Intents built by popup() open it, and later ones reach the running instance through the
 * controller's newIntent, as FLAG_ACTIVITY_SINGLE_TOP asks. The main looper is paused, so layout
 * and the popup's delayed work run only when a helper idles it. Removing an item or closing mostly
 * takes effect 500 ms later.
 */
package com.zalmetix.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.zalmetix.notifier.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModalDialogActivityTest {

	/** The intent as ListenerService and OptionsScreen build it; a null text makes a missed call. */
	static Intent popup(String phone, long timeStamp, String text, boolean isTest) {
		// Only a text gets a database timestamp, set to the same value as its time stamp.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalDialogActivity.class);
		intent.putExtra(Message.PHONE_FIELD, phone);
		intent.putExtra(Message.TIME_STAMP_FIELD, timeStamp);
		if (text != null) {
			intent.putExtra(Message.MESSAGE_FIELD, text);
			intent.putExtra(Message.DATABASE_TIMESTAMP, timeStamp);
		}
		intent.putExtra(Message.IS_TEST, isTest);
		return intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock by the given time and runs the tasks that fall
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Gallery gallery(ModalDialogActivity popup) {
		return (Gallery) popup.findViewById(R.id.gallery);
	}

	/** The item the gallery shows, after layout. */
	static View shown(ModalDialogActivity popup) {
		// Idling first lets the gallery's pending layout run, so a selected view exists.
		idle(0);
		return gallery(popup).getSelectedView();
	}

	static ActivityController<ModalDialogActivity> open(Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// intent's item is already queued.
		return Robolectric.buildActivity(ModalDialogActivity.class, intent).setup();
	}

	@Test
	public void showsTheQueueAndIgnoresARepeat() {
		// The fixed time keeps the expected string stable; it is formatted with the activity's own
		// pattern and the default time zone.
		long time = 1_700_000_000_000L;
		ActivityController<ModalDialogActivity> controller = open(popup("5551234", time, "Hello", false));
		ModalDialogActivity popup = controller.get();
		View item = shown(popup);
		assertEquals("555-1234", text(item, R.id.phoneOrName));
		assertEquals(new SimpleDateFormat(popup.getString(R.string.timeFormat)).format(new Date(time)),
				text(item, R.id.time));
		// The message view holds the body padded to 160 characters; trimming gives the body back.
		assertEquals(160, text(item, R.id.message).length());
		assertEquals("Hello", text(item, R.id.message).trim());
		TextView counter = (TextView) popup.findViewById(R.id.messageBeingViewed);
		View dismissAll = popup.findViewById(R.id.dismissAll);
		assertEquals(View.INVISIBLE, counter.getVisibility());
		assertEquals(View.INVISIBLE, dismissAll.getVisibility());

		controller.newIntent(popup("5550000", time + 1, null, false));
		// This intent repeats the first one's time stamp and is dropped although its number and
		// text differ, so the count stays 2 and the first item stays selected.
		controller.newIntent(popup("5559999", time, "Repeat", false));
		assertEquals(2, gallery(popup).getCount());
		assertEquals("1 / 2", counter.getText().toString());
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertEquals(View.VISIBLE, dismissAll.getVisibility());
	}

	@Test
	public void dismissShrinksTheItemRemovesItLaterAndTheLastCloses() {
		ActivityController<ModalDialogActivity> controller = open(popup("5551234", 1L, "Hello", false));
		controller.newIntent(popup("5550000", 2L, null, false));
		controller.newIntent(popup("5552222", 3L, "Third", false));
		ModalDialogActivity popup = controller.get();
		gallery(popup).setSelection(2);
		View item = shown(popup);
		assertEquals("555-2222", text(item, R.id.phoneOrName));
		item.findViewById(R.id.dismiss).performClick();
		// The click only posts its work; one task starts the animation while the item is still in
		// the adapter.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNotNull(item.getAnimation());
		assertEquals(3, gallery(popup).getCount());
		// The count drops only once the clock has moved at least 500 ms, and the popup stays open
		// while items remain.
		long started = SystemClock.uptimeMillis();
		idle(0);
		assertTrue(SystemClock.uptimeMillis() - started >= 500);
		assertEquals(2, gallery(popup).getCount());
		assertFalse(popup.isFinishing());
		shown(popup).findViewById(R.id.dismiss).performClick();
		idle(500);
		// Dismissing the last remaining item finishes the activity after its 500 ms.
		shown(popup).findViewById(R.id.dismiss).performClick();
		idle(500);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void dismissAllCloses() {
		ActivityController<ModalDialogActivity> controller = open(popup("5551234", 1L, "Hello", false));
		controller.newIntent(popup("5550000", 2L, null, false));
		// Dismiss all finishes at once, with no delay to wait out.
		controller.get().findViewById(R.id.dismissAll).performClick();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void replyOpensTheSmsAppAndCallCallsBackThenTheItemGoes() {
		ModalDialogActivity sms = open(popup("5551234", 1L, "Hello", false)).get();
		View reply = shown(sms).findViewById(R.id.reply);
		// One button reads reply for a text and call for a missed call.
		assertEquals(sms.getString(R.string.reply), ((TextView) reply).getText().toString());
		reply.performClick();
		Intent view = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The raw number goes into the data, and the popup finishes only after 500 ms.
		assertEquals("sms://5551234", view.getDataString());
		assertFalse(sms.isFinishing());
		idle(500);
		assertTrue(sms.isFinishing());

		ModalDialogActivity call = open(popup("5550000", 2L, null, false)).get();
		View callBack = shown(call).findViewById(R.id.reply);
		assertEquals(call.getString(R.string.call), ((TextView) callBack).getText().toString());
		callBack.performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		// A missed call is called straight back with ACTION_CALL, not just dialled.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel://5550000", dial.getDataString());
		idle(500);
		assertTrue(call.isFinishing());
	}

	@Test
	public void quickReplyCountsAndSendsEachPartInOrder() {
		ModalDialogActivity popup = open(popup("5551234", 1L, "Hello", false)).get();
		shown(popup).findViewById(R.id.quickreply).performClick();
		View qr = popup.findViewById(R.id.qr);
		assertEquals("555-1234", text(qr, R.id.textTo));
		EditText reply = (EditText) qr.findViewById(R.id.replytext);
		TextView remainder = (TextView) qr.findViewById(R.id.remainder);
		View send = qr.findViewById(R.id.sendButton);
		assertFalse(send.isEnabled());
		reply.setText(MessageRulesTest.chars(149));
		assertEquals(View.GONE, remainder.getVisibility());
		reply.setText(MessageRulesTest.chars(150));
		assertEquals("10", remainder.getText().toString());
		assertEquals(View.VISIBLE, remainder.getVisibility());
		reply.setText(MessageRulesTest.chars(170));
		// 150.2 means 320 - 170 = 150 characters left in part 2.
		assertEquals("150.2", remainder.getText().toString());
		assertTrue(send.isEnabled());
		reply.setText("");
		assertEquals(View.GONE, remainder.getVisibility());
		assertFalse(send.isEnabled());

		// 164 characters go out as two parts to the unformatted number, and the last one sent is
		// "tail", so the parts leave in order.
		reply.setText(MessageRulesTest.chars(160) + "tail");
		send.performClick();
		assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		assertEquals("tail", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(popup.getString(R.string.messageSent), ShadowToast.getTextOfLatestToast());
		assertNull(popup.findViewById(R.id.qr));
		idle(500);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void quickReplyOnATestMessageSendsNothingAndCancelCloses() {
		// Marked as a test, as the options screen's examples are.
		ModalDialogActivity popup = open(popup("5551234", 1L, "Hello", true)).get();
		shown(popup).findViewById(R.id.quickreply).performClick();
		// Cancel removes only the panel; the popup stays open.
		popup.findViewById(R.id.cancelButton).performClick();
		assertNull(popup.findViewById(R.id.qr));
		assertFalse(popup.isFinishing());

		shown(popup).findViewById(R.id.quickreply).performClick();
		((EditText) popup.findViewById(R.id.replytext)).setText("Hi");
		popup.findViewById(R.id.sendButton).performClick();
		// No SMS goes out for a test message; a toast says so instead, and the popup still closes
		// after 500 ms.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(popup.getString(R.string.testMessage), ShadowToast.getTextOfLatestToast());
		idle(500);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void recreationKeepsTheQueueTheShownItemAndTheDraft() {
		ActivityController<ModalDialogActivity> controller = open(popup("5551234", 1L, "Hello", false));
		controller.newIntent(popup("5552222", 2L, "Second", false));
		gallery(controller.get()).setSelection(1);
		shown(controller.get()).findViewById(R.id.quickreply).performClick();
		((EditText) controller.get().findViewById(R.id.replytext)).setText("draft");

		// Recreation brings back both items with the second selected, its counter, and the open
		// reply panel with the draft and recipient.
		ModalDialogActivity popup = controller.recreate().get();
		assertEquals(2, gallery(popup).getCount());
		assertEquals(1, gallery(popup).getSelectedItemPosition());
		assertEquals("2 / 2", text(popup.findViewById(R.id.topFrame), R.id.messageBeingViewed));
		assertEquals("draft", text(popup.findViewById(R.id.qr), R.id.replytext));
		assertEquals("555-2222", text(popup.findViewById(R.id.qr), R.id.textTo));
	}
}
