package galtatro.customer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import galtatro.customer.AddPayment.UserPayment;
import galtatro.customer.History.TrackDetails;
import galtatro.customer.MainActivity;
import galtatro.customer.R;
import galtatro.customer.Screens;

import java.util.ArrayList;

public class PaymentsTest extends Screens {

    private PaymentActivity payments() throws Exception {
        signedIn();
        PaymentActivity payments = start(PaymentActivity.class, null);
        waitForRows((GridView) payments.findViewById(R.id.listITr), 2);
        return payments;
    }

    @Test
    public void duesListTheInvoicesAndOpenTheirOrders() throws Exception {
        signedIn();
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnDues).performClick();
        SundryCreditors dues = next(home, SundryCreditors.class);
        GridView invoices = dues.findViewById(R.id.listITr);
        waitForRows(invoices, 3);
        assertEquals("Due date : 2027-01-02", text(row(invoices, 0), R.id.txtpaidDate));
        TextView pending = row(invoices, 1).findViewById(R.id.txtcheck);
        assertEquals("Payment Status : Pending", pending.getText().toString());
        assertEquals(Color.RED, pending.getCurrentTextColor());
        assertEquals(Color.parseColor("#0e6b01"), ((TextView) row(invoices, 2).findViewById(R.id.txtcheck)).getCurrentTextColor());

        dues.onCreateOptionsMenu(new RoboMenu(dues));
        dues.onOptionsItemSelected(new RoboMenuItem(R.id.myrefresh));
        waitForRows(invoices, 3);

        click(invoices, 0);
        Payment_Tracker tracker = next(dues, Payment_Tracker.class);
        assertEquals("INV1001", tracker.getIntent().getStringExtra("invoice"));
        GridView orders = tracker.findViewById(R.id.listITr);
        waitForRows(orders, 2);
        click(orders, 1);
        TrackDetails details = next(tracker, TrackDetails.class);
        assertEquals("Shipped", details.getIntent().getStringExtra("OrderStatus"));
        assertEquals("http://shop.example/images/invoice-INV1001.png", details.getIntent().getStringExtra("invoice"));

        dues.findViewById(R.id.buttonPayment).performClick();
        next(dues, PaymentActivity.class);
    }

    @Test
    public void paymentsShowTheFiguresAndThePendingOrPaidInvoices() throws Exception {
        PaymentActivity payments = payments();
        GridView list = payments.findViewById(R.id.listITr);
        waitFor(() -> text(payments, R.id.txtpaid).equals("\u20b9800"));
        assertEquals("\u20b91950", text(payments, R.id.txtTotalB));
        assertEquals("\u20b91150", text(payments, R.id.txtBalances));
        assertEquals("Invoice No : INV1001", text(row(list, 0), R.id.txtInvoceNo));

        ((RadioButton) payments.findViewById(R.id.radio2)).setChecked(true);
        waitForRows(list, 1);
        assertEquals("Paid : 300", text(row(list, 0), R.id.txtPaids));

        click(list, 0);
        PaymentDetail detail = next(payments, PaymentDetail.class);
        assertEquals("INV1003", detail.getIntent().getStringExtra("invoice"));
        GridView orders = detail.findViewById(R.id.listITr);
        waitForRows(orders, 1);
        click(orders, 0);
        TrackDetails details = next(detail, TrackDetails.class);
        assertEquals("http://shop.example/images/invoice-INV1003.png", details.getIntent().getStringExtra("invoice"));
    }

    @Test
    public void rowsReachTheGridOnlyOnTheUiThread() throws Exception {
        PaymentActivity payments = payments();
        GridView list = payments.findViewById(R.id.listITr);
        ((RadioButton) payments.findViewById(R.id.radio2)).setChecked(true);
        Thread.sleep(1500); // the paid invoices are fetched meanwhile; the UI thread runs nothing
        assertEquals(0, list.getAdapter().getCount());
        waitForRows(list, 1);
    }

    @Test
    public void aNewListGivenToTheDuesIsCountedAndRead() {
        expireAdapter adapter = new expireAdapter(RuntimeEnvironment.getApplication(), R.layout.custom_sunday_creditors, new ArrayList<expire>());
        ArrayList<expire> invoices = new ArrayList<>();
        invoices.add(new expire());
        adapter.setGridData(invoices);
        assertEquals(1, adapter.getCount());
        assertSame(invoices.get(0), adapter.getItem(0));
    }

    @Test
    public void searchTakesAnInvoiceOrAnOrderAndTheDateFilters() throws Exception {
        PaymentActivity payments = payments();
        GridView list = payments.findViewById(R.id.listITr);
        payments.findViewById(R.id.btnFind).performClick();
        waitForToast("Please enter invoice no or order id");

        ((EditText) payments.findViewById(R.id.editText)).setText("109");
        payments.findViewById(R.id.btnFind).performClick();
        waitForRows(list, 1);
        assertEquals("Invoice No : INV1002", text(row(list, 0), R.id.txtInvoceNo));

        payments.onDateSet(null, 2026, 11, 3);
        waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.txtInvoceNo).equals("Invoice No : INV1001"));

        payments.onCreateOptionsMenu(new RoboMenu(payments));
        payments.onOptionsItemSelected(new RoboMenuItem(R.id.mybuttoncal));
        payments.getFragmentManager().executePendingTransactions();
        assertNotNull(payments.getFragmentManager().findFragmentByTag("Datepickerdialog"));
    }

    @Test
    public void payingAnInvoiceRecordsItAndChangesTheFigures() throws Exception {
        signedIn();
        Intent delivered = new Intent(Intent.ACTION_VIEW).putExtra("TrackId", "109").putExtra("OrderStatus", "Delivered")
                .putExtra("InvoiceNo", "INV1002").putExtra("Total", "1020");
        TrackDetails details = start(TrackDetails.class, delivered);
        details.findViewById(R.id.btnPays).performClick();
        UserPayment pay = next(details, UserPayment.class);
        assertEquals("INV1002", pay.getIntent().getStringExtra("invoceNo"));
        assertEquals("109", pay.getIntent().getStringExtra("order"));
        assertEquals("1020", pay.getIntent().getStringExtra("payment"));
        assertEquals("Delivered", pay.getIntent().getStringExtra("status"));

        EditText amount = pay.findViewById(R.id.edAmount);
        pay.findViewById(R.id.button).performClick();
        assertEquals("Please enter the amount", amount.getError().toString());
        amount.setText("520");
        ((RadioButton) pay.findViewById(R.id.radio2)).setChecked(true);
        pay.findViewById(R.id.button).performClick();
        waitForToast("Payment of 520 recorded");
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        PaymentActivity payments = start(PaymentActivity.class, null);
        waitFor(() -> text(payments, R.id.txtpaid).equals("\u20b91320"));
        assertEquals("\u20b9630", text(payments, R.id.txtBalances));
        GridView list = payments.findViewById(R.id.listITr);
        waitForRows(list, 1);
        ((RadioButton) payments.findViewById(R.id.radio2)).setChecked(true);
        waitForRows(list, 2);
        assertEquals("Payment Type : Online", text(row(list, 0), R.id.txttype));
    }
}
