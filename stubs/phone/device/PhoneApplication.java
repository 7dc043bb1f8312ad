/*
 * Stand-in for the app as installed on the phone: the app's own MyApplication, started on the
 * stand-in phone. Robolectric keeps static state between tests in one JVM, so what an earlier
 * start left in the app's statics is reset first (public API only).
 */
package device;

import com.xy.douqu.face.Constant;
import com.xy.douqu.face.receiver.UpdateVersionNotification;
import com.xy.douqu.face.ui.BaseActivity;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.MyApplication;

public class PhoneApplication extends MyApplication {

	@Override
	public void onCreate() {
		MyApplication.initComplete = false;
		Constant.isLoadWebZip = false;
		Constant.isNeedLoad = false;
		Constant.SDCARD_PATH = "";
		Constant.downloadingMap.clear();
		MainActivity.mainActivity = null;
		BaseActivity.currentActivity = null;
		UpdateVersionNotification.updateInfo = null;
		try {
			Phone.install(this);
		} catch (Exception e) {
			throw new RuntimeException("phone setup failed", e);
		}
		super.onCreate();
	}
}
