/*
 * Drives a login screen that sends the typed user name and password through the K_Apiinterface
 * service, reads a numeric auth code from the first returned record, and writes the returned
 * profile fields into a perfConfig object before moving to another screen. A v_id passed in by the
 * launching intent decides where a successful login leads: back to MoreDetails with that id, or on
 * to UserAccount. The same screen also has a collapsible forgot-password panel that posts an email
 * address and reports the server's numeric result. Both requests run asynchronously through
 * Retrofit's enqueue, and their callbacks update the progress bars, message view and toasts.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose listeners are all set up in onCreate; the callbacks reach the views and fields
 * below through the enclosing instance rather than through parameters.
 */
public class Login extends AppCompatActivity {
    private EditText uname,pass;
    Button login_btn,log_reg_btn;
    private K_Apiinterface apiInterface;
    private ProgressBar progressBar,progressBar2;
    private Intent intent;
    private TextView msg;
    private Context context;
    Toolbar toolbar;
    private EditText fp_email;
    private TextView fp;
    Button fp_send;
    private LinearLayout fpL;
    /**
     * Last address for which the reset request came back with code 3; it starts empty in onCreate
     * and is compared before each new request so the same address is not posted twice.
     */
    private String sent_email;
    public perfConfig perfConfig;
    /**
     * Captured on each login tap, so the username later stored in perfConfig is the text sent with
     * the request, even if the field is edited while the call is in flight.
     */
    private String uname_typed,pass_typed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolBar);
        getWindow().setBackgroundDrawable(null);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Login");
        context = this;
        // Must be created before the status check just below, which reads from it.
        perfConfig = new perfConfig(this);

        //Check logged status
        if(perfConfig.gettLoginStatus()){
            // If the status is already true the user is sent straight to UserAccount and this
            // activity is finished.
            intent = new Intent(context,UserAccount.class);
            context.startActivity(intent);
            finish();
        }

        // Defaults to 0 when the launching intent carries no v_id; only a value above 0 makes a
        // successful login return to MoreDetails.
        final int v_id = getIntent().getIntExtra("v_id",0);
        uname = findViewById(R.id.login_uname);
        pass = findViewById(R.id.login_pass);
        login_btn = findViewById(R.id.login_btn);
        log_reg_btn = findViewById(R.id.log_reg_btn);
        progressBar = findViewById(R.id.login_pb);
        progressBar2 = findViewById(R.id.login_pb2);
        msg = findViewById(R.id.login_msg);
        fp = findViewById(R.id.fp);
        fpL = findViewById(R.id.fpL);
        fp_send = findViewById(R.id.fp_send);
        fp_email = findViewById(R.id.fp_email);
        // One service proxy is built here and shared by the login call and the forgot-password
        // call.
        apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        sent_email = "";

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any message left from an earlier attempt before the new input is checked.
                msg.setVisibility(View.GONE);
                uname_typed = uname.getText().toString();
                pass_typed = pass.getText().toString();

                // Both fields must be non-empty; otherwise no request is made and the blank-field
                // message is shown instead.
                if(!uname_typed.isEmpty() && !pass_typed.isEmpty()){
                    progressBar.setVisibility(View.VISIBLE);
                    // Both values are passed to getLogin, and the result is handled on the
                    // callback below while the progress bar stays visible.
                    Call<List<K_DataLogin>> call = apiInterface.getLogin(uname_typed,pass_typed);
                    call.enqueue(new Callback<List<K_DataLogin>>() {
                        @Override
                        public void onResponse(Call<List<K_DataLogin>> call, Response<List<K_DataLogin>> response) {
                            progressBar.setVisibility(View.GONE);

                            // A non-2xx HTTP status skips all parsing and only shows the busy
                            // toast; only the first element of the returned list is read.
                            if(response.isSuccessful()){
                                int auth = response.body().get(0).getAuth();
                                String email = response.body().get(0).getEmail();
                                String city = response.body().get(0).getCity();
                                String fname = response.body().get(0).getFname();
                                String phone = response.body().get(0).getPhone();

                                // The auth code picks the outcome: 1 stores the profile and
                                // navigates, 0 and 2 show the wrong-credentials text, 3 shows the
                                // returned email, and any other value leaves the screen unchanged
                                // apart from the hidden progress bar.
                                if(auth == 1){
                                    String salt = response.body().get(0).getSalt();

                                    // When gettLoginAuth() is true, the profile fields are stored
                                    // but the flag and the email are left alone. Otherwise the
                                    // flag is cleared to false and the email is stored as well.
                                    if(perfConfig.gettLoginAuth()){
                                        perfConfig.setLoginStatus(true);
                                        perfConfig.setLoginSalt(salt);
                                        perfConfig.setLoginUname(uname_typed);
                                        perfConfig.setLoginFname(fname);
                                        perfConfig.setLoginCity(city);
                                        perfConfig.setLoginPhone(phone);
                                    }else {
                                        perfConfig.setLoginAuth(false);
                                        perfConfig.setLoginStatus(true);
                                        perfConfig.setLoginSalt(salt);
                                        perfConfig.setLoginUname(uname_typed);
                                        perfConfig.setLoginFname(fname);
                                        perfConfig.setLoginCity(city);
                                        perfConfig.setLoginPhone(phone);
                                        perfConfig.setLoginEmail(email);
                                    }

                                    // For example, v_id 5 opens MoreDetails with v_id 5 and logged
                                    // 1, while v_id 0 falls through to the getisValueset() check.
                                    if(v_id > 0) {
                                        intent = new Intent(context, MoreDetails.class);
                                        intent.putExtra("v_id", v_id);
                                        intent.putExtra("logged", 1);
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MoreDetails
                                        // instance on the back stack and removes the activities
                                        // above it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                        finish();
                                    }else {
                                        // UserAccount opens only when getisValueset() returns 1;
                                        // any other value keeps the user here with the retry
                                        // message.
                                        if(perfConfig.getisValueset() ==1){
                                            intent = new Intent(context,UserAccount.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(intent);
                                            finish();
                                        }else {
                                            msg.setText("Please try login again or contact Support");
                                            msg.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }else if(auth == 0){
                                    msg.setText(R.string.log_wrng);
                                    msg.setVisibility(View.VISIBLE);
                                }else if(auth == 2){
                                    msg.setText(R.string.log_wrng);
                                    msg.setVisibility(View.VISIBLE);
                                    // Unlike code 0, code 2 also sets the login auth flag to true,
                                    // which changes which branch of the auth == 1 handling runs on
                                    // the next successful login.
                                    perfConfig.setLoginAuth(true);
                                }else if(auth == 3){
                                    // Appends the email field from the response, which may be null
                                    // or empty depending on the server.
                                    msg.setText("Invalid Account Email - " + email);
                                    msg.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<K_DataLogin>> call, Throwable t) {
                            // Clears the spinner and the message so that only the toast reports
                            // the failure.
                            progressBar.setVisibility(View.GONE);
                            msg.setVisibility(View.GONE);

                            // Retrofit reports network problems as IOException. Any other
                            // throwable, such as a failure to parse the response, gets the generic
                            // error toast.
                            if(t instanceof IOException){
                                Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    msg.setText(R.string.log_msg_blnk);
                    msg.setVisibility(View.VISIBLE);
                }
            }
        });

        log_reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current v_id is forwarded so the registration flow receives the same id this
                // screen was given.
                intent = new Intent(context, Register.class);
                intent.putExtra("v_id",v_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows or hides the forgot-password panel.
                if(fpL.getVisibility() == View.VISIBLE)
                    fpL.setVisibility(View.GONE);
                else
                    fpL.setVisibility(View.VISIBLE);
            }
        });

        fp_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the callback can copy it into sent_email once the server
                // confirms that the mail was sent.
                final String fpemail = fp_email.getText().toString();
                if(!fpemail.isEmpty()){
                    // A repeat of the last confirmed address only shows the "Email Sent." toast
                    // and makes no network call; a different address is posted again.
                    if(!fpemail.equals(sent_email)){
                        Call<List<K_Del_Ad>> call = apiInterface.getDelforgot(fpemail);
                        progressBar2.setVisibility(View.VISIBLE);
                        call.enqueue(new Callback<List<K_Del_Ad>>() {
                            @Override
                            public void onResponse(Call<List<K_Del_Ad>> call, Response<List<K_Del_Ad>> response) {

                                if(response.isSuccessful()){
                                    // Only the first list element's del code is read. Code 3 means
                                    // sent, 2 means not registered, and 1 means invalid; any other
                                    // value shows no toast.
                                    int del = response.body().get(0).getDel();

                                    if(del == 3){
                                        Toast.makeText(context, "Email Sent.", Toast.LENGTH_LONG).show();
                                        fpL.setVisibility(View.GONE);
                                        // Recorded only on code 3, so an address that failed can
                                        // be tried again right away.
                                        sent_email = fpemail;
                                    }else if(del==2){
                                        Toast.makeText(context, "Not a registered email.", Toast.LENGTH_LONG).show();
                                    }else if (del==1){
                                        Toast.makeText(context, "Invalid Email", Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    Toast.makeText(context, R.string.server_busy, Toast.LENGTH_LONG).show();
                                }
                                // The second progress bar is hidden at the end of both the
                                // successful and the error HTTP path.
                                progressBar2.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<List<K_Del_Ad>> call, Throwable t) {

                                // Same network-versus-other split as the login failure handler,
                                // but it uses string resources for the connection message.
                                if(t instanceof IOException){
                                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                                }

                                progressBar2.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        Toast.makeText(context, "Email Sent.", Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(context, "Please enter email.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is mapped to the back action, so it leaves this screen in the
        // same way as the system back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
