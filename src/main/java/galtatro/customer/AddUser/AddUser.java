/*
 * Lets a signed-in customer register a sub-user. On a button tap the name, mobile and password
 * fields are checked for blanks, then AddMembers shows a blocking progress dialog and posts the
 * form with Volley, along with the user and owner values taken from the launching intent. The
 * reply is read as JSON. When success is 1 the server message is toasted and MainActivity restarts
 * as a fresh task; any other value only shows the message. The dialog is created on each send and
 * dismissed by whichever Volley callback runs.
 */
package galtatro.customer.AddUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

import galtatro.customer.MainActivity;
import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;

public class AddUser extends AppCompatActivity {

    Button button;
    EditText Name;
    EditText Mobile;
    EditText Email;
    EditText Password;

    String owner;
    String user;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both extras are sent unchanged with every request, so if the launching intent omits one,
        // that field stays null.
        user = getIntent().getStringExtra("user");
        owner = getIntent().getStringExtra("owner");

        Name = findViewById(R.id.edName);
        Mobile = findViewById(R.id.edMob);
        Email = findViewById(R.id.edEmail);
        Password = findViewById(R.id.edPasswords);
        button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginname = Name.getText().toString().trim();
                String mobile = Mobile.getText().toString().trim();
                String password = Password.getText().toString().trim();

                // Checks run in order and stop at the first blank field, so each tap shows only
                // one error. matches with an empty pattern is true only for empty text, so "   "
                // trims to "" and fails. The name error does not move focus, unlike the other two.
                if (loginname.matches("")) {
                    Name.setError("Please enter the name");
                } else if (mobile.matches("")) {
                    Mobile.setError("Please enter the Mobile No");
                    requestFocus(Mobile);
                } else if (password.matches("")) {
                    Password.setError("Please enter the password");
                    requestFocus(Password);
                } else {

                    AddMembers();
                }
            }
        });
    }

    private void AddMembers() {
        // The dialog can't be cancelled, so the wait state lasts until one of the two Volley
        // listeners dismisses it.
        mProgressDialog = new ProgressDialog(AddUser.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest postRequest = new StringRequest(
                Request.Method.POST,
                "http://portal.example/admin/JSON/Customer/sub_customer_register.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only the exact string 1 counts as success. Any other value, such as
                            // 0 or true, falls to the else branch and just shows the server's
                            // message.
                            if (json.getString("success").matches("1")) {
                                Toast toast = Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Intent intent = new Intent(AddUser.this, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this activity and
                                // everything under it, so Back does not return to the form after a
                                // successful add.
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
                            // A reply that is not JSON, or that lacks success or message, ends
                            // here. The dialog is already gone and the user sees no toast.
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", user);
                params.put("name", Name.getText().toString().trim());
                params.put("email", Email.getText().toString().trim());
                params.put("mobile", Mobile.getText().toString().trim());
                params.put("password", Password.getText().toString().trim());
                params.put("owner", owner);
                return params;
            }

        };
        MyVolley.getInstance(this).addToRequestQueue(postRequest);
    }


    /**
     * Returns false, sets an error and focuses the Email field when the text is blank or fails
     * Android's EMAIL_ADDRESS pattern. Otherwise it returns true without touching the view.
     */
    private boolean checkEmail() {
        String email = Email.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            Email.setError("Please enter a Valid Email");
            requestFocus(Email);
            return false;
        } else {

            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The window is told to keep the soft keyboard visible only when the view actually takes
     * focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Every menu item, including the up arrow enabled in onCreate, acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
