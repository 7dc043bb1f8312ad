/*
 * An on/off switch built from child views found at inflate: ON and OFF images, ON and OFF slider
 * parts, and a background image. setState snaps the views to a state with no animation and no
 * callback. onClick runs 150 ms translate animations that move the slider part and images, ignores
 * clicks while animIng is set, and reports the new state to the listener. The stored state flips
 * only in the slider animation's end listener. The listener is registered with an int type so one
 * listener can serve several switches.
 */
package com.xy.douqu.face.ui.set;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbemex.R;

/**
 * @ClassName: SlideButton
 * @Description: 滑动按钮模块
 */
public class SlideButton extends RelativeLayout implements View.OnClickListener {
	// 第一部分：ImageView为ON时显示 ImageView为OFF时也显示
	// 第二部分：只有ImageView为OFF时显示，ImageView为ON时则隐藏
	private View viewOFF;// 开关图片 OFF部分
	private View viewON;// 开关图片 ON部分
	private View viewTBOFF;// 滑动条OFF部分，开关时向右移动到ON部分下,OFF时向左移动会隐藏
	private View viewTBON;// 滑动条ON部分，开关时向右移动会显示
	/**
	 * Length in milliseconds of every toggle animation.
	 */
	private  static final int duartion = 150;// 动画时间
	/**
	 * Current on/off state. A click changes it only when the slider animation ends; setState and
	 * setChgLsnOn set it at once.
	 */
	private boolean isChgLsnOn=false; // 设置工作状态，初始默认为OFF
	private boolean animIng = false; // 标志是否动画在执行
	/**
	 * Must be set through SetOnChangedListener before the first click, because onClick calls it
	 * directly.
	 */
	OnChangedListener changedListener=null;
	int type = 0;
	private ImageView viewOnOffBg;// 背景图片

