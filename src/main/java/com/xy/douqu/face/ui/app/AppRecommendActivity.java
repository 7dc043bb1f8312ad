/*
 * Lists recommended apps from an app config file and offers to open each app's download URL.
 * initAfter styles the title from skin resources and wires the back button, list, adapter and item
 * click. Each onResume calls checkAppConfig, which may download a fresh config on the thread pool.
 * It then shows the list or the no-network info panel. Finally it parses the downloaded file, or
 * the bundled asset when that file can't be opened, and feeds the result to the adapter. A
 * finished download posts 1 to the handler, which reloads through onResume; a failed one posts -1,
 * which shows a toast.
 */
package com.xy.douqu.face.ui.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.AppConfig;
import com.xy.douqu.face.db.AppManager;
import com.xy.douqu.face.model.App;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.BaseActivity;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.StringUtils;
import com.xy.douqu.face.util.ThreadPoolUtil;
import com.xy.douqu.face.util.XyUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppRecommendActivity extends BaseActivity {


	private AppAdpter appAdpter;
	private ListView appList;
	private LinearLayout info;
	private TextView sms_title;
	private ImageView tool_back;
	/**
	 * Set in onResume before the adapter is refilled. AppAdpter reads it to take icons from skin
	 * drawables (true) or from URLs (false).
	 */
	public boolean isLocal = false;
	
	/**
	 * Receives only results from the download callback in checkAppConfig.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case -1:
				Toast.makeText(
						AppRecommendActivity.this,
						"下载配置文件失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Rerunning onResume reloads the new file. It doesn't download again: the file now
				// exists and the stored time is now, so now >= now + 1209600000 is false.
				AppRecommendActivity.this.onResume();
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void initAfter() {
		sms_title = (TextView) findViewById(SkinResourceManager.getIdentifier(
				 this, "set_title", "id"));
			Drawable setHeadDrawable = SkinResourceManager.getDrawable2( this,
					"set_head");
			// A header drawable replaces the title text. Otherwise only the skin title color is
			// applied.
			if (setHeadDrawable != null) {
				sms_title.setText("");
				sms_title.setBackgroundDrawable(setHeadDrawable);
			} else {
				int titleColor = SkinResourceManager.getColor(this, "color_sms_title");
				// -1 and 0 are both treated as no color defined.
				if (titleColor != -1 && titleColor != 0) {
					sms_title.setTextColor(titleColor);
				}
			}
		 appList = (ListView) findViewById(SkinResourceManager.getIdentifier(
				this, "app_list", "id"));
		 info = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(
				this, "info", "id"));
		tool_back=(ImageView) findViewById(SkinResourceManager.getIdentifier(
				this, "tool_back", "id"));
		tool_back.setImageDrawable(SkinResourceManager.getDrawable(this, "tool_back_s"));
		tool_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts empty; onResume fills it.
		appAdpter = new AppAdpter(this);
		appList.setAdapter(appAdpter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				App bean = appAdpter.getItem(position);
				showDialog(bean);
			}
		});
	}
	
	@Override
	public String getLayoutName(){
		return "apprecommend";
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkAppConfig();
		setInfoVisibility();
		InputStream is = FileUtils.getInputStreamFromFile(Constant.FILE_PATH+Constant.appConfig);
		if(is == null){
			// Bundled asset, so AppAdpter resolves icons as skin drawable names.
			isLocal = true;
			try {
				is = getAssets().open(Constant.appConfig);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			isLocal = false;
		}
		List<App> apps = AppManager.parseAppList(this, is);
		appAdpter.putAppList(apps);
		// Needed because putAppList swaps the contents without notifying.
		appAdpter.notifyDataSetChanged();
	}
	
	public void setInfoVisibility(){
		// -1 means no network connection
		if (XyUtil.checkNetWork(this) == -1) {
			appList.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		} else {
			appList.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);;
		}
	}
	
	private void showDialog(final App app){
		new  AlertDialog.Builder(this)
        .setMessage("是否确定下载应用")
        .setTitle("提示")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
    			Uri uri = Uri.parse(app.getDownurl());
	            // ACTION_VIEW hands the download URL to whatever app handles that URI.
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	            startActivity(intent); 
            }
        })
        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
        .show();
	}
	
	public void checkAppConfig(){
		File file = new File(Constant.FILE_PATH+Constant.appConfig);
		// refresh the app list file when it is missing or older than two weeks
		if(!file.exists()||System.currentTimeMillis()>=SetParamsManager.getLongParam("mk_app.xml",0L,this)+1209600000L){
			// The download URL is an online config parameter whose key is the skin string
			// jinpin_line_key. An empty value skips the refresh.
			final String appUrl = MobclickAgent.getConfigParams(this, SkinResourceManager.getString(
					 this, "jinpin_line_key"));
			if(!StringUtils.isNull(appUrl)){
				AppConfig appConfig = AppManager.queryAppconfig();
				// A second gate on the database record: download only if there is no record, its
				// URL is empty, the file is missing, or its update time is more than 1209600000 ms
				// old.
				if(appConfig == null||StringUtils.isNull(appConfig.getUrl())||!file.exists()||System.currentTimeMillis()>appConfig.getUpdateTime()+1209600000L){
					final XyCallBack xyCallBack = new XyCallBack() {

						@Override
						public void execute(Object... args) {
							// -11 is posted when there are no arguments and falls into the
							// handler's default branch.
							int what = -11;
							if (args != null && args.length != 0) {
								what = (Integer) args[0];
							}
							handler.sendEmptyMessage(what);
						}
					};
					ThreadPoolUtil.executeRunnable(new Runnable(){
						@Override
						public void run() {
							// A result of 0 means success. The URL is recorded in the database and
							// the time under "mk_app.xml" before 1 is posted.
							int result = FileUtils.downFile(appUrl,Constant.FILE_PATH,Constant.appConfig);
							if(result == 0){
								AppManager.insertOrUpdateAppConfig(appUrl);
								SetParamsManager.setParam("mk_app.xml",System.currentTimeMillis()+"");
								xyCallBack.execute(1);
							}else{
								xyCallBack.execute(-1);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Uses sms_title, which is only set in initAfter, so call this after initialization.
	 */
	public void SetFontsType(Typeface fonts){
		 sms_title.setTypeface(fonts);
	}
}
