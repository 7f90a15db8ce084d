/*
 * Shared base for both contact lookups: it holds one Context, set once under a lock, and gives
 * subclasses its content resolver and application object. setContext must be called before any
 * lookup, because the accessors dereference the stored context.
 */
package com.zalmetix.notifier.contacts;

import android.content.ContentResolver;
import android.content.Context;

import com.zalmetix.notifier.NotificationsApplication;

public abstract class ContactsUtils implements IContactsUtils {

  String TAG = "";
  private Context context;
  private boolean isContextSet = false;

  private Object lock = new Object();

  public ContactsUtils() {
    // The base class name is used, so every subclass logs under the same tag.
    TAG = ContactsUtils.class.getSimpleName();
  }

  @Override
	public void setContext(Context context) {
    synchronized (lock) {
      // A second call throws, so the context cannot be swapped after setup.
      if (isContextSet) {
        throw new IllegalStateException("Cannot set the context more than once.");
      }
      this.context = context;
      isContextSet = true;
    }
  }

  Context getContext() {
    return context;
  }

  ContentResolver getContentResolver() {
    return context.getContentResolver();
  }

  NotificationsApplication getApplicationContext() {
    return (NotificationsApplication) context.getApplicationContext();
  }
}
