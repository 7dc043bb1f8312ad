/*
 * Splash screen that animates a loading label until app initialization is done and then opens
 * MainActivity. initAfter records the start time, shows the market button only when the marketurl
 * string is non-empty, and starts a worker thread running run(). Every 200 ms the worker picks the
 * next dot pattern and posts message 3. On the UI thread the handler shows that pattern. Once
 * MyApplication.initComplete is true and 1600 ms have passed, it clears runing and forwards. The
 * runing flag and checkSlh are shared by the worker and the handler.
 */
package com.xy.douqu.face.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.util.StringUtils;

public class StartMainActivity extends BaseActivity implements Runnable{

	TextView textloadingView = null;
	
	/**
	 * Set in initAfter; the handler keeps the splash up at least 1600 ms from this time.
	 */
	long start = 0L;
	Thread thread = null;

	// 显示的个数
	int count = 0;
	/**
	 * Loop condition of run(). It is cleared when forwarding and in onStop, and set again in
	 * onStart.
	 */
	boolean runing = true;
	/**
	 * Written by the worker thread and read by the handler on the UI thread.
	 */
	String checkSlh = "";

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				
				// sendMsg posts only what 3, once per worker tick.
				if (msg.what == 3) {
					if(!Thread.currentThread().isInterrupted()){
						if(runing){
							textloadingView.setText(checkSlh);
						}else{
							textloadingView.setText("");
						}
					}
					if(MyApplication.initComplete){//是否初始化完成
						long end = System.currentTimeMillis();
						// With ticks every 200 ms, if init finishes at 900 ms the forward still
						// waits for the first tick at or after 1600 ms.
						if(end-start>=1600){
							// Cleared before forwarding so the worker loop ends after its current
							// sleep.
							runing = false;
							forwardToMain();
							try{
								thread.interrupt();}catch(Exception e){e.printStackTrace();}
						}
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		runing = true;
		// 离开后回来：上次的线程已结束，重新开启
		if (thread != null && !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void initAfter(){
		super.initAfter();
		start = System.currentTimeMillis();
		textloadingView = (TextView) findViewById(SkinResourceManager.getIdentifier(
				this, "textloading", "id"));
		View marketView =findViewById(SkinResourceManager.getIdentifier(
				this, "btn_first_market", "id"));
		if(marketView!=null){
			String marketurl = getResources().getString(R.string.marketurl);
			if(!StringUtils.isNull(marketurl)){
				marketView.setVisibility(View.VISIBLE);
			}else{
				marketView.setVisibility(View.GONE);
			}
		}
		thread = new Thread(this);
		thread.start();// 开启线程
	}
	@Override
	public String getLayoutName(){
		return "startmain";
	}

	@Override
	public void run() {
		while (runing) {
			// count cycles 0..3, giving "", ".  ", ".. " and "...". The non-empty patterns are all
			// three characters long.
			switch (count) {
			case 0:
				checkSlh = "";
				break;
			case 1:
				checkSlh = ".  ";
				break;
			case 2:
				checkSlh = ".. ";
				break;
			case 3:
				checkSlh = "...";
				break;
			}
			// Wraps 3 -> 4 -> 0, so a full cycle of four patterns takes 800 ms.
			count++;
			if (count == 4) {
				count = 0;
			}
			sendMsg();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The null check matters because releaseReferences nulls handler on destroy while the worker
	 * may still be looping.
	 */
	private synchronized void sendMsg() {
		try {
			if (handler != null) {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void forwardToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing keeps Back from returning to the splash.
		this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the thread; onStart sets runing back to true and starts a new one if it has ended.
		runing = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseReferences();
	}
	
	/**
	 * Drops the thread, handler and view references, including the inherited view, after
	 * destroying its drawing cache.
	 */
	private void releaseReferences(){
		thread = null;
		checkSlh = null;
		handler = null;
		textloadingView = null;
		if (view != null) {
			view.destroyDrawingCache();
			view=null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogManager.d("test1","reload onResume ");
	}
}
