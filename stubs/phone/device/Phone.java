/*
 * Stand-in for the phone itself and the outside world the app reaches: installs the contacts, SMS
 * and call log providers, mounts the external storage, connects a network, loads the sample
 * contacts of contacts.txt, starts the download server and fills the online settings files.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

public class Phone {

	/** The folders of stubs/, as surefire passes them */
	public static final File PHONE_DIR = new File(System.getProperty("stubs.phone", "stubs/phone"));
	public static final File SERVER_DIR = new File(System.getProperty("stubs.server", "stubs/server"));

	private static DownloadServer server;

	/** Sets up the phone before the app runs; call from Application.onCreate before the app's own. */
	public static synchronized void install(Application app) throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		loadContacts(app.getContentResolver(), new File(PHONE_DIR, "contacts.txt"));

		stopServer();
		server = new DownloadServer(SERVER_DIR);
		String base = server.start();
		Properties params = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(SERVER_DIR, "online_params.properties")), StandardCharsets.UTF_8)) {
			params.load(in);
		}
		SharedPreferences.Editor online = app.getSharedPreferences(MobclickAgent.ONLINE_PARAMS, Context.MODE_PRIVATE).edit();
		for (String key : params.stringPropertyNames()) {
			online.putString(key, params.getProperty(key).replace("@SERVER@", base));
		}
		online.commit();
		app.getSharedPreferences(UmengUpdateAgent.SETTINGS, Context.MODE_PRIVATE).edit().putString("url", base + "/update.properties").commit();
	}

	/** The download server's address, e.g. http://127.0.0.1:41234, or null when none runs */
	public static synchronized String serverUrl() {
		return server == null ? null : server.getBaseUrl();
	}

	/** The running download server, or null */
	public static synchronized DownloadServer server() {
		return server;
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Each line of the file becomes one raw contact with its data rows, in one batch. */
	public static void loadContacts(ContentResolver cr, File file) throws Exception {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, f[2].isEmpty() ? null : f[2])
					.withValue(ContactsContract.RawContacts.STARRED, Integer.parseInt(f[1])).build());
			ops.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, f[0]).build());
			for (String number : f[3].split(",")) {
				if (!number.isEmpty()) {
					ops.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Phone.NUMBER, number)
							.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE).build());
				}
			}
			if (!f[4].isEmpty()) {
				byte[] photo = Files.readAllBytes(new File(PHONE_DIR, "photos/" + f[4]).toPath());
				ops.add(data(CommonDataKinds.Photo.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Photo.PHOTO, photo).build());
			}
			if (!f[5].isEmpty()) {
				// 999 is the type the app gives its face websites
				ops.add(data(CommonDataKinds.Website.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Website.URL, f[5])
						.withValue(CommonDataKinds.Website.TYPE, 999).build());
			}
			if (!f[6].isEmpty()) {
				ops.add(data(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Nickname.NAME, f[6]).build());
			}
			if (!f[7].isEmpty() || !f[8].isEmpty()) {
				ops.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE).withValue(CommonDataKinds.Organization.COMPANY, f[7])
						.withValue(CommonDataKinds.Organization.TITLE, f[8]).build());
			}
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		}
	}

	/** A data row of the raw contact inserted first in the batch */
	private static ContentProviderOperation.Builder data(String mimetype) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimetype);
	}
}
