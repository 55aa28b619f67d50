package com.aravind.onetimepurchase;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import id.AppUtils;

import java.util.List;

import outfit.planner.ideas.fashion.R;

import premium.PurchaseHelper;

/**
 * The one-time offer. Bought: the ContextListener restarts the app. Left unbought: the
 * NotifyListener schedules the reminder.
 */
public class PremiumOneTime extends AppCompatActivity implements PurchasesUpdatedListener {
    boolean bought = false;

    public interface NotifyListener {
        void onNotify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_one_time);
        if (AppUtils.premiumPrice != null) {
            ((TextView) findViewById(R.id.oneTimePrice)).setText(AppUtils.premiumPrice);
        }
        findViewById(R.id.oneTimeClose).setOnClickListener(v -> finish());
        findViewById(R.id.oneTimeBuy).setOnClickListener(v -> {
            try {
                new PurchaseHelper(this, this).purchase(AppUtils.premiumId, BillingClient.ProductType.INAPP);
            } catch (Exception e) {
                Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // the ContextListener restarts MainActivity, whose own start (queryPurchases) records and acknowledges the purchase
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            bought = true;
            if (OneTimeHelper.contextListener != null) {
                OneTimeHelper.contextListener.onContext(this);
            }
            finish();
        }
    }

    @Override
    public void finish() {
        if (!bought && OneTimeHelper.notifyListener != null) {
            OneTimeHelper.notifyListener.onNotify();
        }
        super.finish();
    }
}
