/*
 * Checks the stored login first, and without one opens Login and finishes before any view is
 * bound. With a login, it shows the stored first name, wires the add and logout buttons to
 * onClick, and fetches the user's ads with the stored uname and salt. The ads go into
 * recyclerViewItems under a K_RecyclerAdapter whose context is this activity, so a tap on a row
 * calls back into editorFor to choose the screen. A negative status from the backend logs the user
 * out through the logout button's own click path.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's home: the user's own ads, each opening its editor, and the add and logout
 * buttons. Without a login it opens Login instead.
 */
public class UserAccount extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    Context context;
    /**
     * The stored login: its status, uname, salt and first name are read here, and logout clears
     * the status, salt and uname.
     */
    public perfConfig perfConfig;
    private ProgressBar progressBar;
    private TextView msg;
    private RecyclerView recyclerView;
    /**
     * Reused for whichever screen is started next; no extras are put on it.
     */
    private Intent intent;
    List<Object> recyclerViewItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("My Account");
        context = this;
        perfConfig = new perfConfig(this);

        // finish followed by return ends onCreate here, so progressBar, msg and the list are never
        // set when no login is stored.
        if (!perfConfig.gettLoginStatus()) {
            intent = new Intent(context, Login.class);
            context.startActivity(intent);
            finish();
            return;
        }

        TextView name = findViewById(R.id.ua_name);
        name.setText(perfConfig.gettLoginFname());
        progressBar = findViewById(R.id.ua_progressBar);
        msg = findViewById(R.id.ua_msg);
        recyclerView = findViewById(R.id.ua_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Button add_vehicle = findViewById(R.id.ua_add_vehicle);
        Button add_part = findViewById(R.id.ua_add_part);
        Button logout = findViewById(R.id.ua_logout);
        add_vehicle.setOnClickListener(this);
        add_part.setOnClickListener(this);
        logout.setOnClickListener(this);

        progressBar.setVisibility(View.VISIBLE);
        K_Apiinterface apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        // The stored username and salt are sent as a pair, and a negative status means the backend
        // refused that pair.
        apiInterface.getMyAds(perfConfig.gettLoginUname(), perfConfig.gettLoginSlat()).enqueue(new Callback<List<K_DataResponse>>() {
            @Override
            public void onResponse(Call<List<K_DataResponse>> call, Response<List<K_DataResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A positive status means element 1 holds the user's ads. The adapter is built
                    // once, since this screen does no paging.
                    if (response.body().get(0).getStatus() > 0) {
                        recyclerViewItems.addAll(response.body().get(1).getVehicles());
                        recyclerView.setAdapter(new K_RecyclerAdapter(context, recyclerViewItems));
                    } else if (response.body().get(0).getStatus() < 0) {
                        // A refused login (status -1) is logged out as the add screens do.
                        logout.performClick();
                    } else {
                        // Status 0 means the login was accepted but the user has no ads.
                        msg.setText("You have no ads yet.");
                        msg.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, R.string.server_busy, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_DataResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (t instanceof IOException) {
                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // A part ad (milage "parts") opens EditParts, a motorcycle ad (a type of type_array3) EditBike;
    // there is no car editor, so any other ad opens its details.
    Class<?> editorFor(Vehicle vehicle) {
        // This check runs before the type check, so a part ad opens EditParts whatever its type
        // is.
        if (vehicle.getMilage().equals("parts")) {
            return EditParts.class;
        }
        // contains compares with equals, so the ad's type must match an entry of type_array3
        // exactly, case included.
        if (Arrays.asList(getResources().getStringArray(R.array.type_array3)).contains(vehicle.getType())) {
            return EditBike.class;
        }
        return MoreDetails.class;
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.ua_add_vehicle:
                context.startActivity(new Intent(context, AddVehicle.class));
                break;
            case R.id.ua_add_part:
                context.startActivity(new Intent(context, AddParts.class));
                break;
            case R.id.ua_logout:
                // Clears the stored login as the add screens do when the backend refuses it.
                perfConfig.setLoginStatus(false);
                // The flag, salt and username are cleared; the stored first name is not touched
                // here.
                perfConfig.setLoginSalt("");
                perfConfig.setLoginUname("");
                intent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top
                // and removes the screens above it, and finish closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
