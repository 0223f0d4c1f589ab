/*
 * Lets a signed-in user edit an existing parts ad. On creation it fetches the ad by the id passed
 * in the intent, then fills the text fields, spinners and six image slots from it. Each slot has a
 * choose button that opens the system content picker and a delete button that asks the server to
 * remove the stored image at once. A picked image is resized, shown in its slot and kept as a
 * Base64 JPEG string until submit. Submitting validates the form and sends every field plus all
 * six image strings in one edit call, whose reply can also end the login and return to the main
 * screen.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditParts extends AppCompatActivity implements View.OnClickListener {
    Context context;
    Button c_one,c_two,c_3,c_4,c_5,c_6;
    Button d_one,d_two,d_3,d_4,d_5,d_6;
    ImageView m_one,m_two,m_3,m_4,m_5,m_6;
    Button submitbtn;
    private ProgressBar progressBar2;
    private ProgressBar progressBar;

    /**
     * img_cnt comes from the loaded ad, and initSet shows slots four to six only when it is above
     * 2. v_id is the ad id from the launching intent, used by the load, delete and edit calls.
     */
    int img_cnt,v_id;
    String image1, image2, image3, image4, image5, image6;
    String fname, phone, city, vcat, type, make, model,year,price,trans,fuel,ecc,part_cat,more;
    String s_fname, s_phone, s_city, s_vcat, s_type, s_make, s_model, s_year, s_price, s_trans, s_fuel, s_ecc, s_milage, s_more;
    String selected_options;
    /**
     * Base64 JPEG for each slot, set in onActivityResult. It stays empty until an image is picked
     * for that slot, and all six are sent on submit.
     */
    String up_img1,up_img2,up_img3,up_img4,up_img5,up_img6;
    //Shared Pref
    public perfConfig perfConfig;
    /**
     * Login name and salt read from preferences in onCreate. The name is sent with deletes, and
     * both are sent with the edit call.
     */
    String uname,salt;
    int chk1,chk2,chk3,chk4;
    Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5,bitmap6;
    /**
     * A single request code is shared by all six choose buttons, so the target slot is told apart
     * by the c_*_clicked flags instead.
     */
    final int IMG_REQUEST = 777;

    /**
     * Marks which choose button started the pending picker. Each flag is set in onClick and all of
     * them are cleared in onActivityResult.
     */
    Boolean c_one_clicked,c_two_clicked,c_3_clicked,c_4_clicked,c_5_clicked,c_6_clicked;
    EditText ETfname, ETphone,  ETmodel, ETprice, ETmore, ETecc, ETmilage;
    Spinner city_spin, cond_spin, type_spin, make_spin, year_spin, pcat_spin, fuel_spin;

    TextView v_msg;
    private K_Apiinterface apiInterface;

    private Intent intent;
    private Toolbar toolbar;
    TextView error_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_parts);

        // Removes the window background drawable, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        perfConfig = new perfConfig(this);
        //add tool bar
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is present because the toolbar was just set as it. The up arrow it shows
        // is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Edit Parts");




        context=this;

        // Defaults to 0 when the launcher passed no id, in which case the load call is made with
        // 0.
        v_id = getIntent().getIntExtra("v_id",0);

        uname =  perfConfig.gettLoginUname();
        salt  = perfConfig.gettLoginSlat();

        //layout item ID assign
        ETfname = findViewById(R.id.ve_fname);
        ETphone = findViewById(R.id.ve_phone);
        ETmodel = findViewById(R.id.ve_model);
        ETprice = findViewById(R.id.ve_price);
        ETmore = findViewById(R.id.ve_more);
        //error massage
        v_msg = findViewById(R.id.ve_msg);
        // progress bar
        progressBar = findViewById(R.id.ve_progressBar);
        progressBar2 = findViewById(R.id.ve_progressBar2);

        //FOR EDIT***********************
        c_one = findViewById(R.id.vec_one);
        m_one = findViewById(R.id.vem_one);
        d_one = findViewById(R.id.vedel_one);
        c_one.setOnClickListener(this);
        d_one.setOnClickListener(this);

        c_two = findViewById(R.id.vec_two);
        m_two = findViewById(R.id.vem_two);
        d_two = findViewById(R.id.vedel_two);
        c_two.setOnClickListener(this);
        d_two.setOnClickListener(this);

        c_3 = findViewById(R.id.vec_3);
        m_3 = findViewById(R.id.vem_3);
        d_3 = findViewById(R.id.vedel_3);
        c_3.setOnClickListener(this);
        d_3.setOnClickListener(this);

        c_4 = findViewById(R.id.vec_4);
        m_4 = findViewById(R.id.vem_4);
        d_4 = findViewById(R.id.vedel_4);
        c_4.setOnClickListener(this);
        d_4.setOnClickListener(this);

        c_5 = findViewById(R.id.vec_5);
        m_5 = findViewById(R.id.vem_5);
        d_5 = findViewById(R.id.vedel_5);
        c_5.setOnClickListener(this);
        d_5.setOnClickListener(this);

        c_6 = findViewById(R.id.vec_6);
        m_6 = findViewById(R.id.vem_6);
        d_6 = findViewById(R.id.vedel_6);
        c_6.setOnClickListener(this);
        d_6.setOnClickListener(this);


        submitbtn = findViewById(R.id.vedd_btn);
        submitbtn.setOnClickListener(this);

        error_msg = findViewById(R.id.ev_error_msg);


        c_one_clicked = false;
        c_two_clicked = false;
        c_3_clicked = false;
        c_4_clicked = false;
        c_5_clicked = false;
        c_6_clicked = false;

        // Empty strings mean no new image for that slot, since the edit call always sends all six.
        up_img1=up_img2=up_img3=up_img4=up_img5=up_img6="";


        //load data
        progressBar2.setVisibility(View.VISIBLE);
        apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        // Loads the ad by v_id asynchronously. On Android, Retrofit's enqueue delivers its
        // callbacks on the main thread, so they can touch views directly.
        Call<List<K_VdataMoreU>> call = apiInterface.getVdetailsU(v_id);
        call.enqueue(new Callback<List<K_VdataMoreU>>() {
            @Override
            public void onResponse(Call<List<K_VdataMoreU>> call, Response<List<K_VdataMoreU>> response) {
                progressBar2.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The reply is a list whose first element carries the status. When the status
                    // is 1, its second element carries the ad details, and only the first detail
                    // entry is read.
                    int status = response.body().get(0).getStatus();
                    if (status == 1) {
                        List<Vehicle_MoreU> vehicle_list = response.body().get(1).getVdetails();
                        //set all to variables

                        img_cnt = vehicle_list.get(0).getImg_cnt();
                        image1 = vehicle_list.get(0).getImage1();
                        image2 = vehicle_list.get(0).getImage2();
                        image3 = vehicle_list.get(0).getImage3();
                        image4 = vehicle_list.get(0).getImage4();
                        image5 = vehicle_list.get(0).getImage5();
                        image6 = vehicle_list.get(0).getImage6();
                        fname = vehicle_list.get(0).getFname();
                        phone = vehicle_list.get(0).getPhone();
                        city = vehicle_list.get(0).getCity();
                        vcat = vehicle_list.get(0).getVcat();
                        type = vehicle_list.get(0).getType();
                        // Make, year, transmission, fuel and engine capacity are set empty instead
                        // of being read from the reply.
                        make = "";
                        model = vehicle_list.get(0).getModel();
                        year = "";
                        price = vehicle_list.get(0).getPrice();
                        trans = "";
                        fuel = "";
                        ecc = "";
                        // initSet later matches the part category against the part category
                        // spinner.
                        part_cat = vehicle_list.get(0).getPart_cat();
                        more = vehicle_list.get(0).getMore();

                        // initSet calls isEmpty on the image names, city, vcat, type and part_cat,
                        // so every field above must be assigned before this call.
                        initSet();
                    } else {
                        // Any status other than 1 leaves the form unfilled and shows this message
                        // in place of it.
                        error_msg.setText("Sorry, This Ad is no longer available.");
                        error_msg.setVisibility(View.VISIBLE);
                    }
                } else
                    Toast.makeText(context, R.string.server_busy, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<List<K_VdataMoreU>> call, Throwable t) {
                progressBar2.setVisibility(View.GONE);
                // Network problems arrive as IOException and get the connection message, and any
                // other throwable gets the generic one.
                if (t instanceof IOException)
                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();

            }
        });



    }
    @Override
    public void onClick(View view) {

        // Choose buttons open the picker and then flag their slot. Setting the flag after
        // startActivityForResult still comes before the result, because the result is delivered
        // later through onActivityResult.
        switch (view.getId()) {
            case R.id.vec_one:
                selectimage();
                c_one_clicked = true;
                break;
            case R.id.vec_two:
                selectimage();
                c_two_clicked = true;
                break;
            case R.id.vec_3:
                selectimage();
                c_3_clicked = true;
                break;
            case R.id.vec_4:
                selectimage();
                c_4_clicked = true;
                break;
            case R.id.vec_5:
                selectimage();
                c_5_clicked = true;
                break;
            case R.id.vec_6:
                selectimage();
                c_6_clicked = true;
                break;
            case R.id.vedel_one:
                // Delete buttons pass the server file name loaded for that slot, plus the slot's
                // views, so the reply can swap the image for the choose button.
                delImage(image1,m_one,d_one,c_one);
                break;
            case R.id.vedel_two:
                delImage(image2,m_two,d_two,c_two);
                break;
            case R.id.vedel_3:
                delImage(image3,m_3,d_3,c_3);
                break;
            case R.id.vedel_4:
                delImage(image4,m_4,d_4,c_4);
                break;
            case R.id.vedel_5:
                delImage(image5,m_5,d_5,c_5);
                break;
            case R.id.vedel_6:
                delImage(image6,m_6,d_6,c_6);
                break;
            case R.id.vedd_btn:
                // The bar is shown first, and submitData runs only if isShown reports it visible,
                // which also needs every ancestor view visible and the view attached. submitData
                // then hides it again until validation passes.
                progressBar.setVisibility(View.VISIBLE);
                if (progressBar.isShown()) {
                    submitData();
                }
                break;


        }

    }

    private void selectimage(){
        // Asks any app that can supply an image through ACTION_GET_CONTENT, and the result comes
        // back to onActivityResult under IMG_REQUEST.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,IMG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //for image uploader
        if(requestCode== IMG_REQUEST && resultCode == RESULT_OK && data!=null){
            Uri path = data.getData();
            try {
                // The flags are checked in order and only the first true one is handled; all are
                // cleared after every result. A result therefore fills exactly one slot.
                if (c_one_clicked) {
                    // Loads the full image and scales it into a 1200x900 box before showing and
                    // encoding it, which bounds the size of the upload string.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                    bitmap1 = getResizedBitmap(bitmap1, 1200, 900);
                    m_one.setImageBitmap(bitmap1);
                    m_one.setVisibility(View.VISIBLE);
                    up_img1 = imagetostring(bitmap1);
                } else if(c_two_clicked){
                    bitmap2=MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap2 = getResizedBitmap(bitmap2,1200,900);
                    m_two.setImageBitmap(bitmap2);
                    m_two.setVisibility(View.VISIBLE);
                    up_img2=imagetostring(bitmap2);

                }
                else if(c_3_clicked){
                    bitmap3=MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap3 = getResizedBitmap(bitmap3,1200,900);
                    m_3.setImageBitmap(bitmap3);
                    m_3.setVisibility(View.VISIBLE);
                    up_img3=imagetostring(bitmap3);

                }
                else if(c_4_clicked){
                    bitmap4=MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap4 = getResizedBitmap(bitmap4,1200,900);
                    m_4.setImageBitmap(bitmap4);
                    m_4.setVisibility(View.VISIBLE);
                    up_img4=imagetostring(bitmap4);

                }
                else if(c_5_clicked){
                    bitmap5=MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap5 = getResizedBitmap(bitmap5,1200,900);
                    m_5.setImageBitmap(bitmap5);
                    m_5.setVisibility(View.VISIBLE);
                    up_img5=imagetostring(bitmap5);

                }
                else if(c_6_clicked){
                    bitmap6=MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap6 = getResizedBitmap(bitmap6,1200,900);
                    m_6.setImageBitmap(bitmap6);
                    m_6.setVisibility(View.VISIBLE);
                    up_img6=imagetostring(bitmap6);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Clearing here, outside the result check, means a cancelled pick cannot leave a stale
        // flag that would send a later image to the wrong slot.
        c_one_clicked = c_two_clicked = c_3_clicked = c_4_clicked = c_5_clicked = c_6_clicked = false;
    }

    private  String imagetostring(Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 60, and Base64.DEFAULT wraps the encoded text with line
        // breaks that become part of the sent string.
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,outputStream);
        byte[] imgbytes = outputStream.toByteArray();

        return Base64.encodeToString(imgbytes, Base64.DEFAULT);
    }

    // scales the bitmap to fit inside the given width and height, keeping the aspect ratio
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        // An image at least as wide for its height as the box is scaled to maxWidth, any other to
        // maxHeight. For example, 4000x3000 becomes 1200x900, 3000x4000 becomes 675x900, and
        // 2000x2000 becomes 900x900.
        if ((float) width / height >= (float) maxWidth / maxHeight) {
            float ratio = (float) height / width;
            // The int cast truncates. For example, 4001x3000 takes this branch, and 1200 times
            // 3000/4001 is 899.78, giving 1200x899.
            height = (int) (maxWidth * ratio);
            width = maxWidth;
        } else {
            float ratio = (float) width / height;
            width = (int) (maxHeight * ratio);
            height = maxHeight;
        }
        // Smaller sources are scaled up too: 600x450 has the same ratio as the box and becomes
        // 1200x900. Passing true makes the scaling filtered.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public void initSet() {
        String url;
        // The submit button shows only once the form holds the loaded ad, since the spinners
        // that submitData reads are set up here.
        submitbtn.setVisibility(View.VISIBLE);
        //set data
        if(!image1.isEmpty()){
            // A slot with a stored file name shows its thumbnail, which Glide loads from the
            // server thumbnail path plus that name, together with its delete button. An empty slot
            // shows only its choose button.
            url="https://autoads.example/thumb/thumb"+image1;
            Glide.with(context).load(url).into(m_one);
            m_one.setVisibility(View.VISIBLE);
            d_one.setVisibility(View.VISIBLE);
        }else{c_one.setVisibility(View.VISIBLE);}

        if(!image2.isEmpty()){
            url="https://autoads.example/thumb/thumb"+image2;
            Glide.with(context).load(url).into(m_two);
            m_two.setVisibility(View.VISIBLE);
            d_two.setVisibility(View.VISIBLE);
        }else{c_two.setVisibility(View.VISIBLE);}

        if(!image3.isEmpty()){
            url="https://autoads.example/thumb/thumb"+image3;
            Glide.with(context).load(url).into(m_3);
            m_3.setVisibility(View.VISIBLE);
            d_3.setVisibility(View.VISIBLE);
        }else{c_3.setVisibility(View.VISIBLE);}

        // Slots four to six get these visibility changes only when img_cnt is above 2, and
        // otherwise keep whatever visibility the layout gives them.
        if(img_cnt>2) {
            if (!image4.isEmpty()) {
                url = "https://autoads.example/thumb/thumb" + image4;
                Glide.with(context).load(url).into(m_4);
                m_4.setVisibility(View.VISIBLE);
                d_4.setVisibility(View.VISIBLE);
            } else {
                c_4.setVisibility(View.VISIBLE);
            }
            if (!image5.isEmpty()) {
                url = "https://autoads.example/thumb/thumb" + image5;
                Glide.with(context).load(url).into(m_5);
                m_5.setVisibility(View.VISIBLE);
                d_5.setVisibility(View.VISIBLE);
            } else {
                c_5.setVisibility(View.VISIBLE);
            }
            if (!image6.isEmpty()) {
                url = "https://autoads.example/thumb/thumb" + image6;
                Glide.with(context).load(url).into(m_6);
                m_6.setVisibility(View.VISIBLE);
                d_6.setVisibility(View.VISIBLE);
            } else {
                c_6.setVisibility(View.VISIBLE);
            }
        }
        // Text fields take the loaded values directly, and the user's edits are read back from
        // them in submitData.
        ETfname.setText(fname);
        ETphone.setText(phone);

        ETmodel.setText(model);
        ETprice.setText(price);
        ETmore.setText(more);

        //SELECT CITY
        city_spin = findViewById(R.id.ve_city_spinner);
        String[] items_city = getResources().getStringArray(R.array.city_array);
        // Index 0 is overwritten with a prompt, and submitData treats position 0 as no selection
        // for this and the other spinners.
        items_city[0] = "Select City";
        ArrayAdapter<String> adapter_city = new ArrayAdapter<>(context, R.layout.custom_spinner_item,items_city );
        adapter_city.setDropDownViewResource(R.layout.custom_spinner_inside);
        city_spin.setAdapter(adapter_city);
        // The loaded city is matched ignoring case. With no match the spinner stays on the prompt
        // at position 0, so submitting will ask for a city.
        if(!city.isEmpty()){
            for(int i=0; i<items_city.length; i++){
                if(items_city[i].equalsIgnoreCase(city)){
                    city_spin.setSelection(i);
                    break;
                }
            }
        }

        //VCAT
        cond_spin = findViewById(R.id.ve_cond_spinner);
        // The condition spinner is filled from the parts condition list and preselected from the
        // ad's vcat value.
        String[] items_cond = getResources().getStringArray(R.array.part_cond_array);
        items_cond[0] = "Select Condition";
        ArrayAdapter<String> adapter_cond = new ArrayAdapter<>(context, R.layout.custom_spinner_item,items_cond );
        adapter_cond.setDropDownViewResource(R.layout.custom_spinner_inside);
        cond_spin.setAdapter(adapter_cond);

        if(!vcat.isEmpty()){
            for(int i=0; i<items_cond.length; i++){
                if(items_cond[i].equalsIgnoreCase(vcat)){
                    cond_spin.setSelection(i);
                    break;
                }
            }
        }

        //TYPE
        type_spin = findViewById(R.id.ve_type_spinner);
        // Types come from type_array4 and are matched against the loaded type the same way,
        // ignoring case.
        String[] items_type = getResources().getStringArray(R.array.type_array4);
        items_type [0] = "Select Type";
        ArrayAdapter<String> adapter_type = new ArrayAdapter<>(context, R.layout.custom_spinner_item, items_type);
        adapter_type.setDropDownViewResource(R.layout.custom_spinner_inside);
        type_spin.setAdapter(adapter_type);

        if(!type.isEmpty()){
            for(int i=0; i<items_type.length; i++){
                if(items_type[i].equalsIgnoreCase(type)){
                    type_spin.setSelection(i);
                    break;
                }
            }
        }


        //Part category
        pcat_spin = findViewById(R.id.va_vc_spinner);
        // The selected text of this spinner is what submitData sends as selected_options.
        String[] items_pcat = getResources().getStringArray(R.array.vc_array);
        items_pcat [0] = "Select Part Category";
        ArrayAdapter<String> adapter_pcat = new ArrayAdapter<>(context, R.layout.custom_spinner_item, items_pcat);
        adapter_pcat.setDropDownViewResource(R.layout.custom_spinner_inside);
        pcat_spin.setAdapter(adapter_pcat);

        if(!part_cat.isEmpty()){
            for(int i=0; i<items_pcat.length; i++){
                if(items_pcat[i].equalsIgnoreCase(part_cat)){
                    pcat_spin.setSelection(i);
                    break;
                }
            }
        }
    }


    /**
     * Deletes a stored image on the server immediately, independent of submit, and updates only
     * the given slot's views on success.
     */
    public void delImage(String imagename, ImageView delIM, Button delButton, Button chooseBtn) {

        // uname and v_id identify the owner and the ad, and imagename is the file name loaded for
        // the slot in onCreate.
        Call<List<K_Del_Ad>> call= apiInterface.getDelImage(uname, v_id, imagename);
        call.enqueue(new Callback<List<K_Del_Ad>>() {
            @Override
            public void onResponse(Call<List<K_Del_Ad>> call, Response<List<K_Del_Ad>> response) {
                if(response.isSuccessful()){
                    // The first element's del code decides the outcome. A code of 1 hides the
                    // image and delete button and shows choose, 2 and 0 only show a message, and
                    // any other value changes nothing.
                    int del = response.body().get(0).getDel();
                    if(del ==1){
                        delIM.setVisibility(View.GONE);
                        delButton.setVisibility(View.GONE);
                        chooseBtn.setVisibility(View.VISIBLE);

                    } else if(del==2) {
                        Toast.makeText(context, "Image not found.", Toast.LENGTH_LONG).show();
                    } else if(del==0) {
                        Toast.makeText(context, "Image already deleted", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(context, R.string.server_busy, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_Del_Ad>> call, Throwable t) {

                if (t instanceof IOException) {
                    Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void submitData() {

        // Hides the bar shown by onClick, and it is shown again only when validation passes and
        // the request goes out.
        progressBar.setVisibility(View.GONE);

        s_fname = ETfname.getText().toString();
        s_phone = ETphone.getText().toString();
        // Spinner values are sent as their displayed text, not their positions.
        s_city = city_spin.getSelectedItem().toString();
        s_vcat = cond_spin.getSelectedItem().toString();
        s_type = type_spin.getSelectedItem().toString();
        // Fields with no input on this form go out as fixed values: empty strings, year "0" and
        // mileage "parts".
        s_make = "";
        s_model = ETmodel.getText().toString();
        s_year = "0";
        s_price = ETprice.getText().toString();
        s_trans = "";
        s_fuel = "";
        s_ecc = "";
        s_milage = "parts";
        s_more = ETmore.getText().toString();
        selected_options = pcat_spin.getSelectedItem().toString();


        // The message view is made visible first so whichever check fails below shows its text,
        // and it is hidden again only when every check passes.
        v_msg.setVisibility(View.VISIBLE);


        // Checks run in this order and only the first failure is reported. Price and the
        // description are not required.
        if (s_fname.isEmpty()) {
            v_msg.setText("Please Type Name");
        } else if (s_phone.isEmpty()) {
            v_msg.setText("Please Type Phone");
        } else if (city_spin.getSelectedItemPosition() == 0) {
            v_msg.setText("Please Select City");
        } else if (cond_spin.getSelectedItemPosition() == 0) {
            v_msg.setText("Please Select Condition");
        } else if (type_spin.getSelectedItemPosition() == 0) {
            v_msg.setText("Please Select Vehicle Type");
        } else if (s_model.isEmpty()) {
            v_msg.setText("Please Type Brand and Model");
        }
        else if (pcat_spin.getSelectedItemPosition() == 0) {
            v_msg.setText("Please Select Part Category");
        }
        else {
            v_msg.setVisibility(View.GONE);
            // Hiding the submit button keeps a second edit from being sent while this one is in
            // flight.
            submitbtn.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);


            // A new interface instance is built here and stored in the field that delImage also
            // uses.
            apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
            // Each image string is either empty, meaning no new image for that slot, or the
            // encoded picked image.
            Call<List<K_DataAdd_Edit>> call = apiInterface.getEditVehicle(v_id,uname, salt, s_fname, s_phone, s_city, s_vcat, s_type, s_make, s_model, s_year,
                    s_price, s_trans, s_fuel, s_milage, s_ecc, s_more, selected_options,up_img1,up_img2,up_img3,up_img4,up_img5,up_img6);
            call.enqueue(new Callback<List<K_DataAdd_Edit>>() {
                @Override
                public void onResponse(Call<List<K_DataAdd_Edit>> call, Response<List<K_DataAdd_Edit>> response) {
                    if(response.isSuccessful()){
                        // Both codes come from the first list element. A stat of 2 ends the login,
                        // 1 means success then tells the outcome, and any other stat is reported
                        // as ad not found.
                        int stat = response.body().get(0).getStat();
                        int success = response.body().get(0).getSuccess();

                        if(stat==2){//logout user
                            // Clearing status, salt and name in preferences logs the user out
                            // before moving to MainActivity and finishing this screen.
                            perfConfig.setLoginStatus(false);
                            perfConfig.setLoginSalt("");
                            perfConfig.setLoginUname("");
                            intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            finish();

                        } else if(stat==1) {
                            if (success == 1) {

                                Toast.makeText(context, "Ad Edited", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                // After a successful edit the screen stays open with the submit
                                // button back, so further edits can be sent from the same form.
                                submitbtn.setVisibility(View.VISIBLE);

                            } else if (success == 2) {//not valid phone
                                submitbtn.setVisibility(View.VISIBLE);
                                v_msg.setVisibility(View.VISIBLE);
                                // A success code of 2 marks the phone number as rejected by the
                                // server, which is shown in the form message rather than a toast.
                                v_msg.setText("Invalid Phone Number.");
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {

                            Toast.makeText(context, "Ad not found", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        submitbtn.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<K_DataAdd_Edit>> call, Throwable t) {
                    // On a failed call the form message is hidden and the submit button returned,
                    // so the user can retry.
                    v_msg.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    submitbtn.setVisibility(View.VISIBLE);

                    if (t instanceof IOException) {
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                    }

                }
            });


        }

    }



    //***********************toolBar item select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes explicitly to UserAccount. FLAG_ACTIVITY_CLEAR_TOP clears any
            // activities above an existing UserAccount instance in the task, including this one,
            // and all other items fall through to the superclass.
            intent = new Intent(context, UserAccount.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
