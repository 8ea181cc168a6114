/*
 * Shows an info screen with a remove-ads purchase button, an email contact button and three layout
 * bars that each open a fixed web page. onCreate sets the layout and binds the views. It then
 * creates the billing processor only when the billing service is available, loads the cached city
 * for the toolbar and attaches the listeners. Purchase results come back through onActivityResult
 * to the billing processor, which reports them through the handler callbacks here. A successful
 * remove-ads purchase is saved to the cache under "is_purchased".
 */
package originally.us.muslimworld.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorem_ipsum.managers.CacheManager;
import com.lorem_ipsum.utils.ToastUtils;

import originally.us.muslimworld.R;
import originally.us.muslimworld.activities.base.MuslimBaseActivity;
import originally.us.muslimworld.models.City;

public class InfoActivity extends MuslimBaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Stays null when the billing service is unavailable, so every use checks for null first.
     */
    private BillingProcessor mBillingProcessor;

    /**
     * The city read from the cache under "city" and passed to the toolbar setup.
     */
    private City mData;

    @Bind(R.id.btn_remove_ads)
    Button mButtonRemoveAds;

    @Bind(R.id.btn_contact_us)
    Button mButtonContactUs;

    @Bind(R.id.layout_bar_us)
    LinearLayout mLayoutBarUS;

    @Bind(R.id.layout_bar_alvin)
    LinearLayout mLayoutBarAlvin;

    @Bind(R.id.layout_bar_yugene)
    LinearLayout mLayoutBarYugene;

    /**
     * Starts the purchase flow only when the product is not yet owned; otherwise it only shows a
     * toast, so a repeat tap never opens a second purchase.
     */
    private View.OnClickListener clickRemoveAds = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // billing is not set up when the service is unavailable
            if (mBillingProcessor == null) {
                return;
            }
            // Uses the same product id that onProductPurchased matches when a purchase completes.
            if (!mBillingProcessor.isPurchased("us.originally.muslim_remove_ads")) {
                mBillingProcessor.purchase(InfoActivity.this, "us.originally.muslim_remove_ads");
            } else {
                ToastUtils.showToastMessageWithSuperToast("Product already purchased");
            }
        }
    };

    private View.OnClickListener clickContactUs = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_SEND with a recipient array and a subject pre-fills an email draft, and the
            // chooser lets the user pick the sending app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Muslim Contact");

            //need this to prompts email client only
            intent.setType("message/rfc822");

            startActivity(Intent.createChooser(intent, "Choose an Email client"));
        }
    };

    /**
     * Order matters: views are bound before setupUI attaches listeners, and setupData runs before
     * setupUI because the toolbar reads mData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);

        setupInAppBilling();
        setupData();
        setupUI();
    }

    private void setupInAppBilling() {
        // On devices without the billing service, mBillingProcessor stays null and no processor is
        // created.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(getApplicationContext());
        if (isAvailable) {
            // The activity acts as both the context and the handler that receives the purchase and
            // error callbacks.
            mBillingProcessor = new BillingProcessor(this, null, this);
        }
    }

    @Override
    protected void setupData() {
        super.setupData();

        // Yields whatever is cached under "city", which is passed unchanged to setupMainToolbar.
        mData = CacheManager.getObjectCacheData("city", City.class);
    }

    @Override
    protected void setupUI() {
        super.setupUI();

        setupMainToolbar(mData);

        mButtonRemoveAds.setOnClickListener(clickRemoveAds);
        mButtonContactUs.setOnClickListener(clickContactUs);

        mLayoutBarUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl("http://studio.example/");
            }
        });

        mLayoutBarAlvin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl("http://partner-one.example/");
            }
        });

        mLayoutBarYugene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl("http://partner-two.example/");
            }
        });
    }

    /**
     * Opens the URL with ACTION_VIEW, so the system picks the app that handles it.
     */
    private void loadUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The id is compared ignoring case. A callback for any other product changes nothing.
        if (productId.equalsIgnoreCase("us.originally.muslim_remove_ads")) {
            ToastUtils.showToastMessageWithSuperToast("Purchased successful");
            // Stores the purchased flag in the cache under "is_purchased".
            CacheManager.saveObjectCacheData("is_purchased", true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Shows one fixed message whatever the error code or throwable.
        ToastUtils.showErrorMessageWithSuperToast("Billing process error", "Purchased failed");
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * The billing processor gets the first chance at every result. Results it does not handle, and
     * all results when billing is unavailable, go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBillingProcessor == null || !mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the processor only if one was created, since it stays null without the billing
        // service.
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }

        super.onDestroy();
    }
}
