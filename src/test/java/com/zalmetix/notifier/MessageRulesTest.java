/*
 * Checks MessageUtils' rule of 160-character parts through the counter a reply box shows, the
 * split into parts, and the samples its main prints. It also checks that SMS and missed-call
 * messages keep their fields and test flag through a Parcel.
 */
package com.zalmetix.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.model.MissedCall;
import com.zalmetix.notifier.model.SMS;
import com.zalmetix.notifier.util.MessageCounter;
import com.zalmetix.notifier.util.MessageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

	/**
	 * Only the length matters; letters cycle from a to z and start again, so 28 gives a through z,
	 * then ab.
	 */
	static String chars(int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append((char) ('a' + i % 26));
		}
		return text.toString();
	}

	/**
	 * Each message carries the length, so a failure names its case.
	 */
	private static void assertCounter(int length, boolean display, int textNumber, int remaining) {
		MessageCounter counter = MessageUtils.getMessageCounter(chars(length));
		assertEquals(length + " chars", display, counter.display);
		assertEquals(length + " chars", textNumber, counter.textNumber);
		assertEquals(length + " chars", remaining, counter.charsRemaining);
	}

	@Test
	public void counterShowsNearAndPastOnePart() {
		// The counter stays hidden until 150 characters, 10 short of a part; at 161 a second part
		// starts, with 320 - 161 = 159 left.
		assertCounter(0, false, 1, 160);
		assertCounter(149, false, 1, 11);
		assertCounter(150, true, 1, 10);
		assertCounter(160, true, 1, 0);
		assertCounter(161, true, 2, 159);
		assertCounter(320, true, 2, 0);
	}

	@Test
	public void splitCutsContiguousPartsOf160() {
		// Empty text still yields one empty part, and a cut falls only after the 160th character.
		assertEquals(Arrays.asList(""), MessageUtils.splitString(""));
		assertEquals(Arrays.asList(chars(150)), MessageUtils.splitString(chars(150)));
		assertEquals(Arrays.asList(chars(160)), MessageUtils.splitString(chars(160)));
		String text = chars(161);
		assertEquals(Arrays.asList(text.substring(0, 160), text.substring(160)),
				MessageUtils.splitString(text));
		text = chars(320);
		assertEquals(Arrays.asList(text.substring(0, 160), text.substring(160)),
				MessageUtils.splitString(text));
	}

	@Test
	public void consoleChecksPrintEachSamplesSegmentsAndCounter() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Printed output is captured in memory; the finally puts the real stream back even if main
		// throws.
		System.setOut(new PrintStream(printed));
		try {
			MessageUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The sample "one" is 3 characters, so one segment, with 160 - 3 = 157 remaining and the
		// counter hidden.
		assertTrue(text.contains("TEST: one\nSegments = 1\n[one, 3]\n"
				+ "MessageCounter [display=false, textNumber=1, charsRemaining=157]"));
		assertEquals(9, text.split("-----end---------").length - 1);
	}

	@Test
	public void messagesSurviveAParcelWithTheirTestFlag() {
		SMS sms = Message.createSMS("5551234", "Hello", 10L, 20L);
		sms.isTest = true;
		MissedCall call = Message.createMissedCall("5550000", 30L);
		call.isTest = true;
		ArrayList<Message> messages = new ArrayList<Message>(Arrays.asList(sms, call));
		// The position goes back to 0 so reading starts at the first element, and the class loader
		// lets readList rebuild the Message subclasses.
		Parcel parcel = Parcel.obtain();
		parcel.writeList(messages);
		parcel.setDataPosition(0);
		ArrayList<Message> read = new ArrayList<Message>();
		parcel.readList(read, Message.class.getClassLoader());
		SMS smsBack = (SMS) read.get(0);
		assertEquals("5551234", smsBack.phoneNumber);
		assertEquals("Hello", smsBack.messageBody);
		assertEquals(10L, smsBack.timeStamp);
		assertEquals(20L, smsBack.databaseTimeStamp);
		assertTrue(smsBack.isTest);
		MissedCall callBack = (MissedCall) read.get(1);
		assertEquals("5550000", callBack.phoneNumber);
		assertEquals(30L, callBack.timeStamp);
		assertTrue(callBack.isTest);
	}
}
