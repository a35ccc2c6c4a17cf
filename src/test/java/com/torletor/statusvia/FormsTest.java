package com.torletor.statusvia;

import static com.torletor.statusvia.MainActivityTest.launch;
import static com.torletor.statusvia.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.torletor.fragments.FeedbackFragment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback, its resend, and Request App, opened from MainActivity's menu; their posts reach the
 * stubs/ server through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Rule
	public StubProxy proxy = new StubProxy();
	MainActivity activity;

	@Before
	public void launchApp() {
		activity = launch();
	}

	void open(int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	String field(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void fillFeedback(String name, String email, String comment) {
		type(R.id.txtFName, name);
		type(R.id.txtemail, email);
		type(R.id.txtComment, comment);
	}

	void fillRequest(String name, String email) {
		type(R.id.txtUserName, name);
		type(R.id.txtUserEmail, email);
		type(R.id.txtReqDeviceName, "Tablet X");
		type(R.id.txtReqDeviceDescription, "A status app for tablets");
	}

	/* The stub's post number i went to path with these fields, given as name, value, ... */
	void assertPosted(int i, String path, String... fields) {
		assertEquals(path, proxy.stub.posts.get(i).path);
		for (int f = 0; f < fields.length; f += 2) {
			assertEquals(fields[f + 1], proxy.stub.posts.get(i).form.get(fields[f]));
		}
	}

	@Test
	public void feedbackChecksInOrderThenPostsClearsAndThanks() throws Exception {
		open(R.id.action_feedback);
		String[][] invalid = { { "", "a@b.c", "hi", "Please Enter Your Name" },
				{ "Ann", "", "hi", "Please Enter E-mail Address" },
				{ "Ann", "ann@b", "", "Please Valid Email address" },
				{ "Ann", "ann@b.c", "", "Please Enter Comment" } };
		for (String[] form : invalid) {
			fillFeedback(form[0], form[1], form[2]);
			click(R.id.Submitbtn);
			assertEquals(form[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, ShadowDialog.getLatestDialog());

		fillFeedback("Ann Lee", "Ann.Lee@Mail-1.example.org", "Works well & fast");
		click(R.id.Submitbtn);
		waitFor(() -> field(R.id.txtFName).isEmpty());

		assertEquals(1, proxy.stub.posts.size());
		assertPosted(0, "/api/feedback1.php", "name", "Ann Lee", "email", "Ann.Lee@Mail-1.example.org",
				"comment", "Works well & fast", "application", "Status Apps Version: 1", "device",
				"android", "device_name",
				Build.MANUFACTURER + " " + Build.MODEL + " : " + Build.VERSION.RELEASE);
		assertEquals("", field(R.id.txtemail) + field(R.id.txtComment));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Thank you for sending feedback.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondTimePostsTheFieldsInTheFormAgain() throws Exception {
		open(R.id.action_feedback);
		fillFeedback("Ann", "ann@mail.example", "first");
		click(R.id.Submitbtn);
		waitFor(() -> proxy.stub.posts.size() == 1 && field(R.id.txtFName).isEmpty());

		fillFeedback("Bob", "bob@mail.example", "second");
		FeedbackFragment fragment = (FeedbackFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container);
		fragment.SecondTime();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> proxy.stub.posts.size() == 2 && field(R.id.txtFName).isEmpty());

		assertPosted(1, "/api/feedback1.php", "name", "Bob", "email", "bob@mail.example", "comment",
				"second");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void requestAppChecksEmailThenPostsDeviceAndAppDetails() throws Exception {
		open(R.id.action_request_app);
		fillRequest("Ann Lee", "ann.lee@mail");
		click(R.id.SubmitRequestButton);
		assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		type(R.id.txtUserEmail, "Ann.Lee@Mail-1.example.org");
		click(R.id.SubmitRequestButton);
		waitFor(() -> field(R.id.txtUserName).isEmpty());

		assertEquals(1, proxy.stub.posts.size());
		assertPosted(0, "/api/suggestion1.php", "name", "Ann Lee", "email", "Ann.Lee@Mail-1.example.org",
				"suggestion_title", "Tablet X", "description", "A status app for tablets", "device",
				"Robolectric " + Build.VERSION.RELEASE, "application", "Status Apps 1.0 1");
		assertEquals("", field(R.id.txtUserEmail) + field(R.id.txtReqDeviceName)
				+ field(R.id.txtReqDeviceDescription));
		assertEquals("Thank you for submitting request.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formsWithNoServerDismissTheDialogKeepTheFieldsAndSaySo() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		open(R.id.action_feedback);
		fillFeedback("Ann", "ann@mail.example", "hello");
		click(R.id.Submitbtn);
		final Dialog feedbackDialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !feedbackDialog.isShowing());
		assertEquals("Feedback was not sent. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("hello", field(R.id.txtComment));

		open(R.id.action_request_app);
		fillRequest("Ann", "ann@mail.example");
		click(R.id.SubmitRequestButton);
		final Dialog requestDialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !requestDialog.isShowing());
		assertEquals("Request was not sent. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Tablet X", field(R.id.txtReqDeviceName));
		assertTrue(proxy.stub.posts.isEmpty());
	}

	/* A rotation while a form sends detaches the fragment that started the send */
	@Test
	public void formsSentAcrossARotationStillPost() throws Exception {
		List<Runnable> sends = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(sends::add);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		activity = controller.get();
		open(R.id.action_feedback);
		fillFeedback("Ann", "ann@mail.example", "hello");
		click(R.id.Submitbtn);
		activity = controller.recreate().get();
		open(R.id.action_request_app);
		fillRequest("Bob", "bob@mail.example");
		click(R.id.SubmitRequestButton);
		controller.recreate();
		for (Runnable send : sends) {
			send.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertPosted(0, "/api/feedback1.php", "name", "Ann", "application", "Status Apps Version: 1");
		assertPosted(1, "/api/suggestion1.php", "name", "Bob", "application", "Status Apps 1.0 1");
	}
}
