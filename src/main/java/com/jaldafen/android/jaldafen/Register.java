/*
 * Registers a new account through a Retrofit call and stores the returned salt and the entered
 * details in perfConfig. onCreate first sends users whose stored login status is true on to
 * UserAccount, then wires three clickable views: register, login and terms. The register listener
 * checks that every field is filled, sends the request asynchronously and, on success, routes by
 * the "v_id" extra either back to MoreDetails or on to UserAccount. A server-supplied error string
 * is shown inline in r_msg, while HTTP and network failures appear as toasts.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class Register extends AppCompatActivity {
    private Toolbar toolbar;
    Context context;
    Intent intent;
    Button log_reg_btn;
    Button login_btn;
    ProgressBar progressBar;
    String deviceid,os_version;
    public perfConfig perfConfig;
    /**
     * Sent with the request: 2 when perfConfig.gettLoginAuth() is true, otherwise 1, recomputed on
     * each register tap.
     */
    int auth;

    EditText r_uname,r_pass,r_mail,r_name,r_phone;
    TextView r_msg, r_terms;

    String r_uname_typed,r_pass_typed,r_mail_typed,r_name_typed,r_phone_typed,r_city_typed;
    private K_Apiinterface apiInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        this.toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        getWindow().setBackgroundDrawable(null); ///remove extra overdraw

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Register");

        context=this;
        perfConfig =new perfConfig(this);
        // finish() does not end onCreate, so the rest of the setup below still runs on this
        // finishing activity.
        if(perfConfig.gettLoginStatus()){
            intent= new Intent(context, UserAccount.class);
            context.startActivity(intent);
            finish();
        }

        // Defaults to 0 when absent; only a positive value sends the user to MoreDetails after
        // registering.
        int v_id = getIntent().getIntExtra("v_id", 0);

        login_btn = findViewById(R.id.reg_log_btn);
        log_reg_btn = findViewById(R.id.r_btn);
        progressBar=findViewById(R.id.r_pb);


        r_uname = findViewById(R.id.r_uname);
        r_pass = findViewById(R.id.r_pass);
        r_mail = findViewById(R.id.r_mail);
        r_name = findViewById(R.id.r_name);
        r_phone = findViewById(R.id.r_phone);
        r_msg =findViewById(R.id.r_msg);
        r_terms = findViewById(R.id.r_terms);

        //get deviceid
        deviceid=Build.MANUFACTURER
                + " - " + Build.MODEL;
        // Only os_version goes to the server; it joins the release with maker and model, as in
        // "release - maker - model".
        os_version=Build.VERSION.RELEASE + " - " + deviceid;


        final Spinner city_spin = findViewById(R.id.r_city);
        String[] city_array = getResources().getStringArray(R.array.city_array);
        ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, city_array);
        city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Position 0 of city_array counts as no city chosen in the validation below.
        city_spin.setAdapter(city_adapter);



        log_reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any message left from an earlier attempt before validating again.
                r_msg.setVisibility(View.GONE);
                r_uname_typed = r_uname.getText().toString();
                r_pass_typed =r_pass.getText().toString();
                r_mail_typed = r_mail.getText().toString();
                r_name_typed =r_name.getText().toString();
                r_phone_typed=r_phone.getText().toString();
                r_city_typed =city_spin.getSelectedItem().toString();

                if(perfConfig.gettLoginAuth()) auth=2; else auth =1;

                // All five text fields must be non-empty and a city other than position 0 chosen;
                // otherwise the "fill all fields" message is shown and no request is made.
                if(!r_uname_typed.isEmpty() && !r_pass_typed.isEmpty() && !r_mail_typed.isEmpty() && !r_name_typed.isEmpty() && !r_phone_typed.isEmpty()  && city_spin.getSelectedItemPosition()!=0){
                    progressBar.setVisibility(View.VISIBLE);
                    apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
                    // Arguments go in the interface's order: username, password, name, mail,
                    // phone, auth, city, os_version; enqueue runs the call off the main thread and
                    // Retrofit delivers the callbacks back on it.
                    Call<List<K_DataRegister>> call = apiInterface.getRegister(r_uname_typed, r_pass_typed, r_name_typed, r_mail_typed, r_phone_typed,auth,r_city_typed,os_version);
                    call.enqueue(new Callback<List<K_DataRegister>>() {
                        @Override
                        public void onResponse(Call<List<K_DataRegister>> call, Response<List<K_DataRegister>> response) {
                            // The spinner is hidden in both callbacks so it never stays visible
                            // after a reply or failure.
                            progressBar.setVisibility(View.GONE);

                            if (response.isSuccessful()) {

                                // Only the first list element is read; an empty error string marks
                                // success.
                                String error = response.body().get(0).getError();
                                if(error.isEmpty()) {
                                    // Stores the values held in the fields at tap time, so a later
                                    // tap overwrites them before this reply arrives.
                                    String salt = response.body().get(0).getSalt();
                                    perfConfig.setLoginStatus(true);
                                    perfConfig.setLoginSalt(salt);
                                    perfConfig.setLoginUname(r_uname_typed);
                                    perfConfig.setLoginFname(r_name_typed);
                                    perfConfig.setLoginCity(r_city_typed);
                                    perfConfig.setLoginPhone(r_phone_typed);
                                    perfConfig.setLoginEmail(r_mail_typed);

                                    // CLEAR_TOP removes the activities above an existing
                                    // MoreDetails in the task, and "logged" = 1 is passed to it;
                                    // this activity then finishes.
                                    if(v_id > 0){
                                        intent= new Intent(context, MoreDetails.class);
                                        intent.putExtra("v_id", v_id);
                                        intent.putExtra("logged", 1);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        context.startActivity(intent);
                                        finish();
                                    }
                                    else{
                                        // Unlike the MoreDetails branch, this one does not finish
                                        // Register.
                                        intent= new Intent(context, UserAccount.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }

                                }

                                else {
                                    // The server's error text is shown as-is in the inline message
                                    // view.
                                    r_msg.setText(error);
                                    r_msg.setVisibility(View.VISIBLE);
                                    }


                            }
                            else {
                                // Covers non-2xx HTTP replies, where no body is read.
                                Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<K_DataRegister>> call,Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            r_msg.setVisibility(View.GONE);
                            // IOException means the request could not reach the server; any other
                            // throwable, such as a response-parsing failure, gets the generic
                            // message.
                            if(t instanceof IOException){
                                Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                            }

                        }

                    });

                }

                else {
                    r_msg.setText("Please fill all fields.");
                    r_msg.setVisibility(View.VISIBLE);
                }
            }
        });


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Intent to open login screen
                intent= new Intent(context, Login.class);
                // Brings an existing Login to the top, clearing the activities above it, and
                // closes Register.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
            }
        });


        r_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register is finished, so leaving Terms does not return here.
                intent= new Intent(context, Terms.class);
                context.startActivity(intent);
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
