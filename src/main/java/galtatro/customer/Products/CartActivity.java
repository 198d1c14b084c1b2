/*
 * Shows the logged-in user's cart as a grid, lets the user change or delete one line in a popup,
 * and opens order confirmation with the cart total. onCreate wires the views and listeners and
 * then calls OrderItem. OrderItem POSTs the user id to the totals endpoint, fills the totals and
 * count, and then starts AsyncHttpTask, which GETs the item list off the UI thread, parses it into
 * Order rows and swaps them into the grid. A row tap opens popupWindow, whose buttons edit the
 * shared counter field and call AddCart with the update or delete URL. A successful AddCart reply
 * closes the popup and reruns OrderItem, so the totals and the list reload together.
 */
package galtatro.customer.Products;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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

import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;
import galtatro.customer.database;

public class CartActivity extends AppCompatActivity {
    String url;
    /**
     * Local store, read once in onCreate to find the logged-in user's id.
     */
    database dbf = new database(this);
    private static final String TAG = CartActivity.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    /**
     * UserId is set only when login row "1" exists and otherwise stays null. It is sent as-is in
     * every POST and concatenated into the list URL.
     */
    String UserId, FEED_URL,mrp;
    private ImageLoader imageLoader;
    private GridView mGridView;
    /**
     * Backing list for mGridAdapter; its contents are replaced only after a successful list fetch.
     */
    private ArrayList<Order> mGridData;
    private OrderAdapter mGridAdapter;
    TextView Totals, TotalItem, DeliveryChare;
    /**
     * The row-click listener fills discount, brand, type, stock_detail, gst and mrp for the tapped
     * row. totalamount holds the cart total text from the totals reply and is null until the first
     * successful reply.
     */
    String ButtonTitle,brand,type,stock_detail,discount,gst,totalamount;
    LinearLayout paymentLayout,LayoutHide;
    HashMap<String, String> map;
    Button Shopping, Submit;
    private ImageView imageView;
    PopupWindow popupWindow;
    /**
     * counter is the quantity being edited in the open popup. It is reseeded from the row each
     * time a popup opens and is bounded by the plus and minus handlers. stock holds the last
     * tapped row's stock.
     */
    int counter,stock = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        //enable backbutton in actionbar

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Totals = findViewById(R.id.txTotals);
        TotalItem = findViewById(R.id.txtContItem);
        DeliveryChare = findViewById(R.id.txtDelivery);
        Submit = findViewById(R.id.btnPaynow);
        mGridView = findViewById(R.id.listItemss);
        ButtonTitle ="Remove";
        paymentLayout = findViewById(R.id.layoutPayment);
        LayoutHide = findViewById(R.id.layoutPaymentShow);

