package com.zalmetix.notifier.util;

/**
 * Mutable result holding whether to show a counter, which segment is being typed, and the
 * characters left in it.
 */
public class MessageCounter {
	public boolean display = false;
	public int textNumber = 1;
	public int charsRemaining = 160;
	
	@Override
	public String toString() {
		return "MessageCounter [display=" + display + ", textNumber="
				+ textNumber + ", charsRemaining=" + charsRemaining + "]";
	}
}
