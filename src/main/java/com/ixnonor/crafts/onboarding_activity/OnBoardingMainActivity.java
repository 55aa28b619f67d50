package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import id.AppUtils;

import java.util.List;

import org.json.JSONArray;

import outfit.planner.ideas.fashion.R;

import premium.PurchaseHelper;

/**
 * The premium offer. With the "changePrefs" extra it lists the home categories instead and stores
 * the pick as "prefsPlan", which NewHome appends to the home page.
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("target")) {
            // started after a purchase: on into the app, with no offer
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_on_boarding_main);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());

        if (getIntent().getStringExtra("changePrefs") != null) {
            findViewById(R.id.premiumOffer).setVisibility(View.GONE);
            loadPrefsChoices();
            return;
        }

        // the one-time offer follows only once this offer has been seen
        prefs.edit().putBoolean("introductoryshow", true).apply();
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", prefs.getString("languageset", "en"));
            bundle.putString("source", getIntent().getStringExtra("fromCardView"));
            FirebaseAnalytics.getInstance(this).logEvent("premiumOfferOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.premiumPrice != null) {
            ((TextView) findViewById(R.id.premiumPrice)).setText(AppUtils.premiumPrice);
        }
        findViewById(R.id.buyPremium).setOnClickListener(v -> {
            try {
                new PurchaseHelper(this, this).purchase(AppUtils.premiumId, BillingClient.ProductType.INAPP);
            } catch (Exception e) {
                Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

    void loadPrefsChoices() {
        try {
            AppUtils appUtils = new AppUtils(this, null, null);
            String url = getString(R.string.homeurl) + "?versionCode=" + AppUtils.versionCode + appUtils.getExtraParams(this);
            appUtils.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONArray categories = new JSONArray(new String(response));
                        LinearLayout choices = findViewById(R.id.prefsChoices);
                        for (int i = 0; i < categories.length(); i++) {
                            String category = categories.getJSONObject(i).getString("category");
                            Button choice = new Button(OnBoardingMainActivity.this);
                            choice.setText(category);
                            choice.setOnClickListener(v -> {
                                prefs.edit().putString("prefsPlan", category).apply();
                                finish();
                            });
                            choices.addView(choice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A purchase goes back to MainActivity, whose own start (queryPurchases) records and acknowledges it. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
