/*
 * Collects a name, email and comment, validates them when the button is tapped, and posts them
 * with app and device details through an AsyncTask. onPreExecute reads the app name and version
 * code and shows a non-cancelable progress dialog. doInBackground sends the form through
 * ServiceHandler and records in isFeedAdd whether the reply parsed as JSON. onPostExecute reports
 * the outcome and clears the form on success, and SecondTime restarts the send with the current
 * field values.
 */
package com.torletor.fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torletor.statusvia.R;
import com.torletor.utilities.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

	EditText txtName;
	EditText txtEmail;
	EditText txtComment;
	Button SendFeedBackButton;

	ProgressDialog pDialog;
	SendFeedBack sendFeedBack;
	private String URL_SEND_FEEDBACK = "http://feedback.example/api/feedback1.php";
	/**
	 * This flag is written in doInBackground and read in onPostExecute. AsyncTask orders those two
	 * calls, so no extra locking is used.
	 */
	boolean isFeedAdd = false;

	final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container,
				false);
		txtName = (EditText) rootView.findViewById(R.id.txtFName);
		txtEmail = (EditText) rootView.findViewById(R.id.txtemail);
		txtComment = (EditText) rootView.findViewById(R.id.txtComment);
		SendFeedBackButton = (Button) rootView.findViewById(R.id.Submitbtn);

		SendFeedBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order and only the first failure shows a toast; the send starts
				// only when all pass.
				if (txtName.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "Please Enter Your Name", Toast.LENGTH_LONG)
							.show();
				} else if (txtEmail.getText().toString().equals("")) {
					Toast.makeText(getActivity(),
							"Please Enter E-mail Address", Toast.LENGTH_LONG).show();
				} else if (!txtEmail.getText().toString()
						.matches(emailPattern)) {
					Toast.makeText(getActivity(), "Please Valid Email address",
							Toast.LENGTH_LONG).show();
				} else if (txtComment.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "Please Enter Comment", Toast.LENGTH_LONG)
							.show();

				} else {
					sendFeedBack = new SendFeedBack();
					sendFeedBack.execute(txtName.getText().toString(), txtEmail
							.getText().toString(), txtComment.getText()
							.toString());
				}
			}
		});
		return rootView;
	}

	private class SendFeedBack extends AsyncTask<String, Void, Void> {

		// Read on the UI thread, while the fragment is attached; a rotation can detach it before
		// doInBackground runs.
		String appName;
		/**
		 * Stays 0 when the package lookup in onPreExecute throws.
		 */
		int versionCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			appName = getResources().getString(R.string.app_name);
			try {
				versionCode = getActivity().getPackageManager()
						.getPackageInfo(getActivity().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Sending Your FeedBack...");
			// The dialog can't be cancelled by back or an outside touch, so only onPostExecute or
			// SecondTime removes it.
			pDialog.setCancelable(false);
			pDialog.show();
			pDialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected Void doInBackground(String... params) {

			String fname = params[0];
			String femail = params[1];
			String fcomment = params[2];

			// Builds a device label such as "Acme X1 : 9" from the manufacturer, model and
			// release.
			String DeviceName = Build.MANUFACTURER + " " + Build.MODEL + " : "
					+ Build.VERSION.RELEASE;
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("name", fname));
			params1.add(new BasicNameValuePair("email", femail));
			params1.add(new BasicNameValuePair("comment", fcomment));
			// The version code, not the version name, is sent, so the value reads like "<app name>
			// Version: 12".
			params1.add(new BasicNameValuePair("application", appName
					+ " Version: " + versionCode));
			params1.add(new BasicNameValuePair("device", "android"));
			params1.add(new BasicNameValuePair("device_name", DeviceName));
			// getting JSON string from URL

			ServiceHandler serviceClient = new ServiceHandler();

			// makeServiceCall takes the URL, the constant 2 and the pairs. A null reply leaves
			// isFeedAdd false and is reported as not sent.
			String json = serviceClient.makeServiceCall(URL_SEND_FEEDBACK,
					2, params1);

			// Only a reply that parses as a JSON object counts as sent.
			isFeedAdd = false;
			if (json != null) {
				try {
					new JSONObject(json);
					isFeedAdd = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A fragment detached by a rotation has lost its views and dialog with the old activity.
			if (!isAdded()) {
				return;
			}
			if (isFeedAdd) {
				txtName.setText("");
				txtEmail.setText("");
				txtComment.setText("");
				Toast.makeText(getActivity(),
						"Thank you for sending feedback.",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getActivity(),
						"Feedback was not sent. Please try again.",
						Toast.LENGTH_SHORT).show();
			}
			// pDialog is a fragment field, so this dismisses whichever dialog is current. After
			// SecondTime, that is the one made by the newer task.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}

	}

	/**
	 * Closes any open dialog, then cancels the current task with interruption allowed unless it is
	 * already cancelled. It then starts a fresh send from the fields as they now read. It needs
	 * sendFeedBack to have been set by an earlier send.
	 */
	public void SecondTime() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		if (!sendFeedBack.isCancelled()) {
			sendFeedBack.cancel(true);
		}
		sendFeedBack = new SendFeedBack();
		sendFeedBack.execute(txtName.getText().toString(), txtEmail.getText()
				.toString(), txtComment.getText().toString());

	}

}
