/*
 * Robolectric tests of Util's stored values, their defaults and its small helpers for fonts, the
 * clipboard and sharing, all run against the test Application. setting() builds a Setting through
 * Gson with fixed links and a chosen ad frequency and visibility. openApp() calls
 * updateAppOpenCount a given number of times. Together they set up the open counts and settings
 * that the dialog and ad checks read. Each test starts with nothing saved.
 */
package com.valrara.jharkhandi.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.valrara.jharkhandi.R;
import com.valrara.jharkhandi.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private static Setting setting(int frequency, int adsVisibility) {
        // Unquoted keys and single-quoted strings still parse with Gson's fromJson. Frequency and
        // visibility are spliced in as bare numbers.
        return new Gson().fromJson("{exit_image_link:'e', exit_image_click_link:'ec', youtube_api_key:'key', local_ad_click_link:'lc',"
                + " local_ad_img_type:'web', local_ad_img_link:'l', local_ad_frequency:" + frequency + ", ads_visibility:" + adsVisibility + "}", Setting.class);
    }

    private void openApp(int times) {
        for (int i = 0; i < times; i++) Util.updateAppOpenCount(context);
    }

    @Test
    public void loadsFonts() {
        for (String font : new String[]{Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD, Util.MUKTAVANI_SEMIBOLD}) {
            assertNotNull(Util.getTypeface(context, font));
        }
    }

    @Test
    public void savesUserId() {
        // With nothing saved, the id is expected to be empty, not null, which is what
        // MainActivity's isEmpty check relies on.
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "42");
        assertEquals("42", Util.getUserId(context));
    }

    @Test
    public void countsAppOpens() {
        // Expects 1 before any update and 2 after two updates, not 3.
        assertEquals(1, Util.getAppOpenCount(context));
        openApp(2);
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void youtubeApiKeyFallsBackToResource() {
        // Until a key is saved, the apiKey resource value is expected.
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
        Util.saveYoutubeApiKey(context, "key");
        assertEquals("key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void copiesTextButNotNull() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text should leave the clipboard empty and show no toast text.
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        Util.copyText(context, "hello");
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTextButNotNull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null text should start nothing. Otherwise a chooser titled Share via should wrap a
        // plain-text ACTION_SEND intent that carries the text.
        Util.shareIntent(activity, "subject", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Util.shareIntent(activity, "subject", "text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adLinksHaveDefaults() {
        // With no settings saved, exit ads and local ads share the same link defaults, and the
        // local ad type defaults to app.
        String image = context.getString(R.string.exit_ad_image_default_link);
        String click = context.getString(R.string.exit_ad_image_click_default_link);
        assertEquals(image, Util.getExitImageLink(context));
        assertEquals(click, Util.getExitImageClickLink(context));
        assertEquals(image, Util.getLocalAdImageLink(context));
        assertEquals(click, Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
    }

    @Test
    public void savesSetting() {
        Util.saveSetting(context, setting(4, 1));
        assertEquals("e", Util.getExitImageLink(context));
        assertEquals("ec", Util.getExitImageClickLink(context));
        assertEquals("key", Util.getYoutubeApiKey(context));
        assertEquals("lc", Util.getLocalAdImageClickLink(context));
        assertEquals("l", Util.getLocalAdImageLink(context));
        assertEquals("web", Util.getLocalAdImageType(context));
        // Saving settings is expected to leave the open count as it was.
        assertEquals(1, Util.getAppOpenCount(context));
    }

    @Test
    public void adsTurnOffWithServerVisibility() {
        // Ads are expected on before any settings arrive and off once visibility 0 is saved.
        assertTrue(Util.shouldShowAds(context));
        Util.saveSetting(context, setting(0, 0));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialogEveryThirdOpenUntilRated() {
        // Three updates should make the rate dialog due, and marking the app rated should stop it.
        openApp(3);
        assertTrue(Util.shouldShowRateDialog(context));
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdDialogByFrequency() {
        // After four updates and no saved frequency, the local ad dialog should stay off. Saving
        // frequency 5 with the same count should make it due.
        openApp(4);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.saveSetting(context, setting(5, 1));
        assertTrue(Util.shouldShowLocalAdsDialog(context));
    }
}
