package com.zalmetix.notifier.contacts;

import android.content.Context;
import android.graphics.Bitmap;

public interface IContactsUtils {

  /**
   * Set the context to be used in the implementation. Every method call on
   * {@link ContactsUtils} is a call to the underlying Android API, so we need a context
   */
  public void setContext(Context context);

  /**
   * Returns null when no contact matches the number or the lookup fails.
   */
  public Contact getContactForPhone(String phoneNumber);

  /**
   * Returns null when the contact has no photo that decodes.
   */
  public Bitmap getPhotoForContact(long contactId);
}
