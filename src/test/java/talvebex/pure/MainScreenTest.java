/*
 * Each test signs in through the launcher with credentials from the portal data and works on the
 * sideMenu that sign-in opens. Drawer picks go through performItemClick, and fragments are read
 * back from the content frame. Text that comes from the portal is awaited with waitFor because
 * replies arrive on background threads. Tests that need a fresh screen build another sideMenu
 * without an intent, relying on what sign-in saved in the LoginData preferences.
 */
package talvebex.pure;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvebex.pure.common.AccountFragment;
import talvebex.pure.common.OrdersFragment;
import talvebex.pure.common.SignIn;
import talvebex.pure.common.sideMenu;
import talvebex.pure.extra.MyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a sign-in against the portal stand-in: drawer, menu, exit, account, service. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsNameAvatarAndSwapsScreensFromDrawerAndMenu() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        // Checked at once, without waiting, while the avatar below only appears after a background
        // download.
        assertEquals("Ravi Kumar", text(main, R.id.D_name_TV));
        waitFor(() -> showsAvatar((ImageView) main.findViewById(R.id.side_profile_pic_IV)));

        ListView drawer = (ListView) main.findViewById(R.id.sideList);
        // Two drawer entries: position 0 is the orders list titled Home, position 1 is Account.
        assertEquals(2, drawer.getAdapter().getCount());
        // Asking for a row with no view to reuse takes the adapter's inflate path.
        View row = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("Account", ((TextView) row.findViewById(R.id.menu_title_TV)).getText());
        // getCreatedFromResId tells which resource the icon drawable was loaded from, with no
        // bitmaps to compare.
        assertEquals(R.mipmap.ic_account, shadowOf(((ImageView) row.findViewById(R.id.menu_icon_IV)).getDrawable()).getCreatedFromResId());

        pick(main, 1);
        assertEquals("Account", main.getTitle());
        assertTrue(content(main) instanceof AccountFragment);
        pick(main, 0);
        assertEquals("Home", main.getTitle());
        Fragment orders = content(main);
        assertTrue(orders instanceof OrdersFragment);

        // Refresh puts a new fragment in the frame rather than reloading the old one, hence
        // assertNotSame; its list then fills with ravi's two open orders.
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertNotSame(orders, content(main));
        ListView list = (ListView) main.findViewById(R.id.orders_L);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void backAsksBeforeExitAndLogoutOpensSignIn() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        // onKeyDown is called directly, so only the activity's own handling of back is exercised,
        // not key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Are you sure you want to exit ?", alert());
        // Declining leaves the activity running; the second back, answered with the positive
        // button, finishes it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        // loginstatus defaults to true in the check, so a key that logout left in place or never
        // wrote fails the test.
        shadowOf(main).clickMenuItem(R.id.logout);
        assertFalse(login().getBoolean("loginstatus", true));
        next(SignIn.class);
    }

    @Test
    public void accountShowsSignInAndPortalDetailsAndKeepsThemOffline() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        pick(main, 1);
        // Waits on a field that only the account details page supplies, then checks the rest in
        // one go.
        waitFor(() -> text(main, R.id.v_name_TV).equals("Clear Springs Water"));
        assertAccount(main);
        // The area from the portal reply is stored in LoginData as well as shown.
        assertEquals("North Market", login().getString("area", null));
        waitFor(() -> showsAvatar((ImageView) main.findViewById(R.id.profile_photo_IV)));

        goOffline();
        // Built with no intent after going offline, so the account fields it shows can only come
        // from what the first visit stored.
        sideMenu again = Robolectric.buildActivity(sideMenu.class).setup().get();
        // Clearing the shown dialogs leaves alert() and progressShowing seeing only what the
        // offline screen does.
        ShadowDialog.reset();
        pick(again, 1);
        assertAccount(again);
        assertEquals("Check your internet connection and try again", alert());
        assertFalse(progressShowing(again));
    }

    @Test
    public void accountAndOrdersShowTheAlertWhenThePortalAnswersMinusOne() throws Exception {
        signIn("ravi", "ravi123");
        // D9 matches no person in the portal data, so each page that looks up this did answers -1.
        login().edit().putString("did", "D9").commit();
        sideMenu main = Robolectric.buildActivity(sideMenu.class).setup().get();
        // The orders list loads on creation and shows its alert first; after the reset, the
        // Account pick must show its own.
        waitFor(() -> "Something went wrong".equals(alert()));
        ShadowDialog.reset();
        pick(main, 1);
        waitFor(() -> "Something went wrong".equals(alert()));
        assertFalse(progressShowing(main));
    }

    @Test
    public void serviceStartedByMainScreenRunsItsTaskAndStopsItself() throws Exception {
        signIn("ravi", "ravi123");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Service service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Both toasts must have been shown by the time the service has stopped itself.
        assertTrue(ShadowToast.showedToast("2running"));
        assertTrue(ShadowToast.showedToast("3running"));
    }

    private SharedPreferences login() {
        return app.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
    }

    private static void assertAccount(sideMenu main) {
        assertEquals("Ravi Kumar", text(main, R.id.db_name_TV));
        assertEquals("9811111111", text(main, R.id.db_contact_TV));
        assertEquals("D1", text(main, R.id.db_id_no_TV));
        assertEquals("North Market", text(main, R.id.area_assigned_TV));
        assertEquals("Clear Springs Water", text(main, R.id.v_name_TV));
        assertEquals("9800000001", text(main, R.id.v_contact_TV));
        assertEquals("V100", text(main, R.id.v_id_no_TV));
    }

    /** The portal's avatar is 64 pixels wide; the layout's placeholder is not. */
    private static boolean showsAvatar(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64;
    }

    private static void pick(sideMenu main, int position) throws InterruptedException {
        ListView drawer = (ListView) main.findViewById(R.id.sideList);
        // performItemClick calls the list's item click listener with these arguments, so the
        // position reaches the app as a tap would deliver it.
        drawer.performItemClick(null, position, 0);
        // A condition that holds at once makes waitFor idle the main looper exactly once, which
        // runs the fragment transaction the pick committed.
        waitFor(() -> true);
    }

    private static Fragment content(sideMenu main) throws InterruptedException {
        // Idles once first, so a transaction still pending has been applied before the frame is
        // read.
        waitFor(() -> true);
        return main.getFragmentManager().findFragmentById(R.id.frameLayout_frag);
    }
}
