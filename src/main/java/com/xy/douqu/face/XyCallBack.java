/*
 * Callback taking any number of untyped arguments, their meaning set by each caller.
 */
package com.xy.douqu.face;

public  interface XyCallBack {
	void execute(Object... obj);
}
