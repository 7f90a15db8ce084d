/*
 * Lets the user set the popup options. Two checkboxes mirror the SHOW_TEXTS and SHOW_MISSEDCALLS
 * flags in a private preferences file, and each toggle writes the new value back at once. Buttons
 * open a share chooser, open the market page, close the screen and reveal a hidden info view. The
 * example button builds three test messages and starts ModalDialogActivity for each one, half a
 * second apart, so the popup can be previewed without a real text or call.
 */
package com.zalmetix.notifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zalmetix.notifier.model.Message;
import com.zalmetix.notifier.model.MissedCall;
import com.zalmetix.notifier.model.SMS;

import java.util.ArrayList;

public class OptionsScreen extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects window features
        // requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options);
        topView = findViewById(R.id.options);
        preferences = getSharedPreferences(NotificationsApplication.PREFERENCES, MODE_PRIVATE);
        final CheckBox textsCheckBox = (CheckBox) findViewById(R.id.popuptexts);
        // A missing key defaults to true, so both popups count as enabled until the user unchecks
        // one.
        textsCheckBox.setChecked(preferences.getBoolean(NotificationsApplication.SHOW_TEXTS,true));
        textsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// The value is saved on every change, not when the screen is left.
				editPreference(NotificationsApplication.SHOW_TEXTS, isChecked);
			}
        });
        final CheckBox phoneCheckBox = (CheckBox) findViewById(R.id.popupphone);
        phoneCheckBox.setChecked(preferences.getBoolean(NotificationsApplication.SHOW_MISSEDCALLS, true));
        phoneCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				editPreference(NotificationsApplication.SHOW_MISSEDCALLS, isChecked);
			}
        });
        final Button share = (Button) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {		
				share();
			}
		});
        final Button rate = (Button) findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
				rate();				
			}
		});
        final Button done = (Button) findViewById(R.id.doneButton);
        done.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// done never reads its view argument, so null is enough here.
				done(null);
			}
		});
        final View facebookLayout = findViewById(R.id.facebookproblem);
        facebookLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The info view is only ever made visible; nothing in this class hides it again.
				findViewById(R.id.facebookinfo).setVisibility(View.VISIBLE);				
			}
		});
        final Button exampleButton = (Button)findViewById(R.id.example);
        exampleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				final ArrayList<Message> messages = new ArrayList<Message>();
				//add some sample messages
				final SMS one = Message.createSMS("5555555555", context.getResources()
						.getString(R.string.sampleMessage),
						System.currentTimeMillis()-5000,-1);
				// isTest is copied into the intent extras by sendBroadcast below.
				one.isTest=true;
				messages.add(one);
				final MissedCall two = Message.createMissedCall("8888888888",
						System.currentTimeMillis()-3000);
				two.isTest=true;
				messages.add(two);				
				final SMS three = Message.createSMS("7777777777", context.getResources()
						.getString(R.string.sampleMessageTwo), System.currentTimeMillis(),-1);
				three.isTest=true;
				messages.add(three);	
				// The first sample starts immediately, and the next two are posted on the button's
				// view for 500 ms and 1000 ms. They therefore run on the UI thread in order, with
				// timestamps that also run oldest to newest.
				sendBroadcast(one,context);
				v.postDelayed(new Runnable(){

					@Override
					public void run() {
						sendBroadcast(two,context);					
					}					
				}, 500);
				v.postDelayed(new Runnable(){

					@Override
					public void run() {
						sendBroadcast(three,context);					
					}					
				}, 1000);
			}
		});
    }

    /**
     * This starts an activity rather than sending a broadcast. It packs the phone number,
     * timestamp and test flag into an explicit intent for ModalDialogActivity, and adds the body
     * only for an SMS, so missed calls carry no MESSAGE_FIELD extra.
     */
    private void sendBroadcast(Message m, Context context){
		final Intent broadCast = new Intent(context, ModalDialogActivity.class);
		broadCast.putExtra(Message.PHONE_FIELD, m.phoneNumber);
		broadCast.putExtra(Message.TIME_STAMP_FIELD, m.timeStamp);
		broadCast.putExtra(Message.IS_TEST, m.isTest);
		if(m instanceof SMS){
			SMS sms = (SMS) m;		
			broadCast.putExtra(Message.MESSAGE_FIELD,sms.messageBody);
		}
		// When ModalDialogActivity is already on top, later samples reach it through onNewIntent
		// instead of creating another instance.
		broadCast.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(broadCast);
    }
    private SharedPreferences preferences;
    
	private void editPreference(final String preferenceId, boolean value) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(preferenceId, value);
		// commit writes to storage before returning, so here the write happens on the UI thread.
		editor.commit();
	}
	
	private void editPreference(final String preferenceId, int value) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(preferenceId, value);
		editor.commit();
	}

	public void done(final View view) {
		finish();
	}

	private View topView;
	
	protected void onPause() {
		super.onPause();		
	}	
	
	private void rate(){
		 // The intent goes to whatever app handles ACTION_VIEW for this URI; if none does,
		 // startActivity throws ActivityNotFoundException.
		 final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		 .setData(Uri.parse(LONG_APP_MARKET_LINK));
		 startActivity(goToMarket);
	}
	
	private void share(){
		// Offer the share text through a chooser
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
		// The text is the download string, the short app link, the info string and the short site
		// link joined with no separators, so any spacing must come from the string resources.
		final String shareText = new StringBuilder(getResources().getString(R.string.download)).
			append(SHORTENED_APP_MARKET_LINK).
			append(getResources().getString(R.string.info)).
			append(SHORTENED_GOOGLE_SITE_LINK).
			toString();
		share.putExtra(Intent.EXTRA_TEXT, shareText);
		// The chooser makes the user pick the target app each time instead of using a saved
		// default.
		Intent chooser = Intent.createChooser(share, getResources().getString(R.string.share));
		startActivity(chooser);
	}
	private static final String LONG_APP_MARKET_LINK = "http://market.android.com/search?q=pname:com.zalmetix.notifier";
	private static final String SHORTENED_APP_MARKET_LINK ="http://bit.ly/cIgvv8";
	private static final String SHORTENED_GOOGLE_SITE_LINK = "http://bit.ly/aC2f3N";
	private static final String GOOGLE_SITE_LINK = "http://site.example/smsmissedcallnotification";

}
