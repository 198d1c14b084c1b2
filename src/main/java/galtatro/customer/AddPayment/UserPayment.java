/*
 * Records a payment against one invoice. The screen shows the invoice number, order and amount due
 * from the starting intent, lets the customer type an amount and pick cash or online, then posts
 * these with the signed-in customer's id to the backend. The only check before sending is that the
 * amount is not blank. When the reply parses, the server's message is shown as a toast, and only a
 * success value of "1" sends the user to a fresh home screen. The payment type lives in a field
 * that the radio listener updates and the request reads when its body is built.
 */
package galtatro.customer.AddPayment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.MainActivity;
import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;
import galtatro.customer.database;

public class UserPayment extends AppCompatActivity {
    /**
     * Local login store; its row 1 supplies the id sent as "user".
     */
    database dbf = new database(this);
    String UserId, invoceNo, order, payment, type;
    EditText Amount;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Pay now");
        // All three extras are shown as text, but only invoceNo and order are posted; payment is
        // for display only.
        invoceNo = getIntent().getStringExtra("invoceNo");
        order = getIntent().getStringExtra("order");
        payment = getIntent().getStringExtra("payment");
        // UserId is set only when login row 1 exists; otherwise it stays null.
        if (dbf.rowIdExists("1")) {
            UserId = dbf.getlogin().get("logId");
        }
        ((TextView) findViewById(R.id.txtInvoiceNo)).setText("Invoice No : " + invoceNo);
        ((TextView) findViewById(R.id.txtTrackId)).setText("Order : " + order);
        ((TextView) findViewById(R.id.txtPayment)).setText("Amount : \u20b9" + payment);
        Amount = findViewById(R.id.edAmount);

        // Defaults to cash, so a request sent before any radio change still carries a type.
        type = "Cash";
        ((RadioGroup) findViewById(R.id.radiolists)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than radio2 counts as cash.
                type = checkedId == R.id.radio2 ? "Online" : "Cash";
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so after trim an amount of spaces
                // alone is refused. Any other text, numeric or not, goes through to Pay.
                if (Amount.getText().toString().trim().matches("")) {
                    Amount.setError("Please enter the amount");
                } else {
                    Pay();
                }
            }
        });
    }

    private void Pay() {
        // Each press builds a new non-cancelable dialog, which blocks the screen until one of the
        // two listeners dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "http://backend.example/admin/JSON/Customer/add_payment.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // A success value of exactly "1" restarts the home screen in a cleared
                            // task, so Back cannot return to this payment form; any other value
                            // leaves the user here with the toast.
                            if (json.getString("success").matches("1")) {
                                Intent intent = new Intent(UserPayment.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // If the body is not JSON or lacks "message" or "success", the stack
                            // trace is logged and nothing else happens; the dialog has already
                            // been dismissed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the request body, so amount and type are read
                // at send time, not when the button was pressed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", UserId);
                params.put("invoice", invoceNo);
                params.put("order", order);
                params.put("amount", Amount.getText().toString().trim());
                params.put("type", type);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as Back.
        onBackPressed();
        return true;
    }
}
