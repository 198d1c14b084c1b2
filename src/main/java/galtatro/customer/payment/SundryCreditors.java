/*
 * Lists the logged-in user's payment history in a grid and lets the user open one invoice's
 * tracker or a separate payment screen. onCreate reads the user id from the local database and
 * starts AsyncHttpTask. The task fetches the feed on a background thread, parses each posts
 * element into an expire row and hands the rows to expireAdapter on the UI thread. A refresh menu
 * item repeats the same clear-and-fetch sequence, and tapping a row passes that row's invoice
 * number to Payment_Tracker.
 */
package galtatro.customer.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.R;
import galtatro.customer.database;

public class SundryCreditors extends AppCompatActivity {
    String user, status;
    String UserId, FEED_URL, invoice;
    private expireAdapter mGridAdapter;
    /**
     * The same list the adapter is built with, so clearing it here and refilling it in
     * onPostExecute changes what the grid shows.
     */
    private ArrayList<expire> mGridData;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    database dbf = new database(this);
    HashMap<String, String> map;
    Button paymentHistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sundry_creditors);
        setTitle("Payment History");
        paymentHistory = findViewById(R.id.buttonPayment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progressBarTr);
        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<expire>();
        mGridAdapter = new expireAdapter(this, R.layout.custom_sunday_creditors, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // Without a row with id 1, UserId stays null and the query carries the text null.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }
        // ArrayAdapter.clear empties the list it was given, which is mGridData, and notifies the
        // grid, so old rows disappear while the new fetch runs.
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();
        FEED_URL = "http://shop.example/admin/JSON/Customer/payment/get_payment_history.php?kuser=" + UserId;
        // Runs off the UI thread; the progress bar made visible next stays shown until
        // onPostExecute.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition goes through expireAdapter.getItem, which reads the adapter's
                // own mGridData list.
                expire item = (expire) parent.getItemAtPosition(position);
                Intent intent = new Intent(
                        SundryCreditors.this, Payment_Tracker.class);
                // Payment_Tracker reads this extra under the same key and percent-encodes it into
                // its own query.
                intent.putExtra("invoice", item.getinvoiceNo());
                startActivity(intent);
            }
        });
        paymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PaymentActivity with no extras.
                Intent intent = new Intent(
                        SundryCreditors.this, PaymentActivity.class);

                startActivity(intent);
            }
        });
    }
    /**
     * Each task instance has its own rows list, so overlapping refreshes never mix rows; because
     * onPostExecute clears before adding, the last task to finish decides the grid.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<expire> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // Becomes 1 only when a 200 response parses; a non-200 status, invalid JSON or any
            // exception, including a missing posts array, leaves 0.
            Integer result = 0;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    result = parseResult(response, rows) ? 1 : 0;
                } else {
                    result = 0;
                }
            } catch (Exception e) {

            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // A successful fetch with an empty posts array clears the grid without a toast.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                // setGridData points the adapter at mGridData and calls notifyDataSetChanged so
                // the grid redraws.
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(SundryCreditors.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Joins lines without their line breaks and closes the stream in finally, even when reading
     * throws.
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
            // Close stream
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }

    /**
     * Parsing the feed results and get the list
     */
    private boolean parseResult(String result, ArrayList<expire> rows) {
        try {
            JSONObject response = new JSONObject(result);
            // A missing posts array gives null here, and the loop's length call then throws
            // outside this catch, ending in a 0 result.
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String userid = post.optString("user");
                String Shop = post.optString("shopname");
                String address = post.optString("address");
                String mobile = post.optString("mobile");
                String invoiceNo = post.optString("invoice");
                // The Total key fills payment and the expire key fills date, which the adapter
                // shows as the due date; missing keys become empty strings.
                String payment = post.optString("Total");
                String date = post.optString("expire");
                String status = post.optString("status");

                expire item1 = new expire();
                item1.setid(id);
                item1.setuser(userid);
                item1.setShop(Shop);
                item1.setaddress(address);
                item1.setmobile(mobile);
                item1.setinvoiceNo(invoiceNo);
                item1.setpayment(payment);
                item1.setdate(date);
                item1.setstatus(status);
                rows.add(item1);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    /**
     * The refresh item repeats onCreate's clear-and-fetch; every other item, including Up, goes
     * back. The superclass result is returned in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.myrefresh) {
            mGridAdapter.clear();
            mGridData.clear();
            mGridData.isEmpty();
            FEED_URL = "http://shop.example/admin/JSON/Customer/payment/get_payment_history.php?kuser=" + UserId;
            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);
        }else {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the refresh item whose id, myrefresh, onOptionsItemSelected checks.
        getMenuInflater().inflate(R.menu.newrefresh, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
