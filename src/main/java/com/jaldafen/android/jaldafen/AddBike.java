/*
 * Screen for listing a motorbike: it prefills the seller's name, phone and city from the login
 * values saved in perfConfig, fills the choice spinners, and lets the user attach up to three
 * photos. Each photo is resized, JPEG-compressed and Base64-encoded into one of three upload
 * strings; a slot with no photo keeps an empty string. On submit, the form is checked field by
 * field, then everything goes to getAddVehicle through Retrofit, and the reply decides whether the
 * user is logged out, sent to the account screen, or shown an error.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBike extends AppCompatActivity implements View.OnClickListener
{
    String fname,phone,city;
    String uname,salt;
    EditText ETfname,ETphone,ETecc,ETmore,ETmodel,ETmilage,ETprice;
    Spinner city_spin,type_spin,cond_spin,fuel_spin,make_spin,year_spin;
    Button submitbtn;
    Context context;
    private Toolbar toolbar;
    private K_Apiinterface apiInterface;
    public perfConfig perfConfig;
    /**
     * Form values copied from the views by submitData just before the upload; selected_options is
     * always sent as an empty string here.
     */
    String s_fname,s_phone,s_city,s_vcat,s_type,s_make,s_model,s_year,s_price,s_trans,s_fuel,s_milage,s_ecc,s_more,selected_options;
    private Intent intent;
    private ProgressBar progressBar;
    TextView v_msg;
    Button c_one,c_two,c_3;
    Boolean c_one_clicked,c_two_clicked,c_3_clicked;
    ImageView m_one,m_two,m_3;
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    final int IMG_REQUEST = 777;
    Bitmap bitmap1, bitmap2, bitmap3;
    /**
     * Base64 JPEG text for each photo slot, sent as the last three upload arguments.
     */
    String up_img1,up_img2,up_img3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bike);
        getWindow().setBackgroundDrawable(null);
        perfConfig = new perfConfig(this);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add MotorBike");
        fname = "";
        phone = "";
        city = "";
        context = this;
        // The saved login values replace the empty defaults set just above; uname and salt are not
        // shown in the form but are sent with the listing.
        fname = perfConfig.gettLoginFname();
        phone = perfConfig.gettLoginPhone();
        city = perfConfig.gettLoginCity();
        uname = perfConfig.gettLoginUname();
        salt = perfConfig.gettLoginSlat();
        ETfname = findViewById(R.id.va_fname);
        ETfname.setText(fname);
        ETphone = findViewById(R.id.va_phone);
        ETphone.setText(phone);
        ETmodel = findViewById(R.id.va_model);
        ETmilage = findViewById(R.id.va_milage);
        ETprice = findViewById(R.id.va_price);
        ETecc = findViewById(R.id.va_engine);
        ETmore = findViewById(R.id.va_more);
        v_msg = findViewById(R.id.va_msg);
        progressBar = findViewById(R.id.va_progressBar);
        c_one = findViewById(R.id.c_one);
        m_one = findViewById(R.id.m_one);
        c_one.setOnClickListener(this);
        c_two = findViewById(R.id.c_two);
        m_two = findViewById(R.id.m_two);
        c_two.setOnClickListener(this);
        c_3 = findViewById(R.id.c_3);
        m_3 = findViewById(R.id.m_3);
        c_3.setOnClickListener(this);
        // These flags record which slot opened the picker; onActivityResult fills only the first
        // set one and then clears them all, so the slot chosen decides which preview and upload
        // string get the image.
        c_one_clicked = c_two_clicked = c_3_clicked = false;
        up_img1 = up_img2 = up_img3 = "";
        submitbtn = findViewById(R.id.vadd_btn);
        submitbtn.setOnClickListener(this);
        city_spin = findViewById(R.id.va_city_spinner);
        String[] city_l_items = getResources().getStringArray(R.array.city_array);
        // Overwriting the first resource entry turns position 0 into a placeholder, and submitData
        // treats position 0 as no choice made; the make, condition and start-type spinners below
        // use the same pattern.
        city_l_items[0] = "Select City";
        ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,city_l_items);
        cAdapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        city_spin.setAdapter(cAdapter);
        // preselect the user's saved city
        if(!city.isEmpty())
        {
            for(int i = 0; i < city_l_items.length; i++)
            {
                // Case differences are ignored and the first match wins; with no match the spinner
                // stays on the placeholder at position 0.
                if(city_l_items[i].equalsIgnoreCase(city))
                {
                    city_spin.setSelection(i);
                    break;
                }
            }
        }
        type_spin = findViewById(R.id.va_type_spinner);
        // Unlike the other spinners, the type list keeps its first resource entry and submitData
        // does not check it, so whatever is selected is sent as is.
        String[] type_array = getResources().getStringArray(R.array.type_array3);
        ArrayAdapter<String> t_Adapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,type_array);
        t_Adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        type_spin.setAdapter(t_Adapter);
        cond_spin = findViewById(R.id.va_cond_spinner);
        String[] cond_array = getResources().getStringArray(R.array.condition_array2);
        cond_array[0] = "Select Condition";
        ArrayAdapter<String> cond_Adapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,cond_array);
        cond_Adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        cond_spin.setAdapter(cond_Adapter);
        make_spin = findViewById(R.id.va_make_spinner);
        String[] make_l_items = getResources().getStringArray(R.array.make_array);
        make_l_items[0] = "Select Make";
        ArrayAdapter<String> makeAdapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,make_l_items);
        makeAdapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        make_spin.setAdapter(makeAdapter);
        List<String> year_l_items = new ArrayList<>();
        // The year list has a prompt at position 0, followed by years counting down from the
        // current year to 1948, newest first. For a current year Y there are Y - 1948 + 1 year
        // entries after the prompt.
        int calendar_year = Calendar.getInstance().get(Calendar.YEAR);
        int bottom_year = 1948;
        year_l_items.add ("Manufature Year");
        for (int i=calendar_year; i>=bottom_year; i--) {
            year_l_items.add(Integer.toString(i));
        }
        ArrayAdapter<String> yAdapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,year_l_items);
        yAdapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        year_spin = findViewById(R.id.va_year_spinner);
        year_spin.setAdapter(yAdapter);
        fuel_spin = findViewById(R.id.va_fuel_spinner);
        String[] fuel_array = getResources().getStringArray(R.array.bikefuel_array);
        fuel_array[0] = "Select Start Type";
        ArrayAdapter<String> fuel_Adapter = new ArrayAdapter<String>(context,R.layout.custom_spinner_item,fuel_array);
        fuel_Adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
        fuel_spin.setAdapter(fuel_Adapter);
    }

    @Override
    public void onClick(View view)
    {
        // Each photo button opens the picker and then sets its own flag. startActivityForResult
        // returns at once and the result arrives later, so the flag is already set when
        // onActivityResult runs.
        switch (view.getId())
        {
            case R.id.c_one:
                selectimage();
                c_one_clicked = true;
                break;
            case R.id.c_two:
                selectimage();
                c_two_clicked = true;
                break;
            case R.id.c_3:
                selectimage();
                c_3_clicked = true;
                break;

            case R.id.vadd_btn:
                progressBar.setVisibility(View.VISIBLE);
                // isShown is true only when the bar and every ancestor are visible and attached,
                // so submitData runs only once the bar is actually displayed. submitData then
                // hides it again until validation passes.
                if(progressBar.isShown())
                {
                    submitData();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type lets any app that supplies images return a
     * content Uri, which comes back to onActivityResult under IMG_REQUEST.
     */
    private void selectimage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,IMG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent_ret) {
        super.onActivityResult(requestCode, resultCode, intent_ret);
        // Every result, a cancelled pick included, clears all the clicked flags, so the next
        // picked image goes to the slot whose button was pressed.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && intent_ret != null) {
            Uri imgurl = intent_ret.getData();
            try {
                if (c_one_clicked) {
                    // The bitmap is decoded through the content resolver and can throw
                    // IOException. It is resized to fit 1200x900, shown in the slot's preview, and
                    // encoded for upload, and that encoded string replaces any earlier photo in
                    // the slot.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), imgurl);
                    bitmap1 = getResizedBitmap(bitmap1, 1200, 900);
                    m_one.setImageBitmap(bitmap1);
                    m_one.setVisibility(View.VISIBLE);
                    up_img1 = imagetostring(bitmap1);
                }
                else if (c_two_clicked) {
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), imgurl);
                    bitmap2 = getResizedBitmap(bitmap2, 1200, 900);
                    m_two.setImageBitmap(bitmap2);
                    m_two.setVisibility(View.VISIBLE);
                    up_img2 = imagetostring(bitmap2);
                }
                else if (c_3_clicked) {
                    bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), imgurl);
                    bitmap3 = getResizedBitmap(bitmap3, 1200, 900);
                    m_3.setImageBitmap(bitmap3);
                    m_3.setVisibility(View.VISIBLE);
                    up_img3 = imagetostring(bitmap3);
                }
            } catch (IOException e) {

                // When decoding fails, only the stack trace is printed; the slot's preview and
                // upload string keep their previous values.
                e.printStackTrace();
            }
        }
        c_one_clicked = c_two_clicked = c_3_clicked = false;
    }

    /**
     * Compresses the bitmap as JPEG at quality 60 and returns the bytes as Base64 text.
     * Base64.DEFAULT wraps the output with line breaks.
     */
    private String imagetostring(Bitmap bitmapimg)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapimg.compress(Bitmap.CompressFormat.JPEG,60,byteArrayOutputStream);
        byte[] imgbytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgbytes,Base64.DEFAULT);
    }

    /**
     * Scales to fit inside maxWidth x maxHeight: 4000x3000 becomes 1200x900, 3000x4000 becomes
     * 675x900, a square 900x900. Smaller images are scaled up too.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        // keep the aspect ratio, fitting the side that is long for the box to its limit
        if ((float) width / height >= (float) maxWidth / maxHeight) {
            // The int cast truncates the computed side: a 1000x333 image gives 333 / 1000 * 1200 =
            // 399.6, which becomes 1200x399.
            height = (int) ((float) height / width * maxWidth);
            width = maxWidth;
        } else {
            width = (int) ((float) width / height * maxHeight);
            height = maxHeight;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Reads every field, then runs the checks in a fixed order: name, phone, city, condition,
     * make, model, year, start type. Only the first failing check's message is shown. Price,
     * mileage, engine and extra text may be empty. Only when every check passes are the message
     * and submit button hidden and the progress bar shown, so the button cannot be pressed again
     * while the request is pending.
     */
    public void submitData()
    {
        progressBar.setVisibility(View.GONE);
        s_fname = ETfname.getText().toString();
        s_phone = ETphone.getText().toString();
        s_city = city_spin.getSelectedItem().toString();
        s_vcat = cond_spin.getSelectedItem().toString();
        s_type = type_spin.getSelectedItem().toString();
        s_make = make_spin.getSelectedItem().toString();
        s_model = ETmodel.getText().toString();
        s_year = year_spin.getSelectedItem().toString();
        s_price = ETprice.getText().toString();
        s_fuel = fuel_spin.getSelectedItem().toString();
        s_ecc = ETecc.getText().toString();
        s_trans = ETecc.getText().toString(); //send engine cc as transmission
        s_milage = ETmilage.getText().toString();
        s_more = ETmore.getText().toString();
        selected_options = "";
        v_msg.setVisibility(View.VISIBLE);
        if(s_fname.isEmpty())
        {
            v_msg.setText("Please Type Name");
        }
        else if(s_phone.isEmpty())
        {
            v_msg.setText("Please Type Phone");
        }
        else if(city_spin.getSelectedItemPosition() == 0)
        {
            v_msg.setText("Please Select City");
        }
        else if(cond_spin.getSelectedItemPosition() == 0)
        {
            v_msg.setText("Please Select Condition");
        }
        else if(make_spin.getSelectedItemPosition() == 0)
        {
            v_msg.setText("Please Select Vehicle Make");
        }
        else if(s_model.isEmpty())
        {
            v_msg.setText("Please Type Model");
        }
        else if(year_spin.getSelectedItemPosition() == 0)
        {
            v_msg.setText("Please Select Vehicle Year");
        }
        else if(fuel_spin.getSelectedItemPosition() == 0)
        {
            v_msg.setText("Please Select Start Type");
        }
        else
        {
            v_msg.setVisibility(View.GONE);
            submitbtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // A new Retrofit interface is created for each submission from the shared client.
            apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
            Call<List<K_DataAdd_Edit>> add_call = apiInterface.getAddVehicle(
                    uname,salt,s_fname,s_phone,s_city,s_vcat,s_type,
                    s_make,s_model,s_year,s_price,s_trans,s_fuel,
                    s_milage,s_ecc,s_more,selected_options,up_img1,up_img2,up_img3
                    );
            // enqueue runs the request in the background; on Android, Retrofit delivers these
            // callbacks on the main thread, so they can update the views directly.
            add_call.enqueue(new Callback<List<K_DataAdd_Edit>>() {
                @Override
                public void onResponse(Call<List<K_DataAdd_Edit>> added_call, Response<List<K_DataAdd_Edit>> response) {
                    if (response.isSuccessful()) {
                        // Only the first element of the response list is read, and stat is checked
                        // before success.
                        int stat = response.body().get(0).getStat();
                        int success = response.body().get(0).getSuccess();
                        // A stat of 2 clears the saved login status, salt and username, then opens
                        // MainActivity and closes this screen without looking at success.
                        if (stat == 2) {
                            perfConfig.setLoginStatus(false);
                            perfConfig.setLoginSalt("");
                            perfConfig.setLoginUname("");
                            intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            finish();
                        } else {
                            if (success == 1) {
                                intent = new Intent(context, UserAccount.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if UserAccount is already on the
                                // back stack, the activities above it are closed and it is brought
                                // forward instead of a new copy being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                finish();
                            } else if (success == 3) {
                                // For success codes 3 and 2, the button is restored and the
                                // message shown, so the user can correct the form and submit
                                // again.
                                submitbtn.setVisibility(View.VISIBLE);
                                v_msg.setVisibility(View.VISIBLE);
                                v_msg.setText("Server Error Please Try Again Later.");
                                progressBar.setVisibility(View.GONE);
                            } else if (success == 2) {
                                submitbtn.setVisibility(View.VISIBLE);
                                v_msg.setVisibility(View.VISIBLE);
                                v_msg.setText("Invalid Phone Number.");
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // This branch handles an HTTP response outside the 2xx range; the body is
                        // not read.
                        progressBar.setVisibility(View.GONE);
                        submitbtn.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<List<K_DataAdd_Edit>> call, Throwable error) {
                    // onFailure runs when no HTTP response was obtained at all. Retrofit reports
                    // network problems as IOException, and any other Throwable means the request
                    // or its result could not be processed.
                    v_msg.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    submitbtn.setVisibility(View.VISIBLE);
                    if (error instanceof IOException) {
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }


}
