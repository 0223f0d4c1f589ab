/*
 * Collects a vehicle listing from a form with up to three photos, checks it and posts it to the
 * server through Retrofit. onCreate prefills the name and phone fields and preselects the city
 * from the stored login, builds each dropdown with a prompt at position 0, and hands off to
 * AddBike when the type Motorcycle is chosen. The photo buttons launch a content picker, and
 * onActivityResult scales the chosen image and keeps it as Base64 JPEG text in up_img1, up_img2 or
 * up_img3. submitData reads every field and shows the first missing one in v_msg. Otherwise it
 * sends one request, and the reply decides whether to clear the login, open the account screen or
 * show an error.
 */
package com.jaldafen.android.jaldafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

@SuppressWarnings({ "deprecation", "unused", "unchecked" , "rawtypes"})
public class AddVehicle extends AppCompatActivity implements View.OnClickListener {
    // Name, phone and city read from the stored login in onCreate; they only prefill the form, and
    // submitData sends what the fields hold at submit time.
    String city, fname, phone;
    // Read from the stored login and sent first in the add request; a stat 2 reply blanks both in
    // storage.
    String uname, salt;
    EditText ETfname, ETphone, ETmodel, ETprice, ETecc, ETmilage, ETmore;
    ImageView m_one, m_two, m_3;
    Button c_one, c_two, c_3, submitbtn;
    // Records which photo slot opened the current picker; set in onClick, then read and cleared in
    // onActivityResult.
    Boolean c_one_clicked, c_two_clicked, c_3_clicked;
    // Base64 JPEG text for each photo slot; it stays empty when no photo was picked for that slot
    // and is sent that way.
    String up_img1, up_img2, up_img3;
    Spinner city_spin, cond_spin, type_spin, gear_spin, fuel_spin, make_spin, year_spin;
    private Intent intent;
    private Toolbar toolbar;
    Context context;
    private K_Apiinterface apiInterface;
    public perfConfig perfConfig;
    TextView v_msg;
    private ProgressBar progressBar;
    // Snapshot of the form taken in submitData and passed by position to getAddVehicle.
    String s_fname, s_phone, s_city, s_trans, s_fuel, s_model, s_vcat, s_type, s_more,
	s_make, s_year, s_price, s_ecc, s_milage;
    CheckBox AC, PS, PM, PW;
    // Checked extras joined with ", ", e.g. AC and PW checked give "AIR CONDITION, POWER WINDOW";
    // empty when none is checked.
    String selected_options;
    Bitmap bitmap1, bitmap2, bitmap3;