        // Both the payment area and the empty-state area start hidden; the network replies decide
        // which one is shown.
        LayoutHide.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        //userid
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            UserId = map.get("logId");
        }

        //layout

        mGridView = findViewById(R.id.listItemss);
        mGridData = new ArrayList<>();
        mGridAdapter = new OrderAdapter(this, R.layout.custom_order_item, mGridData);
        mGridView.setAdapter(mGridAdapter);
        mGridAdapter.isEmpty();
        // The grid starts empty and is filled only by AsyncHttpTask.onPostExecute.
        mGridAdapter.clear();
        mGridData.clear();


        // Copies the tapped row's fields. gst and mrp go into activity fields rather than popup
        // parameters, so the popup's buttons later send whatever the most recent tap stored there.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item at position
                Order item = (Order) parent.getItemAtPosition(position);
                String ids = item.getid();
                String itemid = item.getitemid();
                String ItemName = item.getname();
                String Itemprice = item.getprice();
                String imageURL = item.getImages();
                String qty = item.getqity();
                String codes = item.getcode();
                discount = item.getdiscount();
                brand = item.getbrand();
                type = item.gettype();
                stock_detail = item.getstock_detail();
                gst = item.getgst();
                mrp = item.getmrp();
                String offer_details = item.getoffer_detail();
                stock = item.getstock();
                // Out-of-stock rows still open the popup after a toast; popupWindow then hides the
                // update button so only removal is offered.
                if(stock < 1){
                    Toast.makeText(CartActivity.this, "Sorry this item is out of stock", Toast.LENGTH_LONG).show();
                    popupWindow(ids, itemid, ItemName, Itemprice, discount,brand,type, imageURL, qty, codes, offer_details,stock,stock_detail);
                }else{
                    popupWindow(ids, itemid, ItemName, Itemprice,discount,brand,type, imageURL, qty, codes, offer_details,stock,stock_detail);
                }
            }
        });


        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checkout is blocked until a totals reply has set a nonzero total. matches needs
                // the whole string to equal "0", so for example "0.00" counts as nonzero and
                // passes.
                if (totalamount == null || totalamount.matches("0")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please refresh or add items",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ConfirmOrder.class);
                    intent.putExtra("total", totalamount);
                    intent.putExtra("attach", "no");
                    startActivity(intent);


                }
            }
        });

        // First load. AddCart reruns it after each successful update or delete.
        OrderItem();




    }

    /**
     * Shows a non-cancelable progress dialog and POSTs the user id to the totals endpoint. Each
     * listener dismisses the dialog. The list fetch starts inside the try block, so it is skipped
     * whenever the totals reply fails to parse.
     */
    private void OrderItem() {
        mProgressDialog = new ProgressDialog(this);
        // Set progressbar message
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "http://store.example/admin/JSON/Customer/total_amount.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);

                    // getString throws JSONException when the key is absent. Control then jumps to
                    // the catch, which skips the list fetch, but the dialog is still dismissed
                    // below.
                    String success = jObj.getString("success");

                    if (success.matches("1")) {
                        String count = jObj.getString("count");
                        totalamount = jObj.getString("total");


                        Totals.setText(totalamount);
                        TotalItem.setText(count);
                        String stockav = jObj.getString("stockav");
                        // The pay button is hidden only when stockav is exactly "false"; any other
                        // value shows it.
                        if (stockav.matches("false")) {
                            Submit.setVisibility(View.GONE);
                        } else {
                            Submit.setVisibility(View.VISIBLE);
                        }
                        // A zero total shows the empty-state area. A successful list fetch that
                        // follows hides it again.
                        if (totalamount.matches("0")) {
                            LayoutHide.setVisibility(View.VISIBLE);
                        }


                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                    // Both the success and the failure branch reach this point, so the list is
                    // refetched whatever the success flag was.
                    mGridAdapter.isEmpty();
                    mGridAdapter.clear();
                    mGridData.clear();

                    // UserId is appended unencoded; a null id becomes the text "null" in the URL.
                    FEED_URL = "http://store.example/admin/JSON/Customer/get_order_list.php?kuser=" + UserId;
                    AsyncHttpTask task = new AsyncHttpTask();
                    task.execute(FEED_URL);


                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

                mProgressDialog.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout with no network response produces a message; every other error
                // just closes the dialog.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        // Show timeout error message
                        Toast toast = Toast.makeText(CartActivity.this, "Oops Network Connection Error. Try again",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

                mProgressDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", UserId);
                return params;

            }
        };

        MyVolley.getInstance(this).addToRequestQueue(strReq);

    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped, which is harmless for JSON. The stream is closed in finally even if a read throws.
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
     * Appends one Order per element of "posts" to rows and returns false on JSONException. If
     * "posts" is missing, optJSONArray gives null and the loop throws NullPointerException. That
     * exception is not caught here, so it reaches doInBackground's catch and the result becomes 0.
     */
    private boolean parseResult(String result, ArrayList<Order> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String ids = post.optString("ksno");
                String itemid = post.optString("kitem_id");
                String ItemName = post.optString("kname");
                String Itemprice = post.optString("kprice");
                String Total = post.optString("ktotal");
                String qty = post.optString("kqity");
                String imageURL = post.optString("kimage");
                String codes = post.optString("kcode");
                String odetail = post.optString("koffer_details");
                String mrp = post.optString("kmrp");
                String gst = post.optString("kgst");
                // optInt gives 0 for a missing or non-numeric kstock, so such a row is treated as
                // out of stock when tapped.
                int stock = post.optInt("kstock");
                String discount = post.optString("kdiscount");
                String brand = post.optString("kbrand");
                String type = post.optString("ktype");
                String stock_detail = post.optString("kstock_detail");

                Order item = new Order();
                item.setid(ids);
                item.setitemid(itemid);
                item.setname(ItemName);
                item.setprice(Itemprice);
                item.setTotal(Total);
                item.setqity(qty);
                item.setcode(codes);
                item.setoffer_detail(odetail);
                item.setmrp(mrp);
                item.setgst(gst);
                item.setstock(stock);
                item.setdiscount(discount);
                item.setbrand(brand);
                item.settype(type);
                item.setstock_detail(stock_detail);

                // Only a non-empty image URL is stored on the row.
                if (!imageURL.matches("")) {
                    item.setImages(imageURL);
                }

                rows.add(item);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Fetches the item list in the background. The result is 1 only for an HTTP 200 whose body
     * parses; a non-200 status or any exception leaves it at 0. rows is filled in doInBackground
     * and read only in onPostExecute, which runs after it.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<Order> rows = new ArrayList<>();
        @Override

        protected Integer doInBackground(String... params) {
            Integer result = 0;
            try {
                // Create Apache HttpClient
                HttpClient httpclient = new DefaultHttpClient();
                // params[0] is the FEED_URL built in OrderItem.
                HttpResponse httpResponse = httpclient.execute(new HttpGet(params[0]));

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    String response = streamToString(httpResponse.getEntity().getContent());
                    result = parseResult(response, rows) ? 1 : 0;
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // On success the parsed rows replace the grid contents and the payment area is shown.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
                paymentLayout.setVisibility(View.VISIBLE);
                LayoutHide.setVisibility(View.GONE);
            } else {
                Toast.makeText(CartActivity.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                paymentLayout.setVisibility(View.GONE);
                LayoutHide.setVisibility(View.VISIBLE);
            }
        }
    }
///Popup
private void popupWindow(final String ids,final String itemid, final String ItemName, final String Itemprice, final String discount,
                         final String brand,final String type, final String imageURL, String qty, final String codes,
                         final String offer_detail,final int stock,String stock_detail){

        // Builds the edit popup for one cart row, fills its labels, wires the plus, minus, update,
        // remove and close buttons, and then loads the image.
        LayoutInflater inflater = (LayoutInflater)
        this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_cart_item, null);
        // Measuring with UNSPECIFIED gives the layout its natural size, which then becomes the
        // popup's fixed width and height.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(
        popupView,popupView.getMeasuredWidth(),popupView.getMeasuredHeight(),true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setIgnoreCheekPress();

        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(popupView);

        imageView = popupView.findViewById(R.id.itemImage);
        final TextView namess = popupView.findViewById(R.id.txtnames);
        final TextView Codess = popupView.findViewById(R.id.txtCodes);
        final TextView Qty = popupView.findViewById(R.id.txtQty);
        final TextView Offers = popupView.findViewById(R.id.txtoffePOPsg);
        final TextView Odetail = popupView.findViewById(R.id.txtOffer_detailpop);
        final TextView stockD = popupView.findViewById(R.id.txtstockpop);
        stockD.setText(stock_detail);
        // The stock count travels to the server as the text of the "outofstock" parameter.
        final String outofstock = String.valueOf(stock);
        // The offer label is hidden only when the offer detail is exactly empty.
        if(offer_detail.matches("")){
            Offers.setVisibility(View.GONE);
        }else{
            Offers.setVisibility(View.VISIBLE);
        }
        namess.setText(ItemName);
        Codess.setText("Product Code : " + codes);
        Odetail.setText(offer_detail);
        Qty.setText(String.valueOf(qty));
        // qty must be a decimal integer string, or parseInt throws NumberFormatException. An empty
        // kqity from optString would throw here.
        counter = Integer.parseInt(qty);
        Button minus = popupView.findViewById(R.id.BtnMinus);
        Button plus = popupView.findViewById(R.id.BtnPlus);
        Button remove = popupView.findViewById(R.id.btnRemove);
        Button submit = popupView.findViewById(R.id.btnUpdate);
        plus.setOnClickListener(new View.OnClickListener() {
          @Override
        public void onClick(View v) {
                // Raising the count is capped at stock. For example, with qty 2 and stock 3, the
                // first tap shows 3 and the second shows the snackbar with 3.
                if(counter < stock){
                                counter++;
                                Qty.setText(String.valueOf(counter));
                            }else{
                                Snackbar.make(v, "Sorry stock is not available more then "+counter, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                    });
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lowering the count stops at 0, so an update may send a quantity of
                            // 0.
                            if (counter > 0) {
                                counter--;
                                Qty.setText(String.valueOf(counter));
                            }
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the displayed text, which mirrors counter, to the update
                            // endpoint.
                            String s = Qty.getText().toString();
                            String url = "http://store.example/admin/JSON/Customer/update_cart_order.php";
                            AddCart(ids, itemid, ItemName, Itemprice, discount,gst,mrp,brand, type, imageURL, s, url, codes, offer_detail,outofstock);
                        }
                    });
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ButtonTitle is set to "Remove" in onCreate, so a press takes the
                            // delete branch and posts the same field set to the delete endpoint.
                            if (ButtonTitle.matches("Add")) {
                                Snackbar.make(v, "There is no item to delete", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            } else {
                                String s = Qty.getText().toString();
                                String url = "http://store.example/admin/JSON/Customer/delete_cart_order.php";
                                AddCart(ids, itemid, ItemName, Itemprice, discount,gst,mrp,brand, type, imageURL, s, url, codes, offer_detail,outofstock);
                            }
                        }
                    });
                    // For a row with no stock, the update button is hidden and remove stays
                    // visible.
                    if(stock < 1 ){
                        submit.setVisibility(View.GONE);
                        remove.setVisibility(View.VISIBLE);
                    }

        LinearLayout close = popupView.findViewById(R.id.layoutClose);
        close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // With an empty image URL the popup shows a toast and returns before Glide runs. All
        // listeners are already attached, so the popup still works.
        if (imageURL.equals("")) {
            Toast.makeText(CartActivity.this, "Please enter a URL", Toast.LENGTH_LONG).show();
            return;
        }
        // The same drawable is shown while the image loads and if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage);
        Glide.with(CartActivity.this)
                .asBitmap()
                .load(imageURL)
                .apply(requestOptions)
                .into(imageView);
    }
    /*Cart Item Add*/
    private void AddCart(final String ids,final String itemid, final String ItemName,
                         final String Itemprice,final String discount,final String gst,final String mrp,
                         final String brand,final String type,final String imageURL,final String qity,
                         String url,final String code,final String offer_detail,final String outofstock) {
        // POSTs one cart line to url, which is either the update or the delete endpoint, and sends
        // the same field set to both. On success "1" it shows the message, closes the popup and
        // calls OrderItem to reload the totals and the list. On any other flag it shows the server
        // message and leaves the popup open for another try.
        mProgressDialog = new ProgressDialog(this);
        // Set progressbar message
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed reply cannot leave it on
                // screen.
                mProgressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String success = jObj.getString("success");

                    // The item data is not reloaded on failure, so the grid keeps the last fetched
                    // state.
                    if (success.matches("1")) {

                        Toast toast = Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        popupWindow.dismiss();

                        OrderItem();
                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Create an error listener to handle errors appropriately.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog; the popup stays open with its edited
                // count.
                mProgressDialog.dismiss();
            }
        };

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, responseListener, errorListener) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", ids);
                // UserId is read when Volley builds the body, not when AddCart is called.
                params.put("user", UserId);
                params.put("pro_id", itemid);
                params.put("name", ItemName);
                params.put("price", Itemprice);
                params.put("qty", qity);
                params.put("discount", discount);
                params.put("brand", brand);
                params.put("type", type);
                params.put("image", imageURL);
                params.put("code", code);
                params.put("offer_detail", offer_detail);
                params.put("outofstock", outofstock);
                params.put("gst",gst);
                params.put("mrp",mrp);
                return params;

            }
        };

        MyVolley.getInstance(this).addToRequestQueue(strReq);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //any action bar item, including the up button, goes back
        onBackPressed();
        // Returning true marks the event as handled after going back.
        return true;
    }
}
