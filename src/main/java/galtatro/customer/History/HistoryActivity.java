/*
 * Lists the signed-in customer's past orders in a grid and opens a detail screen for the one
 * tapped. onCreate reads the login id from the local database, binds an empty list to a
 * TrackAdapter and starts AsyncHttpTask with a GET URL carrying that id. The task downloads the
 * reply on a worker thread, parseResult turns each entry of the posts array into a Track, and
 * onPostExecute swaps these into the shared mGridData list on the UI thread. Taps route on the
 * row's attachment value to either TrackDetails or AttachmentTracker, with the same extras in both
 * cases.
 */
package galtatro.customer.History;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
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

import galtatro.customer.Other.AttachmentTracker;
import galtatro.customer.R;
import galtatro.customer.database;

public class HistoryActivity extends AppCompatActivity {
    String FEED_URL;
    private static final String TAG = HistoryActivity.class.getSimpleName();
    private ProgressBar mProgressBar;
    private GridView mGridView;
    private ArrayList<Track> mGridData;
    private TrackAdapter mGridAdapter;

    HashMap<String, String> map;
    database dbf = new database(this);

    String UserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBarTr);

        // UserId is set only when the login row exists; otherwise it stays null and the URL below
        // ends in the text null.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }


        //Initialize with empty data
        mGridView = findViewById(R.id.listITr);
        // This list is shared with the adapter, so changes made to it are what the grid shows
        // after notifyDataSetChanged.
        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // argument position gives the index of item which is clicked
            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id)
            {
                Track track = (Track) parent.getItemAtPosition(position);

                // Only the exact text no opens TrackDetails. Any other value, including the empty
                // string optString gives for a missing key, opens AttachmentTracker.
                if (track.getAttachment().matches("no"))
                {
                    Intent i = new Intent(HistoryActivity.this, TrackDetails.class);
                    i.putExtra("user",UserId);
                    i.putExtra("TrackId", track.getid());
                    i.putExtra("OrderDate", track.getOrderdate());
                    i.putExtra("InvoiceNo", track.getinvoiceNo());
                    i.putExtra("InvoiceDate", track.getinvoiceDate());
                    i.putExtra("Total", track.getTotal());
                    i.putExtra("SalesRep", track.getsalesRep());
                    i.putExtra("SalesRepName", track.getSalesName());
                    i.putExtra("OrderStatus", track.getStatus());
                    i.putExtra("invoice", track.getinvoice());

                    startActivity(i);
                }
                else {
                    Intent ik = new Intent(HistoryActivity.this, AttachmentTracker.class);
                    ik.putExtra("user", UserId);
                    ik.putExtra("TrackId", track.getid());
                    ik.putExtra("OrderDate", track.getOrderdate());
                    ik.putExtra("InvoiceNo", track.getinvoiceNo());
                    ik.putExtra("InvoiceDate", track.getinvoiceDate());
                    ik.putExtra("Total", track.getTotal());
                    ik.putExtra("SalesRep", track.getsalesRep());
                    ik.putExtra("SalesRepName", track.getSalesName());
                    ik.putExtra("OrderStatus", track.getStatus());
                    ik.putExtra("invoice", track.getinvoice());
                    startActivity(ik);

                }


            }});

        // Clearing through the adapter empties the same list object, so the grid is empty while
        // the download runs.
        mGridAdapter.isEmpty();
        mGridAdapter.clear();
        mGridData.clear();

        // The login id is appended as the kuser query parameter.
        FEED_URL = "http://portal.example/admin/JSON/Customer/get_history_order.php?kuser="+UserId;

        //Start download
        new AsyncHttpTask().execute(FEED_URL);
        // The bar is shown right after execute and hidden again in onPostExecute, whatever the
        // result.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // The result stays 0 unless the status is 200 and parsing succeeds. Any exception is
            // swallowed and also gives 0, including the NullPointerException from a reply with no
            // posts array.
            Integer result = 0;
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(params[0]));

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    result = parseResult(response, rows) ? 1 : 0;
                }
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Download complete. Let us update UI
            if (result == 1) {
                // This runs on the UI thread, so the shared list is touched only here and never
                // from the worker. rows replace the previous contents instead of being added to
                // them.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);


            } else {
                // The toast is shown for any failure. An empty posts array still counts as success
                // and just leaves the grid empty.
                Toast.makeText(HistoryActivity.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; JSON still parses, but text
     * lines run together. The stream is closed even when reading throws.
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
     * Fills the caller's list and returns true only when the whole reply parses. On a
     * JSONException it returns false and any rows added so far stay in the list, which the caller
     * then ignores.
     */
    private boolean parseResult(String result, ArrayList<Track> rows) {
        try {


            JSONObject json = new JSONObject(result);
            JSONArray posts = json.optJSONArray("posts");

            //Now parse the JSON post by post
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);

                // optString returns an empty string for a missing key, so no Track field is null.
                // For example, a posts array holding only {"ksno":"7"} gives one Track with id 7
                // and every other field empty.
                String id = post.optString("ksno");
                String InvoiceNo = post.optString("invoice");
                String OrderTotal = post.optString("Total");
                String InvoiceDate = post.optString("invoiceDate");
                String OrderStatus = post.optString("status");
                String SalesRepID = post.optString("repid");
                String SalesRepName = post.optString("repname");
                String OrderDate = post.optString("date");
                String process = post.optString("process");
                String attachment = post.optString("attachment");
                String invoice = post.optString("image");

                Track item = new Track();

                item.setid(id);
                item.setinvoiceNo(InvoiceNo);
                item.setTotal(OrderTotal);
                item.setinvoiceDate(InvoiceDate);
                item.setStatus(OrderStatus);
                item.setsalesRep(SalesRepID);
                item.setSalesName(SalesRepName);
                item.setOrderdate(OrderDate);
                item.setprocess(process);
                item.setAttachments(attachment);
                item.setinvoice(invoice);

                rows.add(item);
            }


            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
