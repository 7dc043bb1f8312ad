/*
 * Lets the user pick a face photo from one of two grids (type 0 and type 1) and a label effect
 * from a popup grid, previewing both, then hands the choice back to the caller as an activity
 * result. initAfter runs initUiData first. That method binds the views, fills the two FaceAdapters
 * and calls iniImage to read the intent extras and build the starting photoEntity and labelEffect.
 * Only then does initListener run, since its handlers use those views and adapters. photoEntity
 * and labelEffect are the shared selection state: grid clicks replace them and redraw through
 * flashFaceImage and flashEffect, and the confirm button packs them into the result intent.
 */
package com.xy.douqu.face.ui.choseface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.log.LogManager;
import com.xy.douqu.face.model.photo.LabelEffect;
import com.xy.douqu.face.model.photo.PhotoEntity;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.BaseActivity;
import com.xy.douqu.face.ui.MyApplication;
import com.xy.douqu.face.util.ImageUtil;
import com.xy.douqu.face.util.Measure;
import com.xy.douqu.face.util.MergeImg;
import com.xy.douqu.face.util.PhotoUtil;
import com.xy.douqu.face.util.StringUtils;

import java.util.List;

public class ChoseFaceActivity extends BaseActivity{
	private RelativeLayout boy_button;
	private RelativeLayout girl_button;
	private RelativeLayout tab_button;
	private ImageView tab_boy_image;
	private ImageView tab_girl_image;
	private TextView  boy_button_text;
	private TextView  girl_button_text;	
	private LinearLayout sign_linnear;
	private GridView boyGridView;
	private GridView girlGridView;
	private RelativeLayout main_layout;

	/**
	 * Which grid is visible; holds BOY or GIRL and is applied to the views by setShowing.
	 */
	private int showing = 0;

	
	private int BOY = 0;
	private int GIRL = 1;
	/**
	 * Fallback tab text colors; initUiData replaces all three with the skin's color_blue,
	 * color_red and color_grey before setShowing first reads them.
	 */
	private int BLUE = 0xffadd1e7;
	private int RED = 0xda7575;
	private int GRAY = 0x949494;
	
	private FaceAdapter boyFaceAdapter;
	private FaceAdapter girlFaceAdapter;
	private TipStyleAdapter tipStyleAdapter;

	
	private PhotoEntity photoEntity;
	

	
	private LabelEffect labelEffect;
	
	private ImageView faceImage;
	private ImageView tipImage;
	
	private ImageView sign_image;
	/**
	 * Sex of the starting photo, derived from photoName in iniImage; a value of 1 opens the girl
	 * grid, any other value the boy grid.
	 */
	Short sex;
	String photoName;
	String signName;
	String contactId;
	
	private TextView confirm;
	
	
	/**
	 * Static, set by the caller before opening this screen. When set, its bitmap is shown
	 * instead of the photo entity's drawable. Picking any grid item or closing the screen clears it.
	 */
	public static byte[] imageByte =  null;

	@Override
	protected void onDestroy() {
		// 无论确认还是返回，关闭时都清掉，下次打开不再显示
		imageByte = null;
		super.onDestroy();
	}

	@Override
	public String getLayoutName() {
		return "chose_face_activity";
	}

