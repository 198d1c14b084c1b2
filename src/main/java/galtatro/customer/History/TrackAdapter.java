/*
 * Draws each Track as a grid cell showing its order fields and a progress bar. The adapter reads
 * from its own mGridData reference, which setGridData can replace before calling
 * notifyDataSetChanged, so getCount, getItem and getView all use the same list. Cells are recycled
 * through a ViewHolder stored as each view's tag.
 */
package galtatro.customer.History;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import galtatro.customer.R;

public class TrackAdapter extends ArrayAdapter<Track> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * The initial empty list is replaced in the constructor. This reference drives count, item
     * lookup and drawing.
     */
    private ArrayList<Track> mGridData = new ArrayList<Track>();

    int progressStatusCounter=0;
    ViewHolder holder;

    public TrackAdapter(Context mContext, int layoutResourceId, ArrayList<Track> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<Track> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Track getItem(int position) {
        return mGridData.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            // Inflate the row layout
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // Passing false for attachToRoot lets the grid add the view itself while the view
            // still uses the parent's layout params.
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = convertView.findViewById(R.id.txtTrackId);
            holder.OrderDate = convertView.findViewById(R.id.txtOrderDate);
            holder.InvoiceNO = convertView.findViewById(R.id.txtInvoiceNo);
            holder.Total = convertView.findViewById(R.id.txtOrderTotal);
            holder.InvoiceDate = convertView.findViewById(R.id.txtInvoiceDate);
            holder.Status = convertView.findViewById(R.id.txtOrderStatus);
            holder.SalesRep = convertView.findViewById(R.id.txtSalesRepID);
            holder.SalesRepName = convertView.findViewById(R.id.txtSalesRepName);
            holder.androidProgressBar = convertView.findViewById(R.id.horizontal_progress_bar);
            convertView.setTag(holder);


        } else {
            // Recycled views already carry their holder, so the findViewById lookups run once per
            // created view rather than once for every row drawn.
            holder = (ViewHolder) convertView.getTag();
        }



        holder.id.setText(mGridData.get(position).getid());
        holder.OrderDate.setText(mGridData.get(position).getOrderdate());
        holder.InvoiceNO.setText(mGridData.get(position).getinvoiceNo());
        holder.Total.setText(mGridData.get(position).getTotal());
        holder.InvoiceDate.setText(mGridData.get(position).getinvoiceDate());
        holder.Status.setText(mGridData.get(position).getStatus());
        holder.SalesRep.setText(mGridData.get(position).getsalesRep());
        holder.SalesRepName.setText(mGridData.get(position).getSalesName());

        // process must be integer text. A value of 40 sets progress to 40, while an empty or
        // non-numeric value throws NumberFormatException.
        progressStatusCounter=Integer.parseInt(mGridData.get(position).getprocess());
        holder.androidProgressBar.setProgress(progressStatusCounter);



        return convertView;
    }

    /**
     * Caches a cell's child views; being static, it keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView id;
        TextView OrderDate;
        TextView InvoiceNO;
        TextView Total;
        TextView InvoiceDate;
        TextView Status;
        TextView SalesRep;
        TextView SalesRepName;
        ProgressBar androidProgressBar;
    }
}
