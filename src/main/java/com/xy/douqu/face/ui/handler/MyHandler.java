/*
 * Refreshes the app widget through WidgetUtil.updateWidget on every message it receives, whatever
 * the message's what or payload, using the context given to the constructor.
 */
package com.xy.douqu.face.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xy.douqu.face.util.WidgetUtil;

public class MyHandler extends Handler {
    private static final String tag = "MyHandler";
    Context context;

    public MyHandler(Context context) {
        this.context = context;
    }


    @Override
    public void handleMessage(Message msg) {
        Log.i(tag, "come into handleMessage");
        WidgetUtil.updateWidget(context);
    }

}
