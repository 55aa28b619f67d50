/*
 * Builds the settings screen. It inflates the layout and reads premium, notification, theme,
 * language and login state from the app's private SharedPreferences file, which is named after the
 * package. From that state it shows or hides cards and sets their labels and typefaces. Each card
 * then gets a click listener that starts another activity, flips a stored preference and relabels
 * itself, or opens a share chooser or store page. Sign-in and sign-out both go through one
 * activity-result launcher registered here, whose callback relabels the login card from a returned
 * "status" extra. Most steps have their own try/catch, so a failure only prints a stack trace and
 * the rest of the screen still builds.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import outfit.planner.ideas.fashion.R;

/**
 * Fields hold the views and flags that onCreateView sets up and that its anonymous listeners later
 * read, so every field a listener uses must be assigned before the view is returned and clicks can
 * arrive.
 */
public class SettingsFragment extends Fragment {

    View rootView;
    /**
     * Card references come from findViewById against the inflated layout and stay null if an id is
     * absent, which is why many uses below sit inside try blocks.
     */
    CardView removeAds, autoMay, privacyPolicy, tellFriend, rateApp, moreApps;
    CardView termsOfUse, newCategory,needHelp;
    CardView changePrefs,changeLanguage;
    TextView notificationText;
    CardView cardLogin,favs;
    CardView darkTheme;
    TextView themeText;
    ImageView removeAdsArrow;
    ScrollView scrollView;
    SharedPreferences preferences;
    Boolean isEnabled=true;
    /**
     * Computed once in onCreateView from four stored purchase flags and not refreshed afterwards;
     * the theme listener rereads the flags itself at click time instead of trusting this snapshot.
     */
    boolean isPremium=false;
    /**
     * Snapshot of the "notification" preference used only for the first label; the notification
     * card's listener reads the preference directly so repeated taps see the latest value.
     */
    boolean notificationsEnabled=true;

    /**
     * Shared by both the sign-in and sign-out paths of the login card; it is assigned inside the
     * large label try block in onCreateView.
     */
    private ActivityResultLauncher<Intent> loginLauncher;

