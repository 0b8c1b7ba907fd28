/*
 * Covers the screens reachable without signing in: SignIn from the launcher with its empty-field
 * check, the help screen and both ways back from it, the receiver for location provider changes,
 * and two activities that only show a row layout. None of these talk to the portal, though the
 * base class still starts it for each test.
 */
package talvebex.pure;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import talvebex.pure.common.NeedHelp;
import talvebex.pure.common.OrderQuantity;
import talvebex.pure.common.OrdersView;
import talvebex.pure.common.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSignInAndRefusesAnEmptyField() throws Exception {
        SignIn signIn = launch();
        assertTrue(signIn.getSupportActionBar().isShowing());
        assertNotNull(signIn.findViewById(R.id.userid_ET));
        assertNotNull(signIn.findViewById(R.id.pwd_ET));

        // Both fields are empty; the message appears at once and no screen is started.
        click(signIn, "Sign In");
        assertEquals("Username / Password should not be empty.", text(signIn, R.id.error_msg_TV));
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    @Test
    public void helpLinkOpensNeedHelpWhoseContinueAndUpLeadToSignIn() throws Exception {
        SignIn signIn = launch();
        click(signIn, "Need help?");
        assertTrue(signIn.isFinishing());
        NeedHelp help = next(NeedHelp.class);

        click(help, "Continue");
        assertTrue(help.isFinishing());
        next(SignIn.class);

        // A fresh NeedHelp built without an intent, so the Up button is tested on its own.
        help = Robolectric.buildActivity(NeedHelp.class).setup().get();
        shadowOf(help).clickMenuItem(android.R.id.home);
        next(SignIn.class);
    }

    @Test
    public void providerChangeBroadcastReachesGpsReceiver() {
        // The manifest must register a receiver for this action; the broadcast is delivered when
        // the main looper is idled below.
        app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("i m in GPS Service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowScreensShowTheirLayouts() {
        OrdersView orders = Robolectric.buildActivity(OrdersView.class).setup().get();
        assertNotNull(orders.findViewById(R.id.o_custName_TV));
        OrderQuantity quantity = Robolectric.buildActivity(OrderQuantity.class).setup().get();
        assertNotNull(quantity.findViewById(R.id.od_units_ET));
    }
}
