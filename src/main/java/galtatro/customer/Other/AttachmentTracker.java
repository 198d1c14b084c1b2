/*
 * Shows one order's details, which arrive as intent extras, lists that order's attachments fetched
 * from the server, and lets the user open an attachment, open the invoice link, or cancel the
 * order. onCreate fills the text views, starts AsyncHttpTask and wires the click handlers. The
 * task downloads on a worker thread, parseResult turns the JSON into attachment rows, and
 * onPostExecute hands them to the grid adapter on the UI thread. Cancelling goes through a
 * confirmation dialog that sets the Status and process fields before calling ChangeStatus. Its
 * Volley request reads those fields, along with TrackId, when it builds its form body.
 */
package galtatro.customer.Other;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.MainActivity;
import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;
import galtatro.customer.database;

public class AttachmentTracker  extends AppCompatActivity{
    private static final String TAG = AttachmentTracker.class.getSimpleName();
    TextView InvoiceTrack,trackid ,orderdate, invoiceno, invocedate, total, salesrep, salesrepName, orderstatus;
    Button Cancel;
    database dbf = new database(this);
    HashMap<String, String> map;
    /**
     * Status and process are set only by the cancel dialog and read later by ChangeStatus's
     * getParams; UserId stays null when no login row exists.
     */
    String user, TrackId, OrderDate, InvoiceNo, InvoiceDate, Total, SalesRep, SalesRepName, OrderStatus,UserId,invoiceImage,FEED_URL,Status,process;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private ArrayList<attachment> mGridData;
    private attachmentAdapter mGridAdapter;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_tracker);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        trackid=findViewById(R.id.txtTrackId) ;
        orderdate=findViewById(R.id.txtOrderDate) ;
        invoiceno=findViewById(R.id.txtInvoiceNo) ;
        invocedate=findViewById(R.id.txtInvoiceDate) ;
        total=findViewById(R.id.txtOrderTotal) ;
        salesrep=findViewById(R.id.txtSalesRepID) ;
        salesrepName=findViewById(R.id.txtSalesRepName) ;
        orderstatus=findViewById(R.id.txtOrderStatus) ;
        Cancel = findViewById(R.id.btnCancel);
        InvoiceTrack = findViewById(R.id.txInvoce);
        // UserId is taken from the "logId" entry only when the login row with id "1" exists;
        // otherwise it stays null and the fetch URL below carries the text "null" for kuser.
        if(dbf.rowIdExists("1"))
        {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }
        user=getIntent().getStringExtra("user");
        TrackId=getIntent().getStringExtra("TrackId");
        OrderDate=getIntent().getStringExtra("OrderDate");
        InvoiceNo=getIntent().getStringExtra("InvoiceNo");
        InvoiceDate=getIntent().getStringExtra("InvoiceDate");
        Total=getIntent().getStringExtra("Total");
        SalesRep=getIntent().getStringExtra("SalesRep");
        SalesRepName=getIntent().getStringExtra("SalesRepName");
        OrderStatus=getIntent().getStringExtra("OrderStatus");
        invoiceImage = getIntent().getStringExtra("invoice");

        trackid.setText(TrackId);
        orderdate.setText(OrderDate);
        invoiceno.setText(InvoiceNo);
        invocedate.setText(InvoiceDate);
        total.setText(Total);
        salesrep.setText(SalesRep);
        salesrepName.setText(SalesRepName);
        orderstatus.setText(OrderStatus);

        // String.matches is a full regular-expression match, so OrderStatus must equal one of
        // these literals exactly; for example "Shipped" hides the Cancel button while "Pending" or
        // "shipped" leaves it shown.
        if(OrderStatus.matches("Cancelled")){
            Cancel.setVisibility(View.GONE);
        }else if(OrderStatus.matches("Delivered")){
            Cancel.setVisibility(View.GONE);
        }else if(OrderStatus.matches("Packaged")){
            Cancel.setVisibility(View.GONE);
        }
        else if(OrderStatus.matches("Shipped")){
            Cancel.setVisibility(View.GONE);
        }
        mGridView = findViewById(R.id.listItemss);
        mGridData = new ArrayList<attachment>();
        mGridAdapter = new attachmentAdapter(this, R.layout.custom_attachment_list, mGridData);
        mGridView.setAdapter(mGridAdapter);
        // Tapping a tile opens DisplayAttachment with that row's image URL and id; Check is "no",
        // so that screen keeps its delete section hidden.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attachment item = (attachment) parent.getItemAtPosition(position);
                Intent intent = new Intent(getApplicationContext(),DisplayAttachment.class);
                intent.putExtra("image",item.getimage());
                intent.putExtra("user",user);
                intent.putExtra("id",item.getid());
                intent.putExtra("Check", "no");
                startActivity(intent);

            }
        });
        mGridAdapter.isEmpty();
        // Both the adapter and its backing list are emptied before the fetch, so the grid starts
        // blank until onPostExecute fills it.
        mGridAdapter.clear();
        mGridData.clear();
        // The query passes the logged-in user id as kuser and the order's track id as id.
        FEED_URL = "http://tracker.example/JSON/Customer/get_attachment_tracker_id.php?kuser="+UserId+"&id="+TrackId;
        AsyncHttpTask task = new AsyncHttpTask();
        // execute runs doInBackground off the UI thread and delivers its result to onPostExecute
        // on the UI thread.
        task.execute(FEED_URL);


        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AttachmentTracker.this)
                        .setTitle("Cancel")
                        .setMessage("Are you sure you want to Cancel this product?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // These fields must be set before ChangeStatus, since its
                                // getParams reads them when Volley builds the request body; the
                                // update endpoint receives process "100" and status "Cancelled".
                                process="100";
                                Status="Cancelled";
                                ChangeStatus();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }})
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        InvoiceTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice extra is treated as a URL and handed to whatever app handles
                // ACTION_VIEW for it.
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( invoiceImage ) );
                startActivity( browse );
            }
        });

    }
    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks in the
     * body are dropped; the finally block closes the stream even if reading throws.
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
            /* Close Stream */
            if (null != stream) {
                stream.close();
            }
        }
        return result;
    }
    /**
     * Expects an object with a "posts" array whose entries give ksno, message and kimage, and
     * appends one attachment per entry to rows. Malformed JSON returns false. If "posts" is
     * absent, posts is null and the resulting exception reaches doInBackground's catch, which also
     * ends in failure.
     */
    private boolean parseResult(String result, ArrayList<attachment> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            attachment item;

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String id = post.optString("ksno");
                String name = post.optString("message");
                String image = post.optString("kimage");

                item = new attachment();
                item.setid(id);
                item.setname(name);
                // An empty kimage leaves the item's image unset rather than storing an empty
                // string.
                if(!image.matches("")) {
                    item.setimage(image);
                }
                rows.add(item);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Fetches and parses the attachment list off the UI thread, reporting 1 for success and 0 for
     * any failure.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<attachment> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 for a non-200 status, a parse failure, or any exception swallowed by the
            // catch below, so every failure path shows the same toast.
            Integer result = 0;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String response = streamToString(httpEntity.getContent());
                    result = parseResult(response, rows) ? 1 : 0;
                } else {
                    result = 0;
                }
            }catch(Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                // Rows are copied into mGridData here on the UI thread rather than during the
                // background parse, so the adapter's list is only changed on the UI thread.
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(AttachmentTracker.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posts the order's track id with the chosen status and process code to the cancel endpoint
     * and expects a JSON reply. Success "1" hides Cancel, shows the new status and the server
     * message, then restarts MainActivity with the task cleared, removing this screen. Any other
     * value only shows the message. Invalid JSON is printed and leaves the screen unchanged, and
     * network errors show a generic toast.
     */
    private void ChangeStatus() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://shop.example/admin/JSON/Customer/update_cancel_order.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if(obj.getString("success").matches("1")){
                                Toast mToast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                                Cancel.setVisibility(View.GONE);
                                orderstatus.setText(Status);
								Intent goHome = new Intent(AttachmentTracker.this,
                                        MainActivity.class);
                                goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						        goHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						        startActivity(goHome);

                            }else{
                                Toast mToast = Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast mToast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<String, String>();
                params.put("korder",TrackId);
                params.put("status", Status);
                params.put("process", process);

                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
