package com.torletor.statusvia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.torletor.adapter.AppListAdapter;
import com.torletor.adapter.CustomListViewAdapter;
import com.torletor.fragments.AboutFragment;
import com.torletor.fragments.FeedbackFragment;
import com.torletor.fragments.RequestAppFragment;
import com.torletor.utilities.AppListItemBeam;
import com.torletor.utilities.ApplicationBeanClass;
import com.torletor.utilities.DatabaseHandler;
import com.torletor.utilities.OurOtherAppsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored apps with a search field; the options menu opens the other apps list and the
 * About, Feedback and Request App screens.
 */
public class MainActivity extends FragmentActivity {

	CustomListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DatabaseHandler db = new DatabaseHandler(this);
		// The first launch fills the empty table from the app's data file.
		if (db.checkDatabaseNull()) {
			String[] ids = getResources().getStringArray(R.array.app_ids);
			String[] names = getResources().getStringArray(R.array.app_names);
			for (int i = 0; i < ids.length; i++) {
				db.addApplication(new ApplicationBeanClass(ids[i], names[i]));
			}
		}
		List<AppListItemBeam> items = new ArrayList<AppListItemBeam>();
		for (ApplicationBeanClass app : db.getApplications()) {
			items.add(new AppListItemBeam(app.getAppId(), app.getAppName()));
		}
		adapter = new CustomListViewAdapter(this, R.layout.status_list_item, items);
		((ListView) findViewById(R.id.listApps)).setAdapter(adapter);

		((EditText) findViewById(R.id.txtSearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_other_apps:
			showOtherApps();
			return true;
		case R.id.action_about:
			showFragment(new AboutFragment());
			return true;
		case R.id.action_feedback:
			showFragment(new FeedbackFragment());
			return true;
		case R.id.action_request_app:
			showFragment(new RequestAppFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/* Shows the fragment over the list; Back returns to the list */
	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	/* Lists the maker's apps from the data file; choosing one opens its URL */
	private void showOtherApps() {
		String[] names = getResources().getStringArray(R.array.other_app_names);
		String[] versions = getResources().getStringArray(R.array.other_app_versions);
		String[] icons = getResources().getStringArray(R.array.other_app_icons);
		String[] urls = getResources().getStringArray(R.array.other_app_urls);
		final List<OurOtherAppsBean> apps = new ArrayList<OurOtherAppsBean>();
		for (int i = 0; i < names.length; i++) {
			apps.add(new OurOtherAppsBean(names[i], versions[i], icons[i], urls[i]));
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.other_apps)
				.setAdapter(new AppListAdapter(this, R.layout.app_list_item, apps),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(apps.get(which).getAppUrl())));
							}
						}).show();
	}
}
