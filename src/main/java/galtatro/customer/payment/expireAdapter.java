/*
 * Binds expire rows to a grid layout, one item view per row. getCount and getItem read the
 * adapter's own mGridData field, which setGridData can repoint before it notifies the grid.
 * getView reuses recycled views through a ViewHolder stored as the view's tag, fills the text
 * fields with labelled values and colours the status line by whether it reads Paid.
 */
package galtatro.customer.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtatro.customer.R;

public class expireAdapter extends ArrayAdapter<expire> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * The initial empty list is replaced in the constructor, so the adapter and its ArrayAdapter
     * superclass start out sharing the caller's list.
     */
    private ArrayList<expire> mGridData = new ArrayList<expire>();
    /**
     * A field rather than a local; each getView call overwrites it before use, so it holds only
     * the views of the row bound last.
     */
    ViewHolder holder;
    int progressStatusCounter = 0;

    public expireAdapter(Context context, int layoutResourceId, ArrayList<expire> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }
    /**
     * Repoints the adapter at the given list; passing the same list, as SundryCreditors does, only
     * triggers the redraw.
     */
    public void setGridData(ArrayList<expire> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Overridden so the row count follows mGridData even when setGridData supplies a list
        // other than the one the superclass holds.
        return mGridData.size();
    }

    @Override
    public expire getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast requires an Activity context; SundryCreditors passes itself.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id= convertView.findViewById(R.id.txtid);
            holder.Shop= convertView.findViewById(R.id.txtPetShop);
            holder.Address= convertView.findViewById(R.id.txtshopaddress);
            holder.Mobile= convertView.findViewById(R.id.txtMobile);
            holder.InvoiceNO= convertView.findViewById(R.id.txtInvoceNo);
            holder.payment= convertView.findViewById(R.id.txtPayment);
            holder.date= convertView.findViewById(R.id.txtpaidDate);
            holder.status= convertView.findViewById(R.id.txtcheck);
            // The tag lets a recycled view skip the findViewById lookups on later calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.id.setText(mGridData.get(position).getid());
        holder.Shop.setText(mGridData.get(position).getShop());
        holder.Address.setText("Address : " +mGridData.get(position).getaddress());
        holder.Mobile.setText("Mobile No : "+mGridData.get(position).getmobile());
        holder.InvoiceNO.setText("Invoice No : "+mGridData.get(position).getinvoiceNo());
        holder.payment.setText("Payment : \u20B9" + mGridData.get(position).getpayment());
        holder.date.setText("Due date : " +mGridData.get(position).getdate());
        holder.date.setText("Due date : " +mGridData.get(position).getdate());
        holder.status.setText("Payment Status : " +mGridData.get(position).getstatus());
        // matches is a full regular-expression match, so only the exact text Paid gets the fixed
        // hex colour; paid, Paid. or an empty status shows red.
        if(mGridData.get(position).getstatus().matches("Paid")){
            holder.status.setTextColor(Color.parseColor("#0e6b01"));
        }else{
            holder.status.setTextColor(Color.RED);
        }
        return convertView;
    }
    static class ViewHolder {
        TextView id, Shop, Address, Mobile, InvoiceNO, payment, date, status;
    }
}
