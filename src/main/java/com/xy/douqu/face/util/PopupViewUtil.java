/*
 * Shows a small pop-up menu with about, clear-avatar and settings items as an absolutely
 * positioned view on a full-size overlay added to the given root layout. The overlay and the
 * inflated menu view are created on first use and reused, so showClassifyDialog must run before
 * the item touch handler can match item views. Touching the overlay outside the menu, or releasing
 * on an item, hides the overlay. The clear item asks for confirmation in a dialog, then clears
 * contact images on a background task that reports through a ProcessDialog.
 */
package com.xy.douqu.face.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.zenbemex.R;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.ui.about.AboutActivity;
import com.xy.douqu.face.ui.process.ProcessDialog;
import com.xy.douqu.face.ui.set.SettingActivity;

public class PopupViewUtil {
	private Activity context;
	/**
	 * Item views looked up on each showClassifyDialog call; onTouchListener matches the touched
	 * view against them by identity.
	 */
	LinearLayout layout_about,layout_clear,layout_set;
	private ViewGroup root_layout;
	AbsoluteLayout showDialogLayout;
	/**
	 * Inflated once by getShowDialogView, then added to the overlay again on every show.
	 */
	View dialogView = null;

	public PopupViewUtil(Activity context,ViewGroup root_layout) {
		this.context = context;
		this.root_layout = root_layout;
	}

	private void addShowDialogLayout() {
		// The overlay fills root_layout. When root_layout is null the overlay is still created but
		// never attached, so the menu does not appear on screen.
		if (showDialogLayout == null) {
			showDialogLayout = new AbsoluteLayout(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			if (root_layout != null) {
				root_layout.addView(showDialogLayout, params);
			}
		}
	}

	/**
	 * 获取弹出菜单的 view
	 */
	private View getShowDialogView() {
			if (dialogView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = inflater.inflate(R.layout.show_dialog, null, false);
			}
		return dialogView;
	}
	
	/**
	 * 在 view 下方弹出关于、清除头像、设置菜单
	 * @param view
	 */
	 public void showClassifyDialog(View view) {
		 if (view != null) {
			 Rect rctRect = new Rect();
			 view.getGlobalVisibleRect(rctRect);
			 
			 addShowDialogLayout();
			 
			 // The cached menu view is added again below. Removing all children first detaches it
			 // from the previous show, since Android refuses to add a view that already has a
			 // parent.
			 showDialogLayout.removeAllViews();
			 showDialogLayout.setVisibility(View.VISIBLE);
			 
			 int width = ImageUtil.dip2px(context, 120);
			 int height = ImageUtil.dip2px(context, 114);
			 
			 // Centers the menu on the anchor, shifts it 30dp left, and sets its top to the
			 // anchor's top plus the skin value customer_add_pointY in dp. For example, at density
			 // 2 an anchor from 600 to 700 px gives width 240 and x = 650 - 120 - 60 = 470.
			 int x = rctRect.left + (rctRect.right - rctRect.left) / 2- width / 2 - ImageUtil.dip2px(context, 30);
			int customer_add_pointY = SkinResourceManager.getInteger2(context, "customer_add_pointY");
			int bottomMargin = ImageUtil.dip2px(context, customer_add_pointY);
			 int y = rctRect.top + bottomMargin;
			 
			 AbsoluteLayout.LayoutParams lParams = new AbsoluteLayout.LayoutParams(width, height, x, y);

			 View showDialogView = getShowDialogView();
			 showDialogLayout.addView(showDialogView, lParams);
			 // Consumes every touch on the overlay, so the views beneath get none while it is
			 // visible; a press outside the menu's on-screen rectangle hides the overlay.
			 showDialogLayout.setOnTouchListener(new View.OnTouchListener() {
			 public boolean onTouch(View v, MotionEvent event) {

			 int iAction = event.getAction();
			 if (iAction == MotionEvent.ACTION_DOWN) {
			 Rect rctRect = new Rect();
			 showDialogView.getGlobalVisibleRect(rctRect);
        	
			 float xpos = event.getX();
			 float ypos = event.getY();
			 if (!Measure.isInnerBorder(xpos,ypos,rctRect.left,rctRect.top,rctRect.right,rctRect.bottom)) {
				 showDialogLayout.setVisibility(View.GONE);
				 }
			 }

			 return true;
			 }

			 });
			 
			 // Item ids are resolved by name through the skin manager; the clear item uses the id
			 // named layout_batch.
			 layout_about=(LinearLayout)dialogView.findViewById(SkinResourceManager.getIdentifier(context,"layout_about", "id"));
			 layout_clear=(LinearLayout)dialogView.findViewById(SkinResourceManager.getIdentifier(context,"layout_batch", "id"));
			 layout_set=(LinearLayout)dialogView.findViewById(SkinResourceManager.getIdentifier(context,"layout_set", "id"));

			 layout_about.setOnTouchListener(onTouchListener);
			 layout_clear.setOnTouchListener(onTouchListener);
			 layout_set.setOnTouchListener(onTouchListener);
		 }
	}
	 
	 /**
	  * Highlights an item while it is pressed and clears the highlight on release, cancel or
	  * outside. The item's action runs on ACTION_UP, after the overlay is hidden. Returning true
	  * keeps the whole gesture on this listener.
	  */
	 private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setImg(v, false);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					setImg(v, true);
					showDialogLayout.setVisibility(View.GONE);
					if(v==layout_about){
						Intent intent = new Intent(context,AboutActivity.class);
						context.startActivity(intent);
					}else if(v==layout_clear){
						// Clearing starts only from the positive button; the negative button just
						// closes the dialog.
						Dialog  dialog = new AlertDialog.Builder(context)
						  .setTitle("确认清除头像")
						  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						asyncClearContactImage();
						}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
						}).create();
						dialog.show();
					}else if(v==layout_set){
						Intent intent = new Intent(context,SettingActivity.class);
						context.startActivity(intent);
					}
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL|| event.getAction() == MotionEvent.ACTION_OUTSIDE){
					setImg(v, true);
				}
				
				return true;
			}
		};
	 
	 /**
	  * isClear true removes the background; false paints the skin color sim_color_blue.
	  */
	 private void setImg(View v,boolean isClear){
		 if(isClear){
			 v.setBackgroundDrawable(null);
		 }
		 else{
			 v.setBackgroundColor(SkinResourceManager.getColor(context, "sim_color_blue"));
		 }
	 }
	 private void asyncClearContactImage(){
			// The dialog is created against MainActivity.mainActivity and stored in pd before the
			// task starts, because the background work posts progress through pd.handler.
			pd=new ProcessDialog(MainActivity.mainActivity);
			AsyncTask task = new AsyncTask() {
				@Override
				protected Object doInBackground(Object... params) {				
					ContactServer.getInstance().syncClearImages(context,pd.handler);				
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					if(pd!=null){
						pd.execClearEnd();
					}
					ConversationManager.checkStatue(MyApplication.getApplication());
				}
			};
			task.execute();
		}
	 
	 /**
	  * Progress dialog of the latest clear; asyncClearContactImage replaces it on each call.
	  */
	 ProcessDialog pd=null;
}
