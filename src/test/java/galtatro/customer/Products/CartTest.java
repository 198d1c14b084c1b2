/*
 * Tests the cart screen, the popup that changes a cart line, and confirming the cart into an
 * order. cartWith seeds the stub backend's cart before opening the cart from the home screen.
 * Totals are then read from the screen and orders from the backend. Further tests cover the
 * threads a refresh uses, a customer the backend refuses, and stock that another customer has
 * bought.
 */
package galtatro.customer.Products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import galtatro.customer.MainActivity;
import galtatro.customer.R;
import galtatro.customer.Screens;
import galtatro.customer.database;
import stubs.Backend;

public class CartTest extends Screens {

    /**
     * Takes product ids and quantities in pairs, such as "1", "2", "6", "1".
     */
    private CartActivity cartWith(String... productQuantities) throws Exception {
        signedIn();
        for (int i = 0; i < productQuantities.length; i += 2) {
            Backend.call("insert_cart_item", "user", USER, "pro_id", productQuantities[i], "qty", productQuantities[i + 1]);
        }
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnCart).performClick();
        CartActivity cart = next(home, CartActivity.class);
        // Waits for one row per pair before handing the screen back.
        waitForRows((GridView) cart.findViewById(R.id.listItemss), productQuantities.length / 2);
        return cart;
    }

    /**
     * Counts live Volley NetworkDispatcher threads in the JVM. Each started RequestQueue runs its
     * own dispatchers, so an unchanged count means no new queue was started.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void theCartListsItsItemsAndThePopupChangesOrRemovesThem() throws Exception {
        // Two of product 1 at 450 and one stapler at 90 give 2 × 450 + 90 = 990.
        CartActivity cart = cartWith("1", "2", "6", "1");
        GridView lines = cart.findViewById(R.id.listItemss);
        assertEquals("2", text(cart, R.id.txtContItem));
        assertEquals("990", text(cart, R.id.txTotals));
        assertEquals("Stapler", text(row(lines, 1), R.id.grid_text));

        click(lines, 1);
        View popup = cart.popupWindow.getContentView();
        popup.findViewById(R.id.BtnPlus).performClick();
        assertEquals("2", text(popup, R.id.txtQty));
        // Taken before the update so the refresh that follows can be compared against it.
        long threads = volleyThreads();
        popup.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Cart updated");
        // After plus, the stapler line is 2, giving 900 + 2 × 90 = 1080.
        waitFor(() -> text(cart, R.id.txTotals).equals("1080"));
        waitForRows(lines, 2);
        assertEquals("the refresh starts no new request threads", threads, volleyThreads());

        // Removing row 0 leaves the stapler alone, so the item count drops to 1.
        click(lines, 0);
        cart.popupWindow.getContentView().findViewById(R.id.btnRemove).performClick();
        waitForToast("Removed from cart");
        waitFor(() -> text(cart, R.id.txtContItem).equals("1") && lines.getAdapter().getCount() == 1);
    }

    @Test
    public void cartRowsReachTheGridOnlyOnTheUiThread() throws Exception {
        CartActivity cart = cartWith("1", "2");
        GridView lines = cart.findViewById(R.id.listItemss);
        // Starts the cart's fetch task again by hand. The count is read before the main looper
        // runs and again after it.
        cart.new AsyncHttpTask().execute(cart.FEED_URL);
        Thread.sleep(1500); // the items are fetched again meanwhile; the UI thread runs nothing
        assertEquals(1, lines.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lines.getAdapter().getCount());
    }

    @Test
    public void payNowAfterARefusedTotalAsksForARefresh() throws Exception {
        // Stores a login id that the backend answers with "Customer not found".
        database login = new database(RuntimeEnvironment.getApplication());
        login.addlogin("999", "Gone", "Closed Stores");
        login.close();
        CartActivity cart = start(CartActivity.class, null);
        waitForToast("Customer not found");
        // The payment area still becomes visible after the refused total, so pay now can be
        // pressed and must refuse.
        waitFor(() -> cart.findViewById(R.id.layoutPayment).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btnPaynow).performClick();
        waitForToast("Please refresh or add items");
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void thePopupPlusStopsAtTheStock() throws Exception {
        // Five staplers are already the whole stock, so plus keeps the quantity at 5.
        CartActivity cart = cartWith("6", "5");
        click((GridView) cart.findViewById(R.id.listItemss), 0);
        View popup = cart.popupWindow.getContentView();
        popup.findViewById(R.id.BtnPlus).performClick();
        assertEquals("5", text(popup, R.id.txtQty));
        waitForSnackbar(popup, "Sorry stock is not available more then 5");
    }

    @Test
    public void confirmingTurnsTheCartIntoAnOrderAndGoesHome() throws Exception {
        CartActivity cart = cartWith("1", "2");
        // Two of product 1 at 450 each make 900, which ConfirmOrder receives as its total.
        waitFor(() -> text(cart, R.id.txTotals).equals("900"));
        cart.findViewById(R.id.btnPaynow).performClick();
        ConfirmOrder confirm = next(cart, ConfirmOrder.class);
        assertEquals("900", confirm.getIntent().getStringExtra("total"));
        assertEquals("no", confirm.getIntent().getStringExtra("attach"));

        confirm.findViewById(R.id.btnConfirm).performClick();
        waitForToast("Order placed");
        Intent home = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Confirming empties the cart on the backend.
        assertTrue(Backend.call("total_amount", "user", USER).contains("\"count\":0"));
        String newest = Backend.call("get_history_order", "kuser", USER);
        // The newest order is first in the posts array.
        JSONObject order = new JSONObject(newest).getJSONArray("posts").getJSONObject(0);
        assertEquals("900", order.getString("Total"));
        assertEquals("Accepted", order.getString("status"));
    }

    @Test
    public void payNowIsRefusedForAnEmptyCartAndHiddenWhenStockRanOut() throws Exception {
        signedIn();
        CartActivity empty = start(CartActivity.class, null);
        // An empty cart shows a total of 0, and pay now is refused with a toast.
        waitFor(() -> text(empty, R.id.txTotals).equals("0"));
        empty.findViewById(R.id.btnPaynow).performClick();
        waitForToast("Please refresh or add items");
        assertNull(shadowOf(empty).getNextStartedActivity());

        // another customer of the shop buys three of the five staplers
        Backend.call("insert_cart_item", "user", USER, "pro_id", "6", "qty", "4");
        // The sub-user's own id comes from its login answer, so its cart and order are separate
        // from USER's.
        Backend.call("sub_customer_register", "user", USER, "name", "Ravi", "mobile", "9000000002", "password", "pw");
        String other = new JSONObject(Backend.call("customer_login", "mobile", "9000000002", "password", "pw")).getString("id");
        Backend.call("insert_cart_item", "user", other, "pro_id", "6", "qty", "3");
        Backend.call("confirm_order", "user", other, "attach", "no");
        CartActivity cart = start(CartActivity.class, null);
        // Four staplers at 90 make 360, but only two of the five are left, so pay now is hidden.
        waitFor(() -> text(cart, R.id.txTotals).equals("360"));
        assertEquals(View.GONE, cart.findViewById(R.id.btnPaynow).getVisibility());
    }
}
