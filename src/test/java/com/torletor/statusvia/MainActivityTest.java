package com.torletor.statusvia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torletor.utilities.ApplicationBeanClass;
import com.torletor.utilities.DatabaseHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch, search, stored apps and About, started from MainActivity as Robolectric launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String[][] DATA_FILE = { { "1001", "Daily Quotes" }, { "1002", "Funny Status" },
			{ "1003", "Love Status" }, { "1004", "Motivation" } };

	public static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/* Waits, within a time limit, until the main looper has run the background work's result */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launchListsTheDataFilesAppsNameAndId() {
		ListView list = (ListView) launch().findViewById(R.id.listApps);
		assertEquals(DATA_FILE.length, list.getAdapter().getCount());
		for (int i = 0; i < DATA_FILE.length; i++) {
			assertEquals(DATA_FILE[i][1], rowText(list, i, R.id.StatusTxt));
			assertEquals(DATA_FILE[i][0], rowText(list, i, R.id.StatusId));
		}
	}

	@Test
	public void searchNarrowsByNameInAnyCaseAndClearingShowsAll() throws Exception {
		MainActivity activity = launch();
		final ListView list = (ListView) activity.findViewById(R.id.listApps);
		EditText search = (EditText) activity.findViewById(R.id.txtSearch);

		search.setText("sTATus");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Funny Status", rowText(list, 0, R.id.StatusTxt));
		assertEquals("1003", rowText(list, 1, R.id.StatusId));

		search.setText("");
		waitFor(() -> list.getAdapter().getCount() == DATA_FILE.length);
		assertEquals("Daily Quotes", rowText(list, 0, R.id.StatusTxt));
	}

	@Test
	public void firstLaunchFillsTheTableOnceAndDeleteAllEmptiesIt() {
		MainActivity activity = launch();
		DatabaseHandler db = new DatabaseHandler(activity);
		assertFalse(db.checkDatabaseNull());

		launch();
		List<ApplicationBeanClass> apps = db.getApplications();
		assertEquals(DATA_FILE.length, apps.size());
		for (int i = 0; i < DATA_FILE.length; i++) {
			assertEquals(DATA_FILE[i][0], apps.get(i).getAppId());
			assertEquals(DATA_FILE[i][1], apps.get(i).getAppName());
		}

		db.deleteAllApps();
		assertTrue(db.checkDatabaseNull());
		assertTrue(db.getApplications().isEmpty());
	}

	@Test
	public void aboutFromTheMenuShowsAppAndDeviceDetails() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_about);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Status Apps", text(activity, R.id.textAppNameValue));
		assertEquals("1.0", text(activity, R.id.textAppVersionValue));
		assertEquals("1", text(activity, R.id.textAppVersionBuildValue));
		assertEquals(Build.VERSION.RELEASE, text(activity, R.id.textViewAndroidVersionValue));
		assertEquals("Example Apps Studio", text(activity, R.id.textDeveloperValue));
		assertEquals("contact@developer.example", text(activity, R.id.textContactValue));

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, activity.findViewById(R.id.textAppNameValue));
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
