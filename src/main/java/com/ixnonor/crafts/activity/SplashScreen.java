/*
 * Shows a splash screen while preparing app state, then opens MainActivity. Before super.onCreate
 * it does three things: it picks a premium theme from a stored flag, clears the stored course
 * selection keys and applies a saved language, so that theme and configuration are set before
 * views are inflated. After inflation, a background thread waits a second and starts MainActivity,
 * forwarding any "link" extra. It then starts a two-second timer that finishes this screen. A
 * permission-result handler and a dialog re-request storage permission under request code 224 and
 * can start the same thread. All settings live in the SharedPreferences file named after the
 * package.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import outfit.planner.ideas.fashion.R;

public class SplashScreen extends Activity     {

    /**
     * This thread is started in onCreate, and onRequestPermissionsResult also calls start on the
     * same object.
     */
    Thread splashThread;
    /**
     * showPermissionDialog increments this counter. When permission is still missing, the result
     * handler shows the dialog again only if this is at least 2; otherwise it starts the splash
     * thread.
     */
    int permissionAttempts=0;
    /**
     * Starts empty and is replaced by the intent's "link" extra when one is present. An empty
     * value means nothing is forwarded to MainActivity.
     */
    String pendingLink="";

    /**
     * Reads the first entry of the configuration's locale list. If that lookup throws, it returns
     * null, which makes applyLocale skip the switch.
     */
    private Locale getLocaleFromConfig(Configuration config) {
        Locale currentLocale = null;
        try {
            currentLocale = config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentLocale;
    }

/**
 * Returns false as soon as one permission is not granted. A null context, a null or empty array,
 * or an exception during the checks all return true, so callers treat those cases as granted.
 */
public static boolean hasAllPermissions(Context context, String... permissions) {
    if (context != null && permissions != null) {
        try {
            for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    return true;
}

    /**
     * For example, a stored "fr" on a device set to English switches both the default and the
     * resource locale to French. On a device set to German the call does nothing. The
     * configuration is copied before setLocale, so the object returned by getConfiguration is not
     * changed in place.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            Locale currentLocale = getLocaleFromConfig(config);
            if (currentLocale != null && !currentLocale.equals(locale)) {
                String currentLang = currentLocale.getLanguage();
                String defaultLang = new Locale("en").getLanguage();
                // Only switch when the device is still on English
                if (currentLang.equals(defaultLang)) {
                    Locale.setDefault(locale);
                    config = new Configuration(config);
                    config.setLocale(locale);
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

           /**
            * Loads the font from the APK assets anew on each call; onCreate calls it twice.
            */
           public Typeface loadTypeface(Context context)
           {
            return Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
        }



        @Override
        protected void onCreate(Bundle savedInstanceState) {

            try {
                // Mode 0 is MODE_PRIVATE, so this is the same file used elsewhere in the class.
                // The premium theme must be set before super.onCreate and setContentView for it to
                // style the inflated views.
                SharedPreferences f = getSharedPreferences(getPackageName(), 0);
                boolean premiumApp = f.getBoolean("premiumapp", false);
                if(premiumApp)
                {
                    setTheme(R.style.Base_Theme_JuneDesignPremium);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try
            {
                // Logs the stored course id and the list cached under "dietListJson_" plus that
                // id. With no stored id, the key is just "dietListJson_".
                Log.d("afawefaw","id: "+"dietListJson_"+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .getString("currentCourseId", ""));
                Log.d("afawefaw","dietListJson_ : "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .getString("dietListJson_"+ getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                                .getString("currentCourseId", ""),""));

                // The cached-list key is built from currentCourseId, so it must be removed before
                // currentCourseId itself is removed below. Otherwise the key would resolve to the
                // bare prefix.
                getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().remove("dietListJson_"+
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                                .getString("currentCourseId", "")).apply();

                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // Defaults to "en". Only a different stored code calls applyLocale, and that
                // method further requires the device to be on English.
                String lang = prefs.getString("languageset","en");
                Locale locale = new Locale(lang);
                if (!lang.equals("en")) {

                    applyLocale(this, locale);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // super.onCreate comes after the theme and locale changes above. It also comes before
            // requestWindowFeature, which has to precede setContentView.
            super.onCreate(savedInstanceState);


            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);



            setContentView(R.layout.splash);

            try {
                SharedPreferences f = getSharedPreferences(getPackageName(), 0);
                // Re-reads the premium flag to restyle the inflated layout with a fixed background
                // colour and the label "PREMIUM".
                boolean premiumApp = f.getBoolean("premiumapp", false);
                if(premiumApp)
                {
                 findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                 ((TextView)findViewById(R.id.textView3)).setText("PREMIUM");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Keeps any "link" extra from the launching intent so it can be passed on to
                // MainActivity.
                if(getIntent().hasExtra("link")) {
                    pendingLink = getIntent().getStringExtra("link");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }



            try {

                // A missing view or font asset throws here and is only logged, which leaves the
                // splash with its layout defaults.
                TextView tv=findViewById(R.id.textView3);
                TextView tv2=findViewById(R.id.textView);
                ImageView imageView4= findViewById(R.id.imageView4);
                ImageView imageView3= findViewById(R.id.imageView);
                tv.setTypeface(loadTypeface(getApplicationContext()));
                      tv2.setTypeface(loadTypeface(getApplicationContext()));

                      tv.setVisibility(View.VISIBLE);

                imageView4.setImageResource(R.drawable.ic_launcher1);
                imageView3.setVisibility(View.GONE);
            }
            catch(Exception e)
            {
                e.printStackTrace();

            }



            // Counts down 2000 ms with 1000 ms ticks, and only onFinish acts. It is created here
            // but started from splashThread after MainActivity has been launched.
            final  CountDownTimer timer = new CountDownTimer(2000, 1000)
            {
                public void onTick(long millisUntilFinished)
                {

                }

                public void onFinish()
                {
                    try {


                        finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            // Waits a second, opens MainActivity, then closes the splash after the timer
            splashThread = new Thread() {
                // The launch sits in finally, so MainActivity opens even if the sleep is
                // interrupted. MainActivity starts at about 1 s, and the splash finishes about 2 s
                // later, near 3 s after onCreate.
                @Override
                public void run() {
                    try {
                        try {
                            sleep(1000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } finally {

                        Intent intent = new Intent(SplashScreen.this,
                                MainActivity.class);
                        try {
                            if(!pendingLink.isEmpty()){
                                intent.putExtra("link",pendingLink);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        startActivity(intent);

                        try {
                            timer.start();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }


                }

            };

            // Started here unconditionally; onRequestPermissionsResult also calls start on this
            // same Thread object.
            splashThread.start();

            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

                // Marks the change log as shown on every launch through the splash.
                prefs.edit().putBoolean("changeLogShown",true).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }



        @Override
        protected void onPause()
        {
            super.onPause();

        }



  /**
   * The single permission checked by hasAllPermissions and requested by the dialog under request
   * code 224.
   */
  String[] storagePermissions = {
    Manifest.permission.WRITE_EXTERNAL_STORAGE
};
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 224, the one used by showPermissionDialog, is handled; other codes are
        // ignored.
        switch (requestCode) {
            case 224: {
                try {

                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // Both branches make the same choice. The grant result does not change the
                        // outcome; only whether the storage permission is currently held and how
                        // many dialogs have been shown matter. For example, if the dialog has been
                        // shown twice and permission is still missing, it is shown again and the
                        // counter becomes 3.
                        if (!hasAllPermissions(this, storagePermissions) && permissionAttempts >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    } else {
                        if (!hasAllPermissions(this, storagePermissions) && permissionAttempts >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    }
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Increments permissionAttempts right away, then waits 800 ms before showing a non-cancelable
     * dialog. Its only button requests the storage permission again, and the answer comes back
     * through onRequestPermissionsResult. The 1000 ms interval is longer than the 800 ms total, so
     * no tick fires before onFinish.
     */
    void showPermissionDialog()
    {
        try {
            permissionAttempts++;
            CountDownTimer timer = new CountDownTimer(800, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try {
                        new AlertDialog.Builder(SplashScreen.this)
                                .setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            ActivityCompat.requestPermissions(
                                                    SplashScreen.this,
                                                    storagePermissions,
                                                    224);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).create().show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            timer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
