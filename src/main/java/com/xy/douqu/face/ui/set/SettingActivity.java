/*
 * Drives the settings screen: a switch for showing recent contacts, a choice between frequent and
 * custom contacts, and a row for editing custom contacts with their count. initAfter runs initUI,
 * then initListener, then initData; each view is found by resource name through
 * SkinResourceManager. Stored values are loaded into the views without firing listeners. User
 * toggles come back through OnChanged, keyed by the type int given to the switch; the new value is
 * saved and ConversationManager.checkStatue is called.
 */
package com.xy.douqu.face.ui.set;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.douqu.face.SetAndGetParams;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.ConversationManager;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.BaseActivity;
import com.xy.douqu.face.ui.dialog.ChooseContactDialog;
import com.xy.douqu.face.util.DialogUtil;

/**
 * @ClassName: SettingActivity
 * @Description: 设置界面
 */
public class SettingActivity extends BaseActivity implements OnChangedListener {

	/**
	 * Type key passed to the slide button and matched in OnChanged; any new switch needs its own
	 * distinct value.
	 */
	final int show_recently_contact = 0;// 首页显示最近联系人

	LinearLayout layout_show_recently_contact;
	LinearLayout layout_useOften_custom_contact;
	LinearLayout layout_edit_custom_contact;

	SlideButton show_recently_contact_sidebutton;// 首页显示最近联系人滑动模块
	TextView show_recently_contact_text;// 历史记录
	TextView useOften_custom_contact_text;// 常用联系人或自定义联系人
	TextView edit_custom_contact_text;// 编辑自定义联系人
	TextView custom_contact_count;
	

	/**
	 * Views must be found before listeners attach to them and before initData writes into them, so
	 * this order must hold.
	 */
	@Override
	public void initAfter() {
		initUI();
		initListener();
		initData();
	}

	@Override
	public String getLayoutName() {
		return "setting";
	}

	public void initUI() {
		// 历史记录
		layout_show_recently_contact = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(this, "layout_show_recently_contact", "id"));
		show_recently_contact_sidebutton = (SlideButton) findViewById(SkinResourceManager.getIdentifier(this, "show_recently_contact_sidebutton", "id"));
		show_recently_contact_text = (TextView) findViewById(SkinResourceManager.getIdentifier(this, "show_recently_contact_text", "id"));

		// 常用联系人或自定义联系人
		layout_useOften_custom_contact = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(this, "layout_useOften_custom_contact", "id"));
		useOften_custom_contact_text = (TextView) findViewById(SkinResourceManager.getIdentifier(this, "useOften_custom_contact_text", "id"));

		// 编辑自定义联系人
		layout_edit_custom_contact = (LinearLayout) findViewById(SkinResourceManager.getIdentifier(this, "layout_edit_custom_contact", "id"));
		edit_custom_contact_text = (TextView) findViewById(SkinResourceManager.getIdentifier(this, "edit_custom_contact_text", "id"));
		
		custom_contact_count = (TextView) findViewById(SkinResourceManager.getIdentifier(this, "custom_contact_count", "id"));
	}

	public void initListener() {
		// 历史记录
		layout_show_recently_contact.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					layout_show_recently_contact.setBackgroundDrawable(SkinResourceManager.getDrawable(SettingActivity.this, "content_over"));// 点击背景图片
					show_recently_contact_sidebutton.setViewOnOffBg(SkinResourceManager.getDrawable(
							SettingActivity.this, "xy_onoff_bg_over"));// 滑动按钮背景图片
				} else if (action == MotionEvent.ACTION_UP) {
					layout_show_recently_contact.setBackgroundDrawable(SkinResourceManager.getDrawable(SettingActivity.this, "content"));// 恢复正常背景图片
					show_recently_contact_sidebutton.setViewOnOffBg(SkinResourceManager.getDrawable(
							SettingActivity.this, "xy_onoff_bg"));// 恢复滑动按钮背景图片
					// Toggling through the button's onClick reuses its animation guard and its
					// OnChanged call, so a tap during an animation does nothing.
					show_recently_contact_sidebutton.onClick(show_recently_contact_sidebutton);
				} else if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					layout_show_recently_contact.setBackgroundDrawable(SkinResourceManager.getDrawable(SettingActivity.this, "content"));// 恢复正常背景图片
					show_recently_contact_sidebutton.setViewOnOffBg(SkinResourceManager.getDrawable(
							SettingActivity.this, "xy_onoff_bg"));// 恢复滑动按钮背景图片
				}
				return true;
			}
		});

		show_recently_contact_sidebutton.SetOnChangedListener(this, show_recently_contact);

		// 常用联系人或自定义联系人 选择弹框
		layout_useOften_custom_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XyCallBack callBack = new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// The dialog passes the chosen label as the first argument; showEditCustom
						// then shows or hides the edit row for it.
						String showUseOftenOrCustom = (String) obj[0];
						showEditCustom(showUseOftenOrCustom);
					}
				};
				DialogUtil.chooseContactType(useOften_custom_contact_text, callBack, SettingActivity.this);
			}
		});

		// 编辑自定义联系人
		layout_edit_custom_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XyCallBack callBack = new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// The dialog reports the new custom-contact count as an Integer first
						// argument, shown as for example "5人".
						Integer customContactCount = (Integer) obj[0];
						custom_contact_count.setText(customContactCount + "人");
					}
				};
				new ChooseContactDialog(SettingActivity.this, callBack);
			}
		});
	}

	public void initData() {
		// 历史记录
		boolean showRecentContact = SetAndGetParams.getShowRecentContact(this);
		// setState snaps the switch to the stored value without animation or an OnChanged call, so
		// loading does not write the setting back.
		show_recently_contact_sidebutton.setState(showRecentContact);

		// 常用联系人或自定义联系人
		String showUseOftenOrCustom = SetAndGetParams.getShowUseOftenOrCustom(this);
		useOften_custom_contact_text.setText(showUseOftenOrCustom);
		showEditCustom(showUseOftenOrCustom);
		
		//自定义联系人数量
		int customContactCount = CustomContactManager.getCustomContactCount();
		custom_contact_count.setText(customContactCount + "人");

	}

	public void showEditCustom(String showUseOftenOrCustom) {
		// Only the label "自定义联系人" (case ignored) shows the edit row and uses the "content_t_btn_s"
		// background. Any other label uses "content_btn_s" and sets the row to GONE, so it takes
		// no space.
		if (showUseOftenOrCustom.equalsIgnoreCase("自定义联系人")) {
			layout_useOften_custom_contact.setBackgroundDrawable(SkinResourceManager.getDrawable(this, "content_t_btn_s"));
			layout_edit_custom_contact.setVisibility(View.VISIBLE);
		} else {
			layout_useOften_custom_contact.setBackgroundDrawable(SkinResourceManager.getDrawable(this, "content_btn_s"));
			layout_edit_custom_contact.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnChanged(boolean CheckState, int type) {
		switch (type) {
			case show_recently_contact :// 是否显示历史记录
				SetAndGetParams.setShowRecentContact(CheckState);
				ConversationManager.checkStatue(this);
				break;
		}
	}

}
