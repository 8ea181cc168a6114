/*
 * Shows the splash layout, caches whether the product has been bought, and after one second moves
 * the user to the next screen. onCreate runs three steps in order: crash-report setup, the billing
 * check, then the delayed navigation. The billing check writes the is_purchased cache entry
 * synchronously, so it is set before navigation fires; a restored purchase history can update it
 * later. The billing processor is released in onStop, and pending navigation is dropped in
 * onDestroy.
 */
package originally.us.muslimworld.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorem_ipsum.activities.BaseActivity;
import com.lorem_ipsum.managers.CacheManager;

import originally.us.muslimworld.R;
import originally.us.muslimworld.receivers.ResetReceiver;

public class SplashActivity extends BaseActivity implements BillingProcessor.IBillingHandler {
    /**
     * Created only when the billing service is available and stays null otherwise, which is why
     * onStop checks it first.
     */
    BillingProcessor mBillingProcessor;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        setupCrittercism();
        setupInAppBillingServie();
        setupUI();
    }

    private void setupCrittercism() {
        String critercismAppId = getString(R.string.crittercism_key);
        // Passes the key from the string resources to the initializer inherited from BaseActivity.
        initializeCritercism(critercismAppId);
    }

    private void setupUI() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Only a stored false goes to MainActivity; a missing entry (null) or true both go
                // to LocationResultActivity.
                Boolean isFistTimeSetup = CacheManager.getObjectCacheData("firstime_setup", Boolean.class);
                if (isFistTimeSetup != null && !isFistTimeSetup) {
                    syncDataWithWear();

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the splash from the back stack, so
                    // Back from the next screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(SplashActivity.this, LocationResultActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }, 1000);
    }

    private void syncDataWithWear() {
        // Broadcasts to ResetReceiver with is_set_alarm set to false, just before the main screen
        // is started.
        Intent intent = new Intent(this, ResetReceiver.class);
        intent.putExtra("is_set_alarm", false);
        this.sendBroadcast(intent);
    }

    private void setupInAppBillingServie() {
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(getApplicationContext());
        if (!isAvailable) {
            // Without the billing service, the cached flag is forced to false rather than left at
            // whatever was stored before.
            CacheManager.saveObjectCacheData("is_purchased", false);
        }
        else {
            mBillingProcessor = new BillingProcessor(this, null, this);
            CacheManager.saveObjectCacheData("is_purchased", mBillingProcessor.isPurchased("us.originally.muslim_remove_ads"));
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {

    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Refreshes the cached flag once the purchase history has been restored, which can happen
        // after the one-second navigation has already run.
        CacheManager.saveObjectCacheData("is_purchased", mBillingProcessor.isPurchased("us.originally.muslim_remove_ads"));
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    protected void onStop() {
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash within the second drops the pending navigation.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
