/*
 * Holds one geometry check of a float point against integer edges.
 */
package com.xy.douqu.face.util;

public class Measure {

	/** 点 (x, y) 是否在矩形内（含边界） */
	public static boolean isInnerBorder(float x, float y, int left, int top, int right, int bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
