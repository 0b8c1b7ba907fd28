/*
 * Goes through the order flow after sign-in: the orders list, the details with editable units, the
 * delivered question, the amount entry and the problem report. Each test starts from the portal
 * data file, so changes such as new units or a closed order are checked by reloading a screen and
 * reading its numbers or row count. Screens that need one order are built directly with the
 * orderId extra the app passes along. portalReplies supplies replies the normal data never
 * produces.
 */
package talvebex.pure;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import talvebex.pure.common.EnterAmount;
import talvebex.pure.common.OrderDelivered;
import talvebex.pure.common.OrderDetails;
import talvebex.pure.common.Problem;
import talvebex.pure.common.sideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders after a sign-in against the portal stand-in: list, details, delivered, amount, problem. */
public class OrdersTest extends AppTestBase {

    @Test
    public void listShowsOpenOrdersAndATapOpensThatOrder() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        // ravi has two open orders in the portal data, and orders() waits until the list shows
        // exactly that many.
        ListView list = orders(main, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anil Shah", ((TextView) row.findViewById(R.id.o_custName_TV)).getText().toString());
        assertEquals("12 Hill Street", ((TextView) row.findViewById(R.id.o_address_TV)).getText().toString());
        // Each brand and size is joined with its units, one per line, with a newline after the
        // last one too.
        assertEquals("A-20lt: 3\nB-500ml: 12\n", ((TextView) row.findViewById(R.id.o_quantity_TV)).getText().toString());

        // Tapping the second row opens that order and finishes the main screen.
        list.performItemClick(null, 1, 0);
        assertTrue(main.isFinishing());
        OrderDetails details = next(OrderDetails.class);
        // Meera Rao is the customer of the second order, which shows the tapped position decides
        // the orderId passed on.
        waitFor(() -> text(details, R.id.name_TV).equals("Meera Rao"));
    }

    @Test
    public void detailsShowTotalsAndNextWithUnchangedUnitsOpensDelivered() throws Exception {
        OrderDetails details = openFirstOrder();
        assertEquals("9833333333", text(details, R.id.contact_TV));
        assertEquals("12 Hill Street", text(details, R.id.address_TV));
        assertEquals("2026-12-14", text(details, R.id.date_TV));
        assertEquals("1001", text(details, R.id.order_id_TV));
        // The payable amount is the sum of units times price, and the grand total adds the
        // customer's due: 165.0 + 50.0 = 215.0, each shown as ₹ followed by two spaces.
        assertEquals("₹  165.0", text(details, R.id.amount_payable_TV));
        assertEquals("₹  50.0", text(details, R.id.due_TV));
        assertEquals("₹  215.0", text(details, R.id.grandTotal_TV));
        // item() reads laid-out children, so the index matches the adapter position only while the
        // list is scrolled to the top.
        View item = item(details, 1);
        assertEquals("B", ((TextView) item.findViewById(R.id.od_brand_TV)).getText().toString());
        assertEquals("500 ml", ((TextView) item.findViewById(R.id.od_quantity_TV)).getText().toString());
        // The units field starts out with the order's current units.
        assertEquals("12", ((TextView) item.findViewById(R.id.od_units_ET)).getText().toString());
        assertEquals("10 RS", ((TextView) item.findViewById(R.id.od_price_TV)).getText().toString());

        // With no units changed, Next starts OrderDelivered with no confirmation.
        click(details, "Next");
        Intent delivered = shadowOf(app).peekNextStartedActivity();
        assertEquals("1001", delivered.getStringExtra("orderId"));
        // totalAmt is the grand total as text, carried on to the amount screen.
        assertEquals("215.0", delivered.getStringExtra("totalAmt"));
        next(OrderDelivered.class);

        // Up from the details leads to a newly started main screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        next(sideMenu.class);
    }

    @Test
    public void changedUnitsAreConfirmedSentAndShownAfterReload() throws Exception {
        OrderDetails details = openFirstOrder();
        ((EditText) item(details, 0).findViewById(R.id.od_units_ET)).setText("5");
        // The first item's units were changed from 3 to 5 just above, so Next asks for
        // confirmation before sending the update.
        click(details, "Next");
        assertEquals("Confirm Changes?", alert());
        answer(AlertDialog.BUTTON_POSITIVE);

        // Item 0 costs 15 (165.0 minus 12 x 10 leaves 45 for 3 units), so 5 units give 75 + 120 =
        // 195.0; the figure is read from the reloaded details, so the portal must have stored the
        // change.
        waitFor(() -> text(details, R.id.amount_payable_TV).equals("₹  195.0"));
        assertEquals("5", ((TextView) item(details, 0).findViewById(R.id.od_units_ET)).getText().toString());
        assertFalse(progressShowing(details));
        // After confirmed changes the user stays on the details screen and nothing new is started.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    @Test
    public void deliveredYesAsksTheAmountAndNoAsksTheProblem() throws Exception {
        // Built directly with the two extras that Next puts on its intent.
        OrderDelivered delivered = Robolectric.buildActivity(OrderDelivered.class,
                new Intent().putExtra("orderId", "1001").putExtra("totalAmt", "215.0")).setup().get();
        click(delivered, "Yes");
        EnterAmount amount = next(EnterAmount.class);
        // The hint shows the grand total passed in totalAmt.
        assertEquals("Grand Total ₹215.0", ((TextView) amount.findViewById(R.id.amt_paid_TV)).getHint().toString());

        // The same OrderDelivered takes both taps; No finishes it and passes the orderId on to
        // Problem.
        click(delivered, "No");
        assertTrue(delivered.isFinishing());
        Intent problem = shadowOf(app).peekNextStartedActivity();
        assertEquals("1001", problem.getStringExtra("orderId"));
        next(Problem.class);
    }

    @Test
    public void enteredAmountIsConfirmedSentAndTheOrderLeavesTheList() throws Exception {
        click(openFirstOrder(), "Next");
        click(next(OrderDelivered.class), "Yes");
        EnterAmount amount = next(EnterAmount.class);

        // Confirm with an empty amount is refused with a toast.
        click(amount, "Confirm");
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());

        ((TextView) amount.findViewById(R.id.amt_paid_TV)).setText("200");
        ((TextView) amount.findViewById(R.id.empty_bottle_ET)).setText("2");
        click(amount, "Confirm");
        // The confirmation sets the total beside the typed amount before anything is sent.
        assertEquals("For a total of ₹215.0, you received ₹200.", alert());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // No only asks again; the fields keep their text, so the next Confirm goes ahead with 200
        // and 2 bottles.
        assertEquals("Reenter your amount.", ShadowToast.getTextOfLatestToast());

        click(amount, "Confirm");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The success alert follows the portal's answer; the order is then closed in the portal
        // data, so ravi's reloaded list has one row.
        waitFor(() -> "Order Successfully Delivered".equals(alert()));
        sideMenu main = next(sideMenu.class);
        assertTrue(amount.isFinishing());
        orders(main, 1);
    }

