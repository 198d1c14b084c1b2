/*
 * Shows a swipeable gallery of three product image addresses taken from the launching Intent's
 * extras "image1" to "image3", with a circle indicator under the pager. onCreate reads the extras
 * into urls, and init hands them to SlidingImage_Adapter, links the indicator and records the page
 * count. currentPage, mPager and NUM_PAGES are static, so they are shared by every instance of
 * this activity.
 */
package galtatro.customer.Products;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.viewpagerindicator.CirclePageIndicator;

import galtatro.customer.R;

public class SingleItem extends AppCompatActivity {
    private static int currentPage = 0;
    private String[] urls;
    private static ViewPager mPager;
    private static int NUM_PAGES = 0;
    String Image1,Image2,Image3,Image1s,Image2s,Image3s;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Image1 = getIntent().getStringExtra("image1");
        Image2 = getIntent().getStringExtra("image2");
        Image3 = getIntent().getStringExtra("image3");


        // A missing extra gives a null entry, but the array always has three slots, so NUM_PAGES
        // is always 3.
        urls = new String[]{ Image1, Image2, Image3};
        init();



    }

    private void init() {
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(SingleItem.this,urls));

        CirclePageIndicator indicator = findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);

        NUM_PAGES = urls.length;

        // Page advancer, not scheduled anywhere
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With three pages, currentPage runs 0, 1, 2; once the post-increment brings it to
                // 3, the next run wraps back to page 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage on the page the user swiped to, so an advance continues from
                // there.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow enabled in onCreate, just acts as back.
        onBackPressed();
        return true;
    }

}
