/*
 * Base for the Robolectric tests: before each test a new PortalStub is bound and the static
 * Globalconstants.url is set to it, and after each test the server is stopped. Tests go through
 * the app as a user would, typing into SignIn and clicking views by their visible text, then
 * building each next screen from the intent the app queued. This checks navigation by what the app
 * started, not by calling screens directly. waitFor idles the main looper in a loop, so replies
 * from background HTTP calls reach the screens before assertions run.
 */
package talvebex.pure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalStub;
import talvebex.pure.common.SignIn;
import talvebex.pure.common.sideMenu;
import talvebex.pure.services.Globalconstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the portal stand-in on a free port for each test and points the app at it, and drives
 * the screens the way a user does: from the launcher, through the intents that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created again for every test from the data file, so changes one test makes to the portal
     * data never reach the next.
     */
    protected PortalStub portal;
    protected Application app;
    /**
     * Stays null unless a test calls portalReplies; stopPortal closes it when set.
     */
    private HttpServer faultyPortal;

    @Before
    public void startPortal() throws Exception {
        // Port 0 lets the system pick a free port, and url() then carries the one actually bound.
        portal = new PortalStub(0);
        // Globalconstants.url is static, so it must be set before any screen builds a request.
        Globalconstants.url = portal.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopPortal() {
        portal.stop();
        if (faultyPortal != null) {
            faultyPortal.stop(0);
        }
    }

    /** Points the app at a portal that gives this one reply to every page, as a faulty one would. */
    protected void portalReplies(String reply) throws Exception {
        // Bound to loopback with port 0 for a free local port; a backlog of 0 takes the system
        // default.
        faultyPortal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        faultyPortal.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // The length passed is the byte count, not the string length, so a reply with
            // multibyte UTF-8 characters is not cut short.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; the request body is never read, because the
            // reply is the same for every request.
            exchange.close();
        });
        faultyPortal.start();
        // From here on every request of the app goes to this server, while the first server keeps
        // running until stopPortal.
        Globalconstants.url = "http://127.0.0.1:" + faultyPortal.getAddress().getPort();
    }

    /** Idles the main looper until the condition holds, so that HTTP calls and tasks can finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, so a condition that never holds fails after
        // about ten seconds plus the time spent idling.
        for (int i = 0; i < 1000; i++) {
            // Idling runs the work already posted to the main thread, such as onPostExecute of
            // finished tasks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives background threads that are still waiting on HTTP time to finish
            // before the next round.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Starts the activity that the launcher intent of this package resolves to. */
    protected SignIn launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test if the manifest's launcher entry is not SignIn, before anything is built.
        assertEquals(SignIn.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views are in place to
        // be found and clicked.
        return Robolectric.buildActivity(SignIn.class, launcher).setup().get();
    }

    /** Starts the next activity that the app asked for, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        // peek leaves the intent queued, so getNextStartedActivity below removes exactly the
        // intent that was waited for.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the queued intent hands its extras to the new activity, as a real start
        // would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs in from the launcher and returns the main screen it opens. */
    protected sideMenu signIn(String username, String password) throws Exception {
        type(launch(), username, password);
        return next(sideMenu.class);
    }

    /** Types the credentials into SignIn and taps Sign In. */
    protected static void type(SignIn signIn, String username, String password) {
        ((TextView) signIn.findViewById(R.id.userid_ET)).setText(username);
        ((TextView) signIn.findViewById(R.id.pwd_ET)).setText(password);
        click(signIn, "Sign In");
    }

    /** Clicks the view that shows the given text, as a user taps a labelled button. */
    protected static void click(Activity activity, String text) {
        // Searches the whole window from the decor view, not only the content view.
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        // Idling afterwards runs what the click posted to the main thread, such as shown dialogs
        // or started activities, before the caller checks them.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, so the first match in layout order wins; buttons match too,
     * since Button extends TextView.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Takes the device off the network, as the app's isNetworkAvailable sees it. */
    protected void goOffline() {
        // After this, getActiveNetworkInfo returns null for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Whether a progress dialog of this activity is still up. */
    protected static boolean progressShowing(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity it was created with, so the base context is
            // compared to tell which activity showed it.
            if (dialog instanceof ProgressDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws NullPointerException if the id is not in the activity's current layout, and
     * ClassCastException if the view is no TextView.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The alert shown last; progress dialogs, which are alerts too, are passed over. */
    protected static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end because getShownDialogs lists dialogs in the order they were shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Taps a button of the alert shown last. */
    protected static void answer(int button) {
        // Throws NullPointerException when no alert has been shown since the last
        // ShadowDialog.reset.
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last. */
    protected static String alert() {
        AlertDialog dialog = latestAlert();
        // Returns null when no alert is shown, which is why callers write "text".equals(alert())
        // inside waitFor.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
