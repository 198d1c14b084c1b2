/*
 * Shows the order rows for one invoice, whose number arrives as the "invoice" extra from the
 * payment list. It builds a GET URL from the stored login id and the URL-encoded invoice number.
 * An AsyncHttpTask downloads and parses the JSON on a background thread, and the rows fill a
 * TrackAdapter grid on the UI thread. Tapping a row opens TrackDetails with that row's fields and
 * the user id.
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
import galtatro.customer.R;
import galtatro.customer.database;

public class PaymentDetail extends AppCompatActivity {
    private static final String TAG = PaymentDetail.class.getSimpleName();

    private GridView mGridView;
    private ProgressBar mProgressBar;

    private TrackAdapter mGridAdapter;
    private ArrayList<Track> mGridData;
    String FEED_URL;
    database dbf = new database(this);
    HashMap<String, String> map;
    String UserId, invoceNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBarTr);

        Intent intent = getIntent();
        invoceNo = intent.getStringExtra("invoice");

        // Same login lookup as the payment list; UserId stays null when the row with id "1" is
        // absent.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }

        mGridView = findViewById(R.id.listITr);
        mGridData = new ArrayList<>();
        mGridAdapter = new TrackAdapter(this, R.layout.custom_track_order, mGridData);
        mGridView.setAdapter(mGridAdapter);

        //Grid View Click
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the Item from GridView
                Track item = (Track) parent.getItemAtPosition(position);

                // The fields TrackDetails reads are copied from the tapped row into extras, along
                // with the user id.
                Intent intent = new Intent(PaymentDetail.this, TrackDetails.class);
                intent.putExtra("user", UserId);
                intent.putExtra("TrackId", item.getid());
                intent.putExtra("OrderDate", item.getOrderdate());
                intent.putExtra("InvoiceNo", item.getinvoiceNo());
                intent.putExtra("InvoiceDate", item.getinvoiceDate());
                intent.putExtra("Total", item.getTotal());
                intent.putExtra("SalesRep", item.getsalesRep());
                intent.putExtra("SalesRepName", item.getSalesName());
                intent.putExtra("OrderStatus", item.getStatus());
                intent.putExtra("invoice", item.getinvoice());
                startActivity(intent);
            }
        });

        // Uri.encode escapes characters such as spaces or ampersands in the invoice number, so it
        // stays a single query value.
        FEED_URL = "http://backend.example/admin/JSON/Customer/get_payment_details.php?kuser=" + UserId + "&invoce=" + Uri.encode(invoceNo);
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Joins the response lines without separators and closes the stream even when reading fails.
     */
    String streamToString(InputStream stream) throws IOException {
        String result = "";
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        try {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine())
                result += line;
        } finally {
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }

    /**
     * Maps each "posts" element to a Track and remaps some keys on the way. "invoice" fills the
     * invoice number, "image" fills the field read back by getinvoice, and "repid" and "repname"
     * fill the sales rep id and name. Returns false only for invalid JSON; absent fields become
     * empty strings.
     */
    private boolean parseResult(String result, ArrayList<Track> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String invoiceNo = post.optString("invoice");
                String total = post.optString("Total");
                String invoiceDate = post.optString("invoiceDate");
                String status = post.optString("status");
                String salesRep = post.optString("repid");
                String salesname = post.optString("repname");
                String orderDate = post.optString("date");
                String process = post.optString("process");
                String invoice = post.optString("image");

                Track item = new Track();
                item.setid(id);
                item.setinvoiceNo(invoiceNo);
                item.setTotal(total);
                item.setinvoiceDate(invoiceDate);
                item.setStatus(status);
                item.setsalesRep(salesRep);
                item.setSalesName(salesname);
                item.setOrderdate(orderDate);
                item.setprocess(process);
                item.setinvoice(invoice);
                rows.add(item);
            }

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * A new task is created for each fetch. It holds its own rows list, so the background thread
     * never touches the grid's list.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Track> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // 1 means an HTTP 200 response with parseable JSON. Anything else, including a thrown
            // exception, returns 0 and leads to the toast.
            Integer result = 0;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpclient.execute(httpGet);

                // Checking response
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String jsonResult = streamToString(httpResponse.getEntity().getContent());
                    result = parseResult(jsonResult, rows) ? 1 : 0;
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the grid list's contents are replaced on the UI thread and the adapter
            // redraws. The progress bar is hidden in either case.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);

            } else {
                Toast.makeText(PaymentDetail.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Every menu item, the up arrow included, just goes back and reports the event as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
