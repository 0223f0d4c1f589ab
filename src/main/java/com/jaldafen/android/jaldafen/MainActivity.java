/*
 * Shows a paged list of vehicle listings fetched through a Retrofit API interface, optionally
 * narrowed by search filters that arrive as intent extras, with native ads mixed into the rows.
 * onCreate sets up the toolbar, drawer, swipe refresh, retry view and scroll listener, then loads
 * page one through getResults. Scrolling down near the end raises page_id and calls
 * performPagination, which appends rows through the adapter. The filter fields, page_id and the
 * pagination counters are activity state that the refresh, retry and scroll paths reset or
 * advance. Ads are requested only after a page with enough vehicles, and are inserted once the ad
 * loader finishes.
 */
package com.jaldafen.android.jaldafen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    //Vars
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private K_RecyclerAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeContainer;//swipe refresh container
    /**
     * noresult shows the empty-search message; error shows server or network failures and doubles
     * as the retry button wired up in onCreate.
     */
    private TextView noresult, error, s_msg, s_msg2;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private perfConfig perfConfig;
    private Toolbar toolbar;
    /**
     * When searched is non-empty, requests go to the filtered endpoint and the result header is
     * shown; when it is empty, the unfiltered feed is loaded.
     */
    private String fname, searched = "";
    private Intent intent;
    private AdView mAdView;
    /**
     * Shared by both ad loaders; their callbacks read isLoading() through this field, so a newer
     * builder replaces the one that earlier callbacks query.
     */
    AdLoader adLoader;

    //Search Refine
    private int page_id = 1;
    /**
     * Filter values are read from the v_ extras in onCreate, sent to getVehiclesParam, and handed
     * back to Search under s_ keys; an absent extra leaves the empty string or 0.
     */
    private String make = "";
    private String type = "";
    private String model = "";
    private String cond = "";
    private String yearmin = "";
    private String yearmax = "";
    /**
     * Only passed back to Search; the API calls use pricemin and pricemax instead.
     */
    private int price = 0;
    private int pricemin = 0;
    private int pricemax = 0;
    private String fuel = "";
    private String gear = "";
    private String city = "";


    //pagination
    private boolean isLoading = true;
    /**
     * Example with a first page of 10 vehicles plus one ad, so 11 items: on the first downward
     * scroll 11 > 0 + 1 clears isLoading and sets previousTotal to 11. Then with 5 visible rows
     * and the first at position 0, 11 - 5 = 6 <= 0 + 11, so the next page is requested.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems, previousTotal = 0, view_threshhold = 11;


    /**
     * Lets anonymous listeners reach the activity, since this inside them refers to the listener.
     */
    Context context = this;

    //ad mob
    public static final int NUMBER_OF_ADS = 1;
    /**
     * Holds both Vehicle and UnifiedNativeAd entries, hence Object; the adapter built in
     * getResults is given this list.
     */
    List<Object> recyclerViewItems = new ArrayList<>();
    List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Removes the window's own background drawable so it is not drawn beneath the layout.
        getWindow().setBackgroundDrawable(null);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.drawable.ic_logo);
        // The home button is drawn as a menu icon, and onOptionsItemSelected treats
        // android.R.id.home as a request to open the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_32dp);

        //shared pref
        perfConfig = new perfConfig(this);

        //vars
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progressBar);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        s_msg = findViewById(R.id.s_msg);
        s_msg2 = findViewById(R.id.s_msg2);
        noresult = findViewById(R.id.noresult);
        error = findViewById(R.id.error);

        //Initialize Ad Mob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Get User Name
        fname = perfConfig.gettLoginFname();
        // The greeting is set only for a non-empty stored name, in the first header view of the
        // drawer.
        if (!fname.isEmpty()) {
            View headerView = navigationView.getHeaderView(0);
            TextView header_text = headerView.findViewById(R.id.welcome);
            header_text.setText("Welcome " + fname);
        }

        //Navigation Drawer
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                // Each branch closes the drawer first so it is not left open when the user comes
                // back.
                switch (id) {
                    case R.id.dm_myaccount:
                        drawerLayout.closeDrawers();
                        intent = new Intent(context, Login.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target
                        // forward and finishes the activities above it, instead of stacking
                        // another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_myhome:
                        drawerLayout.closeDrawers();
                        // Sent without extras, so the restarted list shows the unfiltered feed.
                        intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_sell:
                        drawerLayout.closeDrawers();
                        intent = new Intent(context, Register.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_search:
                        drawerLayout.closeDrawers();
                        intent = new Intent(context, Search.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_parts:
                        drawerLayout.closeDrawers();
                        intent = new Intent(context, BuyParts.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_contact:
                        drawerLayout.closeDrawers();
                        // ACTION_SENDTO with a mailto URI is matched only by email apps; if none
                        // is installed, startActivity throws ActivityNotFoundException, which
                        // becomes a toast.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:info@vehicle-sales.example"));
                        try {
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No Email App Found.", Toast.LENGTH_LONG).show();
                        }
                        return true;

                    case R.id.dm_rate:
                        drawerLayout.closeDrawers();
                        intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme needs an installed store app; without one the
                        // exception is caught and reported by toast.
                        intent.setData(Uri.parse("market://details?id=com.jaldafen.android.jaldafen"));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No App Store Found.", Toast.LENGTH_LONG).show();
                        }
                        return true;

                    case R.id.dm_terms:
                        drawerLayout.closeDrawers();
                        intent = new Intent(context, Terms.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return true;

                    case R.id.dm_web:
                        drawerLayout.closeDrawers();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vehicle-sales.example"));
                        context.startActivity(intent);
                        return true;
                }
                // Unlisted items return false, so the drawer does not mark them as selected.
                return false;
            }
        });

        //Get search filter values
        if (getIntent().getExtras() != null) {
            // Each string filter falls back to the empty string when its extra is missing, so the
            // later isEmpty checks and API parameters never see null.
            String get_make = getIntent().getStringExtra("v_make");
            if (get_make == null) {
                make = "";
            } else {
                make = get_make;
            }

            String get_type = getIntent().getStringExtra("v_type");
            if (get_type == null) {
                type = "";
            } else {
                type = get_type;
            }

            String get_model = getIntent().getStringExtra("v_model");
            if (get_model == null) {
                model = "";
            } else {
                model = get_model;
            }

            String get_cond = getIntent().getStringExtra("v_cond");
            if (get_cond == null) {
                cond = "";
            } else {
                cond = get_cond;
            }

            String get_yearmin = getIntent().getStringExtra("v_yearmin");
            if (get_yearmin == null) {
                yearmin = "";
            } else {
                yearmin = get_yearmin;
            }

            String get_yearmax = getIntent().getStringExtra("v_yearmax");
            if (get_yearmax == null) {
                yearmax = "";
            } else {
                yearmax = get_yearmax;
            }

            // Missing int extras default to 0.
            price = getIntent().getIntExtra("v_price", 0);

            pricemin = getIntent().getIntExtra("v_pricemin", 0);

            pricemax = getIntent().getIntExtra("v_pricemax", 0);

            String get_fuel = getIntent().getStringExtra("v_fuel");
            if (get_fuel == null) {
                fuel = "";
            } else {
                fuel = get_fuel;
            }

            String get_gear = getIntent().getStringExtra("v_gear");
            if (get_gear == null) {
                gear = "";
            } else {
                gear = get_gear;
            }

            String get_city = getIntent().getStringExtra("v_city");
            if (get_city == null) {
                city = "";
            } else {
                city = get_city;
            }


            // Only a non-empty searched value switches loading to the filtered endpoint; filter
            // extras sent without it are kept but not used in requests.
            String get_searched = getIntent().getStringExtra("searched");
            if (get_searched == null) {
                searched = "";
            } else {
                searched = get_searched;
            }
        } else {
            // With no extras this is the plain feed, so both search header views are hidden from
            // the start.
            s_msg.setVisibility(View.GONE);
            s_msg2.setVisibility(View.GONE);
        }

        //Swipe Refresh
        swipeContainer = findViewById(R.id.swipcontainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page_id is reset before the request is built, because getResults reads it to
                // choose the page; the counters below are reset after the call returns, which is
                // safe since the response arrives later.
                page_id = 1;
                getResults(true);

                pastVisibleItems = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                previousTotal = 0;
                isLoading = true;
            }
        });

        // Must be created before the first getResults call, which uses apiInterface immediately.
        apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);//api call

        // The centre progress bar is shown only for the first load; a swipe refresh relies on the
        // swipe spinner instead.
        progressBar.setVisibility(View.VISIBLE);//Progress Bar Visible
        getResults(false);

        //pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //pagination
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    //check for scroll down
                    if (isLoading) {
                        // isLoading is cleared only once the item count has grown by at least two
                        // since the last page, so a single added row does not allow another
                        // request.
                        if (totalItemCount > previousTotal + 1) {
                            isLoading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Fires once the number of rows below the visible ones is at most the first
                    // visible position plus view_threshhold.
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (pastVisibleItems + view_threshhold)) {
                        page_id++;
                        performPagination(false);
                    }
                }
            }
        });

        //error click listener
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry behaves like a refresh: a failed later page leaves the earlier rows, which
                // the reloaded first page replaces.
                page_id = 1;
                getResults(true);
                pastVisibleItems = 0;
                visibleItemCount = 0;
                totalItemCount = 0;
                previousTotal = 0;
                isLoading = true;
                // The centre spinner is shown again because a retry is not started by a swipe
                // gesture.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    //api connection Result Page
    private K_Apiinterface apiInterface;

    /**
     * Loads the page in page_id, usually page one, and rebuilds the adapter from
     * recyclerViewItems. swipeRefresh true, used by refresh and retry, clears the old rows once a
     * non-empty response arrives.
     */
    private void getResults(boolean swipeRefresh) {
        error.setVisibility(View.GONE);
        Call<List<K_DataResponse>> call;
        // The filtered call passes every refine field, including empty ones, and the server
        // receives them as given.
        if (searched.isEmpty()) {
            call = apiInterface.getVehicles(page_id);
        } else {
            call = apiInterface.getVehiclesParam(page_id, make, type, model, cond, yearmin, yearmax, pricemin, pricemax, fuel, gear, city);
        }
        call.enqueue(new Callback<List<K_DataResponse>>() {
            @Override
            public void onResponse(Call<List<K_DataResponse>> call, Response<List<K_DataResponse>> response) {
                progressBar.setVisibility(View.GONE); //Progress Bar disable
                swipeContainer.setRefreshing(false);
                noresult.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    // The response is expected to be a list whose element 0 holds the result count
                    // as its status and whose element 1 holds the vehicles.
                    int resultsNumber = response.body().get(0).getStatus();
                    if (resultsNumber > 0) {
                        // A swipe refresh or retry clears the old rows; a first load appends to
                        // recyclerViewItems, and the adapter is rebuilt over that same list below.
                        if (swipeRefresh) {//for swipe refresh -> clear the list and add new items
                            recyclerViewItems.clear();
                        }

                        if (!searched.isEmpty()) {
                            String msg = "Searching " + searched;
                            String postfix;
                            // The count chooses the wording: 1 gives "(1 Result)", 3 gives "(3
                            // Results)".
                            if (resultsNumber > 1) {
                                postfix = "(" + resultsNumber + " Results)";
                            } else {
                                postfix = "(" + resultsNumber + " Result)";
                            }

                            s_msg.setText(msg);
                            s_msg.setVisibility(View.VISIBLE);
                            s_msg2.setText(postfix);
                            s_msg2.setVisibility(View.VISIBLE);
                        }

                        List<Vehicle> vehicles = response.body().get(1).getVehicles();
                        for (Vehicle vh : vehicles) {
                            recyclerViewItems.add(vh);
                        }
                        // At least ten vehicles are needed before an ad is requested, so the list
                        // has rows past position 7 where insertAdsInMenuItems places it.
                        if (vehicles.size() > 9) {
                            loadNativeAds();
                        }

                        // A new adapter is set on each successful load, replacing whatever adapter
                        // performPagination had been appending to.
                        adapter = new K_RecyclerAdapter(context, recyclerViewItems);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A count of 0 or less leaves the existing rows in place and shows only
                        // the message.
                        noresult.setText("No matching vehicles found. Please try with less search options.");
                        noresult.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx response shows the error view, so tapping it retries from page
                    // one.
                    error.setText("Server busy, Please try again later..");
                    error.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_DataResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE); //Progress Bar disable
                swipeContainer.setRefreshing(false);
                // IOException covers network failures and offers a retry; any other throwable,
                // such as a parsing problem, gets only a toast.
                if (t instanceof IOException) {
                    error.setText("No Internet\n\nClick to Retry");
                    error.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //Live Scroll Pagination
    private void performPagination(boolean swipeRefresh) {
        // Fetches the page in page_id and appends its vehicles through the adapter instead of
        // rebuilding it. The only shown caller passes false, so the clear branch does not run on
        // that path.
        noresult.setVisibility(View.GONE);

        error.setVisibility(View.GONE);
        Call<List<K_DataResponse>> call;
        // Uses the same endpoint choice as getResults, so later pages keep the active filter.
        if (searched.isEmpty()) {
            call = apiInterface.getVehicles(page_id);
        } else {
            call = apiInterface.getVehiclesParam(page_id, make, type, model, cond, yearmin, yearmax, pricemin, pricemax, fuel, gear, city);
        }

        call.enqueue(new Callback<List<K_DataResponse>>() {
            @Override
            public void onResponse(Call<List<K_DataResponse>> call, Response<List<K_DataResponse>> response) {
                if (response.isSuccessful()) {
                    // Unlike getResults, any non-zero status is treated as more data, and a status
                    // of 0 means there are no more pages.
                    int status = response.body().get(0).getStatus();
                    if (status != 0) {
                        if (swipeRefresh) {
                            adapter.clear();
                            swipeContainer.setRefreshing(false);
                        }
                        List<Vehicle> vehicles = response.body().get(1).getVehicles();
                        for (Vehicle vh : vehicles) {
                            adapter.addItems(vh);
                        }
                        // Paging requires more than six vehicles before an ad is requested, which
                        // is lower than the first page's threshold of ten.
                        if (vehicles.size() > 6) {
                            loadNativeAds_paging();
                        }
                        // Rows are added through addItems, so a single full refresh is posted
                        // after the loop.
                        adapter.notifyDataSetChanged();
                        nativeAds.clear();
                    } else {
                        // After the last page isLoading stays true and previousTotal is unchanged,
                        // so no further page is requested until the item count grows by two.
                        Toast.makeText(context, "End of page", Toast.LENGTH_SHORT).show(); //Toast for end of page
                    }
                } else {
                    Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_DataResponse>> call, Throwable t) {
                if (t instanceof IOException) {
                    error.setText("No Internet\n\nClick to Retry");
                    error.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Set right after enqueueing, so the scroll listener cannot start a second page request
        // while this one is in flight.
        isLoading = true;
    }

    //Actionbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated action bar menu visible.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return true;
    }

    //Actionbar click listener
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            Intent intent = new Intent(context, Search.class);

            // The current filters are sent under s_ keys so Search can show them prefilled.
            intent.putExtra("s_make", make);
            intent.putExtra("s_type", type);
            intent.putExtra("s_model", model);
            intent.putExtra("s_cond", cond);
            intent.putExtra("s_yearmin", yearmin);
            intent.putExtra("s_yearmax", yearmax);
            intent.putExtra("s_price", price);
            intent.putExtra("s_pricemin", pricemin);
            intent.putExtra("s_pricemax", pricemax);
            intent.putExtra("s_fuel", fuel);
            intent.putExtra("s_gear", gear);
            intent.putExtra("s_city", city);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;

        } else if (id == R.id.action_add) {
            intent = new Intent(context, Register.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        } else {
            if (id == android.R.id.home) {
                // Opens the drawer from the start edge, matching the menu icon set as the home
                // indicator.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
        }

        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    //Ad Mob
    private void loadNativeAds() {

        // Builds a loader for NUMBER_OF_ADS native ads; the loaded and failed callbacks both call
        // insertAdsInMenuItems once the loader reports it is no longer loading.
        adLoader = new AdLoader.Builder(this,
                "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        // isLoading() turns false only when every requested ad has finished, so
                        // insertion runs once per batch.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is logged, and any ads that did arrive are still inserted.
                        Log.e("MainActivity", loadAdError.toString());
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    private void loadNativeAds_paging() {

        // Same flow as loadNativeAds, but the result goes to insertAdsInMenuItems2, which appends
        // through the adapter for paged results.
        adLoader = new AdLoader.Builder(this,
                "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems2();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("MainActivity", loadAdError.toString());
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems2();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    private void insertAdsInMenuItems() {
        // Inserts the first loaded ad at list position 7, which needs at least 7 items already in
        // recyclerViewItems, and tells the bound adapter; with nothing loaded the list is left
        // unchanged.
        if (nativeAds.size() > 0) {
            recyclerViewItems.add(7, nativeAds.get(0));
            adapter.notifyItemInserted(7);
        }
    }

    private void insertAdsInMenuItems2() {
        // With nothing loaded, the adapter is left unchanged; otherwise the first ad in nativeAds
        // is passed to addAds.
        if (nativeAds.size() > 0) {
            adapter.addAds(nativeAds.get(0));
        }
    }

}
