/*
 * About screen: shows "Ver" plus the installed version name and two buttons. The first button
 * opens AppRecommendActivity. The second runs update(), which aborts with a toast unless the
 * network type is Wi-Fi or mobile. Otherwise update() shows a wait dialog and calls
 * XyUtil.updateApplication with a callback. That callback turns its first argument into a handler
 * message, and the handler dismisses the dialog and toasts according to the UpdateStatus code.
 * showWaitDialog therefore has to run before any result reaches the handler.
 */
package com.xy.douqu.face.ui.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UpdateStatus;
import com.zenbemex.R;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.ui.BaseActivity;
import com.xy.douqu.face.ui.app.AppRecommendActivity;
import com.xy.douqu.face.util.XyUtil;

public class AboutActivity extends BaseActivity {

	private Button button_app, button_more;
	private TextView textVer;

	/**
	 * Created by showWaitDialog and dismissed by the handler.
	 */
	ProgressDialog dialog = null;
	/**
	 * Counts "no update" replies to pick one of three messages. The first reply shows
	 * no_version_update_1 and sets count to 1, the second shows _2 and sets it to 2, and every
	 * later reply shows _3 without counting further.
	 */
	int count = 0;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing before the switch closes the dialog for every code, including ones no
			// case matches, such as -1.
			dialog.dismiss();
			int what = msg.what;
			switch (what) {
			case UpdateStatus.No:
				if (count == 0) {
					Toast.makeText(AboutActivity.this,
							R.string.no_version_update_1, Toast.LENGTH_SHORT)
							.show();
					count++;
				} else if (count == 1) {
					Toast.makeText(AboutActivity.this,
							R.string.no_version_update_2, Toast.LENGTH_SHORT)
							.show();
					count++;
				} else {
					Toast.makeText(AboutActivity.this,
							R.string.no_version_update_3, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case UpdateStatus.NoneWifi:
				Toast.makeText(AboutActivity.this, "has no update",
						Toast.LENGTH_SHORT).show();
				break;
			case UpdateStatus.Timeout:
				Toast.makeText(AboutActivity.this, "time out",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void initAfter() {
		super.initAfter();
		initUI();
		initListener();
	}

	private void initUI() {
		button_app = (Button) findViewById(R.id.button_app);
		button_more = (Button) findViewById(R.id.button_more);
		textVer = (TextView) findViewById(R.id.text_ver);
		textVer.setText(getVersion());
	}

	/**
	 * 获得当前版本号
	 */
	public String getVersion() {
		// Kept when the package lookup throws, giving "Ver0.0.0".
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "Ver" + version;
	}

	private void initListener() {
		button_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,
						AppRecommendActivity.class);
				startActivity(intent);
			}
		});

		// Final so the click listener can capture it. Posting through handler puts the toast on
		// the handler's thread, whatever thread the callback runs on.
		final XyCallBack xyCallBack = new XyCallBack() {

			@Override
			public void execute(Object... args) {
				int what = -1;
				if (args != null && args.length != 0) {
					// The first argument must be an Integer. With no arguments, -1 is posted,
					// which only dismisses the dialog.
					what = (Integer) args[0];
				}
				handler.sendEmptyMessage(what);
			}
		};

		button_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update(xyCallBack);
			}
		});
	}

	/**
	 * 升级
	 */
	public void update(final XyCallBack xyCallBack) {

		int type = XyUtil.checkNetWork(this);
		// Any network type other than Wi-Fi or mobile counts as no network.
		if (type != ConnectivityManager.TYPE_WIFI
				&& type != ConnectivityManager.TYPE_MOBILE) {// 当前没有网络
			Toast.makeText(this, "当前没有网络", Toast.LENGTH_LONG).show();
			return;
		}
		showWaitDialog();
		XyUtil.updateApplication(this, xyCallBack, 0);
	}
	
	@Override
	public String getLayoutName(){
		return "about";
	}

	public void showWaitDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在检查，请稍候...");
		dialog.setIndeterminate(true);
		// Cancelable, so the user can close it before a result arrives.
		dialog.setCancelable(true);
		dialog.show();
	}
}
