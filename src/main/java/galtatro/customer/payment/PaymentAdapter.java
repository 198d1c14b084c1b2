/*
 * Binds Payment rows to a grid, inflating one row layout per item with labelled invoice, paid,
 * payment, date and type texts. Count and item lookups read the adapter's own list reference.
 * setGridData can replace that reference and then asks the grid to redraw.
 */
package galtatro.customer.payment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtatro.customer.R;

public class PaymentAdapter extends ArrayAdapter<Payment> {
    ViewHolder holder;
    int progressStatusCounter = 0;
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Payment> mGridData = new ArrayList<Payment>();


    public PaymentAdapter(Context mContext, int layoutResourceId, ArrayList<Payment> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;

    }

    /**
     * Replacing the reference matters because getCount and getItem read this field, not the list
     * given to the superclass.
     */
    public void setGridData(ArrayList<Payment> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Payment getItem(int position) {
        return mGridData.get(position);
    }


    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            // A new row gets a holder whose views are looked up once and stored as the row's tag.
            // A recycled row reuses that holder and skips the lookups.
            holder = new ViewHolder();

            // Locate the TextViews in the row layout
            holder.id = row.findViewById(R.id.txtid);
            holder.InvoiceNO = row.findViewById(R.id.txtInvoceNo);
            holder.paid = row.findViewById(R.id.txtPaids);
            holder.payment = row.findViewById(R.id.txtPayment);
            holder.date = row.findViewById(R.id.txtpaidDate);
            holder.type = row.findViewById(R.id.txttype);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        //set data
        holder.id.setText(mGridData.get(position).getid());
        holder.InvoiceNO.setText("Invoice No : " + mGridData.get(position).getinvoiceNo());
        holder.paid.setText("Paid : " + mGridData.get(position).getpaid());
        holder.payment.setText("Payment : " + mGridData.get(position).getpayment());
        holder.date.setText("Date : " + mGridData.get(position).getdate());
        holder.type.setText("Payment Type : " + mGridData.get(position).gettype());

        return row;
    }

    static class ViewHolder {
        TextView id, InvoiceNO, paid, payment, date, type;
    }
}
