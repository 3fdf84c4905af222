/*
 * Robolectric tests that drive the account screens end to end: the update offer on the welcome
 * screen, sign-up, e-mail and Baidu log-in, forgotten password, changing password and e-mail,
 * log-out, and expired sessions. Each test builds activities, types into fields, taps views, then
 * waits on TestSupport for dialogs, started intents, database rows or server answers. Helpers read
 * the message of the latest showing alert dialog and pull the next started intent of a wanted
 * class from TestSupport's queue. Server-side results are checked by logging in again as another
 * phone and reading the JSON responseCode. Tests that change the server's version, the Baidu user
 * or the base URL put them back in a finally block.
 */
package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.api.Baidu;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.IntroductionActivity;
import com.velrotro.lifesense.LWelcomeActivity;
import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.LoginActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.ModifyPswDialogActivity;
import com.velrotro.lifesense.activity.SelectLoginTypeActivity;
import com.velrotro.lifesense.activity.SignUpActivity;
import com.velrotro.lifesense.activity.SignUpDeviceActivity;
import com.velrotro.lifesense.activity.DeviceAdmin.SelectDeviceActivity;
import com.velrotro.lifesense.activity.setting.AmountActivity;
import com.velrotro.lifesense.activity.setting.DateTimeActivity;
import com.velrotro.lifesense.activity.setting.ForgetPswActivity;
import com.velrotro.lifesense.activity.setting.ModifyAccountActivity;
import com.velrotro.lifesense.activity.setting.ModifyPasswordActivity1;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.NetworkServiceManager;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.util.MD5Util;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.utils.SDKInitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.datacenter.DatacenterServer;

