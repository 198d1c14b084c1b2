/*
 * Array adapter that turns a list of attachment items into rows of text and an image. Each row is
 * inflated once and then reused through a ViewHolder stored as the view's tag. The text comes from
 * each item's name and the picture from its image string via Glide, with a placeholder shown while
 * loading and on error. setGridData swaps the backing list and redraws.
 */
package galtatro.customer.Other;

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
 * Binds an order's attachments: the message and the image.
 */
public class attachmentAdapter extends ArrayAdapter<attachment> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * getCount and getItem read this field, not the list handed to the superclass, so only
     * setGridData changes which rows are shown.
     */
    private ArrayList<attachment> mGridData = new ArrayList<attachment>();
    ViewHolder holder;

    public attachmentAdapter(Context mContext, int layoutResourceId, ArrayList<attachment> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<attachment> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public attachment getItem(int position) {
        return mGridData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity, because its inflater is obtained by cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.Message = convertView.findViewById(R.id.txtMessage);
            holder.imageView = convertView.findViewById(R.id.LayoutImages);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Message.setText(mGridData.get(position).getname());
        // A reused row starts a new Glide load into the same ImageView, which replaces the earlier
        // load for that view.
        Glide.with(mContext).asBitmap().load(mGridData.get(position).getimage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage))
                .into(holder.imageView);
        return convertView;
    }

    static class ViewHolder {
        TextView Message;
        ImageView imageView;
    }
}
