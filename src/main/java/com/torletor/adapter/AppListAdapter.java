/*
 * Renders a list of app entries, each row showing a name, a version, an icon and a status label
 * chosen per row. The constructor keeps the item list and builds an ImageLoader. getView inflates
 * or recycles a row and derives a package name from the entry's URL. It then asks the
 * PackageManager whether that package is installed and, for this app's own package, whether the
 * listed version equals the installed version name.
 */
package com.torletor.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.statusvia.R;
import com.torletor.utilities.OurOtherAppsBean;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<OurOtherAppsBean> {

	Context context;
	ImageLoader imageLoader;
	/**
	 * This is the same list passed to the ArrayAdapter, and getCount and getView read it directly,
	 * so it must be non-null.
	 */
	List<OurOtherAppsBean> list;

	public AppListAdapter(Context context, int resourceId,
			List<OurOtherAppsBean> items) {
		super(context, resourceId, items);
		this.context = context;
		this.list = items;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/* private view holder class */
	private class ViewHolder {
		TextView txtName;
		TextView txtVersion;
		TextView txtVersionCheck;
		ImageView logoImage;

	}

	/**
	 * Rows are recycled through the ViewHolder tag, so every branch below sets both the label text
	 * and its visibility. Skipping either would leave a recycled row showing the previous item's
	 * state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.app_list_item, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.category_App_name);
			holder.txtVersion = (TextView) convertView
					.findViewById(R.id.category_App_version);
			holder.txtVersionCheck = (TextView) convertView
					.findViewById(R.id.category_App_version_check);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.AppIcon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		OurOtherAppsBean rowItem = list.get(position);
		holder.txtName.setText(rowItem.getAppName());
		holder.txtVersion.setText("Version: " + rowItem.getAppVersion());
		String packageName;
		// The package name is everything after the first '='. For a URL ending in
		// "?id=com.example.app" it yields "com.example.app". With no '=', indexOf gives -1 and
		// substring(0) keeps the whole URL.
		int pos = rowItem.getAppUrl().indexOf("=");
		packageName = rowItem.getAppUrl()
				.substring(pos + 1, rowItem.getAppUrl().length());

		// A package that is not installed gives Install, and an installed package other than this
		// app gives View. This app at the listed version hides the label, and this app at any
		// other version gives Update.
		if (appInstalledOrNot(packageName)) {
			if (packageName.equals(context.getPackageName())) {
				System.out.println("API"
						+ list.get(position).getAppVersion().toString());
				System.out.println("Installed"
						+ getApplicationMetaInformation("appVersionName"));

				if (list.get(position).getAppVersion()
						.equals(getApplicationMetaInformation("appVersionName")
								.toString())) {

					holder.txtVersionCheck.setText("");
					holder.txtVersionCheck.setVisibility(View.GONE);
				} else {
					holder.txtVersionCheck.setText("Update");
					holder.txtVersionCheck.setVisibility(View.VISIBLE);
				}
			} else {
				holder.txtVersionCheck.setText("View");
				holder.txtVersionCheck.setVisibility(View.VISIBLE);
			}
		} else {
			holder.txtVersionCheck.setText("Install");
			holder.txtVersionCheck.setVisibility(View.VISIBLE);
		}
		imageLoader.DisplayImage(rowItem.getAppIcon(), holder.logoImage);
		return convertView;
	}

	/* Check if desired application is installed or not */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Fetches this app's own PackageInfo and returns its versionName or versionCode as text. data
	 * stays null when the lookup throws or type is neither of the two tags.
	 */
	public String getApplicationMetaInformation(String type) {
		String data = null;
		if (type == "appVersionName") {
			try {
				PackageInfo pInfo = context
						.getPackageManager()
						.getPackageInfo(
								context.getPackageName(), 0);
				data = pInfo.versionName + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (type == "appVersionCode") {
			try {
				PackageInfo pInfo = context
						.getPackageManager()
						.getPackageInfo(
								context.getPackageName(), 0);
				data = pInfo.versionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
