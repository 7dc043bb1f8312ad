/*
 * Shows a list of plugin (theme) entries as grid cells and marks which one is currently in use.
 * putDataList replaces the adapter's own list, and getView binds each cell from that list using
 * views looked up by name through SkinResourceManager. An entry counts as in use when its path
 * (local entries) or its download folder name (online entries) matches
 * MyApplication.getUsePlugin(), ignoring case. For online entries whose description.xml is not on
 * disk yet, the cell shows a download status text, and the bean's start-download flag is refreshed
 * from the download query and the stored "download_zip" setting.
 */
package com.xy.douqu.face.ui.pluginmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.plugin.ParseOnlinePluginXml;
import com.xy.douqu.face.plugin.PluginBean;
import com.xy.douqu.face.plugin.PluginBeanOnLine;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManagerAdapter extends BaseAdapter{
	/**
	 * The adapter's own list: putDataList copies element references into it, so later changes to
	 * the caller's list are not seen until the next putDataList call.
	 */
	List<PluginBean> list= new ArrayList<PluginBean>();
	Context context=null;
	public PluginManagerAdapter(Context context){
		this.context=context;
	}
	/**
	 * Clears first, so passing null or an empty list leaves the adapter empty; synchronized only
	 * orders this method against other putDataList calls.
	 */
	public synchronized void putDataList(List<PluginBean> mlist){
		list.clear();
		if(mlist!=null&&!mlist.isEmpty()){
			list.addAll(mlist);
		}
	}
	@Override
	public int getCount() {
		int result = 0;
		if(list!=null){
			LogManager.i("test3", "list size: "+list.size());

			result= list.size();
		}else{
			LogManager.i("test3", "list is null");
		}
		return result;
	}

	@Override
	public PluginBean getItem(int position) {
		if(list!=null){
			int size=list.size();
			if(size>position){
				return list.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever putDataList reorders or replaces the
		// data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the skinned layout only when the grid has no recycled cell to reuse.
		if(convertView==null){
			convertView=SkinResourceManager.createViewFromResource(context, "faceplugin_manager_item",null, false);
		}
		PluginBean bean=getItem(position);
		// Views are found by resource name through SkinResourceManager, so a skin layout that
		// lacks a name yields null; tv, simpleImg and current_use_linner are checked below.
		TextView tv=(TextView)convertView.findViewById(SkinResourceManager.getIdentifier(context, "plugin_name", "id"));
		ImageView simpleImg=(ImageView)convertView.findViewById(SkinResourceManager.getIdentifier(context, "simple_img", "id"));
		LinearLayout current_use_linner = (LinearLayout) convertView.findViewById(SkinResourceManager.getIdentifier(context, "current_use_linner", "id"));
		LinearLayout current_state_linner = (LinearLayout) convertView.findViewById(SkinResourceManager.getIdentifier(context, "current_state_linner", "id"));
		TextView plugin_state = (TextView) convertView.findViewById(SkinResourceManager.getIdentifier(context, "plugin_state", "id"));
		if(current_use_linner != null){//标记本地及已下载主题是否为使用主题
			boolean isCurrentUse = false; //当前主题是否使用中
			LogManager.i("current","bean.getResPath():"+bean.getResPath()+"");
			LogManager.i("current","MyApplication.getUsePlugin():"+MyApplication.getUsePlugin()+"");
			// Online entries are compared by the folder they unpack into; local entries are
			// compared by resPath.
			if (!bean.isLocalBean()) {   //bean 为网络bean
				String str = ParseOnlinePluginXml.getFloderDir((PluginBeanOnLine)bean);
				LogManager.i("current","str:"+str+"");
				if (MyApplication.getUsePlugin().equalsIgnoreCase(str)) {
					isCurrentUse = true;
				}else {
					isCurrentUse = false;
				}
				PluginBeanOnLine beanOnLine=(PluginBeanOnLine)bean;
				String path=ParseOnlinePluginXml.getFloder(beanOnLine)+File.separator+"/description.xml";
				LogManager.i("unzippath","path:"+path+"");
				File file = new File(path);//描述文件
				// A missing description.xml is taken to mean the theme is not unpacked yet.
				// startDownLoad becomes true only when queryIsStartDownload returns 1 and
				// "download_zip" is true. PluginManagerView.showSelDialog later reads this flag to
				// choose between the download dialog and the cancel dialog.
				if (!file.exists()) {   //本地目录不存在时，判断是否正在下载中
					int isStart = ParseOnlinePluginXml.queryIsStartDownload(beanOnLine.getName());
					boolean isCurrentDownload= SetParamsManager.getBooleanParam("download_zip", false, context);
					if (isStart==1 && isCurrentDownload) {
						beanOnLine.setStartDownLoad(true);
					}else {
						beanOnLine.setStartDownLoad(false);
					}
					current_state_linner.setVisibility(View.VISIBLE);
					plugin_state.setText(beanOnLine.getDownloadDes());
				}else {
					current_state_linner.setVisibility(View.GONE);
				}
			}else{
				current_state_linner.setVisibility(View.GONE);
				if (bean.getResPath().equalsIgnoreCase(MyApplication.getUsePlugin())) {  //本地bean
					isCurrentUse = true;
				}else {
					isCurrentUse = false;
				}
			}

			if (isCurrentUse) {
				current_use_linner.setVisibility(View.VISIBLE);
			}else {
				current_use_linner.setVisibility(View.GONE);
			}
		}
		if(tv!=null){
			tv.setTextColor(context.getResources().getColor(R.color.color_name));
			tv.setText(bean.getName());
		}
		if(simpleImg!=null){
			// Online previews are decoded from a downloaded file, and the "imageloading" drawable
			// is shown until that file decodes. Local entries use the skin drawable named by
			// getSimpleImg.
			if(bean instanceof PluginBeanOnLine){
				Bitmap bitmap=BitmapFactory.decodeFile(ParseOnlinePluginXml.getSimleImageFileName(bean));
				if(bitmap!=null){
					simpleImg.setImageDrawable(new BitmapDrawable(bitmap));
				}else{
					simpleImg.setImageDrawable(SkinResourceManager.getDrawable(context, "imageloading"));
				}
			}else{
				simpleImg.setImageDrawable(SkinResourceManager.getDrawable(context, bean.getSimpleImg()));
			}
		}
		return convertView;
	}
}
