/*
 * An immutable value pairing a sign name, a display name and a drawable resource id. All three are
 * set only by the constructor.
 */
package com.xy.douqu.face.model.photo;

/**
 * 签名效果：签名名（即图片名）、显示名和图片资源 id
 */
public class LabelEffect {
	private String signName;
	private String showName;
	private int resId;

	public LabelEffect(String signName, String showName, int resId) {
		this.signName = signName;
		this.showName = showName;
		this.resId = resId;
	}

	public String getSignName() {
		return signName;
	}

	public String getShowName() {
		return showName;
	}

	public int getResId() {
		return resId;
	}
}
