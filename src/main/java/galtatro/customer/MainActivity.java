/*
 * Home screen. It first checks for a stored login and, without one, hands over to sign-in and
 * closes itself. With a login it reads the customer's id, name and shop name, and fills a grid of
 * product groups fetched as JSON on a background task. It also wires buttons to the cart, history,
 * dues, new-arrivals and add-user screens. Grid taps and the new-arrivals button both open
 * ItemProduct with the same five extras, which differ in the group values and the "new" flag. The
 * fetch parses into a list owned by the task, and that list is copied into the adapter's list only
 * on the UI thread.
 */
package galtatro.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.AddUser.AddUser;
import galtatro.customer.History.HistoryActivity;
import galtatro.customer.Products.CartActivity;
import galtatro.customer.Products.ItemProduct;
import galtatro.customer.Products.ProductAdapter;
import galtatro.customer.Products.product;
import galtatro.customer.payment.SundryCreditors;

public class MainActivity extends AppCompatActivity {
    database dbf = new database(this);
    /**
     * Copy of login row 1, keyed "logId", "Name" and "shopname".
     */
    HashMap<String, String> map;
    String UserId, Name, FEED_URL;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private ArrayList<product> mGridData;
    private ProductAdapter mGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, so a signed-out start never inflates the layout or
        // starts the fetch.
        if (!dbf.rowIdExists("1")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // return stops the rest of onCreate, which would otherwise read a login row that does
            // not exist.
            return;
        }
        setContentView(R.layout.activity_main);
        map = dbf.getlogin();
        UserId = map.get("logId");
        Name = map.get("Name");
        setTitle(map.get("shopname"));

        mProgressBar = findViewById(R.id.progressBarfd);
        mGridView = findViewById(R.id.gridview);
        mGridData = new ArrayList<>();
        // The adapter holds this same list object, so clearing and refilling mGridData changes
        // what the grid shows.
        mGridAdapter = new ProductAdapter(this, R.layout.custom_product_list, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                product item = (product) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, ItemProduct.class);
                intent.putExtra("pro", item.getid());
                intent.putExtra("name", item.getname());
                intent.putExtra("code", item.gettype());
                // An empty search with "no" marks browsing one group. The new-arrivals button
                // instead sends "yes" with an empty group id and code.
                intent.putExtra("search", "");
                intent.putExtra("new", "no");
                startActivity(intent);
            }
        });

        findViewById(R.id.btnNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ItemProduct.class);
                intent.putExtra("pro", "");
                intent.putExtra("name", "New arrivals");
                intent.putExtra("code", "");
                intent.putExtra("search", "");
                intent.putExtra("new", "yes");
                startActivity(intent);
            }
        });
        open(R.id.btnCart, CartActivity.class);
        open(R.id.btnHistory, HistoryActivity.class);
        open(R.id.btnDues, SundryCreditors.class);
        findViewById(R.id.btnAddUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddUser.class);
                // Passes the signed-in id and name as the owner for the add-user screen.
                intent.putExtra("user", UserId);
                intent.putExtra("owner", Name);
                startActivity(intent);
            }
        });

        // The group list is per customer and is selected by the user query parameter.
        FEED_URL = "http://shop.example/admin/JSON/Customer/product_group.php?user=" + UserId;
        new AsyncHttpTask().execute(FEED_URL);
        // Showing the bar after execute still works: onPostExecute is posted to this same UI
        // thread, so it cannot hide the bar before this line runs.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a button do a plain launch of the given screen, with no extras.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Joins lines without their line breaks, which is enough for JSON; for example "{\"posts\":"
     * and "[]}" become "{\"posts\":[]}". The finally block closes the stream even if a read fails.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        String line;
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
        } finally {
            stream.close();
        }
        return result;
    }

    private boolean parseResult(String result, ArrayList<product> rows) {
        try {
            // Only the JSONObject constructor can throw JSONException here, because the opt calls
            // do not throw. So false means the reply was not a JSON object, and rows is left
            // untouched.
            JSONArray posts = new JSONObject(result).optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                product item = new product();
                // optString gives an empty string for a missing key, so a group without a type
                // still gets a row.
                item.setid(post.optString("id"));
                item.setname(post.optString("name"));
                item.settype(post.optString("type"));
                rows.add(item);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<product> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // 0 means failure and 1 means success. Any exception, a non-200 status or an
            // unparsable reply leaves it at 0.
            Integer result = 0;
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(params[0]));
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = parseResult(streamToString(httpResponse.getEntity().getContent()), rows) ? 1 : 0;
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On failure the grid keeps its earlier contents and a "No data!" toast is shown.
            if (result == 1) {
                // Clearing and refilling keeps the adapter's own list; setGridData then gets that
                // same list back and mainly triggers a redraw.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(MainActivity.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
