/*
 * Drives the app's launcher entry with Robolectric: before each test StandIn is started and both
 * the client login and the Facebook session are cleared, so HomeActivity's gate sees a signed-out
 * user unless the test signs in itself. The signed-out path follows the manifest's launch intent
 * into ModularLoginActivity and renders that screen to a PNG. The other tests cover a remembered
 * sign-in and a cancelled sign-in. Screens.finishRequests runs after every test so work a screen
 * began cannot reach the next one.
 */
package com.lorvalix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.Session;
import com.lorvalix.android.R;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.standin.Screens;
import com.lorvalix.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README's command runs launcherOpensTheSignInScreen): the stand-in server, then the
 * manifest's launcher activity, whose login gate opens the sign-in screen; that screen is drawn into
 * target/start.png. Also the gate's other branches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Before
    public void signedOut() throws Exception {
        StandIn.start();
        Login.logout();
        Session.setActiveSession(null);
    }

    @After
    public void finishRequests() throws InterruptedException {
        Screens.finishRequests();
    }

    @Test
    public void launcherOpensTheSignInScreen() throws Exception {
        // The launch intent comes from the package manager rather than being built by hand, so the
        // test also fails if another activity becomes the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // A signed-out HomeActivity starts the sign-in screen for a result; if it started nothing,
        // getNextStartedActivityForResult would return null and this line would throw.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ModularLoginActivity.class.getName(), login.getComponent().getClassName());

        // The decor view has its laid-out width and height only after setup(); a zero size would
        // make createBitmap throw.
        View screen = Robolectric.buildActivity(ModularLoginActivity.class, login).setup().get().getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        // The path is relative to the working directory, so target must already exist; PNG is
        // lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void storedCredentialsOpenHomeAtOnce() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "Gate");
        // Logging the client out after Screens.signIn leaves only what signIn stored with the app,
        // so the gate must pass on that alone: no sign-in is started and the menu button is
        // present.
        Login.logout();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertNotNull(home.findViewById(R.id.menuButton));
    }

    @Test
    public void leavingTheSignInScreenClosesTheGatedScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled sign-in must finish HomeActivity without inflating its content, which is why
        // menuButton is absent.
        shadowOf(home).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
        assertNull(home.findViewById(R.id.menuButton));
    }
}
