package com.jaldafen.android.jaldafen;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Its base URL is the "api.url" setting (a system property),
 * the app's own server when it is not set.
 */
public class K_ApiClient {
    public static final String BASE_URL = "https://vehicle-sales.example/api/";
    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static Retrofit getApiclient() {
        // The property is read on every call, so a changed setting takes effect on the next call.
        String url = System.getProperty("api.url", BASE_URL);
        // A Retrofit built for another URL is replaced. For the same URL the one instance is
        // reused.
        if (retrofit == null || !url.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers are handed to the screens on the main thread, as on a device.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
