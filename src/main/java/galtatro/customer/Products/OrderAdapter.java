/*
 * Array adapter that binds each Order to a row with name, unit price, quantity, line total, stock
 * detail and image. The first getView for a row inflates the layout and caches its six views in a
 * ViewHolder stored as the tag. Later calls reuse those views and only rebind the text and
 * picture. Prices get a label and a rupee sign in front of the stored strings; for example, price
 * "120" and total "240" read "Price ₹120" and "Total ₹240".
 */
package galtatro.customer.Products;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import galtatro.customer.R;

/**
 * Binds cart and order lines: name, price, quantity, total, stock detail and the image.
 */
public class OrderAdapter extends ArrayAdapter<Order> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * The adapter's own list: getCount and getItem use it, and setGridData replaces it and asks
     * the view to redraw.
     */
    private ArrayList<Order> mGridData = new ArrayList<Order>();
    /**
     * Shared field overwritten on every getView call; only the current call's value matters.
     */
    ViewHolder holder;

    public OrderAdapter(Context mContext, int layoutResourceId, ArrayList<Order> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<Order> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Order getItem(int position) {
        return mGridData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // mContext must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.Name = convertView.findViewById(R.id.grid_text);
            holder.Price = convertView.findViewById(R.id.txtPrice);
            holder.Qty = convertView.findViewById(R.id.txtQty);
            holder.Total = convertView.findViewById(R.id.txtTotal);
            holder.stockList = convertView.findViewById(R.id.txtStockList);
            holder.imageView = convertView.findViewById(R.id.LayoutImages);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is fetched once and used for every field of the row.
        Order item = mGridData.get(position);
        holder.Name.setText(item.getname());
        holder.Price.setText("Price \u20b9" + item.getprice());
        holder.Qty.setText("Qty : " + item.getqity());
        holder.Total.setText("Total \u20b9" + item.getTotal());
        // The stock detail text is shown as stored; the stock count and getoutofstock are not used
        // here.
        holder.stockList.setText(item.getstock_detail());
        // The placeholder shows while the image loads and also when the load fails.
        Glide.with(mContext).asBitmap().load(item.getImages())
                .apply(new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage))
                .into(holder.imageView);
        return convertView;
    }

    static class ViewHolder {
        TextView Name;
        TextView Price;
        TextView Qty;
        TextView Total;
        TextView stockList;
        ImageView imageView;
    }
}
