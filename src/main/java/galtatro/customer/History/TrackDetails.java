/*
 * Shows one order's tracking details, which arrive as extras on the launching Intent, and fills a
 * grid with the order's line items fetched from a JSON endpoint. onCreate copies the extras into
 * fields and views, chooses which action controls to show from the order status, wires the click
 * handlers, and starts AsyncHttpTask. That task downloads and parses rows on a background thread,
 * and onPostExecute copies them into the adapter's list on the UI thread. Cancelling goes through
 * a confirmation dialog that sets process and Status before ChangeStatus posts them with Volley;
 * on success the app returns to MainActivity in a fresh task.
 */
package galtatro.customer.History;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

import galtatro.customer.AddPayment.UserPayment;
import galtatro.customer.Feedback.FeedbackActivity;
import galtatro.customer.MainActivity;
import galtatro.customer.Notification.MyVolley;
import galtatro.customer.Products.Order;
import galtatro.customer.Products.OrderAdapter;
import galtatro.customer.R;

public class TrackDetails extends AppCompatActivity {

    private ProgressDialog progressDialog;
    TextView trackid,orderdate,invoiceno,invocedate,total,salesrep,salesrepName,orderstatus,InvoiceTrack;
    /**
     * Most of these hold the Intent extras read in onCreate; process and Status stay null until
     * the cancel dialog's positive button sets them, and getParams reads them when the request is
     * built.
     */
    String TrackId, OrderDate, InvoiceNo,InvoiceDate,Total,SalesRep,OrderStatus,SalesRepName,user,
            FEED_URL, process,Status;
    Button Cancel,PayNows;
    String invoiceImage;
    private GridView mGridView;
    /**
     * Backing list shared with mGridAdapter; only onPostExecute rewrites it, so it is touched
     * solely on the UI thread.
     */
    private ArrayList<Order> mGridData;
    private OrderAdapter mGridAdapter;
    private ProgressBar mProgressBar;
    private static final String TAG = TrackDetails.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        trackid = findViewById(R.id.txtTrackId);
        orderdate = findViewById(R.id.txtOrderDate);
        invoiceno = findViewById(R.id.txtInvoiceNo);
        invocedate = findViewById(R.id.txtInvoiceDate);
        total = findViewById(R.id.txtOrderTotal);
        salesrep = findViewById(R.id.txtSalesRepID);
        salesrepName = findViewById(R.id.txtSalesRepName);
        orderstatus = findViewById(R.id.txtOrderStatus);
        Cancel = findViewById(R.id.btnCancel);
        InvoiceTrack = findViewById(R.id.txInvoce);
        PayNows = findViewById(R.id.btnPays);

        // Every extra is read once here; a key the caller did not put yields null, and OrderStatus
        // is later dereferenced by matches() without a check.
        user = getIntent().getStringExtra("user");
        TrackId=getIntent().getStringExtra("TrackId");
        OrderDate=getIntent().getStringExtra("OrderDate");
        InvoiceNo=getIntent().getStringExtra("InvoiceNo");
        InvoiceDate=getIntent().getStringExtra("InvoiceDate");
        Total=getIntent().getStringExtra("Total");
        SalesRep=getIntent().getStringExtra("SalesRep");
        SalesRepName=getIntent().getStringExtra("SalesRepName");
        OrderStatus=getIntent().getStringExtra("OrderStatus");
        invoiceImage=getIntent().getStringExtra("invoice");

        trackid.setText(TrackId);
        orderdate.setText(OrderDate);
        invoiceno.setText(InvoiceNo);
        invocedate.setText(InvoiceDate);
        total.setText(Total);
        salesrep.setText(SalesRep);
        salesrepName.setText(SalesRepName);
        orderstatus.setText(OrderStatus);

        // All three controls start hidden so that any status not handled below, such as
        // "Accepted", leaves them hidden.
        InvoiceTrack.setVisibility(View.GONE);
        Cancel.setVisibility(View.GONE);
        PayNows.setVisibility(View.GONE);