	public SlideButton(Context context) {
		super(context);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChgLsnOn(boolean isChgLsnOn) {
		this.isChgLsnOn = isChgLsnOn;
	}

	public void SetOnChangedListener(OnChangedListener l, int type) {
		changedListener = l;
		this.type = type;
	}

	public boolean isChgLsnOn() {
		return isChgLsnOn;
	}

	/**
	 * Moves the ON image left by translateX. It reads the value measured by the slider-animation
	 * builder, so that builder must run first, as the exec methods do.
	 */
	private AnimationSet getOnViewAnimFromOnToOff() {
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -translateX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}

	/**
	 * Slides the OFF image in from translateX to its own place.
	 */
	private AnimationSet getOffViewAnimFromOnToOff() {
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f + translateX, Animation.ABSOLUTE,0.0f,  
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}
	/**
	 * Slides the ON image in from -translateX to its own place.
	 */
	private AnimationSet getOnViewAnimFromOffToOn() {
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, -translateX, Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}
	/**
	 * Moves the OFF image right by translateX, off toward the ON side.
	 */
	private AnimationSet getOffViewAnimFromOffToOn() {
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, translateX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}
	
	/**
	 * Horizontal pixel gap between the OFF and ON slider parts, measured fresh in each
	 * slider-animation builder. For example, OFF at x=100 and ON at x=140 give 40, so the slider
	 * moves 40 px right when turning on.
	 */
	int translateX = 0;
	private AnimationSet getTiaoBiaoViewAnimFromOffToOn() {
		int[] rect1 = new int[2];
		viewTBOFF.getLocationInWindow(rect1);
		int[] rect2 = new int[2];
		viewTBON.getLocationInWindow(rect2);
		translateX = rect2[0] - rect1[0];
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, translateX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}
	/**
	 * Measures translateX the same way, then moves the ON slider part left by that distance onto
	 * the OFF spot.
	 */
	private AnimationSet getTiaoBiaoViewAnimFromOnToOff() {
		int[] rect1 = new int[2];
		viewTBOFF.getLocationInWindow(rect1);
		int[] rect2 = new int[2];
		viewTBON.getLocationInWindow(rect2);
		translateX = rect2[0] - rect1[0];
		// 动画集合
		AnimationSet animationSet_bottom_in = new AnimationSet(true);// true:共享插值器
		// 横向移动
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -translateX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		// 动画持续时间
		animationSet_bottom_in.setDuration(duartion);// 毫秒
		return animationSet_bottom_in;
	}

	/**
	 * Child views are found by id, so the switch works only when inflated from a layout that holds
	 * these ids.
	 */
	protected void onFinishInflate() {// 把view和内部属性绑定
		super.onFinishInflate();
		viewON = findViewById(R.id.xy_img_on);
		viewOFF = findViewById(R.id.xy_img_off);
		viewTBON = findViewById(R.id.xy_layout_tiaobiao_ON);
		viewTBOFF = findViewById(R.id.xy_layout_tiaobiao_OFF);
		viewOnOffBg = (ImageView) findViewById(R.id.xy_img_onoff_bg);
	}

	/**
	 * @Title: setViewOnOffBg
	 * @Description: 设置背景图片
	 * @Return void
	 */
	public void setViewOnOffBg(Drawable d) {
		// A null drawable is ignored and the current background stays.
		if (d != null && viewOnOffBg != null) {
			viewOnOffBg.setImageDrawable(d);
		}
	}

	public void setState(boolean state) {
		isChgLsnOn = state;
		if (state) {
			setViewStateOn();
		} else {
			setViewStateOff();
		}
	}

	public void setViewStateOn() {
		viewON.setVisibility(View.VISIBLE);
		viewTBON.setVisibility(View.VISIBLE);// 滑动条ON
		viewOFF.setVisibility(View.GONE);
		// The slider parts use INVISIBLE, not GONE, so they keep the layout positions that
		// translateX measures.
		viewTBOFF.setVisibility(View.INVISIBLE);// 滑动条OFF
	}

	public void setViewStateOff() {
		viewON.setVisibility(View.GONE);
		viewTBON.setVisibility(View.INVISIBLE);// 滑动条ON
		viewOFF.setVisibility(View.VISIBLE);
		viewTBOFF.setVisibility(View.VISIBLE);// 滑动条OFF
	}

	/**
	 * ON to OFF: the visible ON slider part slides left while the ON image leaves and the OFF
	 * image slides in. The end listener commits the OFF state and restores the normal view
	 * visibility.
	 */
	private void execOnToOFFAnim() {
		animIng = true;// 动画执行时不可操作
		AnimationSet anim = getTiaoBiaoViewAnimFromOnToOff();
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				animIng = false;
				isChgLsnOn = false;// ON状态结束
				viewON.setVisibility(View.GONE);
				viewOFF.setVisibility(View.VISIBLE);
				
				viewTBOFF.setVisibility(View.VISIBLE);
				viewTBON.setVisibility(View.INVISIBLE);
			}
		});
		
		// The ON slider part is the one that moves, so it is made visible and the OFF part is
		// hidden during the slide.
		viewTBOFF.setVisibility(View.INVISIBLE);
		viewTBON.setVisibility(View.VISIBLE);
		viewTBON.startAnimation(anim);
		
		viewON.startAnimation(getOnViewAnimFromOnToOff());
		
		// The OFF image was GONE in the ON state and must be visible to slide in.
		viewOFF.setVisibility(View.VISIBLE);
		viewOFF.startAnimation(getOffViewAnimFromOnToOff());
		
	}

	/**
	 * OFF to ON mirrors the other direction: the OFF slider part slides right onto the ON spot,
	 * and the end listener sets the ON state and visibility.
	 */
	private void execOFFToONAnim() {
		animIng = true;// 动画执行时不可操作
		AnimationSet animTB = getTiaoBiaoViewAnimFromOffToOn();
		animTB.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Log.d("test14", " execOFFToONAnim animTB onAnimationStart");
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				Log.d("test14", " execOFFToONAnim onAnimationEnd");
				isChgLsnOn = true;// 进入ON状态
				viewTBON.setVisibility(View.VISIBLE);
				viewTBOFF.setVisibility(View.INVISIBLE);
				
				viewOFF.setVisibility(View.GONE);
				
				viewON.setVisibility(View.VISIBLE);
				animIng = false;
			}
		});
		
		AnimationSet animON = getOnViewAnimFromOffToOn();
		AnimationSet animOFF = getOffViewAnimFromOffToOn();
		
		// The OFF slider part carries the motion, so the ON part stays hidden until the animation
		// ends.
		viewTBON.setVisibility(View.INVISIBLE);
		viewTBOFF.setVisibility(View.VISIBLE);
		viewTBOFF.startAnimation(animTB);
		
		viewON.setVisibility(View.VISIBLE);
		viewON.startAnimation(animON);
		
		viewOFF.startAnimation(animOFF);
	}

	public void onClick(View v) {
		Log.i("test14", "onclick animIng: " + animIng);
		// A click during an animation is dropped entirely, including the listener call.
		if (!animIng) {
			Log.i("test14", "onclick isChgLsnOn: " + isChgLsnOn);
			if (isChgLsnOn) {
				execOnToOFFAnim();
			} else {
				execOFFToONAnim();
			}
			
			// isChgLsnOn still holds the old value here, because it flips only when the animation
			// ends. So !isChgLsnOn is the new state: a click while OFF reports true.
			changedListener.OnChanged( !isChgLsnOn,type);
		}
	}
}
