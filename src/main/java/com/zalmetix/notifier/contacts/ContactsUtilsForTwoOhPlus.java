/*
 * Finds a caller through ContactsContract. The PhoneLookup filter URI matches the raw number, the
 * first row supplies contact id and display name, and the photo is streamed from the contact's URI
 * and decoded. Lookup errors are logged and give null; cursors and streams are closed in finally.
 */
package com.zalmetix.notifier.contacts;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ContactsUtilsForTwoOhPlus extends ContactsUtils {

  @Override
  public Bitmap getPhotoForContact(long contactId) {
    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

    // A null stream means no photo was found, so null is returned without decoding.
    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
    if (input == null) {
      Log.d(TAG, "Could not find an image for contact: " + contactId);
      return null;
    }
    try {
      // decodeStream returns null for data it cannot decode; the stream is closed either way and a
      // close failure is ignored.
      return BitmapFactory.decodeStream(input);
    } finally {
      try {
        input.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  @Override
  public Contact getContactForPhone(String phoneNumber) {
    Contact contact = null;
    Cursor contactLookup = null;
    try {
      final String[] PHONES_PROJECTION = new String[] {ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
      // The number is encoded as one path segment, so any reserved characters in it are escaped.
      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
      contactLookup = getContentResolver().query(uri, PHONES_PROJECTION, null, null, null);

      if (contactLookup != null && contactLookup.moveToFirst()) {
        contact = new Contact();
        contact.id = contactLookup.getLong(0);
        contact.name = contactLookup.getString(1);
        // If photo decoding throws, the catch below still returns this contact with id and name
        // set and photo null.
        contact.photo = getPhotoForContact(contact.id);
      }
    } catch (Throwable t) {
      Log.e(TAG, Log.getStackTraceString(t));
    } finally {
      if (contactLookup != null) {
        contactLookup.close();
      }
    }
    return contact;
  }
}
