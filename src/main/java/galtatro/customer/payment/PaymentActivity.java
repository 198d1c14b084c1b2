/*
 * Lists a customer's payments in a grid and filters them by pending or paid status, by invoice or
 * order search text, or by a picked date, with overall paid, total and balance figures shown above
 * the grid. Each list change clears the grid, builds a GET URL from the stored login id and the
 * current status, and starts a new AsyncHttpTask. That task downloads and parses the JSON on a
 * background thread into its own rows list, then onPostExecute copies the rows into the shared
 * grid list on the UI thread. The summary figures come from a separate Volley POST started once in
 * onCreate. Tapping a row opens PaymentDetail for that invoice.
 */
package galtatro.customer.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;
import galtatro.customer.database;

public class PaymentActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = PaymentActivity.class.getSimpleName();

    private GridView mGridView;
    private ProgressBar mProgressBar;

    private PaymentAdapter mGridAdapter;
    /**
     * The same list object is handed to PaymentAdapter, so changes made here appear in the grid
     * once the adapter is notified.
     */
    private ArrayList<Payment> mGridData;
    /**
     * Rebuilt right before every fetch and passed straight to a new task; it is not read anywhere
     * else.
     */
    String FEED_URL;
    database dbf = new database(this);
    HashMap<String, String> map;
    String UserId;
    TextView Paid, FullTotal, FullBalance;
    Button Find;
    TextView search;
    RadioGroup radiolist;
    /**
     * Status filter sent with every list, search and date request. It starts as "pending" and only
     * the radio group changes it, so a later search or date pick stays within the chosen tab.
     */
    String status;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBarTr);
        Paid = findViewById(R.id.txtpaid);
        FullTotal = findViewById(R.id.txtTotalB);
        FullBalance = findViewById(R.id.txtBalances);
        Find = findViewById(R.id.btnFind);
        search = findViewById(R.id.editText);
        setTitle("Payment");

        // The login id is read from the local database only when its row with id "1" exists;
        // otherwise UserId stays null.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }

        mGridView = findViewById(R.id.listITr);

        mGridData = new ArrayList<>();
        mGridAdapter = new PaymentAdapter(this, R.layout.custom_payment_list, mGridData);
        mGridView.setAdapter(mGridAdapter);

        radiolist = findViewById(R.id.radiolists);
        // Matches the first fetch at the end of onCreate, which loads pending payments before any
        // radio button is touched.
        status = "pending";
        // Both branches differ only in the status they set. Each discards the current rows and
        // reloads the full list for that status, which drops any active search or date filter.
        radiolist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.radio1:
                        // do operations specific to this selection
                        status = "pending";

                        // Emptying the grid before the request keeps the old rows from showing
                        // while the progress bar spins.
                        mGridAdapter.clear();
                        mGridData.clear();
                        mGridData.isEmpty();

                        FEED_URL = "http://backend.example/admin/JSON/Customer/payment_list.php?kuser=" + UserId + "&kstatus=" + status;
                        new AsyncHttpTask().execute(FEED_URL);
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;

                    case R.id.radio2:
                        // do operations specific to this selection
                        status = "paid";

                        mGridAdapter.clear();
                        mGridData.clear();
                        mGridData.isEmpty();

                        FEED_URL = "http://backend.example/admin/JSON/Customer/payment_list.php?kuser=" + UserId + "&kstatus=" + status;
                        new AsyncHttpTask().execute(FEED_URL);
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        Find.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The text is trimmed before the check, so input made only of spaces is rejected
                // the same as empty input.
                if (search.getText().toString().trim().matches("")) {
                    Toast.makeText(PaymentActivity.this, "Please enter invoice no or order id", Toast.LENGTH_SHORT).show();
                } else {
                    mGridAdapter.clear();
                    mGridData.clear();
                    mGridData.isEmpty();

                    // The search term is encoded so it stays a single query parameter
                    String query;
                    try {
                        query = URLEncoder.encode(search.getText().toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Java guarantees UTF-8 support, so this fallback to the raw trimmed text
                        // is not expected to run.
                        query = search.getText().toString().trim();
                    }
                    FEED_URL = "http://backend.example/admin/JSON/Customer/get_payment_search_inboice.php?kuser=" + UserId + "&kstatus=" + status + "&search=" + query;
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs the summary request alongside the list fetch below; the two finish independently
        // and update different views.
        GetFullPayment();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the Item from GridView
                Payment item = (Payment) parent.getItemAtPosition(position);

                Intent intent = new Intent(PaymentActivity.this, PaymentDetail.class);
                // The invoice number goes under the "invoice" key, which PaymentDetail reads to
                // load that invoice's rows.
                intent.putExtra("invoice", item.getinvoiceNo());

                startActivity(intent);
            }
        });

        // The first load uses the default "pending" status.
        FEED_URL = "http://backend.example/admin/JSON/Customer/payment_list.php?kuser=" + UserId + "&kstatus=" + status;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole response into one string by joining lines with no separator, so line breaks
     * are dropped, which does not affect JSON parsing. It decodes with the platform default
     * charset. The stream is closed in the finally block even if a read throws.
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
     * Turns the JSON body into Payment rows appended to the caller's list and returns false only
     * when the text is not valid JSON. Each element of the "posts" array becomes one row,
     * optString turns missing fields into empty strings, and every row is tagged with the current
     * UserId. For example, a body whose "posts" is an empty array returns true with no rows, so
     * the grid ends up empty without the "No data!" toast.
     */
    private boolean parseResult(String result, ArrayList<Payment> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String invoiceNo = post.optString("invoiceno");
                String paid = post.optString("paid");
                String payment = post.optString("payment");
                String paidDate = post.optString("date");
                String type = post.optString("type");

                Payment item = new Payment();
                item.setid(id);
                item.setinvoiceNo(invoiceNo);
                item.setpaid(paid);
                item.setpayment(payment);
                item.setdate(paidDate);
                item.settype(type);
                item.setuser(UserId);
                rows.add(item);
            }

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Each fetch uses a new instance with its own rows list, so two tasks started in quick
     * succession never write into the same list. Whichever finishes last decides what the grid
     * shows.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Payment> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the server answers 200 and the body parses. Any exception, including
            // a network failure, leaves it 0, so onPostExecute shows the toast.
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
            // Runs on the UI thread, so the shared list and the adapter are only ever changed on
            // that thread, never from the background thread.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                // Passes the same list the adapter already holds, so in effect this only triggers
                // the adapter's notifyDataSetChanged redraw.
                mGridAdapter.setGridData(mGridData);

            } else {
                Toast.makeText(PaymentActivity.this, "No data!", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden on success and on failure alike.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the refresh and calendar menu items. Any other id, including the action bar's up
     * arrow, goes back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh repeats the unfiltered list load for the current status and clears any search or
        // date filter.
        if (id == R.id.myrefresh) {
            mGridAdapter.clear();
            mGridData.clear();
            mGridData.isEmpty();
            FEED_URL = "http://backend.example/admin/JSON/Customer/payment_list.php?kuser=" + UserId + "&kstatus=" + status;
            new AsyncHttpTask().execute(FEED_URL);
            mProgressBar.setVisibility(View.VISIBLE);

        } else if (id == R.id.mybuttoncal) {
            // The picker opens on today's date and reports the choice to onDateSet, because this
            // activity is passed as its listener.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    this,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            );
            dpd.setThemeDark(false);
            dpd.vibrate(true);
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setAccentColor(Color.parseColor("#e62056"));
            dpd.setTitle("Please select a date");

            dpd.show(getFragmentManager(), "Datepickerdialog");
        } else {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mycal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1. Month index 2 and day 5 in year Y give
        // "Y-3-5", with no zero padding.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        mGridAdapter.clear();
        mGridData.clear();
        mGridData.isEmpty();

        // The date filter is combined with the current status tab.
        FEED_URL = "http://backend.example/admin/JSON/Customer/payment_search_date.php?kuser=" + UserId + "&date=" + date + "&kstatus=" + status;
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the customer's paid, total and balance figures with a POST that carries the user id,
     * and shows each with a rupee sign prefix. A non-cancelable progress dialog blocks the screen
     * until Volley calls one of the two listeners, and each listener dismisses it first.
     */
    private void GetFullPayment() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/admin/JSON/Sales/display_payment_information.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String sucess = jObj.getString("success");
                            // Any success value other than "1" shows the server's "message" text
                            // instead. A body without the expected keys throws JSONException,
                            // which leaves the figures unchanged.
                            if (sucess.matches("1")) {
                                Paid.setText("\u20b9" + jObj.getString("paid"));
                                FullTotal.setText("\u20b9" + jObj.getString("payment"));
                                FullBalance.setText("\u20b9" + jObj.getString("balance"));
                            } else {
                                String errormsg = jObj.getString("message");
                                Toast toast = Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to payment information url
                Map<String, String> params = new HashMap<String, String>();
                // Volley builds the form-encoded POST body from this map.
                params.put("user", UserId);
                return params;
            }
        };

        // Add the request to the RequestQueue.
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

}
