/*
 * Declares the Retrofit endpoints used by the app's screens. Each one posts form-encoded fields to
 * a path under the client's base URL and returns a Call whose body Gson turns into a list of the
 * named answer type. Callers create the interface from K_ApiClient.getApiclient() and enqueue
 * calls, so answers arrive on the main thread. The vehicles, search, myads and parts listings all
 * share K_DataResponse, and the calls tied to an account send uname together with the salt.
 */
package com.jaldafen.android.jaldafen;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's calls. Every answer is a JSON list: element 0 carries the status, and for the
 * listings and details element 1 carries the rows.
 */
public interface K_Apiinterface {

    /**
     * Only the typed username and password are posted; the answer is read as K_DataLogin.
     */
    @FormUrlEncoded
    @POST("login")
    Call<List<K_DataLogin>> getLogin(@Field("uname") String uname, @Field("pass") String pass);

    /**
     * auth goes as an int form field, while os_version and the account details go as text.
     */
    @FormUrlEncoded
    @POST("register")
    Call<List<K_DataRegister>> getRegister(@Field("uname") String uname, @Field("pass") String pass,
                                           @Field("name") String name, @Field("email") String email,
                                           @Field("phone") String phone, @Field("auth") int auth,
                                           @Field("city") String city, @Field("os_version") String os_version);

    /**
     * Forgot-password reuses K_Del_Ad, so its whole result is the single del code.
     */
    @FormUrlEncoded
    @POST("forgot")
    Call<List<K_Del_Ad>> getDelforgot(@Field("email") String email);

    /**
     * Unfiltered listing: only the page number is sent.
     */
    @FormUrlEncoded
    @POST("vehicles")
    Call<List<K_DataResponse>> getVehicles(@Field("page") int page);

    /**
     * Every filter is always posted. The price bounds are ints and the year bounds are strings, so
     * callers choose their own values for "no limit".
     */
    @FormUrlEncoded
    @POST("search")
    Call<List<K_DataResponse>> getVehiclesParam(@Field("page") int page, @Field("make") String make,
                                                @Field("type") String type, @Field("model") String model,
                                                @Field("cond") String cond, @Field("yearmin") String yearmin,
                                                @Field("yearmax") String yearmax, @Field("pricemin") int pricemin,
                                                @Field("pricemax") int pricemax, @Field("fuel") String fuel,
                                                @Field("gear") String gear, @Field("city") String city);

    /**
     * Every ad field, year and price included, is posted as a string, with up to three image
     * names.
     */
    @FormUrlEncoded
    @POST("add")
    Call<List<K_DataAdd_Edit>> getAddVehicle(@Field("uname") String uname, @Field("salt") String salt,
                                             @Field("fname") String fname, @Field("phone") String phone,
                                             @Field("city") String city, @Field("vcat") String vcat,
                                             @Field("type") String type, @Field("make") String make,
                                             @Field("model") String model, @Field("year") String year,
                                             @Field("price") String price, @Field("trans") String trans,
                                             @Field("fuel") String fuel, @Field("milage") String milage,
                                             @Field("ecc") String ecc, @Field("more") String more,
                                             @Field("options") String options, @Field("img1") String img1,
                                             @Field("img2") String img2, @Field("img3") String img3);

    /**
     * Takes the same fields as add, plus the ad's v_id and three more image slots, six in all.
     */
    @FormUrlEncoded
    @POST("edit")
    Call<List<K_DataAdd_Edit>> getEditVehicle(@Field("v_id") int v_id, @Field("uname") String uname,
                                              @Field("salt") String salt, @Field("fname") String fname,
                                              @Field("phone") String phone, @Field("city") String city,
                                              @Field("vcat") String vcat, @Field("type") String type,
                                              @Field("make") String make, @Field("model") String model,
                                              @Field("year") String year, @Field("price") String price,
                                              @Field("trans") String trans, @Field("fuel") String fuel,
                                              @Field("milage") String milage, @Field("ecc") String ecc,
                                              @Field("more") String more, @Field("options") String options,
                                              @Field("img1") String img1, @Field("img2") String img2,
                                              @Field("img3") String img3, @Field("img4") String img4,
                                              @Field("img5") String img5, @Field("img6") String img6);

    /**
     * Only v_id is sent, with no login fields, so details load for any viewer.
     */
    @FormUrlEncoded
    @POST("details")
    Call<List<K_VdataMoreU>> getVdetailsU(@Field("v_id") int v_id);

    /**
     * Removes one named image from the given ad, with the username sent alongside.
     */
    @FormUrlEncoded
    @POST("delimage")
    Call<List<K_Del_Ad>> getDelImage(@Field("uname") String uname, @Field("v_id") int v_id,
                                     @Field("image") String image);

    /**
     * Only uname and salt are sent. UserAccount treats a negative status as a refused login.
     */
    @FormUrlEncoded
    @POST("myads")
    Call<List<K_DataResponse>> getMyAds(@Field("uname") String uname, @Field("salt") String salt);

    /**
     * Empty pcat or pname values are still posted; BuyParts passes empty strings when there is no
     * filter.
     */
    @FormUrlEncoded
    @POST("parts")
    Call<List<K_DataResponse>> getParts(@Field("page") int page, @Field("pcat") String pcat,
                                        @Field("pname") String pname);
}
