/*
 * Fills an about screen with this app's name, version name and version code, the device's Android
 * release, and fixed developer and contact text. onCreateView binds the six TextViews and feeds
 * them from two lookup helpers keyed by type strings. Because those helpers use the hosting
 * activity, it runs only while the fragment is attached.
 */
package com.torletor.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletor.statusvia.R;

public class AboutFragment extends Fragment {
	TextView txtAppNameValue;
	TextView txtAppVersionValue;
	TextView txtAppVersionBuildValue;
	TextView txtViewAndroidVersionValue;
	TextView txtDeveloperValue;
	TextView txtContactValue;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container,
				false);

		txtAppNameValue = (TextView) rootView
				.findViewById(R.id.textAppNameValue);
		txtAppVersionValue = (TextView) rootView
				.findViewById(R.id.textAppVersionValue);
		txtAppVersionBuildValue = (TextView) rootView
				.findViewById(R.id.textAppVersionBuildValue);
		txtViewAndroidVersionValue = (TextView) rootView
				.findViewById(R.id.textViewAndroidVersionValue);
		txtDeveloperValue = (TextView) rootView
				.findViewById(R.id.textDeveloperValue);
		txtContactValue = (TextView) rootView
				.findViewById(R.id.textContactValue);

		// Appending "" turns a null from a failed lookup into the text "null" rather than passing
		// null to setText.
		txtAppNameValue.setText(getApplicationMetaInformation("appName") + "");
		txtAppVersionValue.setText(getApplicationMetaInformation("appVersionName")
				+ "");
		txtAppVersionBuildValue.setText(getApplicationMetaInformation("appVersionCode")
				+ "");
		txtViewAndroidVersionValue.setText(getDeviceMeta("androidVersion") + "");
		txtDeveloperValue.setText("Example Apps Studio");
		txtContactValue.setText("contact@developer.example");

		return rootView;
	}

	/**
	 * For "deviceName", a model that already starts with the manufacturer is used alone.
	 * Manufacturer "acme" with model "X1" gives "Acme X1", and model "acme X1" also gives "Acme
	 * X1"; the startsWith test is case-sensitive. Other types return null.
	 */
	public String getDeviceMeta(String type) {
		String data = null;
		if (type == "deviceName") {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				data = capitalize(model);
			} else {
				data = capitalize(manufacturer) + " " + model;
			}
		} else if (type == "androidVersion") {
			data = Build.VERSION.RELEASE + "";
		}
		return data;
	}

	/**
	 * Uppercases only the first character and leaves the rest as it is. Null or empty input gives
	 * an empty string.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Uses getActivity() for resources and the PackageManager, so calling it while detached
	 * dereferences null. A failed package lookup leaves data null.
	 */
	public String getApplicationMetaInformation(String type) {
		String data = null;
		if (type == "appName") {
			data = getActivity().getString(R.string.app_name) + "";
		}

		if (type == "appVersionName") {
			try {
				PackageInfo pInfo = getActivity()
						.getPackageManager()
						.getPackageInfo(
								getActivity().getPackageName(), 0);
				data = pInfo.versionName + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (type == "appVersionCode") {
			try {
				PackageInfo pInfo = getActivity()
						.getPackageManager()
						.getPackageInfo(
								getActivity().getPackageName(), 0);
				data = pInfo.versionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
