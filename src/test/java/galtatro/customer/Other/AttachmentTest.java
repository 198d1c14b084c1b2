/*
 * Tests the attachment list of one order, the screen that shows a single attachment, and
 * cancelling an order. The tests start AttachmentTracker with a chosen status, or
 * DisplayAttachment directly. Results are checked by querying the stub backend: the history
 * listing after a cancel and the attachment listing after a delete.
 */
package galtatro.customer.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galtatro.customer.MainActivity;
import galtatro.customer.R;
import galtatro.customer.Screens;
import stubs.Backend;

public class AttachmentTest extends Screens {

    /**
     * Signs in and opens the attachments of order 114. Only the status changes between calls.
     */
    private AttachmentTracker order(String status) {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentTracker.class)
                .putExtra("user", USER).putExtra("TrackId", "114").putExtra("OrderStatus", status).putExtra("invoice", "");
        return start(AttachmentTracker.class, intent);
    }

    @Test
    public void theAttachmentsAreListedAndTheOrderIsCancelledAfterTheDialog() throws Exception {
        AttachmentTracker tracker = order("Accepted");
        GridView list = tracker.findViewById(R.id.listItemss);
        waitForRows(list, 2);
        assertEquals("Add two cartons of pens", text(row(list, 1), R.id.txtMessage));

        // Row 0 opens DisplayAttachment in view-only mode: Check is "no" and the delete area is
        // hidden.
        click(list, 0);
        DisplayAttachment shown = next(tracker, DisplayAttachment.class);
        assertEquals("no", shown.getIntent().getStringExtra("Check"));
        assertEquals(View.GONE, shown.findViewById(R.id.layoutDel).getVisibility());

        // Cancel first asks for confirmation, and only the dialog's positive button sends the
        // cancel.
        tracker.findViewById(R.id.btnCancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Order cancelled");
        assertEquals(MainActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
        // The history entry for order 114 now reads Cancelled, with a total of 0 and process 100.
        String history = Backend.call("get_history_order", "kuser", USER);
        assertTrue(history, history.contains("{\"ksno\":\"114\",\"invoice\":\"\",\"Total\":\"0\",\"invoiceDate\":\"\","
                + "\"status\":\"Cancelled\",\"repid\":\"R7\",\"repname\":\"Meena\",\"date\":\"2026-12-06\",\"process\":100"));
    }

    @Test
    public void onlyAnAcceptedOrderCanBeCancelled() {
        // Each status gets a freshly started screen. Only Accepted leaves the cancel button
        // visible.
        for (String status : new String[]{"Packaged", "Shipped", "Delivered", "Cancelled"}) {
            assertEquals(status, View.GONE, order(status).findViewById(R.id.btnCancel).getVisibility());
        }
        assertEquals(View.VISIBLE, order("Accepted").findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void deleteRemovesTheAttachmentWhenOpenedToCheckIt() throws Exception {
        signedIn();
        // Check "yes" is what shows the delete area.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayAttachment.class)
                .putExtra("image", "http://shop.example/images/attachment-117.png").putExtra("user", USER)
                .putExtra("id", "117").putExtra("Check", "yes");
        DisplayAttachment shown = start(DisplayAttachment.class, intent);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.layoutDel).getVisibility());
        shown.findViewById(R.id.btnDelete).performClick();
        // The screen finishes itself once the delete has been answered.
        waitFor(shown::isFinishing);
        // Counts the "ksno" keys in the tracker listing. The first test lists two attachments for
        // this order, so one left shows the delete reached the backend.
        assertEquals(1, Backend.call("get_attachment_tracker_id", "kuser", USER, "id", "114").split("ksno").length - 1);
    }
}
