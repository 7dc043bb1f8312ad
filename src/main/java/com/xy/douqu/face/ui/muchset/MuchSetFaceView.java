/*
 * Pages through contacts that have no image, lets the user change them through MuchSetFaceAdapter,
 * and saves them through ContactServer. curSize is the offset of the next page in the server's
 * list of contacts without an image, and pageSize is the number of rows that fit on screen.
 * getNextContactList loads from curSize in a background task, moves curSize forward and replaces
 * the adapter's page. OK saves the whole page, while Next either offers to save the changed rows
 * or moves on. After a save, curSize is moved back by the number saved and the page is loaded
 * again. Reset and clear broadcasts, received after loadFirst, start paging again from zero.
 */
package com.xy.douqu.face.ui.muchset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.receiver.ContactPhotoReceiver;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.ui.process.ProcessDialog;
import com.xy.douqu.face.util.PopupViewUtil;

import java.util.List;

public class MuchSetFaceView {

	ContactPhotoReceiver contactPhotoReceiver=null;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the Looper of the
	 * thread that builds this object.
	 */
	Handler contactPhotoHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==ContactPhotoReceiver.RESET_CONTACT_PHOTO || msg.what==ContactPhotoReceiver.CLEAR_CONTACT_PHOTO){
				// Both messages start paging again from the first contact without an image.
				curSize=0;
				getNextContactList();
				try {
					listView.setVisibility(View.VISIBLE);
					info_linnear.setVisibility(View.GONE);
				} catch (Exception e) {
					 e.printStackTrace();
				}
			}
		}
	};
	
	
	ListView listView = null;
	MuchSetFaceAdapter muchSetFaceAdapter = null;
	View muchSetView = null;
	View backView,okView,nextView;
	ImageView img_bless_menu_batch;
	boolean isload = false;
	
	/**
	 * Offset into the server's list of contacts without an image where the next page starts.
	 */
	int curSize=0;
	/**
	 * Replaced in the constructor by the number of rows that fit on screen.
	 */
	int pageSize=7;
	
	int clickNext=0;//-1 没有，0,有，1 看完了
	
	MainActivity ctx;
	ProcessDialog pd = null;
	LinearLayout info_linnear;
	LinearLayout left_button;
	LinearLayout right_button;
	RelativeLayout root_layout;
	public MuchSetFaceView(View muchSetView,MainActivity ctx) {
		this.muchSetView = muchSetView;
		this.ctx=ctx;
		initPageSize();
	}
	
	/**
	 * Screen height minus both bars, divided by the row height and rounded down. For example,
	 * (1920-150-130)/200 = 1640/200 gives 8 rows.
	 */
	private void initPageSize(){
		int topH=(int)SkinResourceManager.getDimension(ctx, "sms_tophead_height");
		int botH=(int)SkinResourceManager.getDimension(ctx, "sms_buttom_height");
		int itemH=(int)SkinResourceManager.getDimension(ctx, "much_set_face_item_height");
		
		int height=ctx.getResources().getDisplayMetrics().heightPixels;
		pageSize=(height-topH-botH)/itemH;
		LogManager.d("contactServer", "pageSize: "+pageSize);
	}

	View findViewById(int resId) {
		return muchSetView.findViewById(resId);
	}

	/**
	 * The isload guard runs setup only once; a second initUI would add another footer and a new
	 * adapter.
	 */
	public void initAfter() {
		if (!isload) {
			initUI();
			initListener();
			isload = true;
		}
	}

	/**
	 * Must be paired with unregisterReceiver; the receiver passes the reset and clear broadcasts
	 * to contactPhotoHandler.
	 */
	public void loadFirst(){
		//重置联系人 接收广播
		contactPhotoReceiver=new ContactPhotoReceiver(contactPhotoHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ContactPhotoReceiver.RESET_CONTACT_PHOTO_ACTION);
		filter.addAction(ContactPhotoReceiver.CLEAR_CONTACT_PHOTO_ACTION);
		ctx.registerReceiver(contactPhotoReceiver, filter);
	}
	
	public void unregisterReceiver(){
		ctx.unregisterReceiver(contactPhotoReceiver);
	}
	
	public void initUI() {
		backView=findViewById(SkinResourceManager.getIdentifier(ctx, "back", "id"));
		okView=findViewById(SkinResourceManager.getIdentifier(ctx, "ok", "id"));
		nextView=findViewById(SkinResourceManager.getIdentifier(ctx, "next", "id"));
		nextView.setBackgroundResource(R.drawable.tool_btn_s);
		img_bless_menu_batch=(ImageView)findViewById(SkinResourceManager.getIdentifier(ctx, "img_bless_menu_batch", "id"));
		listView = (ListView) findViewById(SkinResourceManager.getIdentifier(ctx, "contact_list", "id"));
		// Added before setAdapter, which older Android versions require for footer views. The
		// spacer is not selectable.
		listView.addFooterView(getFootView(), null, false);
		muchSetFaceAdapter = new MuchSetFaceAdapter(ctx);
		listView.setAdapter(muchSetFaceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
		info_linnear=(LinearLayout)findViewById(SkinResourceManager.getIdentifier(ctx, "info_linnear", "id"));
		
		left_button=(LinearLayout)findViewById(SkinResourceManager.getIdentifier(ctx, "left_button", "id"));
		right_button=(LinearLayout)findViewById(SkinResourceManager.getIdentifier(ctx, "right_button", "id"));
		root_layout=(RelativeLayout)findViewById(SkinResourceManager.getIdentifier(ctx, "root_layout", "id"));
	}

	public void initListener() {
		backView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ctx.backView();
			}
		});
		
		
		// Both buttons stay disabled until the save task's onPostExecute turns them on again; type
		// 1 saves every row of the page.
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存
				okView.setEnabled(false);
				nextView.setEnabled(false);
				Constant.isNeedLoad=true;
				asyncExecSetContactImage(1);
				LogManager.i("hit", "relative_content2");
			}
		});
		
		// If any rows were changed, the user is asked whether to save them first; otherwise the
		// next page loads.
		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size=muchSetFaceAdapter.getUserSelListSize();
				if(size>0){
					//提示
					showDialog(size);
				}else{
					//取下一个
					getNextContact();
				}
			}
		});
		
		img_bless_menu_batch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PopupViewUtil pop=new PopupViewUtil(ctx,root_layout);
				pop.showClassifyDialog(v);
			}
		});
		
		// curSize is reset before moving contacts, so the following load starts at the first row.
		// A false result hides the button for good and shows a toast.
		left_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				curSize=0;
				if(!ContactServer.getInstance().moveThirdTohasNotImgContact()){
					left_button.setClickable(false);
					left_button.setVisibility(View.GONE);
					Toast.makeText(MyApplication.getApplication(),R.string.no_third_photo_data,Toast.LENGTH_LONG).show();
				}else{
					left_button.setVisibility(View.GONE);
					getNextContactList();
					listView.setVisibility(View.VISIBLE);
					info_linnear.setVisibility(View.GONE);
				}
			}
			
		});
		
		right_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(ctx,"开始重新加载数据，请稍候",Toast.LENGTH_LONG).show();
				ContactServer.getInstance().resetContact(ctx);
			}
			
		});
	}
	
	/**
	 * Confirm saves only the changed rows (type 0). Cancel moves on without saving, and
	 * getNextContactList then drops the change marks.
	 */
	private void showDialog(int size){
		// 提示
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage("您为"+size+"个联系人设置了图像。是否保存?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				okView.setEnabled(false);
				nextView.setEnabled(false);
				asyncExecSetContactImage(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getNextContact();
			}
		}).show();
	}
	
	private void getNextContact(){
		nextView.setEnabled(false);
		//重置
		if(clickNext==1){//1是上次已经看完
			curSize=0;
		}
		getNextContactList();
		// Turned on again at once, because the load runs in the background and does not block the
		// button.
		nextView.setEnabled(true);
	}
	
	/**
	 * Resets the offset, makes sure the UI exists and empties the adapter before loading the first
	 * page.
	 */
	public void loadData() {
		curSize=0;
		LogManager.d("contactServer","loadData start: ");
		initAfter();
		if (muchSetFaceAdapter != null) {
			muchSetFaceAdapter.putDataList(null);
		}
		LogManager.d("contactServer","loadData initAfter: ");
		getNextContactList();
	}
	
	public void getNextContactList(){
		try {
			// The marks are indexes into the page being replaced, so they have to go first.
			muchSetFaceAdapter.clear();
			AsyncTask task = new AsyncTask(){
				
				@Override
				protected List<Contact> doInBackground(Object... params) {
					// Reads curSize and pageSize when the task runs, on a background thread.
					return ContactServer.getInstance().getHasNotImgContactsByCurSize(curSize, pageSize);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					LogManager.d("contactServer","onPostExecute size: ");
					List<Contact> list=(List<Contact>)result;
					// An empty result does not replace the adapter's page here; loadData and the
					// save path empty it themselves beforehand.
					if(null==list || list.isEmpty()){
						okView.setEnabled(false);
						muchSetFaceAdapter.notifyDataSetChanged();
						// Contacts without an image remain but none lie past the offset, so the
						// user has seen them all. Otherwise there is nothing left to set, and the
						// list gives way to the info panel.
						if(!ContactServer.getInstance().isHasNotImgContactEmpty()){
							//看完了
							clickNext=1;
							Toast.makeText(MyApplication.getApplication(),R.string.much_look_end,Toast.LENGTH_LONG).show();
						}else{
							clickNext=-1;
							Toast.makeText(MyApplication.getApplication(),R.string.no_needset_photo_data,Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							info_linnear.setVisibility(View.VISIBLE);
						}
					}else{
						clickNext=0;
						okView.setEnabled(true);
						// Moves the offset past the rows just shown, for example from 0 to 7 after
						// a 7-row page.
						curSize += list.size();
						muchSetFaceAdapter.putDataList(list);
						muchSetFaceAdapter.notifyDataSetChanged();
					}
				}
				
			};
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.d("contactServer","loadData error: "+e.getMessage());
		}
	}

	/**
	 * A blank spacer as tall as the bottom bar, placed under the last row.
	 */
	public ViewGroup getFootView() {
		LinearLayout view=new LinearLayout(MyApplication.getApplication());
		View chidView=new View(MyApplication.getApplication());
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.height=(int)SkinResourceManager.getDimension(MyApplication.getApplication(), "sms_buttom_height");
		chidView.setLayoutParams(lParams);
		view.addView(chidView);
		LogManager.i("foot", "foot");
		return view;
	}

	
	private void asyncExecSetContactImage(final int type) {
		// Taken before the task starts; type 1 copies the whole page and type 0 gives only the
		// changed rows or null.
		final List<Contact> list=muchSetFaceAdapter.getList(type);
		pd = new ProcessDialog(MainActivity.mainActivity);
		AsyncTask task = new AsyncTask(){
			@Override
			protected Object doInBackground(Object... params) {
				// -1 means there was nothing to save; otherwise it counts the contacts that failed
				// to save.
				int res = -1;
				if (list != null&& !list.isEmpty()) {
					res = 0;
					int size = list.size();
					Contact contact = null;
					for (int i = 0; i < size; i++) {
						contact = list.get(i);
						if (null != pd) {
							// Reports progress as the 1-based number of the contact out of the
							// total.
							pd.sendMsgContact(contact, i+1, size);
						}
						boolean isSet = ContactServer.getInstance().setContactImg(contact, muchSetFaceAdapter.getUsePlugin());
						if (!isSet) {
							res++;
						}
					}// for end
				}
				return res;
			}
			@Override
			protected void onPostExecute(Object result) {
				// The marks refer to the page that is about to be reloaded.
				muchSetFaceAdapter.clear();
				if(null!=pd){
					pd.dismiss();
				}
				int res=(Integer)result;
				if(res!=-1){
					// Saved contacts leave the list of contacts without an image, so only failures
					// still sit before the offset. For example, curSize 14 after a 7-row page with
					// 2 failures becomes 14-7+2 = 9.
					curSize=curSize-list.size()+res;
					// The success count is the list size minus the failures, followed by the
					// number of contacts still without an image.
					Toast.makeText(ctx, "成功设置" + (list.size() - res) + "个，还有" +ContactServer.getInstance().getHasNotImgContact().size()+"个", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ctx, "没有可设置的数据", Toast.LENGTH_LONG).show();
				}
				// Empties the page, then loads again from the adjusted offset.
				muchSetFaceAdapter.putDataList(null);
				getNextContactList();
				okView.setEnabled(true);
				nextView.setEnabled(true);
				ConversationManager.checkStatue(MyApplication.getApplication());
			}
		};
		task.execute();
	}

	/**
	 * Passes the chooser dialog's result to the adapter, which applies it to the row that opened
	 * the dialog.
	 */
	public void setContactPhotoFromDialog(Intent data) {
		muchSetFaceAdapter.setContactPhotoFromDialog(data);
	}
	
}
