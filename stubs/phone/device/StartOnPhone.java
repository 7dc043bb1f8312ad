/*
 * Stand-in for the person holding the phone: starts the app from its launcher activity on the
 * stand-in phone, looks at each screen it reaches (splash, MainActivity's three pages, the home
 * screen widget) and saves each as a PNG in target/screens, printing what it shows.
 * No assertions and no app logic. Run: mvn -B test -Dtest=StartOnPhone -Dsurefire.failIfNoSpecifiedTests=false
 */
package device;

import static com.xy.douqu.face.ui.OnPhone.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.douqu.face.receiver.ContactWidgetProvider;
import com.xy.douqu.face.ui.MainActivity;
import com.xy.douqu.face.ui.OnPhone;
import com.xy.douqu.face.ui.StartMainActivity;
import com.zenbemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOnPhone {

	private final File screens = new File("target/screens").getAbsoluteFile();

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("phone: download server " + Phone.serverUrl());
		ActivityController<StartMainActivity> splash = Robolectric.buildActivity(StartMainActivity.class).setup();
		idleFor(500);
		save(splash.get().getWindow().getDecorView(), "splash", "the splash screen");

		// the splash hands over once the app has loaded the contacts
		Intent next = null;
		long deadline = System.currentTimeMillis() + 30000;
		while (next == null && System.currentTimeMillis() < deadline) {
			idleFor(50);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("phone: the splash did not start another screen within 30 s");
			Phone.stopServer();
			return;
		}
		System.out.println("phone: splash started " + next.getComponent().getClassName());
		splash.pause();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		splash.stop().destroy();
		idleFor(3000);

		Activity activity = main.get();
		View root = activity.getWindow().getDecorView();
		ViewPager pager = (ViewPager) OnPhone.view(root, "viewPager");
		save(root, "main-page1", "page 1 (single set, shown first): title '" + text(root, "start_face_title")
				+ "', contacts with a face " + count(root, "gridview_contact_photos")
				+ ", without " + count(root, "gridview_contact_no_photos"));
		if (pager != null) {
			pager.setCurrentItem(0, false);
			idleFor(3000);
			save(root, "main-page0", "page 0 (batch set): contacts in the list " + count(root, "contact_list"));
			pager.setCurrentItem(2, false);
			idleFor(5000);
			save(root, "main-page2", "page 2 (theme center): themes in the grid " + count(root, "plugin_grid"));
		}

		// the user places the app's widget on the home screen (a plain activity stands in for the launcher)
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(widgets).createWidget(ContactWidgetProvider.class, R.layout.top);
		idleFor(1000);
		View widget = shadowOf(widgets).getViewFor(widgetId);
		Robolectric.buildActivity(Activity.class).setup().get()
				.setContentView(widget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		idleFor(500);
		save(widget, "widget", "the home screen widget");
		main.pause().stop().destroy();
		Phone.stopServer();
	}

	private static String text(View root, String name) {
		View view = OnPhone.view(root, name);
		return view instanceof TextView ? ((TextView) view).getText().toString() : "(none)";
	}

	private static String count(View root, String name) {
		View view = OnPhone.view(root, name);
		if (!(view instanceof AdapterView)) {
			return "(none)";
		}
		AdapterView<?> list = (AdapterView<?>) view;
		// a list's empty footer is no row
		int extra = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		return (list.getCount() - extra) + " (" + (list.getChildCount() - extra) + " on screen)";
	}

	/** The texts a person sees: those of the shown TextViews, in screen order */
	private static String texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lays the view out at the screen's size (a part of a screen: its own height), draws it and writes target/screens/<name>.png */
	private void save(View view, String name, String shows) throws Exception {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		boolean screen = view == view.getRootView();
		view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, screen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		screens.mkdirs();
		File file = new File(screens, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file + "\n  shows " + shows + "; texts: " + texts(view));
	}
}
