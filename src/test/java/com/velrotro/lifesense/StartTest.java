package com.velrotro.lifesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.velrotro.lifesense.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's MyApplication, then the launcher LWelcomeActivity with its version check
 * answered by the stand-in server; after its 3 s wait it opens the next screen, whose texts are printed
 * and whose picture is saved as target/start-screen.png. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startReachesLoginScreen() throws Exception {
		TestSupport.server();
		LWelcomeActivity welcome = Robolectric.buildActivity(LWelcomeActivity.class).setup().get();
		TestSupport.settle(500);
		TestSupport.advance(3000);
		Intent next = TestSupport.nextStarted();
		assertNotNull("the welcome screen opened no screen", next);
		Activity screen = TestSupport.open(next);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(TestSupport.texts(screen.getWindow().getDecorView()));
		System.out.println("picture: " + TestSupport.screenshot(screen, "start-screen.png").getAbsolutePath());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
