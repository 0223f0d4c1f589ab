/*
 * Collects a spare-part category and part name, optionally prefilled from the launching intent,
 * and opens BuyParts with them. onCreate sets up the toolbar, reads the "v_pcat" and "v_pname"
 * extras, fills the category spinner from vc_array, and preselects and prefills from those extras.
 * The submit listener reads the spinner and text box only when tapped, builds a display label, and
 * passes all three values to BuyParts as extras.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PartsSearch extends AppCompatActivity {
    private Toolbar toolbar;
    Context context = this;
    private String pcat = "";
    private String pvc_selected = "";
    private String pname = "";
    private String partname_typed = "";
    private String searched = "";
    Spinner pvc_spin;
    Button submitbtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_search);
        getWindow().setBackgroundDrawable(null); ///remove extra overdraw.
        this.toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Spare Parts Search");

        final EditText partNameET;
        submitbtn=findViewById(R.id.search_btn);


        // getStringExtra returns null for a missing key even when other extras exist, so each
        // value falls back to "" to keep the isEmpty check and setText below working.
        if (getIntent().getExtras() != null) {
            pcat = getIntent().getStringExtra("v_pcat");
            if(pcat==null) pcat="";
            pname = getIntent().getStringExtra("v_pname");
            if(pname==null) pname="";
        }

        pvc_spin = findViewById(R.id.va_vc_spinner);
        String[] pvc_array = getResources().getStringArray(R.array.vc_array);
        ArrayAdapter<String> pvc_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, pvc_array);
        pvc_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        pvc_spin.setAdapter(pvc_adapter);

        // Selects the first array entry that matches the passed category ignoring case, so "car
        // audio" selects "Car Audio"; with no match the spinner keeps its default position 0.
        if(!pcat.isEmpty()){
            for(int a=0; a<pvc_array.length;a++){
                if(pvc_array[a].equalsIgnoreCase(pcat)){
                    pvc_spin.setSelection(a);
                    break;
                }
            }
        }

        partNameET=findViewById(R.id.part_name);
        partNameET.setText(pname);

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //pname & pcat to next activity
                pvc_selected = pvc_spin.getSelectedItem().toString();
                // The catch-all entry is sent to BuyParts as an empty category.
                if(pvc_selected.equals("Any Part Category")) pvc_selected = "";
                partname_typed = partNameET.getText().toString();

                //to be displayed to the user like Car Audio - abc
                searched = "";
                // Label trace: category "Car Audio" and name "abc" give "Car Audio - abc"; name
                // only gives " - abc"; category only gives "Car Audio"; neither gives "".
                if(!pvc_selected.isEmpty()) searched = pvc_selected;
                if(!partname_typed.isEmpty()) searched = searched + " - " + partname_typed;

                Intent intent = new Intent(view.getContext(), BuyParts.class);
                intent.putExtra("v_pcat", pvc_selected);
                intent.putExtra("v_pname", partname_typed);
                intent.putExtra("searched", searched);

                context.startActivity(intent);




            }
        });

    }

    /**
     * The toolbar's up arrow (enabled in onCreate) acts as a back press; other items go to the
     * default handling.
     */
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