    @Test
    public void problemNeedsAReasonAndSendsItOrTheTypedOne() throws Exception {
        // sita's one open order is 1003, so once its problem is sent the list comes back empty.
        signIn("sita", "sita123");
        Problem problem = Robolectric.buildActivity(Problem.class, new Intent().putExtra("orderId", "1003")).setup().get();
        click(problem, "Submit");
        // With no reason picked, Submit shows an alert; with Other picked and its text empty, a
        // toast instead.
        assertEquals("Select the reason", alert());

        click(problem, "Other");
        click(problem, "Submit");
        // Picking Other reveals the free-text field.
        assertEquals(View.VISIBLE, problem.findViewById(R.id.otherProblem_ET).getVisibility());
        assertEquals("Enter the reason", ShadowToast.getTextOfLatestToast());
        ((TextView) problem.findViewById(R.id.otherProblem_ET)).setText("Gate locked");
        click(problem, "Submit");
        next(sideMenu.class);
        waitFor(() -> "Order Box Empty".equals(alert()));
    }

    @Test
    public void pickedReasonIsSentAndTheAnswerMinusOneIsShown() throws Exception {
        signIn("ravi", "ravi123");
        Problem problem = Robolectric.buildActivity(Problem.class, new Intent().putExtra("orderId", "1002")).setup().get();
        // Reason options are found by their visible label, like buttons.
        click(problem, "Wrong address");
        click(problem, "Submit");
        // Order 1002 closes, so ravi's list drops to the one order left.
        orders(next(sideMenu.class), 1);

        // 9999 is no order in the portal data, so the answer is -1 and the screen stays open
        // behind the error alert.
        Problem unknown = Robolectric.buildActivity(Problem.class, new Intent().putExtra("orderId", "9999")).setup().get();
        click(unknown, "Wrong address");
        click(unknown, "Submit");
        waitFor(() -> "Something went wrong".equals(alert()));
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void repliesWithoutAResultShowAnErrorInTheListAndProblem() throws Exception {
        sideMenu main = signIn("ravi", "ravi123");
        orders(main, 2);
        // From here every page answers {} with no result field, both for the refreshed list and
        // for the problem report.
        portalReplies("{}");
        shadowOf(main).clickMenuItem(R.id.refresh);
        // The progress dialog must also be gone, so a reply with no result still ends the loading
        // state.
        waitFor(() -> "Something went wrong".equals(alert()) && !progressShowing(main));

        Problem problem = Robolectric.buildActivity(Problem.class, new Intent().putExtra("orderId", "1002")).setup().get();
        click(problem, "Wrong address");
        click(problem, "Submit");
        waitFor(() -> !progressShowing(problem));
        assertEquals("Something went wrong", alert());
        assertFalse(problem.isFinishing());
    }

    @Test
    public void anItemWithoutUnitsUnchangedGoesOnToDelivered() throws Exception {
        // Neither the details nor the item carry units_selected or any amounts, and Next must
        // still lead to OrderDelivered without asking for confirmation.
        portalReplies("[{\"result\":\"1\",\"details\":[{\"cname\":\"Anil Shah\"}],"
                + "\"data\":[{\"brand\":\"A\",\"quantity\":\"20\",\"price\":\"15\"}]}]");
        // Built directly with no sign-in, so the order comes only from the fixed reply.
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, new Intent().putExtra("orderId", "1001")).setup().get();
        waitFor(() -> text(details, R.id.name_TV).equals("Anil Shah"));
        click(details, "Next");
        next(OrderDelivered.class);
    }

    /** Signs in as ravi and opens the first listed order, 1001, once its details have loaded. */
    private OrderDetails openFirstOrder() throws Exception {
        ListView list = orders(signIn("ravi", "ravi123"), 2);
        list.performItemClick(null, 0, 0);
        OrderDetails details = next(OrderDetails.class);
        waitFor(() -> text(details, R.id.name_TV).equals("Anil Shah"));
        return details;
    }

    private static ListView orders(sideMenu main, int count) throws InterruptedException {
        ListView list = (ListView) main.findViewById(R.id.orders_L);
        // Waits for the exact count, so a list still loading or showing older rows keeps the wait
        // going.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The laid-out row of an item, as Action_Next reads it. */
    private static View item(OrderDetails details, int position) {
        // getChildAt indexes the rows that are laid out, not adapter positions, so the two match
        // only while the list is scrolled to the top.
        return ((ListView) details.findViewById(R.id.order_Details_LV)).getChildAt(position);
    }
}
