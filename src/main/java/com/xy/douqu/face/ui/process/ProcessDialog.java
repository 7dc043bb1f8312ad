/*
 * Shows a progress dialog for a run over contacts: a progress bar, a "done/total" counter, and the
 * current contact's name, photo and sign image. Callers post updates through sendMsgContact, which
 * packs the contact, total and progress into a Message for handler; the Handler is created without
 * a Looper argument, so handleMessage runs on the thread that built the dialog. For each update it
 * sets the bar's max, then calls setCurrentContact to redraw the views and show the dialog if it
 * is hidden. A message with a null contact ends the run: execEnd toasts the total and dismisses
 * the dialog.
 */
package com.xy.douqu.face.ui.process;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.Website;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;

import java.util.List;

/**
 * 进度条对话框
 *
 */
public class ProcessDialog extends Dialog {

	ProgressBar proBar = null;
	ImageView contactImg = null;
	ImageView contactSignImg = null;
	TextView contactName = null;
	TextView processSize = null;
	View photoLayout;

	public ProcessDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.process_dialog);
		initUI();
	}
	public void initUI(){
		proBar = (ProgressBar) findViewById(R.id.progressBar1);
		contactImg = (ImageView) findViewById(R.id.contact_img);
		contactSignImg = (ImageView) findViewById(R.id.contact_sign_img);
		processSize = (TextView) findViewById(R.id.process_size);
		contactName = (TextView) findViewById(R.id.contact_name);
		photoLayout = findViewById(R.id.photo_layout);
		
		// The photo area stays hidden until the first non-null contact reaches setCurrentContact.
		photoLayout.setVisibility(View.INVISIBLE);
	}

	public void setMaxSize(int size) {
		proBar.setMax(size);
	}

	public void setProgress(int value) {
		proBar.setProgress(value);
		
		// The counter uses the bar's current max; for example, value 3 with max 10 reads "3/10".
		// Set the max first, or the counter shows the old total.
		processSize.setText(value+"/"+proBar.getMax());
	}

	public void execEnd() {
		// The toast count is the bar's max (the total last set), not how far the bar got.
		Toast.makeText(MyApplication.getApplication(), proBar.getMax()+" "+SkinResourceManager.getString(MyApplication.getApplication(), "import_db_count"), Toast.LENGTH_LONG)
		.show();
		dismiss();
	}
	public void execClearEnd() {
		Toast.makeText(MyApplication.getApplication(), "清除头像完毕", Toast.LENGTH_LONG)
		.show();
		dismiss();
	}

	/**
	 * The photo name comes from the contact's local photo name if it has one. Otherwise it comes
	 * from the URL of the first website, where getPhotoNameByUrl returns the photo in path[0] and
	 * an optional sign in path[1]. If neither source gives a name, both images keep whatever the
	 * previous contact left.
	 */
	public void setCurrentContact(Contact bean, int progress) {
		if (bean != null) {
			photoLayout.setVisibility(View.VISIBLE);
			String name = bean.getDisplayName();
			if (StringUtils.isNull(name)) {
				name = "";
			}
			contactName.setText(name);
			setProgress(progress);
			
			//如果是本地头像
			if (!StringUtils.isNull(bean.getPhotoName())) {
				
				setContactImg(bean.getPhotoName(), contactImg);
				LogManager.i("bean.getPhotoName:", "" + bean.getPhotoName());
				
				//设置签名
				setSignImg(bean.getSignName(), contactSignImg);
			}else{
				//登录头像
				List<Website> list = bean.getWebsites();
				// Only the first website is read; an empty list changes no image.
				if (list != null && !list.isEmpty()) {
					Website web = list.get(0);
					String[] path = ContactServer.getPhotoNameByUrl(web.getUrl());
					if (path != null && path.length > 0) {
						
						setContactImg(path[0], contactImg);//设置头像
						LogManager.i("path", "" + path[0]);
						
						// Only a two-entry result carries a sign; one entry, or more than two,
						// hides the sign view.
						if (path.length == 2) {
							setSignImg(path[1], contactSignImg);//设置签名
						}else{
							contactSignImg.setVisibility(View.INVISIBLE);
						}
					}
				}
				
			}

			// show() runs only on the first update; later updates just redraw the open dialog.
			if (!this.isShowing()) {
				show();
			}
		}

	}

	/**
	 * 发送消息更新头像
	 * @param bean
	 * @param progress
	 * @param allSize
	 */
	public void sendMsgContact(Contact bean, int progress, int allSize) {
		Message msg = handler.obtainMessage();
		msg.what = 3;
		// The array order is bean, allSize, progress, and handleMessage reads it back by those
		// exact indices.
		msg.obj = new Object[]{bean, allSize, progress};
		handler.sendMessage(msg);
		
	}

	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
			if (obj != null && obj.length == 3) {//bean, allSize, progress

				int progress = (Integer)obj[2];
				int allSize = (Integer)obj[1];
				Contact bean = (Contact) obj[0];
				// A null contact is the end signal, so execEnd reports the max that was set by
				// earlier messages.
				if (bean == null) {//导入完成
					execEnd();
				} else {
					
					// The max is set before setCurrentContact because its setProgress call builds
					// the counter text from getMax().
					proBar.setMax(allSize);
					setCurrentContact(bean, progress);
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){//屏蔽后退键
			// Returning false without calling super skips Dialog's own back-key handling, so the
			// back key cannot cancel the dialog mid-run.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 设置签名
	 * @param signName
	 * @param imgSign
	 */
	public void setSignImg(String signName, ImageView imgSign) {
		if (imgSign != null) {
			if (!StringUtils.isNull(signName)) {
				imgSign.setVisibility(View.VISIBLE);
				// If the drawable lookup throws, the exception is printed and the view stays
				// visible with its previous image.
				try {
					imgSign.setImageDrawable(SkinResourceManager.getDrawable(
							MyApplication.getApplication(), signName));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				imgSign.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	
	/**
	 * 设置头像
	 * @param photoName
	 * @param contactPhotoView
	 */
	public static void setContactImg(String photoName, ImageView contactPhotoView) {
		if(contactPhotoView!=null){
			if(!StringUtils.isNull(photoName)){
				String usePlugin = MyApplication.getUsePlugin();
				contactPhotoView.setImageDrawable(MergeImg.getImgDensity(usePlugin, photoName, Constant.isLoadWebZip));
			}else {
				contactPhotoView.setImageDrawable(null);
			}
		}
	}
}
