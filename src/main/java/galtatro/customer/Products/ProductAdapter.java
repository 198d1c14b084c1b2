/*
 * Feeds a list of product rows into an adapter-backed view. It inflates one row layout per visible
 * row and fills three text views with each product's id, name and type. The constructor passes the
 * list to the base ArrayAdapter and also keeps it in mGridData. getCount, getItem and getView all
 * read mGridData, so setGridData can swap the source list. The holder stored in each row's tag
 * lets recycled rows skip the findViewById lookups.
 */
package galtatro.customer.Products;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import galtatro.customer.R;

public class ProductAdapter extends ArrayAdapter<product> {
        private Context mContext;
        private int layoutResourceId;
        private ArrayList<product> mGridData = new ArrayList<product>();
        ViewHolder holder;
        public ProductAdapter(Context mContext, int layoutResourceId, ArrayList<product> mGridData) {
            super(mContext, layoutResourceId, mGridData);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.mGridData = mGridData;
        }

        /**
         * Replaces the list that the rows are counted and read from, and tells the attached list view to redraw.
         */
        public void setGridData(ArrayList<product> mGridData) {
            this.mGridData = mGridData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts mGridData rather than the base class's list, so after setGridData the row
            // count follows the new list.
            return mGridData.size();
        }

        @Override
        public product getItem(int position) {
            return mGridData.get(position);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // mContext must be an Activity; any other Context throws a ClassCastException at
                // this cast.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.id = convertView.findViewById(R.id.txtid);
                holder.Name = convertView.findViewById(R.id.grid_text);
                holder.Type = convertView.findViewById(R.id.txtType);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row rebinds all three fields, since a recycled view still shows the previous
            // product's text.
            holder.id.setText(mGridData.get(position).getid());
            holder.Name.setText(mGridData.get(position).getname());
            holder.Type.setText(mGridData.get(position).gettype());

            return convertView;
        }

       static class ViewHolder {
            TextView id;
            TextView Name;
            TextView Type;
        }

    }
