/*
 * Reads premium state and price from the shared preferences, shows one of three states, and
 * records the screen's opening with the source passed in fromCardView. The buy button builds a new
 * PurchaseHelper on each tap and asks it to purchase the stored lifetime product as an "inapp"
 * item.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

import he.PurchaseHelper;
import id.ApiClient;

/**
 * The premium screen: the lifetime product's price (stored by MainActivity as monthlyPrice) and a
 * button that starts its purchase through Play Billing; premium itself comes only from the billing
 * results MainActivity handles. fromCardView tells which card or page opened it.
 */
public class OnBoardingMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_main);
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        ApiClient.trackEvent("PremiumScreen", "opened", getIntent().getStringExtra("fromCardView"), false);

        TextView priceText = findViewById(R.id.premiumPrice);
        View buyButton = findViewById(R.id.buyPremium);
        String price = preferences.getString("monthlyPrice", "");
        // Premium hides both the buy button and the price. With no stored price, only the price is
        // hidden and the button stays. Otherwise the stored text is shown as is.
        if (preferences.getBoolean("premiumapp", false)) {
            ((TextView) findViewById(R.id.premiumTitle)).setText(R.string.premium_active);
            buyButton.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else if (price.isEmpty()) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setText(price);
        }
        buyButton.setOnClickListener(v -> new PurchaseHelper(this, this)
                .launchPurchase(preferences.getString("lifeTime_premiumId", "rstream_premium__iap_ios3"), "inapp"));
        findViewById(R.id.closePremium).setOnClickListener(v -> finish());
    }
}
