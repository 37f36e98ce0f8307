/*
 * Builds a new Retrofit client on every call, with the base_url string resource as its root, and
 * returns its ApiService proxy. Nothing is cached, so each caller gets its own client. Retrofit
 * throws if that URL doesn't end in a slash.
 */
package com.valrara.jharkhandi.services;

import android.content.Context;

import com.valrara.jharkhandi.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's Retrofit instance; Scalars before Gson, for the Call<String> endpoints.
 */
public class ApiClient {

    public static ApiService getApiService(Context context){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