	public void initUiData() {
		// Type 0 fills boyGridView and type 1 fills girlGridView.
		List<PhotoEntity> boyList = PhotoUtil.getPhotoEntityByType(this,(short) 0);
		List<PhotoEntity> girlList = PhotoUtil.getPhotoEntityByType(this,(short) 1);
		
			
	boyGridView = (GridView)findViewById(SkinResourceManager.getIdentifier(this,"boy_gridview", "id"));
	boyFaceAdapter = new FaceAdapter(boyList, this);
	boyGridView.setAdapter(boyFaceAdapter);
	
	girlGridView = (GridView)findViewById(SkinResourceManager.getIdentifier(this,"girl_gridview", "id"));
	girlFaceAdapter = new FaceAdapter(girlList, this);
	girlGridView.setAdapter(girlFaceAdapter);
	
		sign_linnear = (LinearLayout)findViewById(SkinResourceManager.getIdentifier(this,"sign_linnear","id"));
		boy_button = (RelativeLayout)findViewById(SkinResourceManager.getIdentifier(this,"boy_button","id"));
		girl_button = (RelativeLayout)findViewById(SkinResourceManager.getIdentifier(this,"girl_button","id"));
		boy_button_text =  (TextView)findViewById(SkinResourceManager.getIdentifier(this,"boy_button_text","id"));
		girl_button_text =  (TextView)findViewById(SkinResourceManager.getIdentifier(this,"girl_button_text","id"));
		tab_boy_image = (ImageView)findViewById(SkinResourceManager.getIdentifier(this,"tab_boy_image","id"));
		tab_girl_image =  (ImageView)findViewById(SkinResourceManager.getIdentifier(this,"tab_girl_image","id"));
		tab_button = (RelativeLayout)findViewById(SkinResourceManager.getIdentifier(this,"tab_button","id"));
		sign_image = (ImageView)findViewById(SkinResourceManager.getIdentifier(this,"sign_image","id"));
		
		faceImage = (ImageView)findViewById(SkinResourceManager.getIdentifier(this,"faceImage","id"));
		tipImage = (ImageView)findViewById(SkinResourceManager.getIdentifier(this,"tipImage","id"));
		main_layout = (RelativeLayout) findViewById(SkinResourceManager.getIdentifier(this,"main","id"));
		BLUE = SkinResourceManager.getColor(this,"color_blue");
		RED = SkinResourceManager.getColor(this,"color_red");
		GRAY = SkinResourceManager.getColor(this,"color_grey");
		
		confirm   = (TextView)findViewById(SkinResourceManager.getIdentifier(this,"confirm","id"));
		// Runs after faceImage, tipImage and sign_image are found, since iniImage draws into them,
		// and before the showing choice below, which reads the sex it sets.
		iniImage();
		if(this.sex == 1){
			showing = GIRL;
		}else{
			showing=BOY;
		}
		setShowing();	
}
	
	
	
	public void iniImage()
	{
		Intent intent = getIntent();
		if(intent.hasExtra("contactId"))
		{
			contactId = intent.getStringExtra("contactId");
		}
		
		if(intent.hasExtra("photoName"))
		{
			 photoName = intent.getStringExtra("photoName");
		}
		
		if(intent.hasExtra("signName"))
		{
			signName = intent.getStringExtra("signName");
		}
		
		// The sex is looked up from the photo name before the name is checked, and it picks the
		// type for the random fallback below.
		sex = PhotoUtil.getSexByPhotoName(ChoseFaceActivity.this, photoName);
		// With a named photo its drawable is loaded directly; otherwise a random entity of that
		// sex becomes the starting choice.
		if(!StringUtils.isNull(photoName))
		{
			BitmapDrawable photoDrawable = MergeImg.getImgDensity(MyApplication.getUsePlugin(), photoName, Constant.isLoadWebZip);
			photoEntity = new PhotoEntity(sex, photoName, "",photoDrawable);
		}else{
			photoEntity = PhotoUtil.getRandomPhotoEntityByType(this,sex);
		}
		
		if(!StringUtils.isNull(signName))
		{
			labelEffect = PhotoUtil.getLabelEffect(this, signName);
		}
		
		// The caller's bytes take priority over photoEntity; if they fail to decode, faceImage
		// keeps whatever the layout gave it and flashFaceImage is not called.
		if( imageByte != null)	
		{
			Bitmap imageBitmap = ImageUtil.getBitmapByBytes(imageByte);
			if(imageBitmap != null)
			{
				faceImage.setImageBitmap(imageBitmap);
			}
		}else {
			flashFaceImage();
		}
		// The label preview is drawn in both cases, from labelEffect or from the default sign
		// image.
		flashEffect();
	}
	public void initImageByByte()
	{
		
	}
	@Override
	public void initAfter() {
		initUiData();
		initListener();
	}

