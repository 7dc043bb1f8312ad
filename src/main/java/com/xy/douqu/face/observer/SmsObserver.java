/*
 * Watches the SMS, MMS, call log and contacts providers and reacts to their changes after a short
 * delay. Each observer debounces bursts of changes: the first change opens a 1200 ms window and
 * schedules a one-shot Timer task, and later changes in that window are dropped. When the task
 * runs it clears the window. SMS and call log changes make ConversationManager re-check
 * conversation state. A contact change first reloads the contacts through ContactServer and
 * re-checks conversation state in its callback, but does nothing while Constant.isNeedLoad is set.
 * MMS changes are only logged. Nothing is watched until initObserver registers the observers.
 */
package com.xy.douqu.face.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.ui.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class SmsObserver {

    /**
     * Built when the class is first loaded; new Handler() binds to that thread's Looper, so the
     * class must first be touched on a thread that has one, such as the main thread. The time
     * field holds the start of the current window. For example, a change at 10,000 ms sets time to
     * 10,000; a change at 10,500 ms gives 500 < 1200 and is dropped.
     */
    private static ContentObserver contactObserver = new ContentObserver(new Handler()) {

        long time = 0;

        @Override
        public void onChange(boolean selfChange) {

            // The isNeedLoad flag is checked here and again inside the task, because it can change
            // during the 1200 ms delay.
            if(!Constant.isNeedLoad){
                 long currentTime = System.currentTimeMillis();
                if(currentTime - time >= 1200){
                    time = currentTime;
                    // One timer per burst, cancelled once its task has run, so no thread is left behind.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            // Resetting to 0 lets the next change open a new window at once, even
                            // if it comes less than 1200 ms after the last one.
                            time = 0;
                            if(!Constant.isNeedLoad){
                                LogManager.d("test14","联系人变化");
                                // The conversation check runs only in the callback, after the
                                // contact reload has reported back.
                                ContactServer.getInstance().initContact(MyApplication.getApplication(), new XyCallBack() {

                                    @Override
                                    public void execute(Object... obj) {
                                        ConversationManager.checkStatue(MyApplication.getApplication());
                                    }
                                });
                            }
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 1200);
                }
            }

        }

    };
    /**
     * Uses the same 1200 ms debounce as the contact observer, without the isNeedLoad check.
     */
    private static ContentObserver callObserver = new ContentObserver(new Handler()) {
        long time = 0;

        @Override
        public void onChange(boolean selfChange) {
            long currentTime = System.currentTimeMillis();
            if(currentTime - time >= 1200){
                time = currentTime;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        // currentTime is the time of the first change in the burst that scheduled
                        // this task, not the time the task runs.
                        LogManager.e("callReceiver", "电话数据有变化: " + currentTime);
                        ConversationManager.checkStatue(MyApplication.getApplication());
                        time = 0;
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1200);
            }
        }

    };
    private static ContentObserver smsObserver = new ContentObserver(new Handler()) {
        long time = 0;

        @Override
        public void onChange(boolean selfChange) {
            long currentTime = System.currentTimeMillis();
            if(currentTime - time >= 1200){
                time = currentTime;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        LogManager.e("smsReceiver", "短信数据有变化: " + currentTime);
                        ConversationManager.checkStatue(MyApplication.getApplication());
                        time = 0;
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1200);
            }
        }

    };

    /**
     * Keeps the same debounce but does no work beyond logging.
     */
    private static ContentObserver mmsObserver = new ContentObserver(new Handler()) {
        long time = 0;

        @Override
        public void onChange(boolean selfChange) {
            long currentTime = System.currentTimeMillis();
            if(currentTime - time >= 1200){
                time = currentTime;
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        LogManager.e("smsReceiver", "彩信数据有变化: " + currentTime);
                        time = 0;
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1200);
            }
        }

    };

    public static void initObserver() {
        MyApplication.getApplication().getContentResolver()
                .registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        MyApplication.getApplication().getContentResolver()
                .registerContentObserver(Uri.parse("content://mms"), true, mmsObserver);
        MyApplication.getApplication().getContentResolver()
                .registerContentObserver(Uri.parse("content://call_log"), true, callObserver);
        MyApplication.getApplication().getContentResolver()
                .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

}