    /**
     * Loads the font from the app's assets on every call with no caching, so each label styled
     * below triggers its own load of the same file.
     */
    public Typeface loadRobotoTypeface(Context context) {
        // Initialize the typeface from assets
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
    /**
     * Does all of the screen's work in one pass: inflate, read stored state, adjust visibility and
     * labels, register the login launcher, attach every click listener, then add ripple
     * foregrounds before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // Get the preferences and check if ads are already removed
        preferences = requireContext().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);

        // Premium is true if any one of the four flags is set, and a missing key counts as false.
        // For example, with only "monthlySubscribed" stored as true the result is true; with none
        // of the keys stored it is false.
        isPremium = preferences.getBoolean("purchased", false) ||
                preferences.getBoolean("monthlySubscribed", false) ||
                preferences.getBoolean("sixMonthSubscribed", false) ||
                preferences.getBoolean("ConsumablePremiumFullApp", false)
        ;

        // Defaults to true, so a fresh install starts with notifications shown as on unless the
        // permission check further down forces the stored value to false.
        notificationsEnabled=preferences.getBoolean("notification",true);
        // Read once to choose the login card's first label; the card's click listener fetches the
        // current user again because signing in or out changes it.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        tellFriend= rootView.findViewById(R.id.tellFriendRelative);
        privacyPolicy=rootView.findViewById(R.id.privacyPolicy);
        termsOfUse=rootView.findViewById(R.id.TermsOfUse);
        rateApp=rootView.findViewById(R.id.RateApp);
        moreApps=rootView.findViewById(R.id.moreappsRelative);
        removeAds=rootView.findViewById(R.id.RemoveAds);
        autoMay=rootView.findViewById(R.id.autoMay);
        changePrefs=rootView.findViewById(R.id.changePrefs);
        favs=rootView.findViewById(R.id.favs);
        changeLanguage=rootView.findViewById(R.id.changelanguage);
        newCategory=rootView.findViewById(R.id.newCategory);
        darkTheme=rootView.findViewById(R.id.darkTheme);

        cardLogin=rootView.findViewById(R.id.cardLogin);
        needHelp=rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow=rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView=rootView.findViewById(R.id.scrollView);

        // For one specific package the "more apps" and "tell a friend" cards are hidden; the try
        // keeps a missing view from aborting the rest of setup.
        try {
            if(getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreApps.setVisibility(View.GONE);

                tellFriend.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // The login card is shown only when the package name matches one of the listed
            // identifiers and is hidden for every other package.
            if(getActivity().getPackageName().equals("men.hairstyle.haircut")||
                    getActivity().getPackageName().equals("com.ixnonor.hairstyles")||
                    getActivity().getPackageName().equals("men.hairstyle.haircut")||
                    getActivity().getPackageName().equals("beauty.skin.care.app")) {
                cardLogin.setVisibility(View.VISIBLE);
            }else{
                cardLogin.setVisibility(View.GONE);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // The help card is always hidden, whatever the package or stored state.
            needHelp.setVisibility(View.GONE);
            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        // Any package name containing "kids" hides the request-category card; all others show it.
        // Unlike the checks above, this one has no try around it.
        if (getActivity().getPackageName().contains("kids")){
            newCategory.setVisibility(View.GONE);
        }else{
            newCategory.setVisibility(View.VISIBLE);
        }


        String version;
        try {
            // The label becomes "Version " followed by the package's versionName. If the package
            // lookup fails, the label keeps whatever text the layout gives it, and only the error
            // is logged.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;

            version="Version "+version;
            TextView versionnum=rootView.findViewById(R.id.version);
            versionnum.setText(version);
            versionnum.setTypeface(loadRobotoTypeface(getContext()));

            Log.d("versionnum", "no: "+version);

        } catch (PackageManager.NameNotFoundException e) {

            Log.d("versionnum", "error: "+e.getMessage());

            e.printStackTrace();
        }

        // Steps in this block run in order. An exception anywhere skips every later step in it,
        // including registering loginLauncher and setting the login card's label.
        try{
            TextView privacyPolicytext,termsofusetext,autoMaytext,favsText,changeprefstext,textLeft,changelanguagetext,newCategoryText,cardLoginText,darkThemeArrowText,removeads;
            privacyPolicytext=rootView.findViewById(R.id.privacyPolicyText1);
            privacyPolicytext.setTypeface(loadRobotoTypeface(getContext()));

            changelanguagetext = rootView.findViewById(R.id.changelanguageText);
            changelanguagetext.setTypeface(loadRobotoTypeface(getContext()));

            termsofusetext=rootView.findViewById(R.id.TermsOfUseText1);
            termsofusetext.setTypeface(loadRobotoTypeface(getContext()));

            textLeft=rootView.findViewById(R.id.text1);
            textLeft.setTypeface(loadRobotoTypeface(getContext()));

            newCategoryText=rootView.findViewById(R.id.newCategoryText);
            newCategoryText.setTypeface(loadRobotoTypeface(getContext()));

            cardLoginText=rootView.findViewById(R.id.cardLoginText);
            cardLoginText.setTypeface(loadRobotoTypeface(getContext()));



            themeText=rootView.findViewById(R.id.darkThemearrow);
            themeText.setTypeface(loadRobotoTypeface(getContext()));

            darkThemeArrowText=rootView.findViewById(R.id.text4);
            darkThemeArrowText.setTypeface(loadRobotoTypeface(getContext()));

            removeads=(TextView) rootView.findViewById(R.id.RemoveAdsText);
            removeads.setTypeface(loadRobotoTypeface(getContext()));

            // Premium users see the premium-user string in place of the remove-ads label; others
            // keep the layout text.
            if (isPremium) {
                removeads.setText(getString(R.string.premium_user));
            }


            notificationText=rootView.findViewById(R.id.autoMayarrow);
            notificationText.setTypeface(loadRobotoTypeface(getContext()));

            // The first label comes from the stored flag. The permission check right after can
            // overwrite it.
            if(notificationsEnabled) {
                notificationText.setText(getString(R.string.notify_on));
            }
            else {
                notificationText.setText(getString(R.string.notify_off));
            }
            try {
                // When notification permission is not granted, the label is set to the general
                // "off" string and the stored flag is forced to false. The card's next tap then
                // takes the off-to-on branch.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationText.setText(getContext().getResources().getString(R.string.off));
                    preferences.edit().putBoolean("notification",false).apply();

                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            autoMaytext=rootView.findViewById(R.id.autoMayText);
            autoMaytext.setTypeface(loadRobotoTypeface(getContext()));


            favsText=rootView.findViewById(R.id.favsText);
            favsText.setTypeface(loadRobotoTypeface(getContext()));


            changeprefstext=rootView.findViewById(R.id.changePrefsText);
            changeprefstext.setTypeface(loadRobotoTypeface(getContext()));


            // Registering here is allowed because the fragment has not started yet. The callback
            // ignores anything but RESULT_OK. On OK it reads the "status" extra: "signInSuccess"
            // switches the label to log out, "signOutSuccess" switches it to login/sign up, and a
            // null or other status leaves the label unchanged.
            loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if(result.getResultCode()  == Activity.RESULT_OK){
                                Intent data = result.getData();
                                String status = null;
                                if(data != null){
                                    status = data.getStringExtra("status");
                                }
                                // Logs the raw status, printing "null" when no data or extra came
                                // back.
                                Log.e("sajfkhldf",String.valueOf(status));
                                if("signInSuccess".equals(status)){
                                    cardLoginText.setText(R.string.log_out);
                                }
                                else if("signOutSuccess".equals(status)){
                                    cardLoginText.setText(R.string.login_signup);

                                }
                            }
                        }
                    }
            );


            // With a signed-in user the card offers log out. Otherwise it offers login/sign up and
            // overwrites the stored "userEmailId" with an empty string.
            if (currentUser !=null){
                cardLoginText.setText(getString(R.string.log_out));
            }else{
                cardLoginText.setText(getString(R.string.login_signup));
                preferences.edit().putString("userEmailId","").apply();

            }


        }catch(Exception e){
            e.printStackTrace();
        }

        //login and signout
        cardLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Fetched again at click time so the choice follows the live auth state rather
                // than the snapshot taken when the view was built.
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user, the login activity is launched with action "signIn" and
                // source "fromSettings", and the result comes back to the launcher callback above.
                if (currentUser == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction","signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");

                    loginLauncher.launch(intent);
                } else { // sign out
                    // A signed-in user must confirm first. Only Yes launches the login activity
                    // with action "signOut"; No has a null listener and just closes the dialog.
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction","signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");

                                    loginLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null).show();



                }
            }
        });

        // For premium users the remove-ads card is disabled and its arrow hidden, so a disabled
        // card's click listener below does not fire on taps.
        if (isPremium){
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }

        try{
            // Maps the stored theme int to a label. Unset reads as -1, which is also the value of
            // AppCompat's MODE_NIGHT_FOLLOW_SYSTEM, so both show "Auto". MODE_NIGHT_YES shows
            // "Dark" and MODE_NIGHT_NO shows "Light"; any other stored value leaves the layout
            // text.
            if(preferences.getInt("themeOfApp",-1)==-1)
            {
                themeText.setText("Auto");
            }
            else if(preferences.getInt("themeOfApp",-1)==AppCompatDelegate.MODE_NIGHT_YES)
            {
                themeText.setText("Dark");
            }
            else if(preferences.getInt("themeOfApp",-1)==AppCompatDelegate.MODE_NIGHT_NO)
            {
                themeText.setText("Light");
            }
        }catch(Exception e){
            e.printStackTrace();
        }


        try{



            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Rereads the four purchase flags at click time, so a purchase made after
                        // the screen opened still unlocks theme changes. Premium users fall
                        // through to the theme cycle below.
                        if (preferences.getBoolean("purchased", false) ||
                                preferences.getBoolean("monthlySubscribed", false) ||
                                preferences.getBoolean("sixMonthSubscribed", false) ||
                                preferences.getBoolean("ConsumablePremiumFullApp", false)) {

                        }
                        else{

                            try {
                                // Non-premium users get a dialog whose only button opens the
                                // purchase flow.
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                                alertDialog.setTitle(getString(R.string.discovered_premium));

                                // The positive button dismisses the dialog and opens the
                                // onboarding activity with the "fromCardView" extra, the same
                                // entry the remove-ads card uses.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            try {
                                                Intent i = new Intent(getContext(), OnBoardingMainActivity.class);
                                                i.putExtra("fromCardView","fromCardView");
                                                getContext().startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        });


                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning here ensures a non-premium tap never changes the stored or
                            // applied theme.
                            return;
                        }
                        // Cycle the theme: Auto -> Dark -> Light -> Auto
                        if(preferences.getInt("themeOfApp",-1)==-1)
                        {
                            // Each tap advances one step, storing the new value and applying it
                            // app-wide. Traced from a fresh install: -1 becomes MODE_NIGHT_YES
                            // ("Dark"), then MODE_NIGHT_NO ("Light"), then
                            // MODE_NIGHT_FOLLOW_SYSTEM, which is -1 and so shows "Auto" and starts
                            // the cycle again.
                            preferences.edit().putInt("themeOfApp",AppCompatDelegate.MODE_NIGHT_YES).apply();
                            // setDefaultNightMode may recreate the visible activity, which
                            // rebuilds this fragment; the stored value written first keeps the
                            // rebuilt label in step.
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                            themeText.setText("Dark");
                        }
                        else if(preferences.getInt("themeOfApp",-1)==AppCompatDelegate.MODE_NIGHT_YES) {
                            // Write the preference before applying the mode, so a recreated screen
                            // reads the new value.
                            preferences.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            themeText.setText("Light");
                        }
                        else if(preferences.getInt("themeOfApp",-1)==AppCompatDelegate.MODE_NIGHT_NO) {
                            // Stores MODE_NIGHT_FOLLOW_SYSTEM (-1), which the first branch reads
                            // as the unset "Auto" state.
                            preferences.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            themeText.setText("Auto");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch(Exception e){
            Log.d("settingstheme", "error: "+e.getMessage());
            e.printStackTrace();
        }

        // Opens the purchase flow. "premiumFromSettings" is written as false before the activity
        // starts, and an analytics event follows. The event is skipped if the start throws,
        // because it sits in the same try.
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buy premium
                preferences.edit().putBoolean("premiumFromSettings",false).apply();
                try{

                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView","fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");

                    try {
                        Bundle params1 = new Bundle();
                        // Tags the event with the stored "languageset" value, falling back to "en"
                        // when none was saved.
                        params1.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), 0).getString("languageset", "en") );
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", params1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Opens the signup activity and then logs a request-category analytics event tagged with
        // the stored language.
        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);


                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en") );
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", params);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Toggles the stored flag rather than the snapshot field, so taps alternate on, off, on.
        // The label and the preference are updated together in each branch.
        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferences.getBoolean("notification",true)) {
                    notificationText.setText(getString(R.string.notify_on));
                    preferences.edit().putBoolean("notification",true).apply();
                    // On API 33 and above, turning notifications on without the permission granted
                    // resets the "NotifyPermissionAsked" flag to false. The permission itself is
                    // not requested here.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                preferences.edit().putBoolean("NotifyPermissionAsked",false).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                    Log.d("notificatonis", "f "+preferences.getBoolean("notification",true));
                }else if (preferences.getBoolean("notification",true)) {
                    notificationText.setText(getString(R.string.notify_off));
                    preferences.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t "+preferences.getBoolean("notification",true));
                }

                Log.d("clickedcard", "notification");
            }
        });
        // Reopens the onboarding activity with the "changePrefs" extra.
        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("changePrefs","changePrefs");
                    getContext().startActivity(intent);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        try{
            changeLanguage.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: "+preferences.getBoolean("multiplelanguages", false));
        // The language card's final visibility follows the "multiplelanguages" flag, which
        // defaults to false, so the card stays hidden unless that flag was stored as true.
        if(preferences.getBoolean("multiplelanguages", false)) {

            changeLanguage.setVisibility(View.VISIBLE);

        } else {
            changeLanguage.setVisibility(View.GONE);

        }

        // Opens the language picker, then logs a language-chooser analytics event tagged with the
        // currently stored language.
        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en") );
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", params);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Privacy policy and terms of use open the same activity; only the extra key differs,
        // "privacy" here and "termsofuse" below.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent=new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy","privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent=new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse","termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Starts the favorites screen through the host activity; any failure is only printed.
        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    try {

                        e.printStackTrace();
                    }catch (Exception exk) {
                        exk.printStackTrace();
                    }
                }

            }
        });
        // Shares a plain-text store link built from this package's name through the system
        // chooser, with a fixed subject line.
        tellFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Log.d("clickedcard", "tell friends");
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,  shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Enjoy this awesome app"));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Shows a toast asking for a review, then opens the store listing through the market:
        // scheme. The flags open it as a separate document in a new task that is not kept in
        // history.
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Log.d("clickedcard", "rate app");


                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();

                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK|
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    );
                    try {
                        startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Opens a fixed developer page in the store; failures are printed and the click is still
        // logged.
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

                }catch(Exception e){
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });

        // Adds the ripple foreground to each card. An exception on any card before autoMay skips
        // the remaining cards, and the inner try around autoMay catches only a missing resource.
        try {
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriend.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns the same view stored in rootView, which the listeners above keep using.
        return rootView;
    }

}