/**
 * Each test registers accounts under its own e-mail addresses, so rows that earlier tests left in
 * the shared server and local database do not collide.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void updateCheckOffersNewVersion() throws Exception {
		// Announcing "B002" as the latest Android version makes the welcome screen's check find a
		// newer build, which opens the new_ver dialog.
		DatacenterServer server = TestSupport.server();
		server.setLatestAndroidVersion("B002", "http://example.org/acct-app.apk");
		try {
			// setup() runs create, start and resume, and that is what starts the version check.
			LWelcomeActivity welcome = Robolectric.buildActivity(LWelcomeActivity.class).setup().get();
			// waitFor keeps polling until the latest showing alert dialog carries the new_ver
			// message.
			assertTrue(TestSupport.waitFor(() -> str(R.string.new_ver).equals(dialogText())));
			TestSupport.advance(3000); // the start's own next step waits while the dialog is up
			// With the dialog up, the welcome screen has started nothing, even 3000 ms later.
			assertNull(TestSupport.nextStarted());
			// The positive button opens the download as an ACTION_VIEW intent on the announced
			// URL.
			button(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent download = TestSupport.nextStarted();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://example.org/acct-app.apk", download.getDataString());
			button(DialogInterface.BUTTON_NEGATIVE).performClick(); // nobody logged in yet: the login screen
			assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
			// The negative button both routes to login and closes the welcome screen.
			assertTrue(welcome.isFinishing());
			// an answer that comes after the start has moved on opens no dialog on the closed screen
			LWelcomeActivity late;
			// Holding the server's monitor while the second welcome screen is built and 3000 ms
			// pass delays the version answer until after that screen has already moved on.
			synchronized (server) { // the server answers once this lets go
				late = Robolectric.buildActivity(LWelcomeActivity.class).setup().get();
				TestSupport.advance(3000);
			}
			// By then the late screen has finished. settle(500) then gives the delayed answer time
			// to arrive, and no dialog may be showing.
			assertTrue(late.isFinishing());
			TestSupport.settle(500);
			assertNull(dialogText());
		} finally {
			// Restoring "B001" with an empty URL keeps later welcome screens from offering an
			// update.
			server.setLatestAndroidVersion("B001", "");
		}
	}

	@Test
	public void signUpRefusesTakenNameThenStoresFamilyAndOffersDevice() throws Exception {
		// Puts the address on the server first, so the first sign-up attempt is refused.
		TestSupport.accountOnServer("acct-taken@example.org", "secret1", "Taken");
		SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(s, R.id.et_username, "acct-taken@example.org");
		type(s, R.id.et_psw, "secret9");
		type(s, R.id.et_con_psw, "secret9");
		tap(s, R.id.btn_confirm);
		assertTrue(TestSupport.waitFor(() -> str(R.string.user_is_exist).equals(dialogText())));
		// Dismisses the refusal so that dialogText() can see the next dialog.
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		type(s, R.id.et_username, "Acct-SignUp@example.org");
		tap(s, R.id.btn_confirm);
		// The personal-data page appearing means the account step passed.
		assertTrue(TestSupport.waitFor(() -> s.findViewById(R.id.et_name) != null));
		type(s, R.id.et_name, "Mia");
		tap(s, R.id.btn_gender);
		// Item 1 of the gender list is female, which is stored as sex 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(str(R.string.signup_female), TestSupport.text(s, R.id.tv_view_sex));
		tap(s, R.id.btn_confirm);
		tap(s, R.id.rl_birthday);
		DatePickerDialog date = (DatePickerDialog) pickerDialog(s, "datePicker");
		// DatePicker months start at 0, so (1990, 4, 20) is 20 May 1990, saved as "1990-05-20".
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
		tap(s, R.id.btn_confirm);
		// Each picker takes two wheel values: height 1 and 68 reads "1.68", weight 62 and 5 is
		// 62.5, and waist 0 and 78 is 78.
		pick(s, R.id.rl_height, 1, 68);
		pick(s, R.id.rl_weight, 62, 5);
		pick(s, R.id.rl_waistline, 0, 78);
		assertEquals("1.68", TestSupport.text(s, R.id.tv_height));
		tap(s, R.id.btn_confirm);
		tap(s, R.id.iv_gallary);
		// A result intent holding a Bitmap under "data" is the kind of thumbnail that a picture
		// request returns.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		// Feeds the photo back as the answer to the request that the gallery tap started.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
		assertEquals(View.VISIBLE, s.findViewById(R.id.iv_delete).getVisibility());
		// Confirming the photo page leads to the summary showing the entered name.
		tap(s, R.id.btn_confirm);
		assertEquals("Mia", TestSupport.text(s, R.id.tv_name));
		tap(s, R.id.btn_finish);
		assertTrue(TestSupport.waitFor(() -> str(R.string.add_device_now).equals(dialogText())));

		LFamilyInfo family = LFamilyInfoDao.getInstance().findLLFamilyInfoByEmail("acct-signup@example.org");
		List<LMemberInfo> members = LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(family.getFamilyId());
		LMemberInfo m = members.get(0);
		assertEquals("Mia", m.getName());
		assertEquals(0, m.getSex());
		assertEquals("1990-05-20", m.getBirthday());
		assertEquals(1.68, m.getHeight(), 0.001);
		assertEquals(62.5, m.getWeight(), 0.001);
		assertEquals(78, m.getWaist(), 0.001);
		// A chosen photo replaces the default face-picture value.
		assertTrue(!"Default_Image".equals(m.getFacePicture()));
		assertEquals(family.getFamilyId(), new SharePreUtil(s).getFamilyId());
		// The server accepts the new account with the password typed at sign-up.
		assertEquals(200, serverLogIn("acct-signup@example.org", "secret9"));
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting add_device_now opens device selection.
		assertEquals(SelectDeviceActivity.class, started(SelectDeviceActivity.class));
	}

	@Test
	public void logInRefusesWrongPasswordThenDownloadsFamilyAndOpensDashboard() throws Exception {
		TestSupport.accountOnServer("acct-login@example.org", "secret1", "Lena");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "acct-login@example.org");
		type(login, R.id.et_psw, "wrong11");
		tap(login, R.id.btn_login);
		assertTrue(TestSupport.waitFor(() -> str(R.string.login_error).equals(dialogText())));
		// A refused log-in starts no screen.
		assertNull(TestSupport.nextStarted());

		MainPageActivity main = TestSupport.logIn("acct-login@example.org", "secret1");
		assertEquals(MainPageActivity.class, main.getClass());
		LFamilyInfo family = LFamilyInfoDao.getInstance().findLLFamilyInfoByEmail("acct-login@example.org");
		assertEquals(family.getFamilyId(), new SharePreUtil(main).getFamilyId());
		// The family and its first member come from the server's download, not from typing.
		assertEquals("Lena", LMemberInfoDao.getInstance().findLMemberInfosByFamilyId(family.getFamilyId()).get(0).getName());
		assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("Lena"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get(); // remembered: name, not password
		assertEquals("acct-login@example.org", TestSupport.text(again, R.id.et_username));
		// The password field stays empty even though the address was remembered.
		assertEquals("", TestSupport.text(again, R.id.et_psw));
	}

	@Test
	public void baiduLogInOpensDashboardOrSignUp() throws Exception {
		// A Baidu account lives on the server as "_baidu_" plus the Baidu uid, with the uid as its
		// password.
		TestSupport.accountOnServer("_baidu_acct-bd-old", "acct-bd-old", "Du");
		Baidu.setAuthUser("acct-bd-old", "Old Du", "acct-token-1");
		try {
			ActivityController<SelectLoginTypeActivity> c = Robolectric.buildActivity(SelectLoginTypeActivity.class).setup();
			// The first visit opens the introduction, and three intro_next taps page through it
			// until it finishes.
			IntroductionActivity intro = TestSupport.open(nextOf(IntroductionActivity.class));
			for (int i = 0; i < 3; i++) {
				tap(intro, R.id.intro_next);
			}
			assertTrue(intro.isFinishing());
			// Pausing and resuming brings the login-type screen back to the front once the
			// introduction is gone.
			c.pause().resume();
			tap(c.get(), R.id.baidu_login);
			// The known uid goes straight to the dashboard and stores that family's id.
			assertEquals(MainPageActivity.class, started(MainPageActivity.class));
			LFamilyInfo family = LFamilyInfoDao.getInstance().findLLFamilyInfoByEmail("_baidu_acct-bd-old");
			assertEquals(family.getFamilyId(), new SharePreUtil(c.get()).getFamilyId());

			// An unknown uid leads to sign-up, with the uid and loginType 3 passed as extras.
			Baidu.setAuthUser("acct-bd-new", "New Du", "acct-token-2");
			SelectLoginTypeActivity again = Robolectric.buildActivity(SelectLoginTypeActivity.class).setup().get();
			tap(again, R.id.baidu_login);
			Intent signUp = nextOf(SignUpActivity.class);
			assertEquals("acct-bd-new", signUp.getStringExtra("uid"));
			assertEquals(3, signUp.getIntExtra("loginType", 0));
			SignUpActivity s = TestSupport.open(signUp);
			assertTrue(TestSupport.waitFor(() -> s.findViewById(R.id.et_name) != null));

			// the log-in's download fails (server out of reach): the screen ends the wait with the log-in error
			SelectLoginTypeActivity third = Robolectric.buildActivity(SelectLoginTypeActivity.class).setup().get();
			// Port 1 on the loopback address has nothing listening, so the download after this
			// change cannot reach a server. SDKInitUtil.init is run again after the property is
			// set.
			System.setProperty("datacenter.base.url", "http://127.0.0.1:1");
			SDKInitUtil.init();
			((A2NetworkService) NetworkServiceManager.getService(HardwareVersion.A2, third)).initDownload("0", "0", "0", "0", 200);
			// The failure reaches the user as the Baidu log-in error toast.
			assertTrue(TestSupport.waitFor(() -> str(R.string.error_login_by_baidu_failed).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Clearing the Baidu user and calling TestSupport.server() again in finally leaves the
			// later tests without these changes.
			Baidu.setAuthUser(null, null, null);
			TestSupport.server();
		}
	}

	@Test
	public void forgottenPasswordKnownAndUnknownAddress() throws Exception {
		TestSupport.accountOnServer("acct-forget@example.org", "secret1", "Fay");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.iv_forgetpsw);
		ForgetPswActivity f = TestSupport.open(nextOf(ForgetPswActivity.class));
		type(f, R.id.forget_email, "acct-nobody@example.org");
		tap(f, R.id.send_email_rl);
		// An address the server does not know gets psw_account_not_exist.
		assertTrue(TestSupport.waitFor(() -> str(R.string.psw_account_not_exist).equals(dialogText())));
		type(f, R.id.forget_email, "acct-forget@example.org");
		tap(f, R.id.send_email_rl);
		// A known address gets the forget_psw confirmation.
		assertTrue(TestSupport.waitFor(() -> str(R.string.forget_psw).equals(dialogText())));
	}

	@Test
	public void accountPageChangesPasswordAndEmail() throws Exception {
		TestSupport.accountOnServer("acct-page@example.org", "secret1", "Ann");
		// A second account holds the address that the e-mail change tries first, so that change is
		// refused as taken.
		TestSupport.accountOnServer("acct-busy@example.org", "secret1", "Bo");
		TestSupport.logIn("acct-page@example.org", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.settle(50);
		tap(settings, R.id.about_layout);
		// Building from the started intent gives a controller, so the page can be paused and
		// resumed later.
		ActivityController<AmountActivity> amount = Robolectric.buildActivity(AmountActivity.class,
				nextOf(AmountActivity.class)).setup();
		assertEquals("acct-page@example.org", TestSupport.text(amount.get(), R.id.email_TV));

		tap(amount.get(), R.id.ly_modify_psw);
		ModifyPasswordActivity1 p = TestSupport.open(nextOf(ModifyPasswordActivity1.class));
		EditText old = (EditText) p.findViewById(R.id.et_psw);
		// The old password is checked when focus leaves its field, with no tap: the wrong value
		// shows input_correct_psw.
		old.requestFocus();
		old.setText("wrong11");
		p.findViewById(R.id.et_new_psw).requestFocus();
		assertTrue(TestSupport.waitFor(() -> str(R.string.input_correct_psw).equals(dialogText())));
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the warning clears the wrong old password.
		assertEquals("", old.getText().toString());
		old.setText("secret1");
		type(p, R.id.et_new_psw, "secret2");
		type(p, R.id.et_confirm_new_psw, "secret2");
		tap(p, R.id.btn_save);
		assertTrue(TestSupport.waitFor(() -> str(R.string.psw_mod_success).equals(dialogText())));
		assertEquals(200, serverLogIn("acct-page@example.org", "secret2"));
		// After the change the server answers 402 to the old password.
		assertEquals(402, serverLogIn("acct-page@example.org", "secret1"));
		// The local family row now holds the MD5 of the new password.
		assertEquals(md5("secret2"), LFamilyInfoDao.getInstance().findLLFamilyInfoByEmail("acct-page@example.org").getPassword());

		// Pausing and resuming returns the account page to the front before its next row is
		// tapped.
		amount.pause().resume();
		tap(amount.get(), R.id.ly_modify_acc);
		ModifyAccountActivity a = TestSupport.open(nextOf(ModifyAccountActivity.class));
		type(a, R.id.et_new_acctount, "acct-busy@example.org");
		type(a, R.id.et_psw, "secret2");
		tap(a, R.id.btn_save);
		assertTrue(TestSupport.waitFor(() -> str(R.string.user_is_exist).equals(dialogText())));
		type(a, R.id.et_new_acctount, "acct-moved@example.org");
		// The address is free now, but "secret1" is no longer the password, so psw_error is shown.
		type(a, R.id.et_psw, "secret1");
		tap(a, R.id.btn_save);
		assertTrue(TestSupport.waitFor(() -> str(R.string.psw_error).equals(dialogText())));
		type(a, R.id.et_psw, "secret2");
		tap(a, R.id.btn_save);
		assertTrue(TestSupport.waitFor(() -> str(R.string.modify_account_success).equals(dialogText())));
		assertEquals(200, serverLogIn("acct-moved@example.org", "secret2"));
		// The old address is gone from the server, which answers 424.
		assertEquals(424, serverLogIn("acct-page@example.org", "secret2"));
		assertNotNull(LFamilyInfoDao.getInstance().findLLFamilyInfoByEmail("acct-moved@example.org"));
	}

	@Test
	public void logOutReturnsToLoginWithSessionCleared() throws Exception {
		TestSupport.accountOnServer("acct-out@example.org", "secret1", "Olli");
		MainPageActivity main = TestSupport.logIn("acct-out@example.org", "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.settle(50);
		tap(settings, R.id.btn_logout);
		assertTrue(TestSupport.waitFor(() -> str(R.string.logout_tips).equals(dialogText())));
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
		assertEquals(LoginActivity.class, started(LoginActivity.class));
		// Logging out clears the stored family id and finishes both the settings screen and the
		// dashboard.
		assertEquals("", new SharePreUtil(settings).getFamilyId());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void expiredSessionLogsInSilentlyOrAsksForNewLogIn() throws Exception {
		TestSupport.accountOnServer("acct-relog@example.org", "secret1", "Rae");
		TestSupport.logIn("acct-relog@example.org", "secret1");
		// The phone's session ends on the server, yet the change below still succeeds: the app
		// logs in again without asking.
		endSessionOnServer();
		ModifyPasswordActivity1 p = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				ModifyPasswordActivity1.class));
		changePassword(p, "secret1", "secret2");
		assertTrue(TestSupport.waitFor(() -> str(R.string.psw_mod_success).equals(dialogText())));
		assertEquals(200, serverLogIn("acct-relog@example.org", "secret2"));

		// another phone changes the password; this phone's session then ends
		otherPhoneChangesPassword("acct-relog@example.org", "secret2", "secret3");
		// After the other phone's change and a second session end, the stored "secret2" no longer
		// logs in, so the app asks the user instead.
		endSessionOnServer();
		changePassword(p, "secret2", "secret4");
		ModifyPswDialogActivity ask = TestSupport.open(nextOf(ModifyPswDialogActivity.class));
		assertEquals(str(R.string.psw_modify), TestSupport.text(ask, R.id.two_dialog_text));
		tap(ask, R.id.single_dialog_btn);
		Intent relogin = nextOf(LoginActivity.class);
		// The login screen is opened with MODIFY_PSW set, and its password field is empty.
		assertTrue(relogin.getBooleanExtra("MODIFY_PSW", false));
		LoginActivity login = TestSupport.open(relogin);
		assertEquals("", TestSupport.text(login, R.id.et_psw));
		// The server still holds the other phone's "secret3", so this phone's "secret4" change
		// never happened.
		assertEquals(200, serverLogIn("acct-relog@example.org", "secret3"));
	}

	@Test
	public void signUpDeviceAndDateTimeScreensOpen() throws Exception {
		TestSupport.server();
		SignUpDeviceActivity d = Robolectric.buildActivity(SignUpDeviceActivity.class).setup().get();
		tap(d, R.id.btn_finish);
		assertEquals(MainPageActivity.class, started(MainPageActivity.class));
		assertTrue(d.isFinishing());
		DateTimeActivity t = Robolectric.buildActivity(DateTimeActivity.class).setup().get();
		// The date-time screen opens on today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), TestSupport.text(t, R.id.fromWheel_TV));
	}

	@Test
	public void passwordChangeChecksTheOldPasswordWithoutRememberMe() throws Exception {
		TestSupport.accountOnServer("acct-norem@example.org", "secret1", "Nia");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.CheckBox) login.findViewById(R.id.cb_remenber)).setChecked(false);
		type(login, R.id.et_username, "acct-norem@example.org");
		type(login, R.id.et_psw, "secret1");
		tap(login, R.id.btn_login);
		// Used only to wait until the dashboard has started.
		nextOf(MainPageActivity.class);
		ModifyPasswordActivity1 p = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				ModifyPasswordActivity1.class));
		changePassword(p, "secret9", "secret2");
		assertTrue(TestSupport.waitFor(() -> str(R.string.input_correct_psw).equals(dialogText())));
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refused change leaves the server password as it was.
		assertEquals(200, serverLogIn("acct-norem@example.org", "secret1"));
		// Only the old password is retyped; the new-password fields still hold "secret2" from the
		// refused attempt.
		type(p, R.id.et_psw, "secret1");
		tap(p, R.id.btn_save);
		assertTrue(TestSupport.waitFor(() -> str(R.string.psw_mod_success).equals(dialogText())));
		assertEquals(200, serverLogIn("acct-norem@example.org", "secret2"));
	}

	// ---- helpers ----

	private static String str(int res) {
		// Resolves strings from the application resources so they match what the screens display.
		return RuntimeEnvironment.getApplication().getString(res);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Fills in the old password, the new password and its confirmation, then taps save.
	 */
	private static void changePassword(Activity p, String oldPsw, String newPsw) {
		type(p, R.id.et_psw, oldPsw);
		type(p, R.id.et_new_psw, newPsw);
		type(p, R.id.et_confirm_new_psw, newPsw);
		tap(p, R.id.btn_save);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The 20 ms settle lets the work queued by the click run before the next step.
		TestSupport.settle(20);
	}

	/** The text of the app's showing message dialog (DialogUtil's), or null. */
	private static String dialogText() {
		// Only the newest alert dialog is examined, and it counts only while it is showing.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		// Reads the message from the SDK layout's textView1. A dialog without that view gives
		// null.
		TextView tv = (TextView) d.findViewById(com.velrotro.lifesense.sdk.R.id.textView1);
		return tv == null ? null : tv.getText().toString();
	}

	private static View button(int which) {
		// Returns a button of the newest alert dialog, whether or not it is still showing.
		return ShadowAlertDialog.getLatestAlertDialog().getButton(which);
	}

	/** The next started activity of this class (others started meanwhile are passed over). */
	private static Intent nextOf(Class<?> cls) {
		// The one-slot array lets the polling lambda hand back the found intent.
		final Intent[] found = new Intent[1];
		assertTrue("no " + cls.getSimpleName() + " started", TestSupport.waitFor(() -> {
			Intent i;
			// Each poll drains the started-intent queue. Intents of other classes are dropped, so
			// they are lost to later nextStarted() calls.
			while ((i = TestSupport.nextStarted()) != null) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/**
	 * Returns cls unchanged, so assertEquals(X.class, started(X.class)) passes once the start is
	 * found. The real check is nextOf's assertion.
	 */
	private static Class<?> started(Class<?> cls) {
		nextOf(cls);
		return cls;
	}

	private static Dialog pickerDialog(FragmentActivity a, String tag) {
		final Dialog[] d = new Dialog[1];
		assertTrue(TestSupport.waitFor(() -> {
			DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
			// The fragment must exist, have a dialog and show it. Until then the wait keeps
			// polling.
			return f != null && (d[0] = f.getDialog()) != null && d[0].isShowing();
		}));
		return d[0];
	}

	/** Opens a row's two-wheel picker, turns the wheels and taps OK. */
	private static void pick(FragmentActivity a, int row, int left, int right) {
		tap(a, row);
		AlertDialog d = (AlertDialog) pickerDialog(a, "attrPicker");
		NumberPicker[] wheels = new NumberPicker[2];
		collectWheels(d.getWindow().getDecorView(), wheels);
		// The left wheel is the first NumberPicker in the view tree, the right wheel the second.
		wheels[0].setValue(left);
		wheels[1].setValue(right);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(50);
	}

	/**
	 * Walks the tree depth first. The first NumberPicker fills slot 0, and each later one
	 * overwrites slot 1.
	 */
	private static void collectWheels(View v, NumberPicker[] out) {
		if (v instanceof NumberPicker) {
			out[out[0] == null ? 0 : 1] = (NumberPicker) v;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectWheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static String md5(String s) {
		return new MD5Util().getMD5ofStr(s);
	}

	/** The app's own log-out request: the server forgets this phone's session, as after a time-out. */
	private static void endSessionOnServer() {
		// Uses the A2 service's logout against the application context.
		NetworkServiceManager.getService(HardwareVersion.A2, RuntimeEnvironment.getApplication()).logout();
		// The 300 ms settle gives the logout request time to finish before the next step.
		TestSupport.settle(300);
	}

	/**
	 * Path prefix of the account endpoints for login and updateAccount.
	 */
	private static final String ACCOUNT_SERVICE = "/datacenter/family_account_service/";

	/** Logs in on the server as another phone would; returns the result code. */
	private static int serverLogIn(String email, String password) throws Exception {
		// Sends the MD5 of the password, as the app does, under its own mobileId. The tests see
		// 200 for success, 402 for a wrong password and 424 for an unknown address.
		return code(TestSupport.otherPhone(null, ACCOUNT_SERVICE + "login?username=" + email + "&password=" + md5(password)
				+ "&mobileId=acct-other&carrier=0", null));
	}

	private static void otherPhoneChangesPassword(String email, String oldPsw, String newPsw) throws Exception {
		// Logs in with the old password to get a session cookie, then posts updateAccount with the
		// MD5 of the new one, and requires 200.
		String cookie = TestSupport.otherPhoneLogIn(email, oldPsw);
		assertEquals(200, code(TestSupport.otherPhone(cookie, ACCOUNT_SERVICE + "updateAccount",
				"{\"username\":\"" + email + "\",\"password\":\"" + md5(newPsw) + "\"}")));
	}

	private static int code(String json) throws Exception {
		// Every server answer carries a responseCode field. If it is missing, getInt throws.
		return new org.json.JSONObject(json).getInt("responseCode");
	}
}
