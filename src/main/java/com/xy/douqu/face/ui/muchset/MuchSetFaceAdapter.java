/*
 * Shows one page of contacts and lets the user change each one's sex, photo and sign image,
 * remembering which rows were changed. getView binds a row; a contact whose sex is still -1 gets
 * its sex, sign and a random photo worked out in a background task, and the row is drawn when the
 * task is done. Clicking a row stores its index and opens a chooser dialog, whose result
 * setContactPhotoFromDialog applies to that stored row. The change marks are indexes into the
 * current page, so clear must run before the page is replaced.
 */
package com.xy.douqu.face.ui.muchset;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.model.contacts.NickName;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MuchSetFaceAdapter extends BaseAdapter {

	MainActivity context = null;
	/**
	 * Current page of contacts; its object is kept for the adapter's whole life, and only its
	 * contents are replaced.
	 */
	List<Contact> list = new ArrayList<Contact>();
	/**
	 * Positions in list of rows the user changed, each stored once and in the order changed.
	 */
	List<Integer> userSelList = new ArrayList<Integer>();
	/**
	 * Row whose chooser dialog is open, or -1 when there is none.
	 */
	int curSelIndex = -1;

	public MuchSetFaceAdapter(MainActivity context) {
		this.context = context;
	}
	
	/**
	 * Type 1 returns a copy of the whole page, so a page loaded meanwhile does not change it. Any
	 * other type returns only the changed rows, in the order they were changed, or null when none
	 * were changed.
	 */
	public List<Contact> getList(int type){
		List<Contact> res=null;
		//先保存选择好的
		if(type==1){
			res=new ArrayList<Contact>(list);
		}else{
			if(null!=userSelList && !userSelList.isEmpty()){
				res = new ArrayList<Contact>();
				for(int i=0;i<userSelList.size();i++){
					// Each stored index must still be in range of the current page, so the marks
					// have to be cleared whenever a different page is loaded.
					res.add(list.get(userSelList.get(i)));
				}
			}
		}
		
		return res;
	}
	
	public int getUserSelListSize(){
		int res=0;
		if(null!=userSelList && !userSelList.isEmpty()){
			res=userSelList.size();
		}
		return res;
	}
	
	public String getUsePlugin() {
		return MyApplication.getUsePlugin();
	}
	
	/**
	 * Replaces the contents, not the list object. Null or empty input leaves the adapter empty.
	 */
	public synchronized void putDataList(List<Contact> mlist){
		list.clear();
		if(null!=mlist &&!mlist.isEmpty()){
			list.addAll(mlist);
		}
	}
	
	public int getCount() {
		int size = 0;
		if (list != null) {
			size = list.size();
		} else {
			LogManager.i("test3", "list is null");
		}
		return size;
	}

	/**
	 * A position at or past the end of the page gives null instead of throwing.
	 */
	public Contact getItem(int position) {
		Contact res=null;
		if (list!=null) {
			int size=list.size();
			if(size> position ){
				res = list.get(position);
			}
		}
		return res;
	}
	

	/**
	 * The position is used as the id, so the same id means different contacts on different pages.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused through convertView, so every call sets text, images and both listeners
	 * again for this position and contact.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = SkinResourceManager.createViewFromResource(context, "much_set_face_item", null, false);
		}
		final Contact bean = getItem(position);
		final ImageView contactPhotoView = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "contact_photo", "id"));
		final TextView contactNameView = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "contact_name", "id"));
		final TextView contactNickNameView = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "contact_nickname", "id"));
		final ImageView imgXb = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_xb", "id"));
		convertView.findViewById(SkinResourceManager.getIdentifier(context, "img_xb_layout", "id"));
		final ImageView signImg = (ImageView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "contact_sign_photo", "id"));
		RelativeLayout relative_content=(RelativeLayout) convertView.findViewById(SkinResourceManager.getIdentifier(context, "relative_content", "id"));
		if (contactNameView != null) {
			contactNameView.setText(bean.getDisplayName());
		}

		if (contactNickNameView != null) {
			List<NickName> nickNames=bean.getNickNames();
			String name=null;
			if(nickNames!=null && nickNames.size()>0){
				NickName nick=nickNames.get(0);
				name=nick.getName();
				if(!StringUtils.isNull(name)){
					contactNickNameView.setText("("+name+")");
				}else{
					contactNickNameView.setText("");
				}
			}else{
				contactNickNameView.setText("");
			}
			
		}

		relative_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stored so that setContactPhotoFromDialog can match the dialog result to this
				// row.
				curSelIndex = position;
				showChoseImgDialog(bean);
				LogManager.i("hit", "relative_content");
			}
		});
		
		initContactImgData(bean, contactPhotoView, imgXb, signImg);

		// Toggles sex: 1 becomes 0, and any other value (0 or -1) becomes 1. It then picks a new
		// random photo for that sex, redraws the row and marks the row once.
		imgXb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取随机图像
				if(bean.getSex()==1){
					bean.setSex((short)0);
				}else{
					bean.setSex((short)1);
				}
				bean.setPhotoName(MyApplication.getRandomSexPhotoName(bean.getSex()));
				setImgData(bean, contactPhotoView, imgXb, signImg);
				// 保存一下
				if(!userSelList.contains(position)){
					userSelList.add(position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Sends the contact's current values to the dialog. setContactPhotoFromDialog matches a
	 * returned result by contact id.
	 */
	public void showChoseImgDialog(Contact bean) {
		MyApplication.getApplication().showChoseImgDialog(context, bean.getId(), Constant.CHONSEIMG_FROMMUCH,bean.getPhotoName(),bean.getSignName(),bean.getSex());
	}

	/**
	 * Sex 1 shows the girl icon; any other value, -1 included, shows the boy icon.
	 */
	public void setImgXb(int sex, ImageView imgXb) {
		if (imgXb != null) {
			if (sex == 1) {
				imgXb.setImageResource(R.drawable.girl);
			} else {
				imgXb.setImageResource(R.drawable.boy);
			}
		}
	}
	
	/**
	 * 设置头像
	 * @param photoName
	 * @param contactPhotoView
	 */
	public void setContactImg(String photoName,ImageView contactPhotoView){
		// An empty name clears the image, so a reused row does not keep the previous contact's
		// photo.
		if (contactPhotoView!=null) {
			if(!StringUtils.isNull(photoName)){
				contactPhotoView.setImageDrawable(MergeImg.getImgDensity(MyApplication.getUsePlugin(), photoName, Constant.isLoadWebZip));
			}else{
				contactPhotoView.setImageDrawable(null);
			}
		}
	}
	
	/**
	 * 设置签名图片
	 * @param signName
	 * @param signView
	 */
	public void setContactSignImg(String signName,ImageView signView){
		// An empty sign name hides the view with INVISIBLE, which keeps its space in the row
		// layout.
		if(signView!=null){
			if(!StringUtils.isNull(signName)){
				signView.setImageDrawable(SkinResourceManager.getDrawable(MyApplication.getApplication(), signName));
				signView.setVisibility(View.VISIBLE);
			}else{
				signView.setImageDrawable(null);
				signView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * A sex of -1 marks a contact whose values have not been worked out yet; any other value draws
	 * the stored values at once.
	 */
	private void initContactImgData(final Contact bean,final ImageView contactPhotoView,final ImageView imgXb,final ImageView signImg) {
		// 行被复用给别的联系人后，迟到的结果不再写进这一行
		contactPhotoView.setTag(bean);
		if(bean.getSex()==-1){
			// The task writes into bean on a background thread. Because the bean is changed even
			// when the row has moved on, the next bind of that contact sees a sex other than -1
			// and draws without a new task.
			AsyncTask task = new AsyncTask(){
				@Override
				protected Object doInBackground(Object... params) {
					
					//取性别
					if(ContactServer.isGirl(bean.getDisplayName())){
						bean.setSex((short)1);
					}else{
						bean.setSex((short)0);
					}
					//签名
					String signName=ContactServer.getRole(bean.getDisplayName());
					if (StringUtils.isNull(signName)) {
						if(bean.getOrganization()!=null){
							signName=ContactServer.getRole(bean.getOrganization().getCompany());
							if(StringUtils.isNull(signName)){
								signName=ContactServer.getRole(bean.getOrganization().getJobDescription());
							}
						}
						if (StringUtils.isNull(signName)) {
							List<NickName> nickNames=bean.getNickNames();
							if(nickNames!=null && nickNames.size()>0){
								NickName nick=nickNames.get(0);
								signName= ContactServer.getRole(nick.getName());
							}
						}
					}
					// Can still be empty when nothing matched; setContactSignImg then hides the
					// sign view.
					bean.setSignName(signName);
					// The photo is chosen at random for the sex found above.
					bean.setPhotoName(MyApplication.getRandomSexPhotoName(bean.getSex()));
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					if (contactPhotoView.getTag() == bean) {
						setImgData(bean, contactPhotoView, imgXb, signImg);
					}
				}
			};
			task.execute();
		}else{
			setImgData(bean, contactPhotoView, imgXb, signImg);
		}
		
	}
	
	public void setImgData(Contact bean,final ImageView contactPhotoView,final ImageView imgXb,final ImageView signImg){
		//设置性别
		setImgXb(bean.getSex(), imgXb);
		
		//设置头像
		setContactImg(bean.getPhotoName(), contactPhotoView);
		
		//设置签名
		setContactSignImg(bean.getSignName(), signImg);
	}

	/**
	 * 随机取角色
	 */
	public String getRandomSignNameBak(){
		String[] effects=MyApplication.getApplication().getResources().getStringArray(R.array.label_effect);
        Random rd=new Random();
        return effects[rd.nextInt(effects.length)];
	}
	
	/**
	 * 从选择窗口获取数据更新
	 * @param data
	 */
	public void setContactPhotoFromDialog(Intent data) {
		LogManager.i("hit", "setContactPhotoFromDialog:");
		// A result arriving with no open row is ignored. The dialog values are applied, and the row
		// marked, only if the row at curSelIndex still has the contactId the dialog returned, and
		// empty photo or sign values keep the old ones.
		if (curSelIndex != -1) {
			String contactId = data.getStringExtra("contactId");
			String photoName = data.getStringExtra("photoName");
			String signName = data.getStringExtra("signName");
			LogManager.d("contactServer", "setContactPhotoFromDialog: "+photoName);
			// Sex falls back to 0 when the result has no sex extra.
			short sex = data.getShortExtra("sex", (short) 0);
			Contact ct = getItem(curSelIndex);
			if (ct != null && ct.getId().equals(contactId)) {
				if (!StringUtils.isNull(photoName)) {
					ct.setPhotoName(photoName);
				}
				if (!StringUtils.isNull(signName)) {
					ct.setSignName(signName);
				}
				// Sex is always applied, while photo and sign keep their old values when empty.
				ct.setSex(sex);
				if(!userSelList.contains(curSelIndex)){
					userSelList.add(curSelIndex);
				}
			}
			// Cleared whether or not the id matched, so a second result for the same dialog is
			// ignored.
			curSelIndex = -1;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空记录
	 */
	public void clear(){
		userSelList.clear();
	}

}
