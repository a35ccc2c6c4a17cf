/*
 * Shows a form for a name, an email, a requested device name and a description, checks it when
 * submit is clicked and sends it in the background. The email must match emailPattern and every
 * field must be filled before a SendRequest task is started with the four values. That task reads
 * the app name and version on the UI thread in onPreExecute, then builds form parameters with the
 * device maker, model and Android release and hands them to ServiceHandler. The outcome passes
 * through the shared isRequestAdd flag to onPostExecute, which clears the form or asks the user to
 * retry, then closes the shared progress dialog.
 */
package com.torletor.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torletor.statusvia.R;
import com.torletor.utilities.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAppFragment extends Fragment {

    View rootView;
    TextView txtReqDeviceName,txtReqDeviceDescription,txtUserName,txtUserEmail;
    Button btnSubmitRequest;
    /**
     * Written by the background task and read in onPostExecute; each doInBackground resets it to
     * false before the call, so an earlier success never carries over.
     */
    boolean isRequestAdd = false;
    /**
     * Created anew in each task's onPreExecute and closed in that task's onPostExecute; a second
     * task started meanwhile replaces this reference.
     */
    ProgressDialog pDialog;
    final String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";


    private static String SuggestionUrl = "http://manage.example/api/suggestion1.php";


    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_request_app, container,
                false);

        txtReqDeviceName = (TextView)rootView.findViewById(R.id.txtReqDeviceName);
        txtReqDeviceDescription = (TextView)rootView.findViewById(R.id.txtReqDeviceDescription);
        txtUserName = (TextView)rootView.findViewById(R.id.txtUserName);
        txtUserEmail = (TextView)rootView.findViewById(R.id.txtUserEmail);
        btnSubmitRequest = (Button)rootView.findViewById(R.id.SubmitRequestButton);

        btnSubmitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, each with its own toast;
                // only an exactly empty string fails, so a field of spaces passes.
                if(txtUserName.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Full Name",Toast.LENGTH_LONG).show();
                }else{
                    if(txtUserEmail.getText().toString().equals("")){
                        Toast.makeText(getActivity(),"Please Enter Email Address",Toast.LENGTH_LONG).show();
                    }else{
                        if(txtReqDeviceName.getText().toString().equals("")){
                            Toast.makeText(getActivity(),"Please Enter Device Name",Toast.LENGTH_LONG).show();
                        }else{
                            if(txtReqDeviceDescription.getText().toString().equals("")){
                                Toast.makeText(getActivity(),"Please Enter Description",Toast.LENGTH_LONG).show();
                            }else{
                                // The pattern is tested only after the email is known to be
                                // non-empty.
                                if (txtUserEmail.getText().toString().matches(emailPattern)) {
                                    // A new task is made per click because an AsyncTask runs once;
                                    // the argument order here is the index order doInBackground
                                    // reads: device name, description, user name, email.
                                    SendRequest sendRequest = new SendRequest();
                                    sendRequest.execute(txtReqDeviceName.getText().toString(), txtReqDeviceDescription.getText().toString(),txtUserName.getText().toString(),txtUserEmail.getText().toString());
                                } else {
                                    Toast.makeText(getActivity(),"Please Enter Valid Email Address",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }

        });

        return rootView;
    }

    /**
     * Keys are matched by reference; the calls in this file pass literals, which the language
     * interns, so they match. Any other key returns null.
     */
    public String getDeviceMeta(String metaInfo) {
        String deviceMeta = null;
        if(metaInfo == "deviceName") {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // With maker "acme" and model "acme x1" the result is "Acme x1"; with model "x1" it is
            // "Acme x1" built from the two parts.
            if (model.startsWith(manufacturer)) {
                deviceMeta = capitalize(model);
            } else {
                deviceMeta = capitalize(manufacturer) + " " + model;
            }
        }
        if(metaInfo == "androidVersion") {
            deviceMeta = Build.VERSION.RELEASE + "";
        }
        return deviceMeta;
    }

    /**
     * Upper-cases only the first character: "acme" gives "Acme", "Acme" is returned as is, and
     * null or "" gives "".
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
     * Needs the fragment attached, since each branch calls getActivity; an unknown key, or a
     * package lookup that throws, returns null.
     */
    public String getApplicationMetaInformation(String applicationMetaInfo) {
        String appMeta = null;
        if(applicationMetaInfo == "appName") {
            appMeta = getActivity().getString(R.string.app_name) + "";
        }
        if(applicationMetaInfo =="appVersionName"){
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                appMeta = pInfo.versionName + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }if(applicationMetaInfo =="appVersionCode"){
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                appMeta = pInfo.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appMeta;
    }

    /**
     * Takes the four form strings, reports no progress and returns no result; success is signalled
     * through isRequestAdd.
     */
    private class SendRequest extends AsyncTask<String, Void, Void> {

        // Read on the UI thread, while the fragment is attached; a rotation can detach it before
        // doInBackground runs.
        String application;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null piece is joined as the text "null", so the value always has the form name,
            // space, version name, space, version code.
            application = getApplicationMetaInformation("appName") + " " + getApplicationMetaInformation("appVersionName") + " " + getApplicationMetaInformation("appVersionCode");
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Sending Your Request...");
            // The dialog ignores back presses and outside touches, so only onPostExecute closes
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(String... arg) {
            String ReqDeviceName = arg[0];
            String ReqDeviceDesc = arg[1];
            String ReqDeviceUser = arg[2];
            String ReqDeviceUserEmail = arg[3];
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("name",ReqDeviceUser));
            params.add(new BasicNameValuePair("email",ReqDeviceUserEmail));
            // The requested device name is sent under suggestion_title, not under device.
            params.add(new BasicNameValuePair("suggestion_title",ReqDeviceName));
            params.add(new BasicNameValuePair("description",ReqDeviceDesc));
            // getDeviceMeta reads only Build fields and needs no activity, so it can run on the
            // worker thread.
            params.add(new BasicNameValuePair("device",getDeviceMeta("deviceName") + " " + getDeviceMeta("androidVersion")));
            params.add(new BasicNameValuePair("application",application));

            // Creating service handler class instance
            ServiceHandler serviceClient = new ServiceHandler();

            String jsonStr = serviceClient.makeServiceCall(SuggestionUrl, 2,params);
            // Only a reply that parses as a JSON object counts as sent; a null reply or a
            // JSONException leaves isRequestAdd false.
            isRequestAdd = false;
            if (jsonStr != null) {
                try {
                    // The response is only parsed, its content is not used
                    new JSONObject(jsonStr);
                    isRequestAdd = true;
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
            // On success the four fields are cleared so the same request is not sent twice by a
            // second click.
            if(isRequestAdd) {
                txtReqDeviceName.setText("");
                txtReqDeviceDescription.setText("");
                txtUserName.setText("");
                txtUserEmail.setText("");
                Toast.makeText(getActivity(), "Thank you for submitting request.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Request was not sent. Please try again.", Toast.LENGTH_SHORT).show();
            }
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