    // One request code serves all three pickers, so onActivityResult tells the slots apart by the
    // flags, not by this code.
    final int IMG_REQUEST = 777;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_vehicle);
	// Removes the window background so only the layout draws behind the form.
	getWindow().setBackgroundDrawable(null);
	perfConfig = new perfConfig(this);
	toolbar = findViewById(R.id.toolBar);
	setSupportActionBar(toolbar);
	ActionBar actionbar = getSupportActionBar();
	// The up arrow this enables is handled in onOptionsItemSelected as a back press.
	actionbar.setDisplayHomeAsUpEnabled(true);
	actionbar.setTitle("Add Vehicle");

	fname = "";
	phone = "";
	city = "";

	context = this;

	// Name and phone fill their fields below, and city drives the city spinner's preselection.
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

	//for images
	c_one = findViewById(R.id.c_one);
	m_one = findViewById(R.id.m_one);
	c_one.setOnClickListener(this);

	c_two = findViewById(R.id.c_two);
	m_two = findViewById(R.id.m_two);
	c_two.setOnClickListener(this);

	c_3 = findViewById(R.id.c_3);
	m_3 = findViewById(R.id.m_3);
	c_3.setOnClickListener(this);

	c_one_clicked = false;
	c_two_clicked = false;
	c_3_clicked = false;

	up_img1 = "";
	up_img2 = "";
	up_img3 = "";

	submitbtn = findViewById(R.id.vadd_btn);
	submitbtn.setOnClickListener(this);

	// dropdown city
	city_spin = findViewById(R.id.va_city_spinner);
	String[] city_array = getResources().getStringArray(R.array.city_array);
	// Each array's first entry is overwritten with a prompt; submitData treats position 0 of every
	// spinner as nothing chosen.
	city_array[0] = "Select City";
	ArrayAdapter<String> city_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, city_array);
	city_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	city_spin.setAdapter (city_adapter);
	// Case-insensitive match against the list; with an empty city or no match the prompt stays
	// selected.
	if (!city.isEmpty()) {
	    for (int i = 0;i < city_array.length;i++) {
		if (city_array[i].equalsIgnoreCase(city)) {
		    city_spin.setSelection(i);
		    break;
		}
	    }
	}

	// dropdown type
	type_spin = findViewById(R.id.va_type_spinner);
	String[] type_array = getResources().getStringArray(R.array.type_array2);
	type_array[0] = "Select Type";
	ArrayAdapter<String> type_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, type_array);
	type_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	type_spin.setAdapter (type_adapter);

	// dropdown condition
	cond_spin = findViewById(R.id.va_cond_spinner);
	String[] cond_array = getResources().getStringArray(R.array.condition_array2);
	cond_array[0] = "Select Condition";
	ArrayAdapter<String> cond_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, cond_array);
	cond_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	cond_spin.setAdapter (cond_adapter);

	// dropdown Makes
	make_spin = findViewById(R.id.va_make_spinner);
	String[] make_array = getResources().getStringArray(R.array.make_array);
	make_array[0] = "Select Make";
	ArrayAdapter<String> make_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, make_array);
	make_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	make_spin.setAdapter (make_adapter);

	// dropdown year
	ArrayList<String> year_Array = new ArrayList<>();
	// The list holds the prompt and then years from the current one down to 1948, so a current
	// year Y gives Y - 1946 entries.
	int year = Calendar.getInstance().get(Calendar.YEAR);
	year_Array.add("Manufature Year");
	while (year >= 1948) {
	    year_Array.add(Integer.toString(year));
	    year--;
	}
	ArrayAdapter<String> year_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, year_Array);
	year_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	year_spin = findViewById(R.id.va_year_spinner);
	year_spin.setAdapter (year_adapter);

	// dropdown gear
	gear_spin = findViewById(R.id.va_trans_spinner);
	String[] gear_array = getResources().getStringArray(R.array.gear_array);
	gear_array[0] = "Select Transmission";
	ArrayAdapter<String> gear_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, gear_array);
	gear_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	gear_spin.setAdapter (gear_adapter);

	// dropdown fuel
	fuel_spin = findViewById(R.id.va_fuel_spinner);
	String[] fuel_array = getResources().getStringArray(R.array.fuel_array);
	fuel_array[0] = "Select Fuel Type";
	ArrayAdapter<String> fuel_adapter = new ArrayAdapter<>(context,R.layout.custom_spinner_item, fuel_array);
	fuel_adapter.setDropDownViewResource(R.layout.custom_spinner_inside);
	fuel_spin.setAdapter (fuel_adapter);

	// Choosing Motorcycle starts AddBike with no extras and finishes this screen, so nothing typed
	// here carries over. The spinner's initial selection is the "Select Type" prompt, which never
	// matches.
	type_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selected_type = type_spin.getItemAtPosition(position).toString();
		if (selected_type.equals("Motorcycle")) {
		    intent = new Intent(context, AddBike.class);
		    context.startActivity(intent);
		    finish();
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {}
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.vadd_btn:
		// The bar is shown here, then submitData hides it at once and shows it again only when
		// every check passes.
		progressBar.setVisibility(View.VISIBLE);
		if (progressBar.isShown()) {
		    submitData();
		}
		break;
	    case R.id.c_one:
		selectimage();
		// Setting the flag after launching the picker works because the result arrives later, in
		// onActivityResult.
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
	}
    }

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

    private void selectimage() {
	Intent intent = new Intent();
	intent.setType("image/*");
	intent.setAction(Intent.ACTION_GET_CONTENT);
	startActivityForResult(intent, IMG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Image picks share one request code, so the result is routed by the first set c_*_clicked
	// flag in order one, two, three. Every result, a cancelled pick included, clears all the
	// flags, so the next result goes to the slot that asked for it.
	if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && data != null) {
	    Uri path = data.getData();
	    try {
		if (c_one_clicked) {
		    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
		    // Every photo is scaled to fit 1200x900 before it is shown and encoded, which bounds
		    // the size of the text sent for it.
		    bitmap1 = getResizedBitmap(bitmap1, 1200,900);
		    m_one.setImageBitmap(bitmap1);
		    m_one.setVisibility(View.VISIBLE);
		    up_img1 = imagetostring(bitmap1);
		} else if (c_two_clicked) {
		    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
		    bitmap2 = getResizedBitmap(bitmap2, 1200,900);
		    m_two.setImageBitmap(bitmap2);
		    m_two.setVisibility(View.VISIBLE);
		    up_img2 = imagetostring(bitmap2);
		} else if (c_3_clicked) {
		    bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
		    bitmap3 = getResizedBitmap(bitmap3, 1200,900);
		    m_3.setImageBitmap(bitmap3);
		    m_3.setVisibility(View.VISIBLE);
		    up_img3 = imagetostring(bitmap3);
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	c_one_clicked = c_two_clicked = c_3_clicked = false;
    }

    private String imagetostring(Bitmap bitmap) {
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	// Encodes as JPEG at quality 60, then as Base64 with DEFAULT flags, which breaks lines every
	// 76 characters; the request carries that text as is.
	bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
	byte[] imgByte = byteArrayOutputStream.toByteArray();
	return Base64.encodeToString(imgByte, Base64.DEFAULT);
    }

    // Scales to fit inside maxWidth x maxHeight, keeping aspect ratio: an image at least as wide
    // for its height as that box gets width maxWidth, any other gets height maxHeight. Example:
    // 4000x3000 with (1200,900) becomes 1200x900; 3000x4000 becomes 675x900 and a square 900x900.
    // Integer truncation can round a very thin image's short side down to 0.
    public Bitmap getResizedBitmap(Bitmap bm, int maxWidth, int maxHeight) {
	int width = bm.getWidth();
	int height = bm.getHeight();
	int newWidth; int newHeight;
	if ((float) width / height >= (float) maxWidth / maxHeight) {
	    newWidth = maxWidth;
	    newHeight = (int) (((float) height/(float) width) * newWidth);
	} else {
	    newHeight = maxHeight;
	    newWidth = (int) (((float) width/(float) height) * newHeight);
	}
	return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    public void submitData() {
	// Hides the bar that onClick showed, so a failed check leaves no spinner running.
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
	s_trans = gear_spin.getSelectedItem().toString();
	s_fuel = fuel_spin.getSelectedItem().toString();
	s_ecc = ETecc.getText().toString();
	s_milage = ETmilage.getText().toString();
	s_more = ETmore.getText().toString();

	// The checkboxes are looked up again on each submit rather than once in onCreate.
	AC = findViewById(R.id.checkBox1);
	PS = findViewById(R.id.checkBox2);
	PM = findViewById(R.id.checkBox3);
	PW = findViewById(R.id.checkBox4);

	ArrayList<String> selected_options_Array = new ArrayList<>();
	if (AC.isChecked()) {
	    selected_options_Array.add("AIR CONDITION");
	}
	if (PS.isChecked()) {
	    selected_options_Array.add("POWER STEERING");
	}
	if (PM.isChecked()) {
	    selected_options_Array.add("POWER MIRROR");
	}
	if (PW.isChecked()) {
	    selected_options_Array.add("POWER WINDOW");
	}

	if (selected_options_Array.size() > 0) {
	    selected_options = TextUtils.join(", ",selected_options_Array);
	} else {
	    selected_options = "";
	}

	v_msg.setVisibility(View.VISIBLE);
	// Checks run in form order and only the first failure is shown, with the submit button still
	// visible for another try. Price, engine, mileage, the extra text and the photos are not
	// checked, so they may be empty.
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
	} else if (make_spin.getSelectedItemPosition() == 0) {
	    v_msg.setText("Please Select Vehicle Make");
	} else if (s_model.isEmpty()) {
	    v_msg.setText("Please Type Model");
	} else if (year_spin.getSelectedItemPosition() == 0) {
	    v_msg.setText("Please Select Vehicle Year");
	} else if (gear_spin.getSelectedItemPosition() == 0) {
	    v_msg.setText("Please Select Vehicle Transmission");
	} else if (fuel_spin.getSelectedItemPosition() == 0) {
	    v_msg.setText("Please Select Fuel Type");
	} else {
	    v_msg.setVisibility(View.GONE);
	    // With the button hidden while the request runs, a second submit can't be sent; the error
	    // branches below show it again.
	    submitbtn.setVisibility(View.GONE);
	    progressBar.setVisibility(View.VISIBLE);
	    // A new service is created from K_ApiClient.getApiclient() on each submit.
	    apiInterface = K_ApiClient.getApiclient().create(K_Apiinterface.class);
	    Call<List<K_DataAdd_Edit>> call = apiInterface.getAddVehicle(uname, salt, s_fname, s_phone, s_city, s_vcat, s_type, s_make, s_model,
		s_year, s_price, s_trans, s_fuel, s_milage, s_ecc, s_more, selected_options, up_img1, up_img2, up_img3);
	    //                     uname, salt, fname, phone, city, vcat,       type,  make,   model, year, price, trans,   fuel,  milage,    engine,    more,  opt,  img1,  img2,  img3
	    call.enqueue(new Callback<List<K_DataAdd_Edit>>() {

		@Override
		public void onResponse(@NonNull Call<List<K_DataAdd_Edit>> call, @NonNull Response<List<K_DataAdd_Edit>> response) {
		    if (response.isSuccessful()) {
			// Only the first element of the reply list is read. stat is tested before success, so
			// stat 2 wins whatever success holds.
			final int stat = response.body().get(0).getStat();
			final int success = response.body().get(0).getSuccess();
			if (stat == 2) {
			    // Clears the stored login status, salt and user name, then opens MainActivity and
			    // closes this screen.
			    perfConfig.setLoginStatus(false);
			    perfConfig.setLoginSalt("");
			    perfConfig.setLoginUname("");
			    intent = new Intent(context, MainActivity.class);
			    context.startActivity(intent);
			    finish();
			} else if (success == 1) {
			    intent = new Intent(context, UserAccount.class);
			    // With CLEAR_TOP, an existing UserAccount in the task is brought forward and the
			    // activities above it are closed.
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    context.startActivity(intent);
			    finish();
			}else if (success == 3) {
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
		    } else {
			// HTTP error status: the message goes to a toast, and v_msg stays hidden from the
			// successful validation.
			progressBar.setVisibility(View.GONE);
			submitbtn.setVisibility(View.VISIBLE);
			Toast.makeText(context, "Server busy, Please try again later..", Toast.LENGTH_LONG).show();
		    }
		}

		@Override
		public void onFailure(@NonNull Call<List<K_DataAdd_Edit>> call, @NonNull Throwable t) {
		    v_msg.setVisibility(View.GONE);
		    progressBar.setVisibility(View.GONE);
		    submitbtn.setVisibility(View.VISIBLE);
		    // An IOException means the call itself failed, such as no connection or a timeout. Any
		    // other throwable gets the generic message.
		    if (t instanceof IOException) {
			Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
		    } else {
			Toast.makeText(context, "App Error Please Contact Us", Toast.LENGTH_LONG).show();
		    }
		}
	    });
	}
    }
}
