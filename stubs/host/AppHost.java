// Part of the stand-in phone: the start command. Starts the replacement server, sets the device's
// position, taps the app's icon and follows the screens it opens, as a new user who strolls on would,
// printing each screen's class and visible text and saving a picture of it under target/screens.
package host;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.CityListActivity;
import com.cynonix.anlai.rs.FristFanActivity;
import com.cynonix.anlai.rs.MainPageActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.UserLogin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result r = JUnitCore.runClasses(AppHost.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host.start();
		System.out.println("[host] server on 127.0.0.1:" + Host.server.port());
		// 会展中心, 福田区, 深圳 (stubs/amap-places.tsv)
		Host.position(22.5333, 114.0553);
		File dir = new File("target/screens");
		if (dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				f.delete();
			}
		}
		Activity shown = Host.launch();
		int n = 1;
		show(n, shown);
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			Host.settle();
			Activity top = Host.top();
			if (top != shown) {
				shown = top;
				show(++n, top);
			}
			if (top instanceof FristFanActivity) {
				View start = top.findViewById(R.id.btn_frist_start);
				if (start.isShown()) {
					Host.tap(start);
				} else {
					Host.swipe(280, 200, 40, 200);
				}
			} else if (top instanceof UserLogin && top.findViewById(R.id.btn_Stroll).isShown()) {
				Host.tap(top, R.id.btn_Stroll);
			} else if (top instanceof CityListActivity) {
				ListView cities = (ListView) top.findViewById(R.id.city_list);
				if (cities.getCount() > cities.getHeaderViewsCount() + cities.getFooterViewsCount()) {
					cities.performItemClick(null, cities.getHeaderViewsCount(), 0);
				}
			} else if (top instanceof MainPageActivity
					&& ((TextView) top.findViewById(R.id.tv_nearshop)).getText().length() > 0) {
				// the nearest store and the lists of the located address are in
				show(++n, top);
				Host.stop();
				return;
			}
		}
		Host.stop();
		throw new AssertionError("the home tab showed no stores within a minute");
	}

	private static void show(int n, Activity a) throws Exception {
		String name = a.getClass().getSimpleName();
		Activity group = Host.stack.get(Host.stack.size() - 1).get();
		if (group != a) {
			// a tab inside the main tabs
			name = group.getClass().getSimpleName() + "-" + name;
		}
		File png = new File("target/screens", String.format("%02d-%s.png", n, name));
		Host.png(png);
		System.out.println("==== " + name + "  (" + png + ")\n" + Host.text());
	}
}
