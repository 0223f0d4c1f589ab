/*
 * Fetches one ad by v_id with the details call, then fills in the title, price, detail lines,
 * image strip and seller block. onCreate decides whether the viewer counts as logged in before
 * making the request. showDetails, run from the callback on the main thread, uses that flag to
 * show either the seller's name and phone or a login button. Part ads and vehicle ads share this
 * screen but get different titles and detail lines, told apart by the vno field.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One ad's details, loaded by the "v_id" extra. The seller's name and phone show only to a
 * logged-in user (or with "logged" = 1, as Login and Register send it back); otherwise a button
 * opens Login with the v_id.
 */
public class MoreDetails extends AppCompatActivity {
    private Toolbar toolbar;
    Context context;
    private ProgressBar progressBar;
    private TextView error, title, price, details, seller;
    private Button login_btn;
    private LinearLayout images;
    /**
     * Read here only for the stored login status.
     */
    public perfConfig perfConfig;
    /**
     * The ad being shown. It is also handed to Login when the viewer taps the login button.
     */
    int v_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_details);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Details");
        context = this;
        perfConfig = new perfConfig(this);
        progressBar = findViewById(R.id.md_progressBar);
        error = findViewById(R.id.md_error);
        title = findViewById(R.id.md_title);
        price = findViewById(R.id.md_price);
        details = findViewById(R.id.md_details);
        seller = findViewById(R.id.md_seller);
        login_btn = findViewById(R.id.md_login);
        images = findViewById(R.id.md_images);

        // Becomes 0 when the extra is missing, and the backend's answer then decides what is
        // shown.
        v_id = getIntent().getIntExtra("v_id", 0);
        // Computed once and declared final so the callback can pass it on. A logged extra of 1
        // counts even when the stored status is false.
        final boolean logged = perfConfig.gettLoginStatus() || getIntent().getIntExtra("logged", 0) == 1;
        progressBar.setVisibility(View.VISIBLE);
        K_Apiinterface apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        apiInterface.getVdetailsU(v_id).enqueue(new Callback<List<K_VdataMoreU>>() {
            @Override
            public void onResponse(Call<List<K_VdataMoreU>> call, Response<List<K_VdataMoreU>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Only status 1 counts as found, and the first vdetails entry of element 1 is
                    // the ad. Any other status, 0 included, shows the ad as gone.
                    if (response.body().get(0).getStatus() == 1) {
                        showDetails(response.body().get(1).getVdetails().get(0), logged);
                    } else {
                        error.setText("Sorry, This Ad is no longer available.");
                        error.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx answer only shows a toast, so no details are filled in.
                    Toast.makeText(context, R.string.server_busy, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_VdataMoreU>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (t instanceof IOException) {
                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDetails(Vehicle_MoreU vh, boolean logged) {
        // Up to six images. Each non-empty name adds an ImageView 400 px high showing the
        // placeholder until Glide loads the thumbnail; with only images 1 and 3 set, two views are
        // added in that order.
        for (String image : new String[]{vh.getImage1(), vh.getImage2(), vh.getImage3(),
                vh.getImage4(), vh.getImage5(), vh.getImage6()}) {
            if (!image.isEmpty()) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.img_placeholder);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load("https://images.example/thumb/thumb" + image).into(imageView);
                images.addView(imageView);
            }
        }

        // Condition, type and city lead for every ad, the branch below adds the rest, and the
        // Details line always comes last.
        List<String> lines = new ArrayList<>();
        lines.add("Condition: " + vh.getVcat());
        lines.add("Type: " + vh.getType());
        lines.add("City: " + vh.getCity());
        // A part ad (mileage "parts") has its brand and model, condition, type and part category.
        if (vh.getVno().equals("parts")) {
            title.setText(vh.getModel());
            lines.add("Part Category: " + vh.getPart_cat());
        } else {
            title.setText(vh.getMake() + " " + vh.getModel() + " " + vh.getYear());
            lines.add("Fuel: " + vh.getFuel());
            lines.add("Transmission: " + vh.getTrans());
            lines.add("Engine: " + vh.getEcc());
            lines.add("Mileage: " + vh.getVno());
            // Each check flag equal to 1 adds its label. With checks 1 and 4 set the line reads
            // "Options: AIR CONDITION, POWER WINDOW", and with none set it reads "Options: ".
            List<String> options = new ArrayList<>();
            if (vh.getCheck1() == 1) options.add("AIR CONDITION");
            if (vh.getCheck2() == 1) options.add("POWER STEERING");
            if (vh.getCheck3() == 1) options.add("POWER MIRROR");
            if (vh.getCheck4() == 1) options.add("POWER WINDOW");
            lines.add("Options: " + TextUtils.join(", ", options));
        }
        lines.add("Details: " + vh.getMore());
        price.setText("Price: " + vh.getPrice());
        // The lines are joined with newlines into a single TextView.
        details.setText(TextUtils.join("\n", lines));

        // The seller block and the login button are always toggled together, so only one of them
        // shows.
        if (logged) {
            seller.setText("Seller: " + vh.getFname() + "\nPhone: " + vh.getPhone());
            seller.setVisibility(View.VISIBLE);
            login_btn.setVisibility(View.GONE);
        } else {
            seller.setVisibility(View.GONE);
            login_btn.setVisibility(View.VISIBLE);
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Login.class);
                    // The v_id goes along with the login request, matching the way Login and
                    // Register send "logged" back with it.
                    intent.putExtra("v_id", v_id);
                    context.startActivity(intent);
                }
            });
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
