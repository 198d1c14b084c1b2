/*
 * Tests the order history grid, the tracking details of one order and the feedback sent for a
 * delivered item. The history test walks from the home screen into the grid and from a row into
 * TrackDetails or AttachmentTracker. The other tests start TrackDetails or FeedbackActivity
 * directly with hand-built extras. A table checks which controls each order status shows, and
 * further tests check stored feedback and an unreachable backend.
 */
package galtatro.customer.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import galtatro.customer.Feedback.FeedbackActivity;
import galtatro.customer.MainActivity;
import galtatro.customer.Other.AttachmentTracker;
import galtatro.customer.R;
import galtatro.customer.Screens;
import stubs.Backend;

public class HistoryTest extends Screens {

    /**
     * Passed to TrackDetails as the invoice extra and expected back unchanged as the data of the
     * viewer intent.
     */
    static final String INVOICE = "http://shop.example/images/invoice-INV1002.png";

    /**
     * Signs in and starts TrackDetails as a history row would, with only the track id and status
     * varying. Every other extra is fixed.
     */
    private TrackDetails order(String id, String status) throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDetails.class)
                .putExtra("TrackId", id).putExtra("OrderStatus", status).putExtra("InvoiceNo", "INV1002")
                .putExtra("Total", "1020").putExtra("invoice", INVOICE)
                .putExtra("SalesRep", "R7").putExtra("SalesRepName", "Meena");
        return start(TrackDetails.class, intent);
    }

    @Test
    public void historyListsTheOrdersAndOpensTheirTrackingAndInvoice() throws Exception {
        signedIn();
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnHistory).performClick();
        HistoryActivity history = next(home, HistoryActivity.class);
        GridView orders = history.findViewById(R.id.listITr);
        // Seven orders come back for the signed-in customer. The progress bar reads 100 for the
        // delivered row 3 and 25 for row 6.
        waitForRows(orders, 7);
        assertEquals("Delivered", text(row(orders, 3), R.id.txtOrderStatus));
        assertEquals(100, ((ProgressBar) row(orders, 3).findViewById(R.id.horizontal_progress_bar)).getProgress());
        assertEquals(25, ((ProgressBar) row(orders, 6).findViewById(R.id.horizontal_progress_bar)).getProgress());

        // Row 3 is delivered, so its details show two items and a visible pay button.
        click(orders, 3);
        TrackDetails details = next(history, TrackDetails.class);
        assertEquals(INVOICE, details.getIntent().getStringExtra("invoice"));
        GridView items = details.findViewById(R.id.gridviewItemsOd);
        waitForRows(items, 2);
        assertEquals("Green Tea 100g", text(row(items, 1), R.id.grid_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnPays).getVisibility());
        // Tapping the invoice link asks the system for an ACTION_VIEW of the invoice address.
        details.findViewById(R.id.txInvoce).performClick();
        Intent invoice = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        assertEquals(INVOICE, invoice.getDataString());

        // Row 1 opens AttachmentTracker rather than TrackDetails, still carrying its track id 114.
        click(orders, 1);
        AttachmentTracker attachments = next(history, AttachmentTracker.class);
        assertEquals("114", attachments.getIntent().getStringExtra("TrackId"));
    }

    @Test
    public void theStatusDecidesTheInvoiceLinkAndPayNow() throws Exception {
        // Columns are status, invoice link and pay now. Only Delivered shows both controls;
        // Accepted and Cancelled hide the invoice link. The loop also checks that the cancel
        // button stays hidden on this screen for every status.
        String[][] cases = {
                {"Accepted", "gone", "gone"}, {"Packaged", "shown", "gone"}, {"Shipped", "shown", "gone"},
                {"Delivered", "shown", "shown"}, {"Cancelled", "gone", "gone"}};
        for (String[] c : cases) {
            TrackDetails details = order("102", c[0]);
            assertEquals(c[0], c[1], shown(details.findViewById(R.id.txInvoce)));
            assertEquals(c[0], c[2], shown(details.findViewById(R.id.btnPays)));
            assertEquals(c[0], "gone", shown(details.findViewById(R.id.btnCancel)));
        }
    }

    @Test
    public void aNewListGivenToTheGridIsCountedAndRead() {
        // The adapter starts with an empty list, and setGridData swaps in the given one. getItem
        // returns the very object that was added.
        TrackAdapter adapter = new TrackAdapter(RuntimeEnvironment.getApplication(), R.layout.custom_track_order, new ArrayList<Track>());
        ArrayList<Track> orders = new ArrayList<>();
        orders.add(new Track());
        adapter.setGridData(orders);
        assertEquals(1, adapter.getCount());
        assertSame(orders.get(0), adapter.getItem(0));
    }

    /**
     * Any visibility other than VISIBLE, including INVISIBLE, reads as gone.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "gone";
    }

    @Test
    public void feedbackOnADeliveredItemNeedsAMessageAndIsStored() throws Exception {
        // Row 1 of a delivered order's items opens the feedback screen with the order id.
        TrackDetails details = order("109", "Delivered");
        GridView items = details.findViewById(R.id.gridviewItemsOd);
        waitForRows(items, 2);
        click(items, 1);
        FeedbackActivity feedback = next(details, FeedbackActivity.class);
        assertEquals("109", feedback.getIntent().getStringExtra("orderid"));
        assertEquals("Out of Stock", text(feedback, R.id.txtOutOfStock));

        // The first submit has an empty message and is refused with a toast before anything is
        // sent.
        feedback.findViewById(R.id.button).performClick();
        waitForToast("Enter the message");
        ((EditText) feedback.findViewById(R.id.edMessage)).setText("The seal was broken");
        // The second radio option is the one the backend stores as "Wrong product is given".
        feedback.findViewById(R.id.rd2).performClick();
        feedback.findViewById(R.id.button).performClick();
        assertTrue("the wait dialog stays until the answer", ShadowDialog.getLatestDialog().isShowing());
        waitForToast("Thank you for your feedback");
        assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        // The stored record carries the type, the message and the shop name that signedIn wrote.
        Map<String, String> stored = Backend.feedback.get(0);
        assertEquals("Wrong product is given", stored.get("type"));
        assertEquals("The seal was broken", stored.get("message"));
        assertEquals("Arun Stores", stored.get("shop"));
    }

    @Test
    public void feedbackThatCannotBeSentIsSaid() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("id", "1").putExtra("orderid", "109").putExtra("image", INVOICE).putExtra("sales", "R7")
                .putExtra("salesname", "Meena").putExtra("item", "Basmati Rice 5kg").putExtra("outofstuck", "no");
        // Started directly with its extras rather than through the item grid, so only the submit
        // needs the backend.
        FeedbackActivity feedback = start(FeedbackActivity.class, intent);
        ((EditText) feedback.findViewById(R.id.edMessage)).setText("The seal was broken");
        Backend.stop();
        feedback.findViewById(R.id.button).performClick();
        waitForToast("Oops Network Connection Error. Try again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed send leaves the backend's feedback list empty.
        assertTrue(Backend.feedback.isEmpty());
    }

    @Test
    public void itemsOfAnUndeliveredOrderTakeNoFeedback() throws Exception {
        TrackDetails details = order("102", "Accepted");
        GridView items = details.findViewById(R.id.gridviewItemsOd);
        waitForRows(items, 2);
        // Tapping an item of an Accepted order only toasts and starts no screen.
        click(items, 0);
        waitForToast("Please wait until your order is delivered");
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
