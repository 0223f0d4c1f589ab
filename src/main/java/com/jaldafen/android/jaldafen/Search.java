/*
 * Runs a vehicle search form. It reads any earlier filters from the launching intent's s_* extras
 * and uses them to preselect the spinners, the multi-select make list and the text fields. On the
 * search button it sends the new filters to MainActivity as v_* extras. Every single-choice
 * spinner treats position 0 as "no filter", and the click handler maps that position to an empty
 * string. Besides the raw filters, the click handler builds a readable summary in the searched
 * extra by appending one phrase per chosen filter in a fixed order, while the make choice is kept
 * in two fields shared by onCreate, the make listener and the click handler.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Search extends AppCompatActivity {
    private Toolbar toolBar;
    Context context;
    Button submitbtn;
    String type_selected = "";
    /**
     * Earlier filter values taken from the s_* extras. onCreate forces every string to non-null,
     * so the isEmpty checks need no null guard, and an empty string means the filter was not set.
     */
    String searched, smake = "", stype = "", smodel = "", scond = "", syearmin = "", syearmax = ""
            , sfuel = "", sgear = "", scity = "";
    /**
     * Filter values recomputed on every click and sent as v_* extras; an unselected filter becomes
     * an empty string.
     */
    String make_selected, model_selected, cond_selected, yearmin_selected, yearmax_selected,
            fuel_selected, gear_selected, city_selected;
    /**
     * Current make choice in two forms: comma-joined for the v_make extra, and joined with " - "
     * for the summary text. Both stay empty until makes are preselected or picked.
     */
    String make_str = "", make_str2 = "";
    int price_selected, pricemin_selected, pricemax_selected;
    /**
     * Incoming prices, where 0 means no price; getIntExtra returns the default 0 when the extra is
     * missing.
     */
    int sprice = 0, spricemin = 0, spricemax = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().setBackgroundDrawable(null);
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Search");
        context = this;
        submitbtn = findViewById(R.id.search_btn);
        // Without extras, every s field keeps its initial empty string or 0, and the form opens
        // with no filters set.
        if (getIntent().getExtras() != null) {
            smake = getIntent().getStringExtra("s_make");
            stype = getIntent().getStringExtra("s_type");
            smodel = getIntent().getStringExtra("s_model");
            scond = getIntent().getStringExtra("s_cond");
            syearmin = getIntent().getStringExtra("s_yearmin");
            syearmax = getIntent().getStringExtra("s_yearmax");
            sprice = getIntent().getIntExtra("s_price", 0);
            spricemin = getIntent().getIntExtra("s_pricemin", 0);
            spricemax = getIntent().getIntExtra("s_pricemax", 0);
            sfuel = getIntent().getStringExtra("s_fuel");
            sgear = getIntent().getStringExtra("s_gear");
            scity = getIntent().getStringExtra("s_city");
            // getStringExtra returns null for a missing key. Replacing null with "" keeps the
            // isEmpty calls below from throwing NullPointerException.
            if (smake == null) {
                smake = "";
            }
            if (stype == null) {
                stype = "";
            }
            if (smodel == null) {
                smodel = "";
            }
            if (scond == null) {
                scond = "";
            }
            if (syearmin == null) {
                syearmin = "";
            }
            if (syearmax == null) {
                syearmax = "";
            }
            if (sfuel == null) {
                sfuel = "";
            }
            if (sgear == null) {
                sgear = "";
            }
            if (scity == null) {
                scity = "";
            }
        }
        Spinner type_spin = findViewById(R.id.type_spinner);
        String[] type_arr = getResources().getStringArray(R.array.type_array);
        ArrayAdapter<String> type_ad = new ArrayAdapter<String>(context, R.layout.custom_spinner_item,
                type_arr);
        type_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        type_spin.setAdapter(type_ad);
        // setting selection for "Type" spinner
        if (!stype.isEmpty()) {
            // Matching ignores case. If no entry matches, the spinner stays on position 0, which
            // the click handler reads as no type filter.
            for (int i = 0; i < type_arr.length; ++i) {
                if (type_arr[i].equalsIgnoreCase(stype)) {
                    type_spin.setSelection(i);
                    break;
                }
            }
        }
        List<String> prevMakes = new ArrayList<>();
        // The earlier makes arrive as one comma-separated string, e.g. "A,B" becomes [A, B]. Parts
        // are not trimmed, so "A, B" would give " B", which matches no list entry.
        if (!smake.isEmpty()) {
            prevMakes = Arrays.asList(smake.split(","));
        }
        MultiSpinnerSearch make_spin = findViewById(R.id.multimake);
        List<String> makeList = Arrays.asList(getResources().getStringArray(R.array.make_array2));
        List<KeyPairBoolData> makeItems = new ArrayList<>();
        for (int i = 0; i < makeList.size(); i++) {
            KeyPairBoolData makeItem = new KeyPairBoolData();
            // Ids start at 1 and follow the order of make_array2.
            makeItem.setId(i + 1);
            makeItem.setName(makeList.get(i));
            makeItem.setSelected(false);
            // setting prev selection
            for (int j = 0; j < prevMakes.size(); j++) {
                // Unlike the single-choice spinners, make names must match case-sensitively to be
                // preselected.
                if (prevMakes.get(j).equals(makeList.get(i))) {
                    makeItem.setSelected(true);
                }
            }
            makeItems.add(makeItem);
        }
        // Seeding make_str from the incoming list means that pressing search without opening the
        // make spinner resends the same makes.
        if (prevMakes.size() > 0) {
            make_str = TextUtils.join(",", prevMakes);
            make_str2 = TextUtils.join(" - ", prevMakes);
        }
        make_spin.setSearchEnabled(true);
        make_spin.setSearchHint("Search Manufacturer");
        make_spin.setEmptyTitle("No Manufacturers Found!");
        make_spin.setShowSelectAllButton(false);
        make_spin.setClearText("Close & Clear");
        make_spin.setItems(makeItems, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Rebuilds the choice from the selected flags in list order, replacing the
                // previous choice instead of adding to it.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        list.add(items.get(i).getName());
                    }
                }
                // If the user clears every make, both strings become empty and no make is sent.
                make_str = TextUtils.join(",", list);
                make_str2 = TextUtils.join(" - ", list);
            }
        });
        // The limit is three makes; this callback only shows a toast when a pick goes past it.
        make_spin.setLimit(3, new MultiSpinnerSearch.LimitExceedListener() {
            @Override
            public void onLimitListener(KeyPairBoolData data) {
                Toast.makeText(context, "Max 3 options allowed.", Toast.LENGTH_SHORT).show();
            }
        });
        final EditText ETmodel = findViewById(R.id.model);
        // smodel is never null at this point, so an absent model leaves the field empty.
        ETmodel.setText(smodel);
        final Spinner cond_spin = findViewById(R.id.condition_spinner);
        String[] cond_arr = getResources().getStringArray(R.array.condition_array);
        ArrayAdapter<String> cond_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, cond_arr);
        cond_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        cond_spin.setAdapter(cond_ad);
        if (!scond.isEmpty()) {
            for (int i = 0; i < cond_arr.length; ++i) {
                if (cond_arr[i].equalsIgnoreCase(scond)) {
                    cond_spin.setSelection(i);
                    break;
                }
            }
        }
        // Each year spinner holds a label at position 0, then every year from the current one down
        // to 1980, then "Old". That gives year - 1980 + 3 entries, with position 1 always the
        // current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> yearmin_arr = new ArrayList<String>();
        yearmin_arr.add("Min Year");
        for (int i = year; i >= 1980; --i) {
            yearmin_arr.add(Integer.toString(i));
        }
        yearmin_arr.add("Old");
        ArrayAdapter<String> yearmin_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, yearmin_arr);
        yearmin_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        Spinner yearmin_spin = findViewById(R.id.yearmin_spinner);
        yearmin_spin.setAdapter(yearmin_ad);
        // setting min year selection
        int i = 0;
        for (String ds : yearmin_arr) {
            if (ds.equalsIgnoreCase(syearmin)) {
                yearmin_spin.setSelection(i);
                break;
            }
            ++i;
        }
        ArrayList<String> yearmax_arr = new ArrayList<String>();
        yearmax_arr.add("Max Year");
        for (int j = year; j >= 1980; --j) {
            yearmax_arr.add(Integer.toString(j));
        }
        yearmax_arr.add("Old");
        ArrayAdapter<String> yearmax_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, yearmax_arr);
        yearmax_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        Spinner yearmax_spin = findViewById(R.id.yearmax_spinner);
        yearmax_spin.setAdapter(yearmax_ad);
        // Resets the shared counter before matching syearmax the same way.
        i = 0;
        for (String ds : yearmax_arr) {
            if (ds.equalsIgnoreCase(syearmax)) {
                yearmax_spin.setSelection(i);
                break;
            }
            ++i;
        }
        EditText ETpricemin = findViewById(R.id.pricemin);
        // 0 counts as no price, so the field is left blank instead of showing 0.
        if (spricemin != 0) {
            ETpricemin.setText(String.valueOf(spricemin));
        }
        EditText ETpricemax = findViewById(R.id.pricemax);
        if (spricemax != 0) {
            ETpricemax.setText(String.valueOf(spricemax));
        }
        Spinner city_spin = findViewById(R.id.city_spinner);
        String[] city_arr = getResources().getStringArray(R.array.city_array);
        ArrayAdapter<String> city_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, city_arr);
        city_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        city_spin.setAdapter(city_ad);
        if (!scity.isEmpty()) {
            // Matches the city ignoring case, reusing i; with no match the spinner stays on its
            // position 0 entry.
            for (i = 0; i < city_arr.length; ++i) {
                if (city_arr[i].equalsIgnoreCase(scity)) {
                    city_spin.setSelection(i);
                    break;
                }
            }
        }
        Spinner fuel_spin = findViewById(R.id.fuel_spinner);
        String[] fuel_arr = getResources().getStringArray(R.array.fuel_array);
        ArrayAdapter<String> fuel_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, fuel_arr);
        fuel_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        fuel_spin.setAdapter(fuel_ad);
        if (!sfuel.isEmpty()) {
            for (i = 0; i < fuel_arr.length; ++i) {
                if (fuel_arr[i].equalsIgnoreCase(sfuel)) {
                    fuel_spin.setSelection(i);
                    break;
                }
            }
        }
        Spinner gear_spin = findViewById(R.id.gear_spinner);
        String[] gear_arr = getResources().getStringArray(R.array.gear_array);
        ArrayAdapter<String> gear_ad = new ArrayAdapter<String>(context,
                R.layout.custom_spinner_item, gear_arr);
        gear_ad.setDropDownViewResource(R.layout.custom_spinner_inside);
        gear_spin.setAdapter(gear_ad);
        if (!sgear.isEmpty()) {
            for (i = 0; i < gear_arr.length; ++i) {
                if (gear_arr[i].equalsIgnoreCase(sgear)) {
                    gear_spin.setSelection(i);
                    break;
                }
            }
        }
        // Widgets are read when the button is clicked, so each press sends the current form state.
        // The order of the appends below sets the word order of the summary.
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get search text
                searched = "";
                if (cond_spin.getSelectedItemPosition() != 0) {
                    cond_selected = cond_spin.getSelectedItem().toString();
                    // The condition is the only phrase added without a leading space, so when no
                    // condition is chosen the summary starts with a space.
                    searched = cond_selected;
                } else {
                    cond_selected = "";
                }
                // With no makes chosen, make_selected is sent as "".
                if (!make_str.isEmpty()) {
                    // The summary uses the " - " form, e.g. makes A and B add " A - B", while
                    // v_make carries "A,B".
                    searched += " " + make_str2;
                    make_selected = make_str;
                } else {
                    make_selected = "";
                }
                model_selected = ETmodel.getText().toString();
                if (!model_selected.isEmpty()) {
                    searched += " " + model_selected;
                }
                if (yearmin_spin.getSelectedItemPosition() != 0) {
                    yearmin_selected = yearmin_spin.getSelectedItem().toString();
                } else {
                    yearmin_selected = "";
                }
                if (yearmax_spin.getSelectedItemPosition() != 0) {
                    yearmax_selected = yearmax_spin.getSelectedItem().toString();
                } else {
                    yearmax_selected = "";
                }
                // Only one of the three phrasings is used. For example, choosing only a maximum
                // year adds " Max Year " followed by that entry, which may be "Old".
                if (!yearmin_selected.isEmpty() && !yearmax_selected.isEmpty()) {
                    searched += " Year " + yearmin_selected + " - " + yearmax_selected;
                } else if (!yearmin_selected.isEmpty()) {
                    searched += " Min. Year " + yearmin_selected;
                } else if (!yearmax_selected.isEmpty()) {
                    searched += " Max Year " + yearmax_selected;
                }
                // Empty text counts as 0, and 0 means no bound, so typing 0 has the same effect as
                // leaving the field blank.
                if (!ETpricemin.getText().toString().isEmpty()) {
                    pricemin_selected = Integer.parseInt(ETpricemin.getText().toString());
                } else {
                    pricemin_selected = 0;
                }
                if (!ETpricemax.getText().toString().isEmpty()) {
                    pricemax_selected = Integer.parseInt(ETpricemax.getText().toString());
                } else {
                    pricemax_selected = 0;
                }
                // Example: min 5000 with an empty max gives pricemin_selected 5000 and
                // pricemax_selected 0, so the phrase is " Min. Price 5000".
                if (pricemin_selected != 0 && pricemax_selected != 0) {
                    searched += " Price " + pricemin_selected + " - " + pricemax_selected;
                } else if (pricemin_selected != 0) {
                    searched += " Min. Price " + pricemin_selected;
                } else if (pricemax_selected != 0) {
                    searched += " Max Price " + pricemax_selected;
                }
                if (gear_spin.getSelectedItemPosition() != 0) {
                    gear_selected = gear_spin.getSelectedItem().toString();
                    searched += " " + gear_selected;
                } else {
                    gear_selected = "";
                }
                if (fuel_spin.getSelectedItemPosition() != 0) {
                    fuel_selected = fuel_spin.getSelectedItem().toString();
                    searched += " " + fuel_selected;
                } else {
                    fuel_selected = "";
                }
                // plural form of the vehicle type for the search title
                if (type_spin.getSelectedItemPosition() != 0) {
                    type_selected = type_spin.getSelectedItem().toString();
                    // For example, "Bus" adds " Buses", "Lorry" adds " Lorries", "Sport" adds "
                    // Sport Vehicles", and any other type simply gets an s.
                    if (type_selected.equals("Bus")) {
                        searched += " " + type_selected + "es";
                    } else if (type_selected.equals("Lorry")) {
                        searched += " Lorries";
                    } else if (type_selected.equals("Heavy-Duty") || type_selected.equals("Sport") || type_selected.equals("Other")) {
                        searched += " " + type_selected + " Vehicles";
                    } else {
                        searched += " " + type_selected + "s";
                    }
                } else {
                    type_selected = "";
                    // With nothing chosen anywhere, the whole summary is " Vehicles", so the
                    // summary always contains a noun.
                    searched += " Vehicles";
                }
                if (city_spin.getSelectedItemPosition() != 0) {
                    city_selected = city_spin.getSelectedItem().toString();
                    // The city comes last, after the type noun, e.g. " Vehicles in " followed by
                    // the city name.
                    searched += " in " + city_selected;
                } else {
                    city_selected = "";
                }
                // send as intent to main
                Intent intent2main = new Intent(v.getContext(), MainActivity.class);
                // Every extra is put on each click, with empty strings and zeros for unset
                // filters, so the receiver always gets the same set of keys.
                intent2main.putExtra("v_make", make_selected);
                intent2main.putExtra("v_type", type_selected);
                intent2main.putExtra("v_model", model_selected);
                intent2main.putExtra("v_cond", cond_selected);
                intent2main.putExtra("v_yearmin", yearmin_selected);
                intent2main.putExtra("v_yearmax", yearmax_selected);
                intent2main.putExtra("v_price", price_selected);
                intent2main.putExtra("v_pricemin", pricemin_selected);
                intent2main.putExtra("v_pricemax", pricemax_selected);
                intent2main.putExtra("v_fuel", fuel_selected);
                intent2main.putExtra("v_gear", gear_selected);
                intent2main.putExtra("v_city", city_selected);
                intent2main.putExtra("searched", searched);
                // The activity's own context launches MainActivity with these extras; this
                // activity is not finished here.
                context.startActivity(intent2main);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
