/*
 * Runs the theme manager screen, which lists bundled and online themes and lets the user download,
 * cancel, or switch to one. loadData parses the bundled img_plugins.xml into localList and builds
 * the grid. loadServerData parses a downloaded config file in the background, drops online entries
 * whose resPath matches a local one, appends the rest, and then downloads preview images. Download
 * and preview callbacks post codes to handler, which refreshes the grid on the main thread.
 * Picking a theme stores it through SetParamsManager and MyApplication, sets the Constant load
 * flags, and then syncs contact images in the background while a ProcessDialog is shown.
 */
package com.xy.douqu.face.ui.pluginmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.plugin.ParseOnlinePluginXml;
import com.xy.douqu.face.plugin.ParsePluginXml;
import com.xy.douqu.face.plugin.PluginBean;
import com.xy.douqu.face.plugin.PluginBeanOnLine;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.setparams.SetParamsManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.ui.process.ProcessDialog;
import com.xy.douqu.face.util.FileUtils;
import com.xy.douqu.face.util.PopupViewUtil;
import com.xy.douqu.face.util.XyUtil;
import com.xy.douqu.face.util.ZipPackageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PluginManagerView{
	GridView gridView = null;
	PluginManagerAdapter pluginAdapter =null;
	View managerView = null;
	View backView = null;
	/**
	 * Set true only after the bundled XML parses. On IOException it stays false, so the next
	 * loadData retries, calling initAfter again and creating a new adapter.
	 */
	boolean isload=false;
	int gridCols = 2;
	RelativeLayout root_layout; //整个主题中心主界面的布局
	ImageView img_bless_menu_theme;
	/**
	 * Becomes true only when handler receives code 1, so loadServerData keeps retrying until then.
	 */
	boolean isLoadServer = false; //是否展示服务器端数据
	boolean isLoadWebXML = false; //服务器端xml文件数据是否已经加载
	/**
	 * Holds the local entries first, with online entries appended after the merge in loadXML.
	 */
	List<PluginBean> localList = new ArrayList<PluginBean>();
	/**
	 * Online entries left after removing duplicates of local ones; null until loadXML's background
	 * parse has finished.
	 */
	List<PluginBean> tempList;
	/**
	 * Given to ZipPackageDownloader; execute posts code 30 so the grid is invalidated on the
	 * handler's thread.
	 */
	XyCallBack callBack=new XyCallBack() {
		
		@Override
		public void execute(Object... obj) {
			LogManager.i("callback", "callback");
			handler.sendEmptyMessage(30);
		}
	};

	ProcessDialog pd=null;
	
	public PluginManagerView(View managerView,MainActivity ctx) {
		this.managerView = managerView;
		this.ctx = ctx;
		initGridCols();
	}
	
	/**
	 * Column count is the screen width divided by the column width plus spacing, using integer
	 * division, e.g. 720 / (150 + 10) = 4.
	 */
	private void initGridCols(){
		int width  = (int)SkinResourceManager.getDimension(ctx, "manager_grid_col_width");
		int spaceWidth = (int)SkinResourceManager.getDimension(ctx, "manager_grid_col_space");
		int allWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		gridCols = allWidth/(width+spaceWidth);
	}
	
	View findViewById(int resId){
		return  managerView.findViewById(resId);
	}
	public void initAfter() {
		initUI();
		initListener();
	}
	public void initUI(){
		backView = findViewById(SkinResourceManager.getIdentifier(ctx, "back", "id"));
		gridView = (GridView)findViewById(SkinResourceManager.getIdentifier(ctx, "plugin_grid", "id"));
		img_bless_menu_theme = (ImageView)findViewById(SkinResourceManager.getIdentifier(ctx, "img_bless_menu_theme", "id"));
		// The adapter is created here, so initAfter must run before putDataList, which loadData
		// ensures.
		pluginAdapter = new PluginManagerAdapter(ctx);
		gridView.setAdapter(pluginAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				showSelDialog(pluginAdapter.getItem(pos));
			}
		});
		gridView.setNumColumns(gridCols);
		int left=gridView.getPaddingLeft();
		int right=gridView.getPaddingRight();
		int top=gridView.getPaddingTop();
		int bottom=gridView.getBottom();
		// Bottom padding is taken from the skin dimension bottom_height; left, top and right keep
		// the layout's own padding.
		bottom = (int) SkinResourceManager.getDimension(MyApplication.getApplication(), "bottom_height");
		gridView.setPadding(left, top, right, bottom);
		root_layout = (RelativeLayout)findViewById(SkinResourceManager.getIdentifier(ctx, "root_layout", "id"));

	}
	/**
	 * Does nothing for null or the theme already in use. For online entries it shows the use
	 * dialog if unpacked, the download dialog if not downloading, and otherwise the cancel dialog.
	 * Local entries get a plain confirm dialog.
	 */
	public void showSelDialog(final PluginBean   bean){
		if(bean==null){
			return ;
		}
		if(bean.getResPath().equalsIgnoreCase(MyApplication.getUsePlugin())){//当前被使用，直接返回
			return;
		}
		if (!bean.isLocalBean()) {   //不是本地数据，网络数据
			PluginBeanOnLine beanOnLine=(PluginBeanOnLine)bean;
			String str = ParseOnlinePluginXml.getFloderDir(beanOnLine);  //网络Bean下载解压文件夹名称
			if (MyApplication.getUsePlugin().equalsIgnoreCase(str)) {   //当前已经被使用
				return;
			}
			String descriptionPath=ParseOnlinePluginXml.getFloder(beanOnLine)+ File.separator+"/description.xml";
			LogManager.i("unzippath","path:"+descriptionPath+"");
			File file = new File(descriptionPath);  //描述文件
			if (file.exists()) {//如果文件存在，直接显示
				Log.i("isLocalBean:", "存在");
				showUseDialog(beanOnLine);
			}else {
				Log.i("isLocalBean:", "不存在");
				// isStartDownLoad reflects what the adapter's getView set the last time this cell
				// was bound.
				if (!beanOnLine.isStartDownLoad()) {
					showDownLoadDialog(beanOnLine); //文件不存在时，提示下载
				}else {
					showCanclDialog(beanOnLine); //正在下载，提示可取消下载
				}
			}
		}else {   //本地数据
			new AlertDialog.Builder(ctx)
			.setTitle("提示")
			.setMessage("使用"+bean.getName()+"主题")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Saves the selection, updates the in-memory copy, and marks that the database
					// needs syncing from a local theme. The grid then redraws its in-use marks
					// before the contact image sync starts.
					SetParamsManager.putUsePluginString(bean.getResPath());
					MyApplication.setUsePlugin(bean.getResPath());
					SetParamsManager.setParam("needSyncDb", "true");
					SetParamsManager.setParam("db_is_loadWebZip", "false");
					Constant.isLoadWebZip=false;
					pluginAdapter.notifyDataSetChanged();
					dialog.dismiss();
					Constant.isNeedLoad=true;
					asyncExecSetContactImage();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
	}

	private void showCanclDialog(final PluginBeanOnLine beanOnLine) {
		new AlertDialog.Builder(ctx)
		.setTitle("提示")
				.setMessage("取消下载？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The downloader is looked up by theme name; if none is registered,
						// nothing is cancelled, but the grid still refreshes and the success toast
						// still shows.
						ZipPackageDownloader downloader = Constant.downloadingMap.get(beanOnLine.getName());
						if (downloader != null) {
							downloader.cancleDownload();
						}
						pluginAdapter.notifyDataSetChanged();
						Toast.makeText(ctx, "取消成功", Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showUseDialog(final PluginBeanOnLine beanOnLine) {
		new AlertDialog.Builder(ctx)
		.setTitle("提示")
				.setMessage("使用"+beanOnLine.getName()+"？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Online themes are stored by folder name, the same value the adapter
						// compares against to mark the in-use cell.
						SetParamsManager.putUsePluginString(ParseOnlinePluginXml.getFloderDir(beanOnLine));
						MyApplication.setWebUsePlugin(beanOnLine);
						SetParamsManager.setParam("needSyncDb", "true");
						SetParamsManager.setParam("db_is_loadWebZip", "true");
						Constant.isLoadWebZip=true;
						pluginAdapter.notifyDataSetChanged();
						Constant.isNeedLoad=true;
						asyncExecSetContactImage();
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 文件不存在提示下载文件
	 * @param bean
	 */
	private void showDownLoadDialog(final PluginBeanOnLine bean) {
		new AlertDialog.Builder(ctx)
		.setTitle("提示")
				.setMessage("下载"+bean.getName()+"？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// checkNetWork returning -1 is treated as no network; the dialog closes in
						// both branches.
						if( XyUtil.checkNetWork(ctx)==-1){
							Toast.makeText(ctx, "没有可用网络", Toast.LENGTH_LONG).show();
						}else{
							ZipPackageDownloader downloader=new ZipPackageDownloader(ctx, bean,true,bean.getName(), callBack);
							downloader.start();
						}
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void asyncExecSetContactImage(){
		LogManager.d("simInfo", "asyncExecSetContactImage: ");
		// pd.handler is handed to syncPluginImgToDb on the worker thread. execEnd and checkStatue
		// run on the main thread in onPostExecute.
		pd=new ProcessDialog(MainActivity.mainActivity);
		pd.setMaxSize(0);
		AsyncTask task=new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				ContactServer.getInstance().syncPluginImgToDb(pd.handler);
				return null;
			}
			protected void onPostExecute(Object result) {
				if(pd!=null){
					pd.execEnd();
					ConversationManager.checkStatue(MyApplication.getApplication());
				}
			}

		};
		task.execute();
	}

	
	public void initListener(){
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctx.backView();
			}
		});
		img_bless_menu_theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupViewUtil pop = new PopupViewUtil(ctx,root_layout);
				pop.showClassifyDialog(v);
			}
		});
	}
	
	public void loadData(){
		if(!isload){
			LogManager.d("contactServer", "loadData start: ");
			initAfter();
			LogManager.d("contactServer", "loadData initAfter: ");
			try{
				// isload is set only when the parser returns a list, so a null result leaves it
				// false and the next call parses again.
				List<PluginBean> beanList=ParsePluginXml.getPluginList(ctx.getAssets().open("img_plugins.xml"));
				if(beanList!=null){
					isload=true;
					LogManager.d("contactServer", "onPostExecute size: ");
					localList.clear();
					localList.addAll(beanList);
					pluginAdapter.putDataList(localList);

					pluginAdapter.notifyDataSetChanged();
				}
			}catch(IOException e1){
				e1.printStackTrace();
				isload=false;
			}

		}
	}
	/**
	 * loadXML parses in the background, so on the first call tempList may still be null and
	 * loadSimplePic does nothing. The merge inside loadXML then calls loadPic once tempList is
	 * set.
	 */
	public void loadServerData(){
		if(!isLoadServer) { //未加载过
				loadXML();
				if(XyUtil.checkNetWork(ctx)!=-1){
					XyCallBack xyCallBack = new XyCallBack() {
						@Override
						public void execute(Object... obj) {
							// The first callback argument is cast to Integer. With no arguments it
							// posts -1, which matches no case in handler.
							int arg=-1;
							if(obj!=null && obj.length!=0) {
								arg =(Integer) obj[0];
							}
							handler.sendEmptyMessage(arg);
						}
					};
					loadSimplePic(xyCallBack);
				}
		}
		
	}
	private void loadPic() {
		if( XyUtil.checkNetWork(ctx)!=-1){
			XyCallBack xyCallBack = new XyCallBack() {
				@Override
				public void execute(Object... obj) {
					int arg=-1;
					if(obj!=null && obj.length!=0) {
						arg =(Integer) obj[0];
					}
					handler.sendEmptyMessage(arg);
				}
			};
			loadSimplePic(xyCallBack);
		}
	}
	private void loadXML(){  //获取网络主题列表,更新UI
		LogManager.i("loadXML","loadXML");
		// A null tempList, such as after a failed parse, clears isLoadWebXML so the parse runs
		// again.
		if (tempList==null) {
			isLoadWebXML =false;
		}
		if (!isLoadWebXML) {
			AsyncTask asyncTask = new  AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					List<PluginBean > list = null ;
					try{
						LogManager.i("loadXML","doInBackground ParseOnlinePluginXml");
						String path=Constant.FILE_PATH+Constant.faceZipConfig;   //zip包配置文件地址
						list=ParseOnlinePluginXml.parseOnlinexml(FileUtils.getInputStreamFromFile(path));
					}catch (Exception e) {
						e.printStackTrace();
						list=null;
					}
					return list ;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					LogManager.i("loadXML","onPostExecute");
					tempList =(List<PluginBean > ) result;
					LogManager.i("loadXML","tempList:"+tempList);
					LogManager.i("loadXML","localList:"+localList);
					// The merge runs only if both lists are non-empty. With no local entries,
					// online entries are not added and isLoadWebXML stays false.
					if (tempList !=null && tempList.size() >0 && localList.size() >0) {
						LogManager.i("loadXML","onPostExecute if");
						Log.i("face","temp list size:"+tempList.size());
						// Example: tempList [a,b,c] with b also local. At i=1, b is removed and i
						// drops to 0. The loop then moves to 1, so c, now at index 1, is still
						// checked.
						for (int i = 0; i < tempList.size(); i++) {
							for (int j = 0; j < localList.size(); j++) {
								String tempWeb=tempList.get(i).getResPath();
								String tempLocal=localList.get(j).getResPath();
								LogManager.i("lmltest","tempWeb:"+tempWeb);
								LogManager.i("lmltest","tempLocal:"+tempLocal);
								if (tempWeb.equalsIgnoreCase(tempLocal)) {
									tempList.remove(i);
									LogManager.i("lmltest","tempWeb remove:"+tempWeb);
									// 删除后重新检查移到当前位置的元素
									i--;
									break;
								}
							}
						}
						// isLoadWebXML set below keeps later calls from appending the same online
						// entries again.
						localList.addAll(tempList);
						pluginAdapter.putDataList(localList);
						pluginAdapter.notifyDataSetChanged();
						isLoadWebXML =true;
						loadPic();
					}
				};
			};
			asyncTask.execute();
		}
		
	}

	/**
	 * 尝试下载网络预览图片，下载一个 更新一次UI，
	 * @param xyCallBack 下载成功后的callback
	 */
	private void loadSimplePic(XyCallBack xyCallBack) {
		// Each tempList entry is cast to PluginBeanOnLine and gets its own checkAndDownSimpleImage
		// call sharing one callback, so the grid can refresh after each image.
		if (tempList!=null) {
			PluginBeanOnLine bean;
			for (int i = 0; i < tempList.size(); i++) {
				bean = (PluginBeanOnLine) tempList.get(i);
				ParseOnlinePluginXml.checkAndDownSimpleImage(bean, xyCallBack);
			}
		}
	}
	MainActivity ctx;
	/**
	 * Every callback result reaches the UI through this handler. Code 1 refreshes and stops
	 * further server loads, code 30 invalidates after a zip download, and code 10 is only logged.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 1:
				Log.i("face:", "图片下载成功");
				pluginAdapter.notifyDataSetChanged();
				isLoadServer = true;  //标记服务器主题预览图片下载成功,防止用户打开主题中心重新重新下载
				break;
			case 30:
				pluginAdapter.notifyDataSetInvalidated();
				break;
			case 10:
				Log.i("face:", "10");
				break;
			}
		};
	};
}
