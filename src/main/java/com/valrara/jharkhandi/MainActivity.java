/*
 * Makes sure the app has a server user id and current settings each time it opens. With no stored
 * id it sends the device's ANDROID_ID to getUserId. Then, whether that reply had a body, had none
 * or failed, it runs fetchSettings. So settings are asked for only after the id step ends, using
 * whatever id is stored by then. Both calls are Retrofit enqueues that return at once and finish
 * later in their callbacks.
 */
package com.valrara.jharkhandi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.valrara.jharkhandi.model.Setting;
import com.valrara.jharkhandi.services.ApiClient;
import com.valrara.jharkhandi.services.ApiService;
import com.valrara.jharkhandi.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: gets a user id when none is saved, then fetches and saves the server's settings.
 */
public class MainActivity extends Activity {

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getApplicationContext();
        apiService = ApiClient.getApiService(context);
        if(Util.getUserId(context).isEmpty()){
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            apiService.getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.body()!=null){
                        Util.saveUserId(context, response.body());
                    }
                    // Runs after saveUserId, so fetchSettings reads the new id back from storage.
                    // When no id came back it still runs, sending whatever id is stored.
                    fetchSettings(context);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    fetchSettings(context);
                }
            });
        }else{
            fetchSettings(context);
        }
    }

    private void fetchSettings(final Context context){
        apiService.getSettings(Util.getUserId(context), Util.getAppOpenCount(context)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // Only a reply with a body is stored. An error status or an empty reply falls to
                // the else and counts this open, just as a failed call does.
                if(response.body()!=null){
                    Util.saveSetting(context, response.body());
                }else{
                    Util.updateAppOpenCount(context);
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Util.updateAppOpenCount(context);
            }
        });
    }
}
