/*
 * Pager adapter giving one page per url in the array. Each page is a new ImageView filled by Glide
 * with a placeholder, added to the pager, and removed again when the pager discards it.
 */
package galtatro.customer.Products;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import galtatro.customer.R;

/**
 * One page a url, each an ImageView loaded by Glide.
 */
public class SlidingImage_Adapter extends PagerAdapter {
    private Context context;
    private String[] urls;

    public SlidingImage_Adapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // An empty array gives no pages.
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).asBitmap().load(urls[position])
                .apply(new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage))
                .into(imageView);
        view.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, so object identity decides the match.
        return view == object;
    }
}
