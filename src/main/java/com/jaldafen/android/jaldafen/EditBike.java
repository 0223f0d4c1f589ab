/*
 * Loads one motorbike ad by id, fills an edit form with its fields and up to six image slots, and
 * sends the edited ad back to the server. The load in onCreate ends in initSet, which builds the
 * spinners and shows the submit button, so submitData can only be reached after a successful load.
 * Each image slot has a choose button, a thumbnail and a delete button; choosing opens a picker
 * whose result onActivityResult routes to the flagged slot and stores as Base64 text. Deleting
 * calls the server at once, while new images go out with the next submit.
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

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for all twelve slot buttons and the submit button, and onClick
 * tells them apart by view id.
 */
public class EditBike extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the stored login; uname and salt are read from it in onCreate, and it is cleared when
     * the edit call reports stat 2.
     */
    public perfConfig perfConfig;
    Context context;
    private Intent intent;
    private Toolbar toolbar;
    private ProgressBar progressBar,progressBar2;
    /**
     * v_id is the ad being edited and goes into the load, delete and edit requests; chk1 to chk4
     * are copied from the loaded ad.
     */
    int v_id,chk1,chk2,chk3,chk4;
    /**
     * Values from the loaded ad, used by initSet to fill the text fields and preselect the
     * spinners; selected_options is sent empty on submit.
     */
    String uname,salt,fname,phone,city,vcat,type,make,model,year,price,fuel,ecc,trans,milage,more,selected_options;
    /**
     * Marks which slot's choose button opened the pending picker, so onActivityResult knows where
     * to put the picked image.
     */
    Boolean c_one_clicked,c_two_clicked,c_3_clicked,c_4_clicked,c_5_clicked,c_6_clicked;
    EditText ETfname,ETphone,ETmodel,ETprice,ETmilage,ETecc,ETmore;
    Spinner city_spin,cond_spin,make_spin,type_spin,year_spin,fuel_spin,gear_spin;
    ImageView m_one,m_two,m_3,m_4,m_5,m_6;
    Button c_one,c_two,c_3,c_4,c_5,c_6,d_one,d_two,d_3,d_4,d_5,d_6;
    TextView v_msg,error_msg;
    /**
     * Request code that tags picker results, so onActivityResult ignores results from other
     * requests.
     */
    final int IMG_REQUEST=777;
    Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5,bitmap6;
    private K_Apiinterface apiInterface;
    /**
     * Snapshot of the form taken in submitData just before validation and sending.
     */
    String s_city,s_vcat,s_type,s_make,s_model,s_price,s_year,s_fuel,s_trans,s_milage,s_more,s_fname,s_phone,s_ecc;
    Button submitbtn;
    /**
     * Base64 JPEG text of a newly picked image per slot; an empty string stands for no new image
     * in that slot, and all six are sent with every edit.
     */
    String up_img1,up_img2,up_img3,up_img4,up_img5,up_img6;

    /**
     * Server-side names of the ad's stored images, used to build thumbnail addresses and to name
     * the image in delete requests.
     */
    String image1,image2,image3,image4,image5,image6;
    /**
     * Image count from the loaded ad; initSet sets up slots four to six only when it is above 2.
     */
    int img_cnt;
    /**
     * Binds the views, wires the listeners, resets the slot state and starts the asynchronous load
     * of the ad. The form is filled only when that load succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bike);
        // With the window background removed, only the layout's own backgrounds are drawn behind
        // the form.
        getWindow().setBackgroundDrawable(null);
        perfConfig = new perfConfig(this);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Edit MotorBike");
        context=this;
        // A missing extra gives id 0, which is still sent to the server as the ad to load.
        v_id= getIntent().getIntExtra("v_id", 0);
        // Both values come from the stored login and go with the delete and edit requests to
        // identify the user.
        uname=perfConfig.gettLoginUname();
        salt=perfConfig.gettLoginSlat();

        ETfname = findViewById(R.id.ve_fname);
        ETphone = findViewById(R.id.ve_phone);
        ETmodel = findViewById(R.id.ve_model);
        ETprice = findViewById(R.id.ve_price);
        ETmilage = findViewById(R.id.ve_milage);
        ETecc = findViewById(R.id.ve_engine);
        ETmore = findViewById(R.id.ve_more);
        v_msg = findViewById(R.id.ve_msg);
        progressBar = findViewById(R.id.ve_progressBar);
        progressBar2 = findViewById(R.id.ve_progressBar2);

        //button Handle
        c_one=findViewById(R.id.vec_one);
        m_one=findViewById(R.id.vem_one);
        d_one=findViewById(R.id.vedel_one);
        c_one.setOnClickListener(this);
        d_one.setOnClickListener(this);

        c_two=findViewById(R.id.vec_two);
        m_two=findViewById(R.id.vem_two);
        d_two=findViewById(R.id.vedel_two);
        c_two.setOnClickListener(this);
        d_two.setOnClickListener(this);

        c_3=findViewById(R.id.vec_3);
        m_3=findViewById(R.id.vem_3);
        d_3=findViewById(R.id.vedel_3);
        c_3.setOnClickListener(this);
        d_3.setOnClickListener(this);

        c_4=findViewById(R.id.vec_4);
        m_4=findViewById(R.id.vem_4);
        d_4=findViewById(R.id.vedel_4);
        c_4.setOnClickListener(this);
        d_4.setOnClickListener(this);

        c_5=findViewById(R.id.vec_5);
        m_5=findViewById(R.id.vem_5);
        d_5=findViewById(R.id.vedel_5);
        c_5.setOnClickListener(this);
        d_5.setOnClickListener(this);

        c_6=findViewById(R.id.vec_6);
        m_6=findViewById(R.id.vem_6);
        d_6=findViewById(R.id.vedel_6);
        c_6.setOnClickListener(this);
        d_6.setOnClickListener(this);

        submitbtn=findViewById(R.id.vedd_btn);
        submitbtn.setOnClickListener(this);
        //error msg
        error_msg=findViewById(R.id.ev_error_msg);

        // Every slot starts with no pending pick and no new image, so a submit that changes no
        // pictures sends six empty image strings.
        c_one_clicked=false;
        c_two_clicked=false;
        c_3_clicked=false;
        c_4_clicked=false;
        c_5_clicked=false;
        c_6_clicked=false;
        up_img1="";
        up_img2="";
        up_img3="";
        up_img4="";
        up_img5="";
        up_img6="";

        // This second bar covers the load only; the first bar is kept for the submit.
        progressBar2.setVisibility(View.VISIBLE);
        apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
        // Retrofit runs enqueue off the main thread and delivers onResponse or onFailure on it, so
        // the callbacks can touch views directly.
        Call<List<K_VdataMoreU>> details_call = apiInterface.getVdetailsU(v_id);
        details_call.enqueue(new Callback<List<K_VdataMoreU>>() {
            @Override
            public void onResponse(Call<List<K_VdataMoreU>> call, Response<List<K_VdataMoreU>> response) {
                progressBar2.setVisibility(View.GONE);
                // Only 2xx replies are parsed. The body is a list in which element 0 carries the
                // status and element 1 carries the details.
                if (response.isSuccessful()) {
                    if (response.body().get(0).getStatus() == 1) {
                        List<Vehicle_MoreU> v_detail = response.body().get(1).getVdetails();

                        // Only the first details row is read. A status of 1 is taken to mean that
                        // row exists.
                        img_cnt=v_detail.get(0).getImg_cnt();
                        image1=v_detail.get(0).getImage1();
                        image2=v_detail.get(0).getImage2();
                        image3=v_detail.get(0).getImage3();
                        image4=v_detail.get(0).getImage4();
                        image5=v_detail.get(0).getImage5();
                        image6=v_detail.get(0).getImage6();

                        fname=v_detail.get(0).getFname();
                        phone=v_detail.get(0).getPhone();
                        city=v_detail.get(0).getCity();
                        vcat=v_detail.get(0).getVcat();
                        type=v_detail.get(0).getType();
                        make=v_detail.get(0).getMake();
                        model=v_detail.get(0).getModel();
                        year=v_detail.get(0).getYear();
                        price=v_detail.get(0).getPrice();
                        fuel=v_detail.get(0).getFuel();
                        ecc=v_detail.get(0).getEcc();
                        trans=ecc;
                        milage=v_detail.get(0).getVno();
                        more=v_detail.get(0).getMore();
                        // After these copies initSet is called, so every field it reads has been
                        // set before it runs.
                        chk1=v_detail.get(0).getCheck1();
                        chk2=v_detail.get(0).getCheck2();
                        chk3=v_detail.get(0).getCheck3();
                        chk4=v_detail.get(0).getCheck4();

                        //fill the form with the loaded values
                        initSet();

                    }else{
                        // initSet is not called here, so the submit button stays hidden and the
                        // spinners are never built.
                        error_msg.setText("Sorry, This Ad is no longer available.");
                        error_msg.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Non-2xx replies leave the form empty and the submit button hidden.
                    Toast.makeText(context,R.string.server_busy,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<K_VdataMoreU>> call, Throwable t) {
                progressBar2.setVisibility(View.GONE);
                // Retrofit reports network problems as IOException; anything else, such as a parse
                // error, gets the generic message.
                if(t instanceof IOException){
                    Toast.makeText(context,R.string.check_connection,Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context,"App Error Please Contact Us",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Routes each button to its action by id. Choose buttons open the picker, delete buttons call
     * the server for their slot, and the submit button starts validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //Dynamic Button and Image
            case R.id.vec_one:
                // The picker result arrives through onActivityResult only after this handler
                // returns, so setting the flag after launching the picker still comes before the
                // result.
                selectimage();
                c_one_clicked=true;
                break;
            case R.id.vec_two:
                selectimage();
                c_two_clicked=true;
                break;
            case R.id.vec_3:
                selectimage();
                c_3_clicked=true;
                break;
            case R.id.vec_4:
                selectimage();
                c_4_clicked=true;
                break;
            case R.id.vec_5:
                selectimage();
                c_5_clicked=true;
                break;
            case R.id.vec_6:
                selectimage();
                c_6_clicked=true;
                break;
            case R.id.vedd_btn:
                // isShown is true only when the bar and all its ancestors are visible and
                // attached, so submitData runs only then. submitData hides the bar again as its
                // first step.
                progressBar.setVisibility(View.VISIBLE);
                if (progressBar.isShown()) {
                    submitData();
                }
                break;
            case R.id.vedel_one:
                // Passes the server name loaded for this slot along with the slot's own views, so
                // a successful delete can hide them.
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
        }
    }

    /**
     * Asks any app that can return image content for one picked image. The result comes back
     * tagged with IMG_REQUEST.
     */
    private void selectimage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,IMG_REQUEST);
    }

    /**
     * Decodes the picked image, shrinks it to fit 1200 by 900, shows it in the slot's thumbnail
     * and keeps its Base64 form for the next submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, a cancelled picker included, clears all the slot flags afterwards, so the
        // next successful pick goes to the slot whose button was pressed.
        if(requestCode==IMG_REQUEST && resultCode==RESULT_OK && data !=null){
            // This content Uri is read through the content resolver, which handles gallery and
            // file-provider sources alike.
            Uri path = data.getData();

            try {
                // The else-if chain fills only the first flagged slot.
                // If two choose buttons were pressed before a result arrived, the lower-numbered
                // slot wins.
                if(c_one_clicked){
                    // getBitmap decodes the whole image at full size before resizing, and it
                    // throws IOException if the Uri cannot be opened.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap1 = getResizedBitmap(bitmap1, 1200, 900);
                    m_one.setImageBitmap(bitmap1);
                    m_one.setVisibility(View.VISIBLE);
                    // This overwrites any earlier pick for the slot, so only the last image chosen
                    // for a slot is sent.
                    up_img1=imagetostring(bitmap1);
                }
                else if(c_two_clicked){
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap2 = getResizedBitmap(bitmap2, 1200, 900);
                    m_two.setImageBitmap(bitmap2);
                    m_two.setVisibility(View.VISIBLE);
                    up_img2=imagetostring(bitmap2);
                }
                else if(c_3_clicked){
                    bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap3 = getResizedBitmap(bitmap3, 1200, 900);
                    m_3.setImageBitmap(bitmap3);
                    m_3.setVisibility(View.VISIBLE);
                    up_img3=imagetostring(bitmap3);
                }
                else if(c_4_clicked){
                    bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap4 = getResizedBitmap(bitmap4, 1200, 900);
                    m_4.setImageBitmap(bitmap4);
                    m_4.setVisibility(View.VISIBLE);
                    up_img4=imagetostring(bitmap4);
                }
                else if(c_5_clicked){
                    bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(),path);
                    bitmap5 = getResizedBitmap(bitmap5, 1200, 900);
                    m_5.setImageBitmap(bitmap5);
                    m_5.setVisibility(View.VISIBLE);
                    up_img5=imagetostring(bitmap5);
                }
                else if(c_6_clicked) {
                    bitmap6 = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                    bitmap6 = getResizedBitmap(bitmap6, 1200, 900);
                    m_6.setImageBitmap(bitmap6);
                    m_6.setVisibility(View.VISIBLE);
                    up_img6=imagetostring(bitmap6);
                }
            } catch (IOException e) {
                // A failed read leaves the slot's bitmap, thumbnail and upload string as they
                // were.
                e.printStackTrace();
            }
        }
        c_one_clicked = c_two_clicked = c_3_clicked = c_4_clicked = c_5_clicked = c_6_clicked = false;
    }
    /**
     * Compresses the bitmap to JPEG at quality 60 and returns it as Base64. Base64.DEFAULT wraps
     * the output with line breaks every 76 characters.
     */
    private String imagetostring(Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        return Base64.encodeToString(imageBytes,Base64.DEFAULT);
    }
    //For image Resize
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        // Scales the image to fit inside the box with its aspect ratio kept, enlarging or
        // shrinking as needed. The box's own ratio decides which side is pinned.
        int width = image.getWidth();
        int height = image.getHeight();
        // Images at least as wide for their height as the box are fitted to maxWidth, others to
        // maxHeight, so 500x500 becomes 900x900.
        if ((float) width / height >= (float) maxWidth / maxHeight) {
            // Example: 4000x3000 has ratio 1.333, equal to 1200/900, so the width is pinned and
            // the height becomes (int)(3000/4000*1200) = 900, giving 1200x900.
            maxHeight = (int) ((float) height / width * maxWidth);
        } else {
            // Example: 1000x2000 has ratio 0.5, below 1.333, so the height stays 900 and the width
            // becomes (int)(0.5*900) = 450, giving 450x900.
            maxWidth = (int) ((float) width / height * maxHeight);
        }
        // The true argument turns on bilinear filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true);
    }

    //setter method
    public void initSet(){
        // The submit button shows only once the form holds the loaded ad, since the spinners
        // that submitData reads are set up here.
        submitbtn.setVisibility(View.VISIBLE);

        // A stored name shows its thumbnail with a delete button. An empty name shows the choose
        // button, so each slot offers either delete or choose.
        if(!image1.isEmpty()){
            String imageUrl ="https://images.example/thumb/thumb"+image1;
            Glide.with(context).load(imageUrl).into(m_one);
            m_one.setVisibility(View.VISIBLE);
            d_one.setVisibility(View.VISIBLE);
        }else{
            c_one.setVisibility(View.VISIBLE);
        }

        if (!image2.isEmpty()){
            String imageUrl2 ="https://images.example/thumb/thumb"+image2;
            Glide.with(context).load(imageUrl2).into(m_two);
            m_two.setVisibility(View.VISIBLE);
            d_two.setVisibility(View.VISIBLE);
        }else{
            c_two.setVisibility(View.VISIBLE);
        }

        if(!image3.isEmpty()){
            String imageUrl3 ="https://images.example/thumb/thumb"+image3;
            Glide.with(context).load(imageUrl3).into(m_3);
            m_3.setVisibility(View.VISIBLE);
            d_3.setVisibility(View.VISIBLE);
        }else{
            c_3.setVisibility(View.VISIBLE);
        }

        // When the count is 2 or less, slots four to six keep the visibility the layout gives
        // them, and their stored names are not read.
        if(img_cnt>2){
            //set image and remove button
            if(!image4.isEmpty()){
                String imageUrl ="https://images.example/thumb/thumb"+image4;
                Glide.with(context).load(imageUrl).into(m_4);
                m_4.setVisibility(View.VISIBLE);
                d_4.setVisibility(View.VISIBLE);
            }else{
                c_4.setVisibility(View.VISIBLE);
            }
            if(!image5.isEmpty()){
                String imageUrl ="https://images.example/thumb/thumb"+image5;
                Glide.with(context).load(imageUrl).into(m_5);
                m_5.setVisibility(View.VISIBLE);
                d_5.setVisibility(View.VISIBLE);
            }else{
                c_5.setVisibility(View.VISIBLE);
            }
            if(!image6.isEmpty()){
                String imageUrl ="https://images.example/thumb/thumb"+image6;
                Glide.with(context).load(imageUrl).into(m_6);
                m_6.setVisibility(View.VISIBLE);
                d_6.setVisibility(View.VISIBLE);
            }else{
                c_6.setVisibility(View.VISIBLE);
            }
        }

        // Text fields take the loaded values as they are. The engine text is shown in ETecc, and
        // ETmilage gets the value loaded into milage.
        ETfname.setText(fname);
        ETphone.setText(phone);
        ETmodel.setText(model);
        ETprice.setText(price);
        ETecc.setText(ecc);
        ETmilage.setText(milage);
        ETmore.setText(more);

        //city
        city_spin = findViewById(R.id.ve_city_spinner);
        // getStringArray returns a fresh array, so overwriting entry 0 with a prompt does not
        // change the resource. Position 0 is the prompt that submitData rejects.
        String[] spin_array=context.getResources().getStringArray(R.array.city_array);
        spin_array[0]="Select City";
        List<String> list_spin  = new ArrayList<String>(Arrays.asList(spin_array));
        ArrayAdapter<String>  spin_adaptor=new ArrayAdapter<String>(EditBike.this,R.layout.custom_spinner_item,list_spin);
        spin_adaptor.setDropDownViewResource(R.layout.custom_spinner_inside);
        city_spin.setAdapter(spin_adaptor);

        // Picks the first entry equal to the loaded city, ignoring case. With no match the spinner
        // stays on position 0, so submit asks for a city again.
        if(!city.isEmpty()){
            int pos=0;
            for (String s : spin_array) {
                if (s.equalsIgnoreCase(city)) {
                    city_spin.setSelection(pos);
                    break;
                }
                ++pos;
            }}

        //Condition
        cond_spin = findViewById(R.id.ve_cond_spinner);
        String[] spin_array_cond=context.getResources().getStringArray(R.array.condition_array2);
        spin_array_cond[0]="Select Condition";
        List<String> list_spin_cond  = new ArrayList<String>(Arrays.asList(spin_array_cond));
        ArrayAdapter<String>  spin_adaptor_cond=new ArrayAdapter<String>(EditBike.this,R.layout.custom_spinner_item,list_spin_cond);
        spin_adaptor_cond.setDropDownViewResource(R.layout.custom_spinner_inside);
        cond_spin.setAdapter(spin_adaptor_cond);

        // Same matching as the city: a loaded condition not in the array leaves the prompt
        // selected and blocks submit until one is chosen.
        if(!vcat.isEmpty()){
            int pos=0;
            for (String s : spin_array_cond) {
                if (s.equalsIgnoreCase(vcat)) {
                    cond_spin.setSelection(pos);
                    break;
                }
                ++pos;
            }
        }
        //Type
        type_spin = findViewById(R.id.ve_type_spinner);
        // The type array keeps its own first entry and has no prompt; the loaded type is selected
        // as the make below. It is not checked in submitData, so any row is accepted.
        String[] spin_array_type=context.getResources().getStringArray(R.array.type_array3);
        List<String> list_spin_type = new ArrayList<String>(Arrays.asList(spin_array_type));
        ArrayAdapter<String> spin_adaptor_type=new ArrayAdapter<String>(EditBike.this,R.layout.custom_spinner_item,list_spin_type);
        spin_adaptor_type.setDropDownViewResource(R.layout.custom_spinner_inside);
        type_spin.setAdapter(spin_adaptor_type);
        if(!type.isEmpty()){
            int pos=0;
            for (String s : spin_array_type) {
                if (s.equalsIgnoreCase(type)) {
                    type_spin.setSelection(pos);
                    break;
                }
                ++pos;
            }
        }
        //Make Dropdown

        make_spin = findViewById(R.id.ve_make_spinner);
        // Entry 0 becomes the prompt, so a make stored as the array's first raw entry cannot be
        // matched and would stay unselected.
        String[] spin_array_make=context.getResources().getStringArray(R.array.make_array);
        spin_array_make[0]="Select Make";
        List<String> list_spin_make = new ArrayList<String>(Arrays.asList(spin_array_make));
        ArrayAdapter<String> spin_adaptor_make=new ArrayAdapter<String>(EditBike.this,R.layout.custom_spinner_item,list_spin_make);
        spin_adaptor_make.setDropDownViewResource(R.layout.custom_spinner_inside);
        make_spin.setAdapter(spin_adaptor_make);
        if(!make.isEmpty()){
            int pos=0;
            for (String s : spin_array_make) {
                if (s.equalsIgnoreCase(make)) {
                    make_spin.setSelection(pos);
                    break;
                }
                ++pos;
            }
        }

        //Manufature year Dropdown
        ArrayList<String> year_list = new ArrayList<>();
        // The list holds the prompt, then every year from the current one down to 1948 inclusive,
        // newest first, so position 0 is the prompt.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        year_list.add("Manufature Year");
        while (year >= 1948) {
            year_list.add( Integer.toString(year));
            year--;
        }
        ArrayAdapter<String> year_adapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item,year_list);
        year_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        year_spin = findViewById(R.id.ve_year_spinner);
        year_spin.setAdapter(year_adapter);
        // The local int year declared above hides the String field, so the loaded year is reached
        // as this.year. Its text is compared with each entry.
        int posy=0;
        for (String s : year_list) {
            if (s.equalsIgnoreCase(this.year)) {
                year_spin.setSelection(posy);
                break;
            }
            ++posy;
        }
        //fuel Dropdown
        fuel_spin = findViewById(R.id.ve_fuel_spinner);
        // Entry 0 of the fuel array becomes the prompt, and the loaded fuel is matched
        // case-insensitively like the other spinners.
        String[] spin_array_fuel=context.getResources().getStringArray(R.array.bikefuel_array);
        spin_array_fuel[0]="Select Fuel Type";
        List<String> list_spin_fuel = new ArrayList<String>(Arrays.asList(spin_array_fuel));
        ArrayAdapter<String> spin_adaptor_fuel=new ArrayAdapter<String>(EditBike.this,R.layout.custom_spinner_item,list_spin_fuel);
        spin_adaptor_fuel.setDropDownViewResource(R.layout.custom_spinner_inside);
        fuel_spin.setAdapter(spin_adaptor_fuel);

        if(!fuel.isEmpty()){
            int pos=0;
            for (String s : spin_array_fuel) {
                if (s.equalsIgnoreCase(fuel)) {
                    fuel_spin.setSelection(pos);
                    break;
                }
                ++pos;
            }
        }

    }

    /**
     * Asks the server to delete one stored image of this ad, and on success swaps the slot back to
     * its choose button. The views are final so the callback can reach them.
     */
    public void delImage(String image,final ImageView delIM, final Button delButton, final Button chooseBtn){
        apiInterface.getDelImage(uname,v_id,image).enqueue(new Callback<List<K_Del_Ad>>() {
            @Override
            public void onResponse(Call<List<K_Del_Ad>> call, Response<List<K_Del_Ad>> response) {
                if(response.isSuccessful()){
                    // Del 1 is success, 2 means not found and 0 means already deleted; any other
                    // value shows nothing.
                    int delret=response.body().get(0).getDel();

                        if (delret==1){
                            delIM.setVisibility(View.GONE);
                            delButton.setVisibility(View.GONE);
                            chooseBtn.setVisibility(View.VISIBLE);

                        }else if(delret==2)
                        {
                            Toast.makeText(context,"Image not found.",Toast.LENGTH_LONG).show();
                        }else if(delret==0)
                        {
                            Toast.makeText(context,"Image already deleted",Toast.LENGTH_LONG).show();
                        }

                }else{
                    Toast.makeText(context,R.string.server_busy,Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<K_Del_Ad>> call, Throwable t) {
                if(t instanceof IOException){
                    Toast.makeText(context,R.string.check_connection,Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context,"App Error Please Contact Us",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the form, checks the required fields in a fixed order and, if all pass, sends the
     * whole ad with the six image strings. It needs the spinners that initSet builds.
     */
    public void submitData(){
        // Undoes the bar shown by onClick, so a failed check leaves no spinner visible.
        progressBar.setVisibility(View.GONE);

        s_fname=ETfname.getText().toString();
        s_phone=ETphone.getText().toString();
        // getSelectedItem returns the adapter's string, so a spinner left on position 0 yields its
        // prompt text here; the checks below catch that for every spinner except type.
        s_city=city_spin.getSelectedItem().toString();
        s_vcat= cond_spin.getSelectedItem().toString();
        s_type=type_spin.getSelectedItem().toString();
        s_make=make_spin.getSelectedItem().toString();
        s_model=ETmodel.getText().toString();
        s_year=year_spin.getSelectedItem().toString();
        s_price=ETprice.getText().toString();
        s_fuel=fuel_spin.getSelectedItem().toString();
        s_ecc=ETecc.getText().toString();
        s_trans=s_ecc;
        s_milage=ETmilage.getText().toString();
        s_more=ETmore.getText().toString();
        // No extra options are collected by this form, so this is always sent empty.
        selected_options="";

        v_msg.setVisibility(View.VISIBLE);

        // Only the first failing check sets the message. Type, price, engine, mileage and more are
        // not checked, so they may be sent empty.
        if(s_fname.isEmpty()){
            v_msg.setText("Please Type Name");
        }
        else if(s_phone.isEmpty()){
            v_msg.setText("Please Type Phone");
        }
        else if(city_spin.getSelectedItemPosition()==0){
            v_msg.setText("Please Select City");
        }
        else if(cond_spin.getSelectedItemPosition()==0){
            v_msg.setText("Please Select Condition");
        }
        else if(make_spin.getSelectedItemPosition()==0){
            v_msg.setText("Please Select Vehicle Make");
        }
        else if(s_model.isEmpty()){
            v_msg.setText("Please Type Model");
        }
        else if(year_spin.getSelectedItemPosition()==0){
            v_msg.setText("Please Select Vehicle Year");
        }
        else if(fuel_spin.getSelectedItemPosition()==0){
            v_msg.setText("Please Select Start Type");
        }
        else{
            // The submit button is hidden while the request runs, so a second tap cannot send a
            // duplicate edit.
            v_msg.setVisibility(View.GONE);
            submitbtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
            // Every string is sent even when unchanged. Empty upload strings mark slots with no
            // new picture, and the salt goes with uname so the server can check the login.
            Call<List<K_DataAdd_Edit>> edit_call = apiInterface.getEditVehicle(v_id,uname,salt,s_fname,s_phone,s_city,s_vcat,s_type,s_make,s_model,s_year,s_price,s_trans,s_fuel,s_milage,s_ecc,s_more,selected_options,up_img1,up_img2,up_img3,up_img4,up_img5,up_img6);
            edit_call.enqueue(new Callback<List<K_DataAdd_Edit>>() {
                @Override
                public void onResponse(Call<List<K_DataAdd_Edit>> call, Response<List<K_DataAdd_Edit>> response) {
                    if(response.isSuccessful()){
                        // Both codes come from the first element. Stat tells whether the login was
                        // accepted and success whether the edit was saved.
                        int check_user_result = response.body().get(0).getStat();
                        int success = response.body().get(0).getSuccess();
                        // Stat 2 clears the stored login and opens MainActivity; finish removes
                        // this screen from the back stack.
                        if(check_user_result==2){
                            perfConfig.setLoginStatus(false);
                            perfConfig.setLoginSalt("");
                            perfConfig.setLoginUname("");
                            intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            finish();
                        }
                        else if(check_user_result==1){
                            // Success 1 restores the button so further edits can be sent; success
                            // 2 points the user to the phone field.
                            if(success==1){
                                Toast.makeText(context,"Ad Edited",Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                submitbtn.setVisibility(View.VISIBLE);
                            }else if(success==2){
                                submitbtn.setVisibility(View.VISIBLE);
                                v_msg.setVisibility(View.VISIBLE);
                                v_msg.setText("Invalid Phone Number.");
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        else{
                            // Any other stat hides the bar but leaves the submit button hidden.
                            Toast.makeText(context,"Ad not found",Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    else{
                        // A non-2xx reply brings back the button so the same edit can be resent.
                        Toast.makeText(context,"Server busy, Please try again later..",Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        submitbtn.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<K_DataAdd_Edit>> call, Throwable t) {
                    // Any earlier validation message is hidden so only the toast reports the
                    // failure.
                    v_msg.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    submitbtn.setVisibility(View.VISIBLE);
                    if(t instanceof IOException){
                        Toast.makeText(context,"Please check your internet connection.",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context,"App Error Please Contact Us",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Up opens UserAccount instead of relying on the parent set in the manifest; other items go to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                intent = new Intent(context, UserAccount.class);
                // If UserAccount is already in the task, CLEAR_TOP closes the activities above it,
                // this one included, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
