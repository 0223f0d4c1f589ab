/*
 * Lets a logged-in user list a vehicle part for sale. It pre-fills name, phone and city from
 * stored login data, fills four spinners whose first entry is a prompt, and lets the user attach
 * up to three photos. Each photo button opens a shared image picker, and onActivityResult scales
 * the chosen bitmap, previews it and keeps it as a Base64 JPEG string. The submit button runs
 * submitData, which checks the form in a fixed order and then sends every field, with the stored
 * uname and salt, through K_Apiinterface.getAddVehicle. The reply either signs the user out, opens
 * UserAccount, or restores the button with a message.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Add Parts class

public class AddParts extends AppCompatActivity implements View.OnClickListener {
    /**
     * Supplies the login values read in onCreate, and is cleared when the server rejects the
     * login.
     */
    public perfConfig perfConfig;
    private K_Apiinterface apiInterface;
    private ProgressBar progressBar;
    TextView v_msg;
    Button submitbtn;
    private Intent intent;
    String fname,phone,city,salt,uname;
    EditText ETfname,ETphone,ETmodel,ETprice,ETmore;
    Spinner city_spin,cond_spin,type_spin,pcat_spin;
    Button c_one,c_two,c_3;
    /**
     * Record which photo button started the pending pick; onClick sets them and onActivityResult
     * reads and resets them.
     */
    Boolean c_one_clicked,c_two_clicked,c_3_clicked;
    Bitmap bitmap1,bitmap2,bitmap3;
    ImageView m_one,m_two,m_3;
    /**
     * Base64 text of each scaled photo, empty until a pick succeeds; all three are always sent, so
     * an unused slot goes out as an empty string.
     */
    String up_img1,up_img2,up_img3;

    //PostData
    String s_fname,s_phone,s_city,s_vcat,s_type,s_make,s_model,s_year,s_price,s_trans,s_fuel,s_ecc,s_milage,s_more,selected_options;
    //

    //Toolbar Variables
    private Toolbar toolbar;
    /**
     * Set to this activity in onCreate; the Retrofit callbacks use it to start activities and show
     * toasts.
     */
    Context context;
    //

    final int IMG_REQUEST = 777;

    /**
     * Every view lookup here must follow setContentView, and the fields filled here are later read
     * by onClick, onActivityResult and submitData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parts);

        getWindow().setBackgroundDrawable(null);
        // Must be created before the login values are read from it below.
        perfConfig = new perfConfig(this);

        //adding a toolbar
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar exists because the toolbar was installed just above; the up arrow it
        // enables is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Part");
        /////////////////

        fname="";phone="";city="";
        context=this;
        fname=perfConfig.gettLoginFname();
        phone=perfConfig.gettLoginPhone();
        city=perfConfig.gettLoginCity();
        uname=perfConfig.gettLoginUname();
        salt=perfConfig.gettLoginSlat();
        ETfname=findViewById(R.id.va_fname); ETfname.setText(fname);
        ETphone=findViewById(R.id.va_phone); ETphone.setText(phone);
        ETmodel=findViewById(R.id.va_model);
        ETprice=findViewById(R.id.va_price);
        ETmore=findViewById(R.id.va_more);

        //img clicked conformation
        v_msg=findViewById(R.id.va_msg);
        progressBar=findViewById(R.id.va_progressBar);
        c_one=findViewById(R.id.c_one); m_one=findViewById(R.id.m_one); c_one.setOnClickListener(this);
        c_two=findViewById(R.id.c_two); m_two=findViewById(R.id.m_two); c_two.setOnClickListener(this);
        c_3=findViewById(R.id.c_3);     m_3=findViewById(R.id.m_3);     c_3.setOnClickListener(this);
        // No pick is pending when the screen opens.
        c_one_clicked=false;c_two_clicked=false;c_3_clicked=false;
        //////////////

        //uploaded image strings
        up_img1="";up_img2="";up_img3="";
        //////////////


        //Button clicked conformation
        submitbtn=findViewById(R.id.vadd_btn);submitbtn.setOnClickListener(this);
        //////////////

        // city spinner
        city_spin = findViewById(R.id.va_city_spinner);
        String[] city_list = getResources().getStringArray(R.array.city_array);
        // The first entry is replaced by a prompt, and submitData treats position 0 as "nothing
        // chosen"; the other spinners below follow the same rule.
        city_list[0]="Select City";
        ArrayAdapter<String> city_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item,city_list);
        city_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        city_spin.setAdapter(city_adapter);

        // Preselects the stored city by a case-insensitive match; if nothing matches, the spinner
        // stays on the prompt.
        if(!city.isEmpty()){
            for(int i=0;i<city_list.length;i++){
                if(city_list[i].equalsIgnoreCase(city)){
                    city_spin.setSelection(i);
                    break;
                }
            }
        }
        /////////////

        //Vehicle type spinner
        type_spin = findViewById(R.id.va_type_spinner);
        // Unlike the city spinner, this one and the two below have no stored value to preselect,
        // so they start on the prompt.
        String[] type_list = getResources().getStringArray(R.array.type_array4);
        type_list[0]="Select Type";
        ArrayAdapter<String> type_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item,type_list);
        type_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        type_spin.setAdapter(type_adapter);
        /////////////

        //Condition spinner
        cond_spin = findViewById(R.id.va_cond_spinner);
        String[] cond_list = getResources().getStringArray(R.array.part_cond_array);
        cond_list[0]="Select Condition";
        ArrayAdapter<String> cond_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item,cond_list);
        cond_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        cond_spin.setAdapter(cond_adapter);
        /////////////

        //Part Category spinner
        pcat_spin = findViewById(R.id.va_vc_spinner);
        String[] pcat_list = getResources().getStringArray(R.array.vc_array);
        pcat_list[0]="Select Part Category";
        ArrayAdapter<String> pcat_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item,pcat_list);
        pcat_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        pcat_spin.setAdapter(pcat_adapter);
        /////////////

        ///////end of oncreate
    }

    //on click buttons
    @Override
    public void onClick(View view) {

        // All three photo buttons share selectimage and differ only in which flag they set.
        switch (view.getId()){

            case R.id.c_one:
                selectimage();
                // Setting the flag after launching the picker is enough, since the result only
                // arrives later through onActivityResult.
                c_one_clicked=true;
                break;

            case R.id.c_two:
                selectimage();
                c_two_clicked=true;
                break;

            case R.id.c_3:
                selectimage();
                c_3_clicked=true;
                break;

            case R.id.vadd_btn:
                progressBar.setVisibility(View.VISIBLE);
                // isShown also needs every ancestor view to be visible, so submitData runs only
                // while the form is on screen.
                if (progressBar.isShown())
                    submitData();
                break;

            default:
                break;
        }
    }

    //////////////////////////////////////////Toolbar Functions///////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow acts the same as the back button.
                this.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //////////////////////////////////////////Upload images///////////////////////////////////////////

    private void selectimage(){
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The same request code 777 is used for every slot, so the code alone cannot tell which
        // slot the picked image is for.
        startActivityForResult(intent,IMG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every image button shares IMG_REQUEST, so the result is routed to a slot by the
        // c_*_clicked flags, not by the request code. Every result, a cancelled pick included,
        // clears all the flags, so the next result lands in the slot that asked for it.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && data != null){
            Uri uriimage = data.getData();

            try {
                // The flags are checked in order one, two, three, so if more than one is set, the
                // lowest slot wins.
                if(c_one_clicked){
                    // Loads the full-size image before scaling; if loading throws IOException, the
                    // catch below leaves this slot's preview and string as they were.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),uriimage);
                    // The image is scaled to fit within 1200 by 900 before it is previewed and
                    // encoded, so the uploaded string reflects the scaled image.
                    bitmap1 = getResizedBitmap(bitmap1,1200,900);
                    m_one.setImageBitmap(bitmap1);
                    m_one.setVisibility(View.VISIBLE);
                    up_img1=imagetostring(bitmap1);
                } else if(c_two_clicked) {
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(),uriimage);
                    bitmap2 = getResizedBitmap(bitmap2,1200,900);
                    m_two.setImageBitmap(bitmap2);
                    m_two.setVisibility(View.VISIBLE);
                    up_img2=imagetostring(bitmap2);
                }else if(c_3_clicked){
                    bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(),uriimage);
                    bitmap3 = getResizedBitmap(bitmap3,1200,900);
                    m_3.setImageBitmap(bitmap3);
                    m_3.setVisibility(View.VISIBLE);
                    up_img3=imagetostring(bitmap3);
                }

            } catch (IOException e) {
                // A failed load only prints the stack trace; the user sees no message and the slot
                // is left unchanged.
                e.printStackTrace();
            }
        }
        c_one_clicked = c_two_clicked = c_3_clicked = false;
    }

    private String imagetostring(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 60 keeps the upload string small; any alpha channel is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,stream);
        byte[] imgbyte = stream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, so the server receives wrapped text.
        return Base64.encodeToString(imgbyte, Base64.DEFAULT);
    }

    /**
     * Fits the image inside the box while keeping its aspect ratio. For example, 4000x3000 has
     * ratio 1.333, which is not below 1200/900, so the height becomes 3000/4000*1200 = 900 and the
     * result is 1200x900; 3000x4000 takes the else branch, giving a width of 3000/4000*900 = 675,
     * so the result is 675x900.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        if ((float) width / height >= (float) maxWidth / maxHeight) { //wider than the box
            maxHeight = (int) ((float) height / (float) width * (float) maxWidth); //calculate height
        } else {
            maxWidth = (int) ((float) width / (float) height * (float) maxHeight); //calculate width
        }

        // Images smaller than the box are enlarged too, for example 600x450 becomes 1200x900; the
        // true flag turns on filtering while scaling.
        return Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
    }
//////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////Send data//////////////////////////////////////////////////

    public void submitData(){

        // Hides the spinner started by onClick; it is shown again only if every check below
        // passes.
        progressBar.setVisibility(View.GONE);
        s_fname=ETfname.getText().toString();
        s_phone=ETphone.getText().toString();
        s_city=city_spin.getSelectedItem().toString();
        // The condition spinner's value goes into s_vcat, while the part category goes into
        // selected_options.
        s_vcat=cond_spin.getSelectedItem().toString();
        s_type=type_spin.getSelectedItem().toString();
        // Fields this form does not collect get fixed values: make, transmission, fuel and ecc are
        // empty, year is "0" and milage is "parts".
        s_make="";
        s_model=ETmodel.getText().toString();
        s_year="0";
        s_price=ETprice.getText().toString();
        s_trans="";
        s_fuel="";
        s_ecc="";
        s_milage="parts";
        s_more=ETmore.getText().toString();
        selected_options=pcat_spin.getSelectedItem().toString();

        v_msg.setVisibility(View.VISIBLE);
        // Only the first failing check is reported, in the order name, phone, city, condition,
        // type, model, category; the submit button stays visible so the user can retry.
        if (s_fname.isEmpty()) {
            v_msg.setText("Please Type Name");
        } else if (s_phone.isEmpty()) {
            v_msg.setText("Please Type Phone");
        }else if (city_spin.getSelectedItemPosition()==0) {
            v_msg.setText("Please Select City");
        }else if (cond_spin.getSelectedItemPosition()==0) {
            v_msg.setText("Please Select Condition");
        }else if (type_spin.getSelectedItemPosition()==0) {
            v_msg.setText("Please Select Vehicle Type");
        }else if (s_model.isEmpty()) {
            v_msg.setText("Please Type Brand and Model");
        }else if (pcat_spin.getSelectedItemPosition()==0) {
            v_msg.setText("Please Select Part Category");
        }else {
            v_msg.setVisibility(View.GONE);
            // Hiding the button stops a second submission while this call is in flight.
            submitbtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
            // Arguments are passed by position, and s_milage comes before s_ecc here, unlike the
            // order in which the fields are assigned above.
            Call<List<K_DataAdd_Edit>> add_call = apiInterface.getAddVehicle(uname,salt,s_fname,s_phone,s_city,s_vcat,s_type,
                    s_make,s_model,s_year,s_price,s_trans,s_fuel,s_milage,s_ecc,s_more,selected_options,up_img1,up_img2,up_img3);
            // enqueue sends the request in the background, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch views directly.
            add_call.enqueue(new Callback<List<K_DataAdd_Edit>>() {
                @Override
                public void onResponse(Call<List<K_DataAdd_Edit>> call, Response<List<K_DataAdd_Edit>> response) {
                    if(response.isSuccessful()) {
                        // Only the first element of the reply list is read, for both stat and
                        // success.
                        int stat=response.body().get(0).getStat();
                        int success=response.body().get(0).getSuccess();

                        // stat is checked before success, so an invalid login wins over any
                        // success code: the stored login is cleared and the user is sent to
                        // MainActivity.
                        if(stat==2){
                            //Login data is invalid - goto main activity
                            perfConfig.setLoginStatus(false);
                            perfConfig.setLoginSalt("");
                            perfConfig.setLoginUname("");
                            intent=new Intent(context,MainActivity.class);
                            context.startActivity(intent);
                            finish();

                        }else if(success==1 ){//add vehicle
                            intent=new Intent(context,UserAccount.class);
                            // CLEAR_TOP removes any activities above an existing UserAccount, so
                            // returning there does not stack a new copy on top of the old screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            finish();

                        }else if(success==3) {
                            submitbtn.setVisibility(View.VISIBLE);
                            v_msg.setVisibility(View.VISIBLE);
                            v_msg.setText("Server Error Please Try Again Later.");
                            progressBar.setVisibility(View.GONE);
                        }else if(success==2) {
                            submitbtn.setVisibility(View.VISIBLE);
                            v_msg.setVisibility(View.VISIBLE);
                            v_msg.setText("Invalid Phone Number.");
                            progressBar.setVisibility(View.GONE);
                        }
                    }else{
                        // A non-2xx HTTP reply only restores the button and shows a toast; v_msg
                        // is left as it was.
                        progressBar.setVisibility(View.GONE);
                        submitbtn.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<List<K_DataAdd_Edit>> call, Throwable t) {
                    v_msg.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    submitbtn.setVisibility(View.VISIBLE);
                    // Retrofit reports network problems as IOException; any other throwable, such
                    // as a parsing error, gets the generic message.
                    if (t instanceof IOException) {
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////
}
