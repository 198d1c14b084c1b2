/*
 * Shows one attachment image at full size and, when the Check extra is "yes", a delete section
 * whose button asks the server to remove that attachment by id. The image URL, user and id come
 * from intent extras. The Delete click sets the endpoint URL before removeItems sends the request,
 * and a "success" reply returns to the previous screen.
 */
package galtatro.customer.Other;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import galtatro.customer.Notification.MyVolley;
import galtatro.customer.R;

public class DisplayAttachment extends AppCompatActivity {
    ImageView imageView;
    String image,user,url,id,Check;
    private ProgressDialog mProgressDialog;
    Button Delete;
    LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_attachment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.imaageView);
        image=getIntent().getStringExtra("image");
        user=getIntent().getStringExtra("user");
        id=getIntent().getStringExtra("id");
        Check=getIntent().getStringExtra("Check");
        Delete = findViewById(R.id.btnDelete);
        layout=findViewById(R.id.layoutDel);
        // Full regular-expression match, so only the exact text "yes" shows the delete layout;
        // anything else hides it.
        if(Check.matches("yes")){
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
        // Dropping any cached copy for this URL before loading, together with the NO_CACHE memory
        // policy below, makes the screen fetch the current image rather than a stale one.
        Picasso.with(DisplayAttachment.this).invalidate(image);
        Picasso.with(DisplayAttachment.this)
                .load(image)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE);
        // The placeholder shows until the download finishes or if it fails; noFade skips the
        // fade-in animation.
        Picasso.with(DisplayAttachment.this).load(image.toString()).placeholder( R.drawable.ic_noimage).noFade().memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The url field must be set before removeItems, since the request constructor reads
               // it there.
               url="http://shop.example/admin/JSON/Customer/delete_attachment.php";

                removeItems(id);
            }
        });

    }
    /**
     * The progress dialog is created once and reused on later calls, and both the success and
     * error listeners dismiss it. The server answers with plain text: exactly "success" goes back,
     * and anything else is shown as a toast.
     */
    public void removeItems(final String id){
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
        }
        mProgressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        if(response.matches("success")){
                            onBackPressed();
                        }else{
                            Toast mToast = Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast mToast = Toast.makeText(getApplicationContext(), "Oops Network Connection Error. Try again", Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // The attachment id is sent as form field kid.
                params.put("kid", id);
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
