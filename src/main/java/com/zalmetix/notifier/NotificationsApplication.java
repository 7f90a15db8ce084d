/*
 * Picks a contacts helper and an SMS helper by class name according to the platform level, builds
 * both in the constructor and exposes them through getters. It also keeps a map from hash codes to
 * weak references, so an object can be passed around as an int and looked up again while it is
 * still reachable.
 */
package com.zalmetix.notifier;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.zalmetix.notifier.contacts.ContactsUtils;
import com.zalmetix.notifier.contacts.IContactsUtils;
import com.zalmetix.notifier.sms.ISmsUtils;
import com.zalmetix.notifier.sms.SmsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NotificationsApplication extends Application {

	public static final String MESSAGE_RECEIVED = "com.zalmetix.notifications.MESSAGE_RECEIVED";

	public static final String PREFERENCES = "SMS_MISSEDCALLS_PREFERENCES";

	public static final String SHOW_TEXTS = "SHOW_TEXTS";

	public static final String SHOW_MISSEDCALLS = "SHOW_MISSEDCALLS";

	public static final String FONT_SIZE = "FONT_SIZE";

	private static final String TAG = NotificationsApplication.class
			.getSimpleName();

	private IContactsUtils contactsUtils = null;

	private ISmsUtils smsUtils = null;
	
	 /**
	  * Entries are never removed here, so the key of a collected object stays mapped to a cleared
	  * reference.
	  */
	 HashMap<Integer, WeakReference<Object>> weakReferences =
			 new HashMap<Integer, WeakReference<Object>>();

	public NotificationsApplication() {
		super();
		Log.d(TAG, "Created");
		createContactsUtils();
		createSmsUtils();
	}

	private void createContactsUtils() {
		String contactUtilsClassName = "";
		// Build.VERSION.SDK is a string; for example "4" parses to 4, which is below 5 and selects
		// the OneFiveOneSix class.
		if (Integer.parseInt(Build.VERSION.SDK) < 5) {
			contactUtilsClassName = "com.zalmetix.notifier.contacts.ContactsUtilsForOneFiveOneSix";
		} else {
			contactUtilsClassName = "com.zalmetix.notifier.contacts.ContactsUtilsForTwoOhPlus";
		}
		// Any failure is rethrown as IllegalStateException, which aborts creation of the
		// application. This includes a missing class, or a ClassCastException from asSubclass when
		// the class does not extend ContactsUtils.
		try {
			Class<? extends ContactsUtils> clazz = Class.forName(
					contactUtilsClassName).asSubclass(ContactsUtils.class);
			contactsUtils = clazz.newInstance();
			contactsUtils.setContext(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void createSmsUtils() {
		String smsUtilsClassName = "";
		// The threshold differs from the contacts one: level 4 is above 3 and gets the
		// OneSixAndAbove class, while level 3 and below get the other.
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			smsUtilsClassName = "com.zalmetix.notifier.sms.SmsUtilsForOneOhToOneFive";
		} else {
			smsUtilsClassName = "com.zalmetix.notifier.sms.SmsUtilsForOneSixAndAbove";
		}
		try {
			Class<? extends SmsUtils> clazz = Class.forName(smsUtilsClassName)
					.asSubclass(SmsUtils.class);
			smsUtils = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public IContactsUtils getContactsUtils() {
		return contactsUtils;
	}

	public ISmsUtils getSmsUtils() {
		return smsUtils;
	}
	
	/**
	 * A later object with the same hash code replaces the earlier entry, and getObject then
	 * returns the newer one.
	 */
	public void storeObject(Object o){

		//keyed by hash code, held only by a weak reference
		weakReferences.put(o.hashCode(),new WeakReference<Object>(o));
	}
	
	public Object getObject(int hashCode){
		//weakly retrieve back the reference
		if(weakReferences.containsKey(hashCode)){
			WeakReference<Object> weakReference= weakReferences.get(hashCode);
			// Returns null once the referent has been collected, the same result as an unknown
			// key.
			return weakReference.get();
		}
		else{
			return null;
		}
	}
}
