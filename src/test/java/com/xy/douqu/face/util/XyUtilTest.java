/*
 * Sets the active network through Robolectric's ConnectivityManager shadow and checks what
 * XyUtil.checkNetWork returns. A connected network gives its type, while a disconnected network or
 * no active network gives -1.
 */
package com.xy.douqu.face.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class XyUtilTest {

	@Test
	public void networkTypeIsTheActiveNetworksOrMinusOne() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, XyUtil.checkNetWork(context));
		// The network is present but disconnected, and it gives -1 rather than TYPE_MOBILE, so the
		// connection state counts and not only the presence of a network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(-1, XyUtil.checkNetWork(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, XyUtil.checkNetWork(context));
	}
}
