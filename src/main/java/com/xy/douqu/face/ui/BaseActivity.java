/*
 * Base screen for the app's activities. onCreate locks portrait, sets up the Umeng analytics agent
 * once per process, then runs the overridable hooks initBefore, initView, setView and initAfter in
 * that fixed order. initView inflates the skin layout named by getLayoutName into view, and
 * setView installs it or, when isUseSkinLayout is false, the resource from getLayoutId. Resume and
 * pause reports to the agent go through static flags shared by all subclasses, and onDestroy walks
 * view to release its drawables.
 */
package com.xy.douqu.face.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbemex.R;
import com.umeng.analytics.MobclickAgent;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.util.UmengEventUtil;

public class BaseActivity extends ActivityGroup {
	public static Activity currentActivity = null;
	/**
	 * Static, so the agent setup in initUmengConfig runs once per process however many activities
	 * are created.
	 */
	private static boolean isInitUmeng = false;

	public View view;
	public ViewGroup head = null;

	/**
	 * Each analytics resume is reported once until the next pause, and each pause once until the
	 * next resume, across all activities.
	 */
	private static boolean isResumeStart = false;
	private static boolean isPauseStart = false;

	/**
	 * Defaults to true; here it is only read and written through cancelNotification and
	 * setCancelNotification.
	 */
	private boolean cancelNotification = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initUmengConfig();
		initBefore();
		initView();
		setView();
		initAfter();
	}

	/**
	 * Runs before initBefore, so the agent is set up before any subclass hook.
	 */
	private void initUmengConfig() {
		if (!isInitUmeng) {
			isInitUmeng = true;
			MobclickAgent.setDebugMode(true);
			MobclickAgent.onError(this);
			UmengEventUtil.initUmengConfig(BaseActivity.this);
			MobclickAgent.openActivityDurationTrack(false);
			// Sets the session continuation interval to 120000 ms, two minutes.
			MobclickAgent.setSessionContinueMillis(120000L);
			MobclickAgent.setDefaultReportPolicy(BaseActivity.this, 1);
			LogManager.i("test14", "isInitUmeng onCreate");
		}
	}

	/**
	 * 初始化view之前调用
	 * 
	 * 执行顺序1
	 */
	public void initBefore() {

	}

	/**
	 * view设置完成后调用
	 * 
	 * 执行顺序4
	 */
	public void initAfter() {

	}

	/*
	 * 在setView中调用，决定是否使用皮肤布局
	 */
	public boolean isUseSkinLayout() {
		return true;
	}

	/**
	 * 初始化view
	 * 
	 * 执行顺序2
	 */
	public void initView() {
		// Subclasses change the inflated layout by overriding getLayoutName; a null result leaves
		// setView with nothing to install.
		view = getView(BaseActivity.this, getLayoutName());
	}

	/**
	 * 设置view
	 * 
	 * 执行顺序3
	 */
	public void setView() {
		// When isUseSkinLayout is true but the skin view could not be built, no content view is
		// set at all.
		if (isUseSkinLayout()) {
			if (view != null) {
				LogManager.i("test6", "view is not null");
				setContentView(view);
			} else
				LogManager.i("test6", "view is null");
		} else {
			LogManager.i("test6", "bl is false view is null");
			setContentView(getLayoutId());
		}

	}

	public String getLayoutName() {
		return "main";
	}

	/**
	 * Used only when isUseSkinLayout returns false.
	 */
	public int getLayoutId() {
		return R.layout.face_main_frame;
	}

	private View getView(Context context, String layout) {

		return SkinResourceManager.createViewFromResource(context, layout, null,
				false);

	}

	@Override
	protected void onPause() {
		super.onPause();

		currentActivity = null;
		try {
			if (!isPauseStart) {
				isPauseStart = true;
				isResumeStart = false;
				MobclickAgent.onPause(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogManager.d("test1", "base onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reporting to the agent is wrapped, so a failure here only prints a stack trace and
			// does not break onResume.
			if (!isResumeStart) {
				isResumeStart = true;
				isPauseStart = false;
				MobclickAgent.onResume(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifySkinFontChange() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; a null view makes unbindDrawables return at once.
		unbindDrawables((ViewGroup) view);
	}

	/**
	 * Depth-first over the tree: each view loses its background, each ImageView also its bitmap
	 * and drawable, and each ViewGroup recurses into every child.
	 */
	public void unbindDrawables(View root) {
		if (root != null) {
			Drawable dw = root.getBackground();
			if (dw != null) {
				root.setBackgroundDrawable(null);
			}
			if (root instanceof ImageView) {
				ImageView imgeView = (ImageView) root;
				imgeView.getDrawable();
				imgeView.setImageBitmap(null);
				imgeView.setImageDrawable(null);
			}
			if (root instanceof ViewGroup) {
				ViewGroup rGroup = (ViewGroup) root;
				int count = rGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					unbindDrawables(rGroup.getChildAt(i));
				}
			}
		}
	}

	public Context getContext() {
		return BaseActivity.this;
	}

	public boolean cancelNotification() {
		return cancelNotification;
	}

	public void setCancelNotification(boolean cancelNotification) {
		this.cancelNotification = cancelNotification;
	}

}
