/*
 * Signs the customer in. It checks that the mobile number and password are not blank, posts both
 * to the backend, and on a success value of "1" stores the returned id, name and shop name as the
 * local login row, then opens a fresh home screen. Any other parsed reply shows the server's
 * message, and a network error only closes the progress dialog. MainActivity checks that stored
 * row on start, so a successful sign-in is what lets the home screen open instead of sending the
 * user back here.
 */
package galtatro.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galtatro.customer.Notification.MyVolley;

/**
 * Sign-in: a stand-in for the shop's sign-in service, in its shortest working form.
 */
public class LoginActivity extends AppCompatActivity {
    EditText Mobile, Password;
    database dbf = new database(this);
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Sign in");
        Mobile = findViewById(R.id.edMob);
        Password = findViewById(R.id.edPasswords);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, so each press marks only the first blank one.
                if (Mobile.getText().toString().trim().matches("")) {
                    Mobile.setError("Please enter the Mobile No");
                } else if (Password.getText().toString().trim().matches("")) {
                    Password.setError("Please enter the password");
                } else {
                    Login();
                }
            }
        });
    }

    private void Login() {
        // Non-cancelable, so a second request cannot be started until a reply or an error closes
        // it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "http://portal.example/admin/JSON/Customer/customer_login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("success").matches("1")) {
                                // Writing row 1 replaces any earlier login. It must happen before
                                // MainActivity starts, because that screen's onCreate reads this
                                // row to decide whether to stay open.
                                dbf.addlogin(json.getString("id"), json.getString("name"), json.getString("shopname"));
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // Clearing the task removes this screen, so Back from the home
                                // screen does not come back to sign-in.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key leaves the user on this screen with
                            // no message shown.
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
                Map<String, String> params = new HashMap<String, String>();
                // Both values are trimmed, so spaces around the password are not sent.
                params.put("mobile", Mobile.getText().toString().trim());
                params.put("password", Password.getText().toString().trim());
                return params;
            }
        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }
}