	public void flashFaceImage()
	{
		if (photoEntity != null) {
			faceImage.setImageDrawable(photoEntity.getPhotoDrawable());
		}
	}
	
	public void flashEffect()
	{
		// A label whose sign name is "none" counts as no label: tipImage is hidden and sign_image
		// falls back to the default sign drawable.
		if (labelEffect != null
				&& !labelEffect.getSignName().equals("none")) {
			tipImage.setImageResource(labelEffect.getResId());
			tipImage.setVisibility(View.VISIBLE);
			sign_image.setImageResource(labelEffect.getResId());
			LogManager.i("ChoseFaceActivity", "labelEffect name ="+labelEffect.getShowName());
		} else {
			sign_image.setImageResource(R.drawable.sign);
			tipImage.setVisibility(View.GONE);
		}
	}
		

	/**
	 * 注册监听注
	 */
	public void initListener() {
		
		tab_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Flips between the two grids on every tap of the tab.
				showing = showing==BOY ? GIRL : BOY;
				setShowing();
			}
		});
		
		sign_linnear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTipStyleDialog(sign_image);
			}
		});
		
		boyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a face replaces the selection, redraws the preview and moves the
				// highlight; imageByte is cleared because the preview now shows the picked entity.
				photoEntity = boyFaceAdapter.getItem(position);
				flashFaceImage();
				boyFaceAdapter.setSeclection(position);
				boyFaceAdapter.notifyDataSetChanged();
				if(imageByte!=null)
				{
					imageByte = null;
				}
			}
		});
		
		girlGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same steps as the boy grid; each adapter keeps its own highlight, so a pick here
				// leaves the boy grid's highlight in place.
				photoEntity = girlFaceAdapter.getItem(position);
				flashFaceImage();
				girlFaceAdapter.setSeclection(position);
				girlFaceAdapter.notifyDataSetChanged();
				if(imageByte!=null)
				{
					imageByte = null;
				}
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the null check, so it is raised even when no result is returned.
				Constant.isNeedLoad = true;
				// With no photoEntity no result is set, so the caller gets the default
				// RESULT_CANCELED.
				if(photoEntity!=null)
				{
					Intent intent = new Intent();
					
					intent.putExtra("contactId", contactId);
					intent.putExtra("photoName", photoEntity.getPhotoName());
					LogManager.i("hit", "photoName:"+photoEntity.getPhotoName());
					
					// signName is sent only when a label exists; a label named "none" is still
					// sent under that name.
					if(labelEffect!=null)
					{
						intent.putExtra("signName", labelEffect.getSignName());
					}
					intent.putExtra("sex", photoEntity.getSex());
					
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
        
	}
	
    /**
     * 设置显示哪个
     */
    public void setShowing(){
    	// Any value other than BOY or GIRL leaves the views unchanged.
    	if(showing == BOY){
    		boy_button_text.setText("男");
    		girl_button_text.setText("女");
    		boy_button_text.setTextColor(BLUE);
    		tab_boy_image.setVisibility(View.VISIBLE);
    		girl_button_text.setTextColor(GRAY);
    		tab_girl_image.setVisibility(View.GONE);
    		boyGridView.setVisibility(View.VISIBLE);
    		girlGridView.setVisibility(View.GONE);
    	}else if(showing == GIRL){
    		boy_button_text.setText("男");
    		girl_button_text.setText("女");
    		boy_button_text.setTextColor(GRAY);
    		tab_boy_image.setVisibility(View.GONE);
    		girl_button_text.setTextColor(RED);
    		tab_girl_image.setVisibility(View.VISIBLE);
    		boyGridView.setVisibility(View.GONE);
    		girlGridView.setVisibility(View.VISIBLE);
    	}
    }
	
	/**
	 * Full-screen overlay added to main_layout on first use and reused for every popup; dismissing
	 * hides it rather than removing it.
	 */
	AbsoluteLayout tipStyleLayout;
	private GridView tipGridView;
	
	private void addTipStyleLayout(){
		// Created only once; if main_layout is null at that point the overlay is not attached, and
		// the popup has nowhere to appear.
		if(tipStyleLayout==null){
			tipStyleLayout =  new AbsoluteLayout(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
			if(main_layout != null){
				main_layout.addView(tipStyleLayout,lp);
			}
		}
	}
	
	/**
	 * Popup content, inflated once by getTipStyleView and reattached to the overlay on each
	 * showing.
	 */
	View tipStyleView = null;
	public void showTipStyleDialog(View view){
		 if(view!=null){
			Rect rctRect = new Rect();
			// Screen coordinates of the anchor, used below to place the popup over it.
			view.getGlobalVisibleRect(rctRect);
			
			AbsoluteLayout.LayoutParams lParams;
		   	addTipStyleLayout();
			// The cached popupView is still a child of the overlay from the last showing; removing
			// it first avoids adding a view that already has a parent, which Android rejects.
			tipStyleLayout.removeAllViews();
			tipStyleLayout.setVisibility(View.VISIBLE);
			
			int dialog_width =  ImageUtil.dip2px(this, 260);
			int dialog_height =  ImageUtil.dip2px(this, 170);
			int dialog_x = ImageUtil.dip2px(this, 10);   //边屏宽
			int dialog_y = ImageUtil.dip2px(this, 20);  //下方箭头
			
			// The popup's left edge is the anchor's left minus half the anchor's width, and its
			// bottom sits on the anchor's top; an anchor spanning x 100 to 160 with top 500 puts
			// the popup at x 70, y 500 minus dialog_height.
			lParams=new AbsoluteLayout.LayoutParams(dialog_width,
					dialog_height,(rctRect.left-(rctRect.right - rctRect.left)/2),rctRect.top-dialog_height);
			final View popupView=getTipStyleView();
			tipStyleLayout.addView(popupView, lParams);
			
			// Looked up through the activity only after popupView has been added to the overlay,
			// since the grid lives inside that inflated layout.
			tipGridView = (GridView)findViewById(SkinResourceManager.getIdentifier(this,"tip_gridview", "id"));
			
			List<LabelEffect> labelList = PhotoUtil.getLabelEffect(this);
			// A new adapter is built on every showing, so the highlighted label resets to none
			// each time the popup opens.
			tipStyleAdapter = new TipStyleAdapter(labelList, this);
			tipGridView.setAdapter(tipStyleAdapter);
			
			
			tipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A pick updates labelEffect and both label previews, then hides the overlay.
					labelEffect = tipStyleAdapter.getItem(position);
					flashEffect();
					tipStyleAdapter.setSeclection(position);
					tipStyleAdapter.notifyDataSetChanged();
					tipStyleLayout.setVisibility(View.GONE);
				}
			});
			
			// On ACTION_DOWN outside the popup's rectangle in the overlay, the overlay is hidden.
			// Returning true consumes every event, so views underneath get no touches while it
			// shows.
			tipStyleLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
				
					case MotionEvent.ACTION_DOWN:
					{
						Rect rctRect=new Rect();
						// getHitRect gives the popup's bounds in the overlay's coordinates, the
						// same frame as the touch position reported to the overlay, so the two
						// compare directly.
						popupView.getHitRect(rctRect);
		
						float x = event.getX();
						float y = event.getY();
				
						if(!Measure.isInnerBorder(x, y, rctRect.left, rctRect.top, rctRect.right,rctRect.bottom))  
						{
							tipStyleLayout.setVisibility(View.GONE);
						}
						break;
					}
						
					}
					return true;
				}
			});
		}
	}
	
	private View getTipStyleView()
	{
		// Inflated without a parent; showTipStyleDialog attaches it to the overlay.
		if(tipStyleView==null){
			final LayoutInflater inflater = (LayoutInflater)ChoseFaceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tipStyleView = inflater.inflate(R.layout.tip_style, null,false);
		}
		return tipStyleView;
	}
	
}
