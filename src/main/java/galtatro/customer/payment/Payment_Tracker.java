/*
 * Shows the steps recorded for one invoice in a grid and opens a detail screen for a tapped step.
 * onCreate reads the invoice number from the launching intent and the logged-in user id from the
 * local database, builds the feed URL and starts AsyncHttpTask. The task downloads on a background
 * thread, streamToString joins the body into one string, and parseResult turns each element of the
 * posts array into a Track. Only onPostExecute, on the UI thread, copies those rows into
 * mGridData, hands them to the adapter and hides the progress bar.
 */
package galtatro.customer.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import galtatro.customer.History.Track;
import galtatro.customer.History.TrackAdapter;
import galtatro.customer.History.TrackDetails;
import galtatro.customer.Other.AttachmentTracker;
import galtatro.customer.R;
import galtatro.customer.database;

public class Payment_Tracker extends AppCompatActivity {
    private static final String TAG = Payment_Tracker.class.getSimpleName();
    String FEED_URL;
    String UserId;
    /**
     * Built with the activity as context when the field is initialised, but queried only in
     * onCreate, when the activity is already attached.
     */
    database dbf = new database(this);
    HashMap<String,String> map;
    String invoiceno;
    /**
     * Backing list shared with mGridAdapter; it is changed only on the UI thread, in onCreate and
     * onPostExecute.
     */
    private ArrayList<Track> mGridData ;
    private TrackAdapter mGridAdapter;
    private ProgressBar mProgressBar;
    private GridView mGridView;@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__tracker);
        setTitle("Tracker");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.progressBarTr);
        final Intent intent = getIntent();
        // SundryCreditors puts this extra under the key invoice when a history row is tapped.
        invoiceno = intent.getStringExtra("invoice");
        // The login row with id 1 supplies logId; without that row UserId stays null and string
        // concatenation writes the text null into the query.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");

        }
        mGridView = findViewById(R.id.listITr);

        mGridData = new ArrayList<Track>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridAdapter.isEmpty();
        // Empties the adapter and its list so the grid stays blank until the download finishes.
        mGridAdapter.clear();
        mGridData.clear();
        // Only the invoice number passes through Uri.encode for percent-encoding; UserId is
        // appended as it is.
        FEED_URL = "http://shop-alt.example/admin/JSON/Customer/payment/get_payment_tracker.php?kuser=" + UserId+"&invoice="+Uri.encode(invoiceno);

        // execute returns at once, so the progress bar shown below stays up until onPostExecute
        // hides it.
        new AsyncHttpTask().execute(FEED_URL);

        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Track item = (Track) parent.getItemAtPosition(position);
                // String.matches is a full regular-expression match, so only the exact text no
                // opens TrackDetails; any other value, including the empty string from a missing
                // key, opens AttachmentTracker.
                if(item.getAttachment().matches("no")) {
                    Intent intent = new Intent(
                            Payment_Tracker.this, TrackDetails.class);
                    // Both branches send the same ten extras under the same keys; only the target
                    // class differs.
                    intent.putExtra("user", UserId);
                    intent.putExtra("TrackId", item.getid());
                    intent.putExtra("OrderDate", item.getOrderdate());
                    intent.putExtra("InvoiceNo", item.getinvoiceNo());
                    intent.putExtra("InvoiceDate", item.getinvoiceDate());
                    intent.putExtra("Total", item.getTotal());
                    intent.putExtra("SalesRep", item.getsalesRep());
                    intent.putExtra("SalesRepName", item.getSalesName());
                    intent.putExtra("OrderStatus", item.getStatus());
                    intent.putExtra("invoice",item.getinvoice());
                    startActivity(intent);
                }
                else{

                    Intent intent = new Intent(
                            Payment_Tracker.this, AttachmentTracker.class);
                    intent.putExtra("user", UserId);
                    intent.putExtra("TrackId", item.getid());
                    intent.putExtra("OrderDate", item.getOrderdate());
                    intent.putExtra("InvoiceNo", item.getinvoiceNo());
                    intent.putExtra("InvoiceDate", item.getinvoiceDate());
                    intent.putExtra("Total", item.getTotal());
                    intent.putExtra("SalesRep", item.getsalesRep());
                    intent.putExtra("SalesRepName", item.getSalesName());
                    intent.putExtra("OrderStatus", item.getStatus());
                    intent.putExtra("invoice",item.getinvoice());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Non-static inner task so it can reach the activity's list, adapter and progress bar; it
     * reports 1 for parsed rows and 0 for any failure.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Track> rows = new ArrayList<>();
        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless a 200 response parses; any thrown exception also leaves it 0 because
            // the catch below does not change it.
            Integer result = 0;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    // parseResult may add some rows before it fails, but onPostExecute uses rows
                    // only when the result is 1.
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
            // An empty posts array still yields 1, so the grid is emptied with no toast; the toast
            // appears only for a non-200 status, an exception or invalid JSON.
            if (result == 1) {
                mGridData.clear();
                // Clearing first replaces the earlier rows instead of appending to them.
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {

                Toast.makeText(Payment_Tracker.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // Hidden on both branches so a failed load does not leave the spinner running.
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * readLine drops line breaks, so a body sent as the two lines {"a": and 1} comes back as
     * {"a":1}, which JSON parsing accepts. The stream is closed in finally even when reading
     * throws, and the IOException still reaches doInBackground's catch.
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
    private boolean parseResult(String result, ArrayList<Track> rows) {
        // Returns true after adding one Track per posts element and false on a JSONException;
        // optString gives an empty string for any missing key.
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray returns null when posts is missing or not an array; posts.length() then
            // throws a NullPointerException, which this catch does not handle, so doInBackground's
            // catch receives it and the result stays 0.
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id= post.optString("ksno");
                String invoice = post.optString("invoice");
                String Total = post.optString("Total");
                String invoiceDate = post.optString("invoiceDate");
                String status = post.optString("status");
                String rep = post.optString("repid");
                String repname = post.optString("repname");
                String date = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String Image = post.optString("image");
                Track item1 = new Track();
                item1.setid(id);
                item1.setinvoiceNo(invoice);
                item1.setTotal(Total);
                item1.setinvoiceDate(invoiceDate);
                item1.setStatus(status);
                item1.setsalesRep(rep);
                item1.setSalesName(repname);
                item1.setOrderdate(date);
                item1.setprocess(process);
                item1.setAttachments(attachment);
                // The image value is stored through setinvoice, and the click handler later sends
                // it as the invoice extra.
                item1.setinvoice(Image);
                rows.add(item1);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    /**
     * Every menu item, including the Up arrow enabled in onCreate, goes back; returning true marks
     * the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();

        return true;
    }
}
