/*
 * Keeps user, ad and rating state in one private SharedPreferences file and offers font loading,
 * clipboard copy and text sharing. saveSetting stores a server Setting into that file, and the
 * getters read values back, falling back to string resources or fixed defaults when a key was
 * never written. A stored app open count, raised by updateAppOpenCount and by saveSetting, decides
 * when the rate dialog and the local ad dialog are offered. The methods keep no state of their
 * own, so the preferences file is the only thing shared between calls.
 */
package com.valrara.jharkhandi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.valrara.jharkhandi.R;
import com.valrara.jharkhandi.model.Setting;

public class Util {

    /**
     * Name of the single preferences file; the other keys live inside it, and each must be read
     * with the type it was written with, since SharedPreferences throws ClassCastException on a
     * mismatch.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String USER_ID = "userid";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_TYPE ="adImgType";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";

    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";

    /**
     * Builds a new Typeface from assets on every call; createFromAsset throws when the file is
     * missing, so font_name must match a file under the assets fonts folder.
     */
    public static Typeface getTypeface(Context context, String font_name){
        return Typeface.createFromAsset(context.getAssets(), "fonts/"+font_name);
    }

    public static void saveUserId(Context context, String id){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(USER_ID, id);
        editor.apply();
    }

    public static String getUserId(Context context){
        // Returns an empty string when no id has been saved.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(USER_ID,"");
    }

    public static void updateAppOpenCount(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int openCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With no count stored the read gives 0, so the first call stores 1 and each later call
        // adds one.
        openCount++;
        editor.putInt(APP_OPEN_COUNT, openCount);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String youtubeApiKey){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(YOUTUBE_API_KEY, youtubeApiKey);
        editor.apply();
    }


    public static int getAppOpenCount(Context context){
        // Defaults to 1 when unset, the same value updateAppOpenCount stores after its first call.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context){
        // Falls back to the apiKey string resource until a key is saved here or by saveSetting.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    public static void copyText(Context context, String text){
        // Null text is ignored, with no clipboard change and no toast.
        if(text!=null){
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String subject, String text){
        // Null text starts nothing; otherwise the system chooser, titled by share_via, lets the
        // user pick the target app.
        if(text!=null){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context){
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context){
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * The local ad links share their default resources with the exit image links, so until
     * saveSetting runs both ads show the same links.
     */
    public static String getLocalAdImageLink(Context context){
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context){
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context){
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(LOCAL_AD_IMG_TYPE, "app");
    }

    /**
     * Returns true only when the stored visibility flag (default true), the share check and the
     * ADS_VISIBILITY resource equal to YES all hold, so any other resource value turns ads off
     * whatever is stored.
     */
    public static boolean shouldShowAds(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Both counts come from VIDEO_SHARE_COUNT, with defaults 10 and 1; with nothing stored the
        // check passes, and only a stored 0 makes both zero and turns ads off.
        int share_with_thirdapp = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int share_with_facebook = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 1);
        boolean shouldShareAds;
        if(share_with_thirdapp==0 && share_with_facebook==0){
            shouldShareAds = false;
        }else{
            shouldShareAds = true;
        }
        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && shouldShareAds && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    public static boolean shouldShowRateDialog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isAppRated = sharedPreferences.getBoolean(IS_APP_RATED, false);
        // After saveAppRatedToTrue has run, the dialog is not offered again.
        if(isAppRated){
            return false;
        }else {
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            // Offered on every third open: counts 3, 6 and 9 give true, while the default 1 for an
            // unset count gives false.
            return (appOpenCount % 3 == 0);
        }
    }

    public static boolean shouldShowLocalAdsDialog(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int adFrequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, the default, disables the dialog and also keeps the modulo below from
        // dividing by zero.
        if(adFrequency==0){
            return false;
        }else {
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            // With frequency 4, counts 4 and 8 give true and 9 gives false.
            return (appOpenCount % adFrequency == 0);
        }
    }

    public static void saveAppRatedToTrue(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    public static void saveSetting(Context context, Setting setting){
        SharedPreferences sharedPreferences = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putString with a null value removes the key, so a null field in Setting makes the
        // matching getter fall back to its default.
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // A positive ads_visibility value turns ads on; zero or a negative value turns them off.
        if(setting.isAds_visibility()>0){
            editor.putBoolean(ADS_VISIBILITY, true);
        }else{
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        // Each settings save also counts as an open, in addition to any updateAppOpenCount call.
        int openCount = sharedPreferences.getInt(Util.APP_OPEN_COUNT, 0);
        openCount++;
        editor.putInt(Util.APP_OPEN_COUNT, openCount);
        // apply commits every change in this editor together, including the raised count.
        editor.apply();
    }

}
