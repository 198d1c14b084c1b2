/*
 * Shows a grid of products loaded from a server as JSON, and lets the user add, update or remove a
 * chosen product in a server-side cart. TotalRecords posts the user id for cart totals, and on
 * success starts AsyncHttpTask with a feed URL chosen by the "new" and "search" extras. The task
 * parses rows off the UI thread and swaps them into mGridData. A grid click copies the item's
 * fields into activity fields, which popupWindow and its buttons then read. AddCart posts the
 * change, and on success calls TotalRecords again, which refreshes totals and reloads the grid.
 * displaycode records whether the detail layout is showing, so Up either leaves or returns to the
 * list.
 */
package galtatro.customer.Products;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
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

public class ItemProduct extends AppCompatActivity {

    /**
     * Quantity driven by the popup's plus and minus buttons. It is reset from MyQty each time a
     * popup opens, and only button presses change it; typed edits are not read back into it.
     */
    int counter;
    TextView GoBack;
    String type,itemname;
    TextView Name,Price,Discount,MRP,Brand,Discrption,Specifiton,ProductCode,offers,gst_detail,StockAvil,itemCount,ViewCard;
    ImageView imageViewF;
    database dbf = new database(this);
    HashMap<String, String> map;
    /**
     * MyQty holds the selected item's cart quantity as text. popupWindow parses it with
     * Integer.parseInt, so it must hold digits when a popup opens. FEED_URL keeps the last feed
     * URL built by the search button or TotalRecords.
     */
    String user,ids,names,price,discount,brand,codes,pro,newarrivel,MyQty = "0",selectedposition,FEED_URL;
    private ImageView imageView;
    /**
     * displaycode is "0" while the list layout shows and "1" after the detail layout or the image
     * screen is opened; onOptionsItemSelected branches on it.
     */
    String displaycode,gst,mrp,offerdetail;
    LinearLayout imgeButton,ShowLayout,HideLayout,DetailsLayout,LaysearchBars;
    private ProgressBar mProgressBar;
    private itemAdapter mGridAdapter;
    private ArrayList<item> mGridData;
    private ProgressDialog mProgressDialog;
    String image1,image2,image3,Code,mysearch,ButtonTitle;
    EditText Search;
    Button Find,Proceed;
    private int selectedPosition = -1;
    GridView grid;
    PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_product);
        // Starting at "0" means the first Up press leaves the activity.
        displaycode = "0";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // pro, Code and user are later sent as the id, code and user query parameters. A non-empty
        // search extra makes the first load a search, and "new" equal to "yes" selects the
        // new-arrivals feed.
        pro = getIntent().getStringExtra("pro");
        Code = getIntent().getStringExtra("code");
        itemname = getIntent().getStringExtra("name");
        setTitle(itemname);
        mysearch = getIntent().getStringExtra("search");
        newarrivel = getIntent().getStringExtra("new");
        GoBack = findViewById(R.id.GoBacks);
        Name = findViewById(R.id.txtNameFd);
        Price = findViewById(R.id.txtPriceFd);
        MRP = findViewById(R.id.txtMrps);
        Discount = findViewById(R.id.txtDiscount);
        Brand = findViewById(R.id.txtBrand);
        imageViewF = findViewById(R.id.imageViewF);
        Discrption = findViewById(R.id.txtdiscriptions);
        Specifiton = findViewById(R.id.txtspecifitions);
        ProductCode = findViewById(R.id.txtProductCode);
        offers = findViewById(R.id.txtOfferspops);
        gst_detail = findViewById(R.id.txtgstdetail);
        StockAvil = findViewById(R.id.txtstocks);
        Search = findViewById(R.id.edSearch);
        Find = findViewById(R.id.btnFind);
        itemCount = findViewById(R.id.txtTotals);
        ViewCard = findViewById(R.id.txtViewCart);
        // The user id comes from the stored login row with id "1"; without that row user stays
        // null.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            user = map.get("logId");
        }
        ShowLayout = findViewById(R.id.layoutPaymentShow);
        // The two layouts alternate with exactly one visible; the list layout shows first, and the
        // detail layout is shown only from the popup.
        ShowLayout.setVisibility(View.VISIBLE);
        HideLayout = findViewById(R.id.layoutPaymenthide);
        HideLayout.setVisibility(View.GONE);
        DetailsLayout = findViewById(R.id.layoutDetails);
        LaysearchBars = findViewById(R.id.searchBars);
        // matches("yes") needs the whole string to equal "yes"; in new-arrivals mode the search
        // bar is hidden.
        if (newarrivel.matches("yes")){
            LaysearchBars.setVisibility(View.GONE);
        }
        mProgressBar = findViewById(R.id.progressBarfd);
        grid = findViewById(R.id.gridview);
        mGridData = new ArrayList<>();
        // The adapter is built over mGridData, the same list onPostExecute clears and refills.
        mGridAdapter = new itemAdapter(this, R.layout.custom_item_list, mGridData);
        grid.setAdapter(mGridAdapter);
        mGridAdapter.isEmpty();
        mGridAdapter.clear();
        mGridData.clear();
        // TotalRecords loads the cart totals and, only on success, starts the first product fetch;
        // if the totals call fails the grid stays empty.
        TotalRecords();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each field is copied into an activity field because popupWindow and its
                // listeners read ButtonTitle, MyQty, image1, gst and mrp from these fields, not
                // from parameters. They must therefore be set before popupWindow is called.
                item item = (item) adapterView.getItemAtPosition(position);
                selectedposition = adapterView.getItemAtPosition(position).toString();
                ids = item.getid();
                names = item.getname();
                price = item.getprice();
                image1 = item.getimage();
                image2 = item.getimage2();
                image3 = item.getimage3();
                ButtonTitle = item.getbutton();
                MyQty = item.getQty();
                discount = item.getDiscount();
                brand = item.getbrand();
                type = item.gettype();
                codes =item.getCode();
                offerdetail = item.getOffer_detail();
                int stock = item.getstock();
                String stock_detail = item.getstock_detail();
                StockAvil.setText(stock_detail);
                gst = item.getgst();
                mrp = item.getmrp();
                // An empty offer string hides the offer line; any other text is shown.
                if (offerdetail.matches("")){
                    offers.setVisibility(View.GONE);
                }else {
                    offers.setVisibility(View.VISIBLE);
                    offers.setText(offerdetail);
                }

                if (newarrivel.matches("yes")){
                    // In new-arrivals mode pro is replaced by the item's pro_id value.
                    pro = item.getpro();
                }
                Name.setText(names);
                Price.setText("Supply Price : "+price);
                MRP.setText("MRP : "+mrp);
                Discount.setText("Discount "+discount);
                Brand.setText("Brand : "+brand);
                Discrption.setText("Description : "+item.getdiscription());
                Specifiton.setText("Specifications : "+item.getspeification());
                ProductCode.setText("Product Code: "+codes);
                gst_detail.setText("GST "+gst);
                // With stock below 1 only a toast appears and no popup opens, so such items cannot
                // be changed from here. The detail fields above are still filled.
                if (stock < 1){
                    Toast.makeText(ItemProduct.this, "Sorry this item is out of stock", Toast.LENGTH_LONG).show();
                }else {
                    popupWindow(ids, names, price, discount, brand, type, image1, MyQty, codes, offerdetail, stock, stock_detail);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        });
        Find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box only shows a toast. Otherwise the grid is cleared before the search
                // fetch, and the query is URL-encoded with Uri.encode so spaces or '&' do not
                // split the query string.
                String search = Search.getText().toString();
                if (search.matches("")){
                    Toast.makeText(ItemProduct.this, "Enter the Product name or code", Toast.LENGTH_SHORT).show();
                }else {
                    mGridAdapter.isEmpty();
                    mGridAdapter.clear();
                    mGridData.clear();
                    FEED_URL = "http://shop.example/admin/JSON/Customer/search_product_item.php?id="+pro+"&user="+user+"&code="+Code+"&search="+Uri.encode(search)+"";
                    new AsyncHttpTask().execute(FEED_URL);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        ViewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cart screen; the totals here are refreshed only by TotalRecords, via
                // the menu refresh or a successful cart change.
                Intent intent = new Intent(getApplicationContext(),CartActivity.class);
                startActivity(intent);
            }
        });

        HideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the detail layout returns to the list layout.
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
            }
        });
        DetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
            }
        });

        imgeButton = findViewById(R.id.imgMoreImage);
        imgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the three image URLs of the last clicked item. Setting displaycode to "1"
                // means a later Up press restores the list instead of leaving.
                Intent intent = new Intent(getApplicationContext(),SingleItem.class);
                intent.putExtra("image1",image1);
                intent.putExtra("image2",image2);
                intent.putExtra("image3",image3);
                startActivity(intent);
                displaycode = "1";
            }
        });
        GoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the list and resets displaycode so the next Up press leaves the
                // activity.
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
                displaycode = "0";
            }
        });
    }

    /**
     * Reads all lines and joins them without separators, which keeps JSON valid because newlines
     * there are only whitespace. The finally block closes the stream even when a read throws.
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
     * Fetches a feed URL with an HTTP GET off the UI thread. The result is 1 only for status 200
     * with a body parseResult accepts, otherwise 0.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // read on the task's thread, handed to the grid on the UI thread
        ArrayList<item> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... params) {
            // Starting at 0 makes any exception, including a missing "posts" array, come out as a
            // failure.
            Integer result = 0;
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);

                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {
                    String str = streamToString(response.getEntity().getContent());
                    result = parseResult(str, rows) ? 1 : 0;
                }else{
                    result = 0;
                }
            } catch (Exception e) {
                // any failure is reported as "No Data"
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the grid's contents are replaced with the new rows. On failure the grid
            // stays as the caller cleared it, and a toast is shown.
            if (result == 1) {
                mGridData.clear();
                mGridData.addAll(rows);
                mGridAdapter.setGridData(mGridData);
            } else {
                Toast.makeText(ItemProduct.this, "No Data", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden on both paths.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each object in the "posts" array becomes one item. optString gives "" for a missing key and
     * optInt gives 0, so an entry without "stock" counts as out of stock. Example:
     * {"posts":[{"id":"7","stock":"3"}]} yields one item with id "7", stock 3 and empty text
     * elsewhere. If "posts" is absent, posts is null and posts.length() throws a
     * NullPointerException, which doInBackground catches and turns into 0.
     */
    private boolean parseResult(String result, ArrayList<item> rows) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            item item;
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String ids = post.optString("id");
                String name = post.optString("name");
                String brand = post.optString("brand");
                String price = post.optString("price");
                String type = post.optString("type");
                String mrp = post.optString("mrp");
                String discount = post.optString("discount");
                String discription = post.optString("description");
                String specifications = post.optString("specifications");
                String image = post.optString("image");
                String image2 = post.optString("image2");
                String image3 = post.optString("image3");
                String Code = post.optString("code");
                String button = post.optString("button");
                String Offer_detail = post.optString("offer_details");
                String qty = post.optString("qtyC");
                String gst = post.optString("gst");
                int stock_nos = post.optInt("stock");
                String stock_detail = post.optString("stock_detail");
                String pro = post.optString("pro_id");
                item = new item();
                item.setid(ids);
                item.setname(name);
                item.setbrand(brand);
                item.setprice(price);
                item.setmrp(mrp);
                item.settype(type);
                item.setDiscount(discount);
                item.setdiscription(discription);
                item.setspeification(specifications);
                item.setCode(Code);
                item.setbutton(button);
                item.setOffer_detail(Offer_detail);
                item.setQty(qty);
                item.setgst(gst);
                item.setstock(stock_nos);
                item.setstock_detail(stock_detail);
                item.setpro(pro);
                // Image URLs are set only when non-empty, so a missing image leaves the item's own
                // value untouched.
                if (!image.matches("")){
                    item.setimage(image);
                }
                if (!image2.matches("")){
                    item.setimage2(image2);
                }
                if (!image3.matches("")){
                    item.setimage3(image3);
                }

                rows.add(item);
            }

            return true;
        } catch (JSONException e) {
            // malformed response: reported as "No Data"
            return false;
        }
    }

    /**
     * Builds and shows the quantity popup for one item. Its buttons call AddCart with an add,
     * update or delete URL, and outofstock sends the stock count as text. Passing true makes the
     * window focusable, so the quantity field can take keyboard input.
     */
    private void popupWindow(final String itemid, final String ItemName, final String Itemprice, final String discount, final String brand, final String type, final String imageURL, String qty, final String codes, String offer_details, int stock, String stock_detail) {
        //Initialize the layout inflater
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //inflate custom layout and get views
        View popupView = layoutInflater.inflate(R.layout.popupwindow_layout, null);
        //measure the layout and create a focusable popup window of that size
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The window takes the content's measured size, since UNSPECIFIED lets the layout choose
        // its own width and height.
        popupWindow = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight(),true);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setIgnoreCheekPress();
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(popupView);

        imageView = popupView.findViewById(R.id.itemImage);
        TextView namestxt = popupView.findViewById(R.id.txtnames);
        TextView codestxt = popupView.findViewById(R.id.txtCodes);
        final EditText Qty = popupView.findViewById(R.id.txtQty);
        TextView offerpop = popupView.findViewById(R.id.txtoffePOPsg);
        TextView offerS = popupView.findViewById(R.id.txtOffer_detailpop);
        TextView stocktxt = popupView.findViewById(R.id.txtstockpop);
        stocktxt.setText(stock_detail);
        String outofstock = String.valueOf(stock);
        if (offer_details.matches("")){
            offerpop.setVisibility(View.GONE);
        }else {
            offerpop.setVisibility(View.VISIBLE);
        }

        // Starts from the item's current cart quantity as reported by the server.
        Qty.setText(MyQty);
        Button btnAdd = popupView.findViewById(R.id.btnAdd);
        Button Update_btn = popupView.findViewById(R.id.btnUpdate);
        Button Remove = popupView.findViewById(R.id.btnRemove);
        namestxt.setText(ItemName);
        codestxt.setText("Product Code : "+codes);
        offerS.setText(offer_details);

        // A "Remove" label from the server marks an item already in the cart: Update replaces Add.
        // matches needs the whole label to equal "Remove".
        if (ButtonTitle.matches("Remove")){
            btnAdd.setVisibility(View.GONE);
            Update_btn.setVisibility(View.VISIBLE);
        }else {
            btnAdd.setVisibility(View.VISIBLE);
            Update_btn.setVisibility(View.GONE);
        }

        TextView more = popupView.findViewById(R.id.txtMore);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the activity field image1 into the detail image, dismisses the popup and
                // switches to the detail layout. displaycode "1" makes Up return to the list.
                RequestOptions myOption = new RequestOptions()
                        .placeholder(R.drawable.ic_noimage)
                        .error(R.drawable.ic_noimage);
                Glide.with(ItemProduct.this).asBitmap().load(image1).apply(myOption).into(imageViewF);
                popupWindow.dismiss();
                ShowLayout.setVisibility(View.GONE);
                HideLayout.setVisibility(View.VISIBLE);
                displaycode = "1";
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the popup image does the same as "more".
                RequestOptions myOption = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage);
                Glide.with(ItemProduct.this).asBitmap().load(image1).apply(myOption).into(imageViewF);
                popupWindow.dismiss();
                ShowLayout.setVisibility(View.GONE);
                HideLayout.setVisibility(View.VISIBLE);
                displaycode = "1";
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: empty, exactly "0", already in cart, within stock,
                // else too many. Example with stock 5: "5" passes 5 < 6 and is posted, while "6"
                // shows the limit message.
                MyQty = Qty.getText().toString().trim();
               if(MyQty.matches("")){
                    Snackbar.make(view, "Enter the quantity", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else if(Qty.getText().toString().matches("0")){
                    Snackbar.make(view, "Out of Stock", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else if(ButtonTitle.matches("Remove")){
                    Snackbar.make(view, "Already added", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else if(Integer.parseInt(Qty.getText().toString().trim()) < stock + 1){
                   AddCart(itemid,ItemName,Itemprice,discount,gst,mrp,brand,type,imageURL,MyQty.toString(),"http://shop.example/admin/JSON/Customer/insert_cart_item.php",codes,offer_details,outofstock);
               }else {
                   Snackbar.make(view, "Sorry stock is not available more then "+stock, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        Button counterPlus =popupView.findViewById(R.id.BtnPlus);
        // The plus button stops at stock and the minus button stops at 0. Example with stock 3 and
        // MyQty "2": plus shows 3, and the next plus shows the message instead.
        counter = Integer.parseInt(MyQty);
        counterPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (counter < stock) {
                    counter++;
                    Qty.setText(String.valueOf(counter));
                }else {
                    Snackbar.make(view, "Sorry stock is not available more then "+counter, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        Button counterMinus =popupView.findViewById(R.id.BtnMinus);
        counterMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (counter > 0) {
                    counter--;
                    Qty.setText(String.valueOf(counter));
                }
            }
        });

        Update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update skips the "0" and already-added checks and posts the field's quantity to
                // the update endpoint, as long as it does not exceed stock.
                MyQty = Qty.getText().toString().trim();
                if (MyQty.matches("")) {
                    Snackbar.make(view, "Enter the quantity", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (Integer.parseInt(Qty.getText().toString().trim()) < stock + 1) {
                    AddCart(itemid, ItemName, Itemprice, discount, gst, mrp, brand, type, imageURL, MyQty.toString(), "http://shop.example/admin/JSON/Customer/upload_cart_list.php", codes, offer_details, outofstock);
                }else{
                    Snackbar.make(view, "Sorry stock is not available more then "+stock, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyQty = Qty.getText().toString().trim();
                // Remove is refused while the label is "Add", meaning the item is not in the cart.
                // Otherwise the current field quantity is posted to the delete endpoint.
                if (ButtonTitle.matches("Add")) {
                    Snackbar.make(view, "There is no item to delete", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    AddCart(itemid, ItemName, Itemprice, discount, gst, mrp, brand, type, imageURL, MyQty.toString(), "http://shop.example/admin/JSON/Customer/delete_cart_item.php", codes, offer_details, outofstock);
                }
            }
        });
        //close button dismisses the popup
       LinearLayout closs = popupView.findViewById(R.id.layoutClose);
        closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // With an empty image URL a toast is shown and the image load is skipped. The listeners
        // above are already attached, so the popup still works.
        if (imageURL.equals("")) {
            Toast.makeText(this, "Please enter a URL", Toast.LENGTH_LONG).show();
            return;
        }
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage);
        // Loads image1, the same value the click handler passed as imageURL.
        Glide.with(this).asBitmap().load(image1).apply(myOptions).into(imageView);
    }

    /**
     * Add, update and delete all use AddCart, and url picks the action. A non-cancelable progress
     * dialog blocks input until Volley answers. On success "1" the popup closes and TotalRecords
     * runs, which reloads the grid so ButtonTitle and quantities reflect the server. On any other
     * success value only the server message is shown and the popup stays open.
     */
    private void AddCart(final String itemid,final String name,final String price,final String discount,final String gst,final String mrp,final String brand,final String type,final String image,final String qity,final String url,final String code,final String offer_detail,final String outofstock){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

            StringRequest mRequest  = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mProgressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "success" or "message" key throws JSONException, which is
                        // caught. The dialog was already dismissed just above.
                        if(jsonObject.getString("success").matches("1")){
                            Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            popupWindow.dismiss();
                            TotalRecords();
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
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
                    // On a Volley error the popup and dialog close with no message shown.
                    popupWindow.dismiss();
                    mProgressDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these as form fields of the POST. gst and mrp are the activity
                    // fields captured in the click handler.
                    Map<String, String> params = new HashMap<>();
                    params.put("user",user);
                    params.put("pro_id",itemid);
                    params.put("name",name);
                    params.put("price",price);
                    params.put("discount",discount);
                    params.put("brand",brand);
                    params.put("type",type);
                    params.put("image",image);
                    params.put("qty",qity);
                    params.put("code",code);
                    params.put("offer_detail",offer_detail);
                    params.put("outofstock",outofstock);
                    params.put("gst",gst);
                    params.put("mrp",mrp);
                    return params;
                }
            };
            MyVolley.getInstance(this).addToRequestQueue(mRequest);
    }

    /**
     * Posts the user id to the totals endpoint and shows a blocking dialog until the response or
     * error. On success it reloads the grid from one of three feeds: new arrivals, the category
     * selected by pro and Code, or the initial search.
     */
    private void TotalRecords(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/admin/JSON/Customer/total_show_cart.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").matches("1")) {
                        // Example: item "3" and amount "450" display as "3 Items | ₹450".
                        itemCount.setText(jsonObject.getString("item")+" Items | "+"\u20b9"+jsonObject.getString("amount"));
                        // Clearing the grid before each fetch means a failed fetch leaves it empty
                        // rather than stale.
                        mGridAdapter.isEmpty();
                        mGridAdapter.clear();
                        mGridData.clear();
                        if (newarrivel.matches("yes")){
                            FEED_URL = "http://shop.example/admin/JSON/Customer/product_item.php?id="+pro+"&user="+user+"&new=yes";
                            new AsyncHttpTask().execute(FEED_URL);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }else {
                            if (mysearch.matches("")) {
                                FEED_URL = "http://shop.example/admin/JSON/Customer/product_item.php?id=" + pro + "&user=" + user + "&code=" + Code + "&new=no";
                                new AsyncHttpTask().execute(FEED_URL);
                                mProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                // The box is refilled from the search extra, so a refresh repeats
                                // the initial search, not whatever was typed since.
                                Search.setText(mysearch);
                                FEED_URL = "http://shop.example/admin/JSON/Customer/search_product_item.php?id=" + pro + "&user=" + user + "&code=" + Code + "&search=" + Uri.encode(mysearch) + "";
                                new AsyncHttpTask().execute(FEED_URL);
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after both a parsed response and a JSON error; the error
                // listener below dismisses it too.
                mProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout with no response shows a message; other errors just close the
                // dialog.
                if ((error.networkResponse == null) && (error.getClass().equals(TimeoutError.class))) {
                    Toast toast = Toast.makeText(ItemProduct.this, "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                mProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user", user);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reruns TotalRecords. Any other item, including Up, leaves the activity when
        // displaycode is "0", or otherwise returns to the list and resets displaycode.
        if(item.getItemId() == R.id.myrefresh){
            TotalRecords();
        }else {
            if (displaycode.matches("0")) {
                onBackPressed();
                }else {
                ShowLayout.setVisibility(View.VISIBLE);
                HideLayout.setVisibility(View.GONE);
                displaycode = "0";
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.newrefresh, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
