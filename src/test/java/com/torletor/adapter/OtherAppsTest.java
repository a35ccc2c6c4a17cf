package com.torletor.adapter;

import static com.torletor.statusvia.MainActivityTest.launch;
import static com.torletor.statusvia.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torletor.statusvia.MainActivity;
import com.torletor.statusvia.R;
import com.torletor.statusvia.StubProxy;
import com.torletor.utilities.OurOtherAppsBean;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Our other apps, opened from MainActivity's menu; the icons come from the stubs/ server through
 * the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

	static final int BLUE = 0xFF1565C0, GREEN = 0xFF2E7D32, RED = 0xFFC62828;
	static final String STORE = "http://manage.example/store/details?id=";
	static final String ICONS = "http://manage.example/icons/";

	@Rule
	public StubProxy proxy = new StubProxy();
	MainActivity activity;

	@Before
	public void launchApp() {
		activity = launch();
	}

	static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(gone)";
	}

	static Integer icon(View row) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.AppIcon))
				.getDrawable();
		return drawable == null || drawable.getBitmap() == null ? null
				: drawable.getBitmap().getPixel(10, 10);
	}

	@Test
	public void menuListsTheAppsWithLabelsAndIconsAndARowOpensItsUrl() throws Exception {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.torletor.samplenotes";
		shadowOf(activity.getPackageManager()).installPackage(notes);

		shadowOf(activity).clickMenuItem(R.id.action_other_apps);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		final View[] rows = new View[3];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getAdapter().getView(i, null, list);
		}
		assertEquals(
				Arrays.asList("Status Apps", "Version: 1.0", "(gone)", "Sample Notes",
						"Version: 2.1", "View", "Sample Timer", "Version: 1.4", "Install"),
				Arrays.asList(text(rows[0], R.id.category_App_name),
						text(rows[0], R.id.category_App_version),
						text(rows[0], R.id.category_App_version_check),
						text(rows[1], R.id.category_App_name),
						text(rows[1], R.id.category_App_version),
						text(rows[1], R.id.category_App_version_check),
						text(rows[2], R.id.category_App_name),
						text(rows[2], R.id.category_App_version),
						text(rows[2], R.id.category_App_version_check)));

		waitFor(() -> icon(rows[0]) != null && icon(rows[1]) != null && icon(rows[2]) != null);
		assertEquals(Arrays.asList(BLUE, GREEN, RED),
				Arrays.asList(icon(rows[0]), icon(rows[1]), icon(rows[2])));

		shadowOf(dialog).clickOnItem(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE + "com.torletor.sampletimer", intent.getDataString());
	}

	@Test
	public void thisAppAtAnotherVersionReadsUpdate() {
		AppListAdapter adapter = new AppListAdapter(activity, R.layout.app_list_item,
				Arrays.asList(new OurOtherAppsBean("Status Apps", "1.00", ICONS + "statusvia.png",
						STORE + "com.torletor.statusvia")));
		View row = adapter.getView(0, null, new ListView(activity));
		assertEquals("Update", text(row, R.id.category_App_version_check));
	}

	@Test
	public void aRecycledRowShowsOnlyTheIconItWasGivenLast() throws Exception {
		AppListAdapter adapter = new AppListAdapter(activity, R.layout.app_list_item, Arrays.asList(
				new OurOtherAppsBean("Sample Notes", "2.1", ICONS + "samplenotes.png", STORE + "a.b"),
				new OurOtherAppsBean("Sample Timer", "1.4", ICONS + "sampletimer.png", STORE + "c.d")));
		ListView parent = new ListView(activity);
		final View row = adapter.getView(1, null, parent);
		waitFor(() -> icon(row) != null);

		// Recycled for a row whose icon is still loading: it shows none meanwhile.
		assertEquals(row, adapter.getView(0, row, parent));
		assertNull(icon(row));
		// Back to the row it showed first: that icon is kept, so it shows at once, and the slower fetch
		// of the other icon, once done, does not overwrite it.
		adapter.getView(1, row, parent);
		assertEquals((Integer) RED, icon(row));
		adapter.imageLoader.executorService.shutdown();
		adapter.imageLoader.executorService.awaitTermination(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals((Integer) RED, icon(row));
	}
}
