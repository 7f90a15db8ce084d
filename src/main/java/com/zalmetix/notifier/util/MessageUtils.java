/*
 * Splits text into 160-character SMS segments and computes the counter shown while typing,
 * counting each char as one SMS character. For any non-null string, the segment count from
 * splitString equals textNumber from getMessageCounter. A main method runs sample strings through
 * both and prints the results.
 */
package com.zalmetix.notifier.util;

import java.util.ArrayList;

public class MessageUtils {
	
	
		
	/**
	 * Segment size shared by splitting and counting, so the two always agree.
	 */
	private static final int MAX_LENGTH = 160;
	
	/** TODO: handle hi-byte characters, we just assume each character is as long as ASCII */
	public static ArrayList<String> splitString(String x) {
		ArrayList<String> values = new ArrayList<String>();
		
		
		// An empty string yields a single empty segment; null input throws.
		if (x.length() <= MAX_LENGTH) {
			values.add(x);
		} else {
			String val;
			// For example, 330 chars gives 330/160+1 = 3 segments with a last one of 330%160 = 10
			// chars; 320 chars gives 3 and 0, which the check below turns into 2 full segments.
			int segments = x.length() / MAX_LENGTH + 1;
			int lastSegLength = x.length() % MAX_LENGTH;
			// an exact multiple of MAX_LENGTH has no partial last segment
			if (lastSegLength == 0) {
				segments--;
				lastSegLength = MAX_LENGTH;
			}
			for (int i=0;i<segments;i++) {
				int numChars = MAX_LENGTH;
				if (i == (segments - 1)) {
					// last segment
					numChars = lastSegLength;
				}
				// Segment i covers chars i*160 up to i*160+numChars, so segments are consecutive
				// and together cover the whole string.
				val = (String) x.subSequence(i*MAX_LENGTH, i*MAX_LENGTH+numChars);
				values.add(val);
			}
		}
		return values;
	}

	public static MessageCounter getMessageCounter(String x) {
		MessageCounter counter = new MessageCounter();
		// For example, 170 chars gives num = 2 and rem = 160 - 10 = 150.
		int num = x.length()/MAX_LENGTH + 1;
		int rem = MAX_LENGTH - (x.length()%MAX_LENGTH);
		// no characters remaining always means we go to the next message
		if (rem == MAX_LENGTH && x.length() > 0) {
			num = num -1;
			rem = 0;
		}
		counter.textNumber = num;
		counter.charsRemaining = rem;
		// display ONLY if we exceed 1 message
		counter.display = !(counter.textNumber == 1);
		// A single-segment text shows the counter once 10 or fewer characters remain, for example
		// at 150 chars.
		if (counter.display == false) {
			// or if we're about too
			counter.display = counter.charsRemaining <= 10;
		}
		return counter;
	}
	
	// TEST THIS STUFF
	public static void tests() {
		
		test("one");
		test("Hey Sam, Good Morning. This is helping calling got your email, 2008, that's tomorrow. I am doing a potluck on. We are still waiting for my son. If you they're going to be leaving for a few months, and that's gonna be around 7:30. I'm probably just until about 9. She 2.49");
		test("Hey Sam, Good Morning. This is helping calling got your email, 2008, that's tomorrow. I am doing a potluck on. We are still waiting for my son. If you they're going to be leaving for a few months, and that's gonna be around 7:30. I'm probably just until about 9. She's gotta pick up the phone from the airport. dfdfdffdsOne3.152");
		test("I would be a shoot you a was checking into see how your Friday afternoon. I have to do the on I'm, Ted Brampton Ted, First I wasn't really sure, so this is it s");
		test("I would be a shoot you a was checking into see how your Friday afternoon. I have to do the on I'm, Ted Brampton Ted, First I wasn't really sure, sowhat");
		test("I would be a shoot you a was checking into see how your Friday afternoon. I have to do the on I'm, Ted Brampton Ted, First I wasn't really sure, sowha");
		test("I would be a shoot you a was checking into see how your Friday afternoon. I have to do the on I'm, Ted Brampton Ted, First I wasn't really sure, sowh");

		test("1234567890");
		test("12345678901");
		
	}

	/**
	 * Prints one string's segments with their lengths, then its counter, between separator lines.
	 */
	private static void test(String s) {
		System.out.println("----------\nTEST: " + s);
		ArrayList<String> split = splitString(s);
		printIt(split);
		printMessageCounter(getMessageCounter(s));
		System.out.println("-----end---------");
		
	}

	private static void printMessageCounter(MessageCounter messageCounter) {
		System.out.println(messageCounter.toString());
	}

	private static void printIt(ArrayList<String> split) {
		System.out.println("Segments = " + split.size());
		for (String string : split) {
			System.out.println("[" + string + ", " + string.length() + "]");
		}
		
	}

	public static void main(String[] args) {
		tests();
	}
}
