/*
 * Checks what a successful sign-in leaves behind and each way it can fail. Success must store the
 * portal's ids, name and avatar URL, the username and a login flag in the LoginData preferences. A
 * failure must show its message in the error line, or an alert when offline, never leave a
 * progress dialog up and never start another screen.
 */
package talvebex.pure;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;

import talvebex.pure.common.SignIn;
import talvebex.pure.common.sideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in against the portal stand-in, started from the launcher. */
public class SignInTest extends AppTestBase {

    @Test
    public void goodCredentialsAreSavedAndOpenTheMainScreen() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        assertFalse(main.isFinishing());

        SharedPreferences login = app.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        assertEquals("D1", login.getString("did", null));
        assertEquals("V100", login.getString("vid", null));
        assertEquals("Ravi Kumar", login.getString("name", null));
        // The avatar URL is absolute, built on the server's base URL, so it points at the server
        // running for this test.
        assertEquals(portal.url() + "/avatar.png", login.getString("avatar", null));
        assertEquals("ravi", login.getString("username", null));
        assertTrue(login.getBoolean("loginstatus", false));
    }

    @Test
    public void wrongPasswordUnreachablePortalNoResultAndOfflineAreShown() throws Exception {
        SignIn signIn = launch();
        type(signIn, "ravi", "wrong");
        waitFor(() -> text(signIn, R.id.error_msg_TV).equals("Invalid Username / Password."));
        assertFalse(progressShowing(signIn));

        // With the server stopped the connection fails, and the app must show the same message as
        // for a reply without a result.
        portal.stop();
        type(signIn, "ravi", "ravi123");
        waitFor(() -> text(signIn, R.id.error_msg_TV).equals("Something went wrong."));
        assertFalse(progressShowing(signIn));

        ((TextView) signIn.findViewById(R.id.error_msg_TV)).setText("");
        // The error line was cleared just above, so the wait below cannot pass on the message left
        // by the previous attempt.
        portalReplies("{}");
        type(signIn, "ravi", "ravi123");
        waitFor(() -> text(signIn, R.id.error_msg_TV).equals("Something went wrong."));
        assertFalse(progressShowing(signIn));

        goOffline();
        type(signIn, "ravi", "ravi123");
        // Checked right after the click with no wait, so the network check comes before any
        // request is made.
        assertEquals("Check your internet connection and try again", alert());
        assertFalse(progressShowing(signIn));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