        // matches() tests the whole string as a regex, so these plain words need an exact,
        // case-sensitive match; for example "Delivered" shows both the invoice link and the pay
        // button, while "Shipped" shows only the invoice link.
        if(OrderStatus.matches("Cancelled")){
            Cancel.setVisibility(View.GONE);
            InvoiceTrack.setVisibility(View.GONE);
            PayNows.setVisibility(View.GONE);
        }else if(OrderStatus.matches("Delivered")){
            Cancel.setVisibility(View.GONE);
            InvoiceTrack.setVisibility(View.VISIBLE);
            PayNows.setVisibility(View.VISIBLE);
        }else if (OrderStatus.matches("Packaged")){
            Cancel.setVisibility(View.GONE);
            InvoiceTrack.setVisibility(View.VISIBLE);
            PayNows.setVisibility(View.GONE);
        }else if (OrderStatus.matches("Shipped")){
            Cancel.setVisibility(View.GONE);
            InvoiceTrack.setVisibility(View.VISIBLE);
            PayNows.setVisibility(View.GONE);
        }

        PayNows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screen gets the invoice number, order id, total and status under its
                // own key names, for example "invoceNo" rather than "InvoiceNo".
                Intent i=new Intent(TrackDetails.this,UserPayment.class);
                i.putExtra("invoceNo",InvoiceNo);
                i.putExtra("order",TrackId);
                i.putExtra("payment",Total);
                i.putExtra("status",OrderStatus);
                startActivity(i);

            }
        });







        //Initialize with empty data
        mProgressBar = findViewById(R.id.progressBarOd);
        mGridView = findViewById(R.id.gridviewItemsOd);
        // The grid starts empty and the progress bar stays visible until the background fetch
        // reports back.
        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item, mGridData);
        mGridView.setAdapter(mGridAdapter);


        // The order id is appended to the query string unencoded.
        FEED_URL = "http://tracker.example/admin/JSON/Customer/get_track_order_list.php?orderid="+TrackId;
        // execute() returns immediately. onPostExecute runs later on the UI thread, so hiding the
        // progress bar there always follows the setVisibility call on the next line.
        new AsyncHttpTask().execute(FEED_URL);
        mProgressBar.setVisibility(View.VISIBLE);


        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(TrackDetails.this)
                        .setTitle("Cancel")
                        .setMessage("Are you sure you want to Cancel this product?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with cancellation
                                dialog.dismiss();
                                // Both fields must be assigned before ChangeStatus, because its
                                // getParams copies them into the POST body.
                                process="100";
                                Status="Cancelled";
                                ChangeStatus();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();;
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        });


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Order item = (Order) parent.getItemAtPosition(position);


                    // Feedback opens only for delivered orders and carries the tapped item's id,
                    // image, name, total and quantity along with the order and sales rep details;
                    // any other status only shows a toast.
                    if (OrderStatus.matches("Delivered")) {
                     Intent i = new Intent(TrackDetails.this, FeedbackActivity.class);
                     i.putExtra("id", item.getid());
                     i.putExtra("image", item.getImages());
                     i.putExtra("orderid",TrackId);
                     i.putExtra("sales",SalesRep);
                     i.putExtra("salesname",SalesRepName);
                     i.putExtra("item",item.getname());
                     i.putExtra("price",item.getTotal());
                     i.putExtra("qty",item.getqity());
                     i.putExtra("outofstuck",item.getoutofstock());
                     startActivity(i);

             }  else{
                     Toast.makeText(TrackDetails.this,"Please wait until your order is delivered",Toast.LENGTH_SHORT).show();
                    }

            }

        });



        InvoiceTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any status other than "Accepted" hands the invoice string to the system as a
                // URI, letting whichever app handles it display the invoice.
                if (OrderStatus.matches("Accepted")){
                    Toast.makeText(TrackDetails.this,"Please wait until Admin add your invoice",Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(invoiceImage)));
                }

            }
        });


    }

    /**
     * Reads the stream to its end and joins the lines with no separator, which is enough for JSON.
     * The finally block closes the stream even when readLine throws, and the IOException then
     * reaches the caller.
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
     * Appends one Order per element of the "posts" array to rows and returns true. A malformed
     * document gives a JSONException and false. A missing "posts" array gives a null posts, whose
     * length() call throws outside this catch; doInBackground's catch then takes it.
     */
    private boolean parseResult(String result, ArrayList<Order> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");


            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                // optString yields an empty string and optInt yields 0 when a key is absent, so a
                // partial post still becomes an Order.
                String No = post.optString("ksno");
                String Item = post.optString("kitem_id");
                String Name = post.optString("kname");
                String Price = post.optString("kprice");
                String Total = post.optString("ktotal");
                String Qty = post.optString("kqity");
                String Image = post.optString("kimage");
                String Code = post.optString("kcode");
                String Offer = post.optString("koffer_details");
                String Mrp = post.optString("kmrp");
                String Gst = post.optString("kgst");
                int Stock = post.optInt("kstock");
                String Dis = post.optString("kdiscount");
                String brand = post.optString("kbrand");
                String type = post.optString("ktype");
                String stockDeatil = post.optString("kstock_detail");

                Order item = new Order();
                item.setid(No);
                item.setitemid(Item);
                item.setname(Name);
                item.setprice(Price);
                item.setTotal(Total);
                item.setqity(Qty);
                item.setcode(Code);
                item.setoffer_detail(Offer);
                item.setmrp(Mrp);
                item.setgst(Gst);
                item.setstock(Stock);
                item.setdiscount(Dis);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(stockDeatil);

                // The image is set only when the string is non-empty, so items without an image
                // keep whatever default Order holds.
                if (!Image.matches("")) {
                    item.setImages(Image);
                }

                rows.add(item);

            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the order id with the status and process values the dialog set. The response must be a
     * JSON object whose "success" field equals "1" for the order to count as cancelled; any other
     * value just shows the server's message.
     */
    private void ChangeStatus() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://tracker.example/admin/JSON/Customer/update_cancel_order.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // getString throws JSONException when "success" or "message" is
                            // missing. The catch below only prints it, so the user sees nothing.
                            if (jsonObj.getString("success").matches("1")) {
                                Toast toast = Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Cancel.setVisibility(View.GONE);
                                orderstatus.setText(Status);
                                // Together, NEW_TASK and CLEAR_TASK drop this screen and the rest
                                // of the back stack, so the user lands on a fresh MainActivity
                                // instead of the outdated order view.
                                Intent intent = new Intent(TrackDetails.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure shows this fixed message, including timeouts and
                        // error status codes, and the order status on screen is left unchanged.
                        Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values sent are the
                // fields as they stand at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("korder", TrackId);
                params.put("status", Status);
                params.put("process", process);
                return params;
            }


        };

        // The shared queue from MyVolley runs the request asynchronously; both listeners are
        // invoked later on the main thread.
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        onBackPressed();

        // Every menu item, not only the home arrow, is handled as a back press and reported as
        // consumed.
        return true;
    }


    /**
     * Reports 1 when the response is HTTP 200 and parses cleanly, and 0 for any other status code,
     * parse failure or exception.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Order> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at 0 so that any exception caught below also returns failure.
            Integer result = 0;
            try {

                // Create Apache HttpClient
                HttpClient httpclient = new DefaultHttpClient();
                // DefaultHttpClient is the legacy Apache client; this call blocks, which is why it
                // runs in doInBackground rather than on the UI thread.
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));
                int statusCode = httpResponse.getStatusLine().getStatusCode();



                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    result = parseResult(response, rows) ? 1 : 0;

                } else {
                    result = 0; // Failed
                }
            } catch (Exception e) {
                // Only logs the exception. The result is still 0, so onPostExecute shows the
                // failure toast.
                Log.d(TAG, e.getLocalizedMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // rows is filled off the UI thread, but the shared mGridData list is changed only here
            // on the UI thread: it is cleared first so a repeated fetch replaces the items instead
            // of appending duplicates.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(TrackDetails.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden on both success and failure.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
