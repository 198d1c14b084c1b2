/*
 * Shows one ordered product passed in through intent extras and lets the customer send a feedback
 * report about it. The product fields come from the launching intent, while user, name and shop
 * come from the login row in the local database. Feedback combines these with the chosen radio
 * reason and the typed message and posts them with Volley behind a blocking progress dialog. A
 * JSON reply whose success is 1 toasts the server message and restarts MainActivity as a new task;
 * any other reply only toasts the message.
 */
package galtatro.customer.Feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.MainActivity;
import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;
import galtatro.customer.database;

public class FeedbackActivity extends AppCompatActivity {
    TextView Title, Price, Quity,OutofStock;
    ImageView imageView;

    Button Submit;

    EditText editText;

    RadioGroup feedback;

    String id;
    String orderid;
    String image;
    String sales;
    String salesname;
    String item;
    String price;
    String qty;
    String outofstuck;
    HashMap<String, String> map;
    /**
     * The database is created with this activity as its context when the field is initialised, but
     * it is only queried in onCreate, after super.onCreate.
     */
    database dbf = new database(this);
    String user;
    String name;
    String shop;
    String type;

    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Feedback");

        Title = findViewById(R.id.txtItemNames);
        Price = findViewById(R.id.txtPrices);
        Quity = findViewById(R.id.txtQity);
        OutofStock = findViewById(R.id.txtOutOfStock);
        imageView = findViewById(R.id.imgList);
        Submit = findViewById(R.id.button);


        editText = findViewById(R.id.edMessage);

        // Every extra is kept as given and later sent unchanged in the request, so a missing extra
        // leaves its field null.
        id = getIntent().getStringExtra("id");
        orderid = getIntent().getStringExtra("orderid");
        image = getIntent().getStringExtra("image");
        sales = getIntent().getStringExtra("sales");
        salesname = getIntent().getStringExtra("salesname");
        item = getIntent().getStringExtra("item");
        price = getIntent().getStringExtra("price");
        qty = getIntent().getStringExtra("qty");
        outofstuck = getIntent().getStringExtra("outofstuck");

        // user, name and shop are filled only when this row check passes; otherwise they stay null
        // and are posted that way.
        if (dbf.rowIdExists("1")) {
            map = dbf.getlogin();
            user = map.get("logId");
            name = map.get("Name");
            shop = map.get("shopname");

        }


        Title.setText(item);
        // Prefixes the rupee sign, so a price extra of 250 shows as ₹250.
        Price.setText("\u20B9"+price);
        Quity.setText("Qity : " + qty);

        // The outofstuck extra must be present, because matches is called on it. Only the exact
        // text yes shows the label; any other value clears it.
        if (outofstuck.matches("yes"))
        {
            OutofStock.setText("Out of Stock");
        }
        else {
            OutofStock.setText("");
        }

        // The image extra must also be present. NO_CACHE skips the memory cache, so the picture is
        // fetched each time the screen opens, and the placeholder shows until the image loads.
        Picasso.with(this)
                .load(image.toString())
                .placeholder(R.drawable.ic_noimage).noFade()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);

        // type is preset to the first reason, so a report can be sent without touching the radio
        // group. This exact string is what the server receives as type.
        type = "Product date is expire";

        feedback = findViewById(R.id.radioGroup1);

        feedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known buttons change type; any other checked id keeps the last
                // value.
                if (checkedId == R.id.rd1) {
                    type = "Product date is expire";

                } else if (checkedId == R.id.rd2) {
                    type = "Wrong product is given";
                }

            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or spaces-only message blocks sending with a centred toast. Feedback
                // runs only once both checks pass.
                if (editText.getText().toString().trim().matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter the message", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (type.matches("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Select the feedback", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Feedback();
                }

            }
        });


    }

    private void Feedback() {

        mProgressDialog = new ProgressDialog(FeedbackActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                "http://portal.example/admin/JSON/Customer/update_feedback.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so it never outlives the reply, even when
                        // parsing then fails.
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only the exact text 1 counts as success. On success the task is
                            // cleared, so Back cannot return to this form.
                            if (json.getString("success").matches("1")) {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Intent i = new Intent(FeedbackActivity.this,MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(i);

                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only logs the stack trace; no toast is shown and the
                            // form stays as it was.
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or an error status, ends here with
                        // a generic message. The typed text is kept, so the user can send again.
                        mProgressDialog.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("proid", id);
                params.put("orderid",orderid);
                params.put("user", user);
                params.put("sales", sales);
                params.put("salesname", salesname);
                params.put("name", name);
                params.put("shop", shop);
                params.put("item", item);
                params.put("image", image);
                params.put("type", type);
                params.put("message", editText.getText().toString().trim());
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
