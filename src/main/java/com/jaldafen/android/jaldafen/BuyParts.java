/*
 * Shows a paged list of spare part ads from the backend's parts call, filtered by a part category
 * and a part name taken from the launching intent. onCreate reads the filters, builds the API
 * interface and asks for page 1. A scroll listener then raises page_id and calls getParts again as
 * the list nears its end. getParts appends each page's rows to the shared recyclerViewItems list,
 * which the adapter made on page 1 reads directly, so later pages only need a data-set change
 * notice. The isLoading flag blocks overlapping requests, and once a page comes back empty it
 * stays true, so paging stops.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The spare parts listing, filtered by the "v_pcat" and "v_pname" extras that PartsSearch sends
 * (empty or missing means no filter), paged as MainActivity's listing is.
 */
public class BuyParts extends AppCompatActivity {
    private Toolbar toolbar;
    Context context;
    private ProgressBar progressBar;
    private TextView noresult, error;
    private RecyclerView recyclerView;
    /**
     * Kept non-null even when the extras are missing, because both are posted as form fields and
     * passed back to PartsSearch from the search action.
     */
    private String pcat = "", pname = "";
    /**
     * The next page to fetch, starting at 1. getParts also uses it to decide whether to create the
     * adapter or only notify it.
     */
    private int page_id = 1;
    /**
     * Starts true so scrolling cannot trigger a request before the first page arrives. It is set
     * false only after a page with rows has been added.
     */
    private boolean isLoading = true;
    private K_Apiinterface apiInterface;
    /**
     * The adapter keeps this same list, so appending here and then notifying is how new pages
     * appear.
     */
    List<Object> recyclerViewItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_parts);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Spare Parts");
        context = this;
        progressBar = findViewById(R.id.bp_progressBar);
        noresult = findViewById(R.id.bp_noresult);
        error = findViewById(R.id.bp_error);
        recyclerView = findViewById(R.id.bp_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each missing extra falls back to an empty string.
        if (getIntent().getExtras() != null) {
            pcat = getIntent().getStringExtra("v_pcat");
            if (pcat == null) pcat = "";
            pname = getIntent().getStringExtra("v_pname");
            if (pname == null) pname = "";
            String searched = getIntent().getStringExtra("searched");
            if (searched != null && !searched.isEmpty()) {
                TextView searchedTV = findViewById(R.id.bp_searched);
                searchedTV.setText("Searching " + searched);
                searchedTV.setVisibility(View.VISIBLE);
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        getParts();

        //pagination: as in MainActivity, the next page is asked for when scrolling down brings
        //the last row within 11 rows of view; after "End of page" no more are asked for.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 rows loaded, 8 on screen and the first visible row at 2, 20 − 8
                // = 12 is not above 2 + 11 = 13, so page_id goes up and the next page is
                // requested. The dy > 0 check keeps upward scrolls from triggering it.
                if (dy > 0 && !isLoading && (layoutManager.getItemCount() - layoutManager.getChildCount()) <= (layoutManager.findFirstVisibleItemPosition() + 11)) {
                    page_id++;
                    getParts();
                }
            }
        });
    }

    private void getParts() {
        // Set before the call, so further scroll events cannot queue a second request for the same
        // page.
        isLoading = true;
        apiInterface.getParts(page_id, pcat, pname).enqueue(new Callback<List<K_DataResponse>>() {
            @Override
            public void onResponse(Call<List<K_DataResponse>> call, Response<List<K_DataResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A positive status in element 0 means element 1 carries this page's rows.
                    if (response.body().get(0).getStatus() > 0) {
                        recyclerViewItems.addAll(response.body().get(1).getVehicles());
                        if (page_id == 1) {
                            // Only the first page creates the adapter. It holds recyclerViewItems
                            // itself, so rows from later pages are already in its list when it is
                            // notified.
                            recyclerView.setAdapter(new K_RecyclerAdapter(context, recyclerViewItems));
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        isLoading = false;
                    } else if (page_id > 1) {
                        Toast.makeText(context, "End of page", Toast.LENGTH_SHORT).show(); //Toast for end of page
                    } else {
                        // On page 1, an empty answer means the filters matched nothing.
                        noresult.setText("No matching parts found. Please try with less search options.");
                        noresult.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx answer also leaves isLoading true, so no further pages are
                    // requested.
                    error.setText(R.string.server_busy);
                    error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<K_DataResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // An IOException means the request never completed; any other throwable gets the
                // generic message.
                if (t instanceof IOException) {
                    error.setText("No Internet");
                    error.setVisibility(View.VISIBLE);
                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        // The shared app bar menu is reused here without its add action.
        menu.removeItem(R.id.action_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(context, PartsSearch.class);
            // The current filters go out under the same extra names this screen reads.
            intent.putExtra("v_pcat", pcat);
            intent.putExtra("v_pname", pname);
            context.startActivity(intent);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
