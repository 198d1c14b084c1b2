/*
 * Final step of checkout. It shows the order total from the intent and, on confirm, posts the
 * signed-in customer's id with the total and the attach value to the backend. When the reply
 * parses, the server's message is toasted, and a success value of "1" restarts the home screen in
 * a cleared task. There is no input to check, so each press of confirm sends a request at once;
 * the non-cancelable dialog blocks further presses until a reply or an error arrives.
 */
package galtatro.customer.Products;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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

public class ConfirmOrder extends AppCompatActivity {
    database dbf = new database(this);
    String UserId, total, attach;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Confirm order");
        // Both extras arrive as strings and are sent unchanged; total only gets the rupee sign
        // added for display.
        total = getIntent().getStringExtra("total");
        attach = getIntent().getStringExtra("attach");
        // UserId stays null when no login row exists.
        if (dbf.rowIdExists("1")) {
            UserId = dbf.getlogin().get("logId");
        }
        ((TextView) findViewById(R.id.txTotals)).setText("\u20b9" + total);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm();
            }
        });
    }

    private void Confirm() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "http://store.example/admin/JSON/Customer/confirm_order.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Only the exact string "1" counts as success; any other value leaves
                            // the user here with the message.
                            if (json.getString("success").matches("1")) {
                                Intent intent = new Intent(ConfirmOrder.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // Unparsable replies are only logged. The dialog was dismissed first,
                            // so the screen stays usable.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors close the dialog without a message, and the
                        // user can press confirm again.
                        mProgressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", UserId);
                params.put("total", total);
                // attach is passed through exactly as it came from the intent.
                params.put("attach", attach);
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and every other menu item act as Back.
        onBackPressed();
        return true;
    }
}
