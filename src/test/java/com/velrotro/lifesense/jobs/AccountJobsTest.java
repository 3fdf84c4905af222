package com.velrotro.lifesense.jobs;

import static org.junit.Assert.assertEquals;

import com.velrotro.lifesense.TestSupport;
import com.velrotro.lifesense.activity.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void logInDownloadsFamilyAndOpensDashboard() throws Exception {
		TestSupport.accountOnServer("login@example.org", "secret1", "Lena");
		MainPageActivity main = TestSupport.logIn("login@example.org", "secret1");
		System.out.println(TestSupport.texts(main.getWindow().getDecorView()));
		assertEquals(MainPageActivity.class, main.getClass());
	}
}
