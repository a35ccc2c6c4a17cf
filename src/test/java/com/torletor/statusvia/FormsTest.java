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
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Feedback, its resend, and Request App, opened from MainActivity's menu; their posts reach the
 * stubs/ server through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	StubServer stub;
	MainActivity activity;

	@Before
	public void startStub() throws Exception {
		stub = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + stub.port());
		activity = launch();
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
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

	@Test
	public void feedbackChecksInOrderThenPostsClearsAndThanks() throws Exception {
		open(R.id.action_feedback);
		String[][] invalid = { { "", "a@b.c", "hi", "Please Enter Your Name" },
				{ "Ann", "", "hi", "Please Enter E-mail Address" },
				{ "Ann", "Ann@b.c", "", "Please Valid Email address" },
				{ "Ann", "ann@b.c", "", "Please Enter Comment" } };
		for (String[] form : invalid) {
			fillFeedback(form[0], form[1], form[2]);
			click(R.id.Submitbtn);
			assertEquals(form[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, ShadowDialog.getLatestDialog());

		fillFeedback("Ann Lee", "ann.lee@mail.example", "Works well & fast");
		click(R.id.Submitbtn);
		waitFor(() -> field(R.id.txtFName).isEmpty());

		assertEquals(1, stub.posts.size());
		assertEquals("/api/feedback1.php", stub.posts.get(0).path);
		Map<String, String> form = stub.posts.get(0).form;
		assertEquals("Ann Lee", form.get("name"));
		assertEquals("ann.lee@mail.example", form.get("email"));
		assertEquals("Works well & fast", form.get("comment"));
		assertEquals("Status Apps Version: 1", form.get("application"));
		assertEquals("android", form.get("device"));
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " : " + Build.VERSION.RELEASE,
				form.get("device_name"));
		assertEquals("", field(R.id.txtemail) + field(R.id.txtComment));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Thank you for sending feedback.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondTimePostsTheFieldsInTheFormAgain() throws Exception {
		open(R.id.action_feedback);
		fillFeedback("Ann", "ann@mail.example", "first");
		click(R.id.Submitbtn);
		waitFor(() -> stub.posts.size() == 1 && field(R.id.txtFName).isEmpty());

		fillFeedback("Bob", "bob@mail.example", "second");
		FeedbackFragment fragment = (FeedbackFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container);
		fragment.SecondTime();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> stub.posts.size() == 2 && field(R.id.txtFName).isEmpty());

		Map<String, String> form = stub.posts.get(1).form;
		assertEquals("Bob", form.get("name"));
		assertEquals("bob@mail.example", form.get("email"));
		assertEquals("second", form.get("comment"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void requestAppChecksEmailThenPostsDeviceAndAppDetails() throws Exception {
		open(R.id.action_request_app);
		type(R.id.txtUserName, "Ann Lee");
		type(R.id.txtUserEmail, "ann.lee@mail");
		type(R.id.txtReqDeviceName, "Tablet X");
		type(R.id.txtReqDeviceDescription, "A status app for tablets");
		click(R.id.SubmitRequestButton);
		assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		type(R.id.txtUserEmail, "ann.lee@mail.example");
		click(R.id.SubmitRequestButton);
		waitFor(() -> field(R.id.txtUserName).isEmpty());

		assertEquals(1, stub.posts.size());
		assertEquals("/api/suggestion1.php", stub.posts.get(0).path);
		Map<String, String> form = stub.posts.get(0).form;
		assertEquals("Ann Lee", form.get("name"));
		assertEquals("ann.lee@mail.example", form.get("email"));
		assertEquals("Tablet X", form.get("suggestion_title"));
		assertEquals("A status app for tablets", form.get("description"));
		assertEquals("Robolectric " + Build.VERSION.RELEASE, form.get("device"));
		assertEquals("Status Apps 1.0 1", form.get("application"));
		assertEquals("", field(R.id.txtUserEmail) + field(R.id.txtReqDeviceName)
				+ field(R.id.txtReqDeviceDescription));
		assertEquals("Thank you for submitting request.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackWithNoServerStillEndsWithTheDialogDismissed() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		open(R.id.action_feedback);
		fillFeedback("Ann", "ann@mail.example", "hello");
		click(R.id.Submitbtn);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		assertTrue(stub.posts.isEmpty());
	}
}
