/*
 * Turns four custom broadcast actions into empty messages on a Handler supplied at construction,
 * so the owner reacts on the handler's thread by switching on the message code. Each action maps
 * to one code from 0 to 3; unmatched actions and a null handler produce no message.
 */
package com.xy.douqu.face.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xy.douqu.face.log.LogManager;

public class ContactPhotoReceiver extends BroadcastReceiver {

	public static final String CONTACT_PHOTO_CHANGE_ACTION = "CONTACT_PHOTO_CHANGE_ACTION";
	public static final String PHOTO_SYNC_COMPLETE_ACTION = "PHOTO_SYNC_COMPLETE_ACTION";
	public static final String CLEAR_CONTACT_PHOTO_ACTION = "CLEAR_CONTACT_PHOTO_ACTION";
	public static final String RESET_CONTACT_PHOTO_ACTION = "RESET_CONTACT_PHOTO_ACTION";
	public static final int PHOTO_CHANGE = 0;
	public static final int PHOTO_PLUGIN_CHANGE = 1;
	public static final int RESET_CONTACT_PHOTO = 2;
	public static final int CLEAR_CONTACT_PHOTO = 3;
	/**
	 * Set once in the constructor; when it is null, onReceive ignores every broadcast.
	 */
	private Handler handler;
	public ContactPhotoReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (handler != null) {
			// Actions are compared in turn and at most one message is sent per broadcast, e.g.
			// PHOTO_SYNC_COMPLETE_ACTION yields code 1.
			if( intent.getAction().equals(ContactPhotoReceiver.CONTACT_PHOTO_CHANGE_ACTION)) {
				handler.sendEmptyMessage(PHOTO_CHANGE);
			}else if( intent.getAction().equals(ContactPhotoReceiver.PHOTO_SYNC_COMPLETE_ACTION)) {
				LogManager.i("update","setting handler");
				handler.sendEmptyMessage(PHOTO_PLUGIN_CHANGE);
			}else if( intent.getAction().equals(ContactPhotoReceiver.RESET_CONTACT_PHOTO_ACTION)) {
				handler.sendEmptyMessage(RESET_CONTACT_PHOTO);
			}else if( intent.getAction().equals(ContactPhotoReceiver.CLEAR_CONTACT_PHOTO_ACTION)) {
				handler.sendEmptyMessage(CLEAR_CONTACT_PHOTO);
			}
		
		}
	}
}
