/*
 * Renders each catalogue item as a row showing price, MRP, discount, GST, description,
 * specification, stock text and an action label, plus the item's image loaded by Glide. The list
 * lives in mGridData: getCount, getItem and getView read it, and setGridData replaces it before
 * asking the view to redraw. After filling the texts, getView restyles the label by its text and
 * the stock count. It then shows or hides the offer views.
 */
package galtatro.customer.Products;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import galtatro.customer.R;

public class itemAdapter extends ArrayAdapter<item> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<item> mGridData = new ArrayList<item>();
    ViewHolder holder;
    public itemAdapter(Context mContext, int layoutResourceId, ArrayList<item> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<item> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public item getItem(int position) {
        return mGridData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // mContext must be an Activity for this cast; Glide below is also started from the
            // same context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.id = convertView.findViewById(R.id.txtid);
            holder.Name = convertView.findViewById(R.id.grid_text);
            holder.Price = convertView.findViewById(R.id.txtPrice);
            holder.Discount = convertView.findViewById(R.id.txtdiscount);
            holder.discription = convertView.findViewById(R.id.txtdiscription);
            holder.spicition = convertView.findViewById(R.id.txtspecifition);
            holder.offer = convertView.findViewById(R.id.txtoffers);
            holder.offer_detail = convertView.findViewById(R.id.txtOffer_details);
            holder.title = convertView.findViewById(R.id.txttitle);
            holder.MRP = convertView.findViewById(R.id.txtMrp);
            holder.gst = convertView.findViewById(R.id.txtgst);
            holder.stockList = convertView.findViewById(R.id.txtStockList);
            holder.imageView = convertView.findViewById(R.id.LayoutImages);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       // Reading the item once here feeds the Glide load; the other fields are read through
       // mGridData.get(position) again, which returns the same item.
       final item item = mGridData.get(position);
        holder.id.setText(mGridData.get(position).getid());
        holder.Name.setText(mGridData.get(position).getname());
        // Fixed prefixes are added in code, so a price of "250" shows as "Supply Price ₹250" and a
        // gst of "18%" as "GST 18%".
        holder.Price.setText("Supply Price ₹" + mGridData.get(position).getprice());
        holder.Discount.setText("Discount : " + mGridData.get(position).getDiscount());
        holder.discription.setText("Description : "+mGridData.get(position).getdiscription());
        holder.spicition.setText("Specifications : "+mGridData.get(position).getspeification());
        // Glide loads the image asynchronously into the recycled ImageView, replacing whatever it
        // showed before.
        Glide.with(mContext).asBitmap().load(item.getimage()).into(holder.imageView);
        holder.title.setText(mGridData.get(position).getbutton());
        holder.MRP.setText("MRP ₹" + mGridData.get(position).getmrp());
        holder.gst.setText("GST "+mGridData.get(position).getgst());
        holder.stockList.setText(mGridData.get(position).getstock_detail());
        holder.offer_detail.setText(mGridData.get(position).getOffer_detail());

        // matches is a whole-string regular expression test, so only the exact text Remove gets
        // the first background. Both branches set colours because a recycled row keeps the
        // previous row's styling.
        if (holder.title.getText().toString().matches("Remove")){
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#ff4107"));
        }
        else {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#19a404"));
        }

        // Checked after the Remove test so it wins: a stock of 0 or less overrides both the label
        // text and the background chosen above.
        if (mGridData.get(position).getstock() < 1 ){
            holder.title.setText("Out of Stock");
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#7A7973"));
        }

        // Visibility is set in both branches because recycled rows keep their previous state; an
        // empty offer_detail hides the offer heading and text together.
        if ( mGridData.get(position).getOffer_detail().matches("")){
            holder.offer.setVisibility(View.GONE);
            holder.offer_detail.setVisibility(View.GONE);
        }
        else {
            holder.offer.setVisibility(View.VISIBLE);
            holder.offer_detail.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView id;
        TextView Name;
        TextView Price;
        TextView MRP;
        TextView Discount;
        TextView title;
        TextView discription;
        TextView spicition;
        TextView offer_detail;
        TextView offer;
        TextView gst;
        TextView stockList;
        ImageView imageView;
    }

}
