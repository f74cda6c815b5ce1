/*
 * Base screen for the app's activities that bundles VK sign-in, VK wall and group requests, and a
 * single in-app purchase through a BillingProcessor. Subclasses call enableHomeUpBack,
 * checkSubscribeGroup, sendPost, initPurchase and buyPayed. Results come back asynchronously
 * through VK request listeners, the billing handler and onActivityResult. State is shared through
 * AppPreferences (VK id, token, post and purchase flags) and through the bp and onBuyPayedListener
 * fields. initPurchase must run before buyPayed, because buyPayed calls bp directly and the
 * billing handler reports success to whichever listener buyPayed last stored.
 */
package com.melrevia.selections.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.melrevia.selections.Define;
import com.melrevia.selections.R;
import com.melrevia.selections.UILApplication;
import com.melrevia.selections.loging.L;
import com.melrevia.selections.preferences.AppPreferences;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class BaseActivity extends AppCompatActivity
{
    private ActionBar ab;
    /**
     * Null until initPurchase runs; while it is null, onActivityResult skips the billing check.
     */
    private BillingProcessor bp;
    /**
     * Set by buyPayed. The billing handler notifies it after a purchase of the product, or when an
     * owned purchase is found at initialization.
     */
    private OnBuyPayedListener onBuyPayedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView again after super.onCreate, so their layout replaces this
        // one.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs the signing certificate fingerprint that the VK SDK computes for this package; only
        // the first entry is printed.
        String[] fingerprints = VKUtil.getCertificateFingerprint(this, this.getPackageName());
        L.d("fingerprints = " + fingerprints[0]);

        UILApplication ui = (UILApplication) getActivity().getApplication();
        // Sends an analytics event through the application object each time a screen built on this
        // class resumes.
        ui.sendEvent("main","resume","resume",null);
    }

    public void login()
    {
        // Starts VK sign-in with the wall and groups scopes that sendPost and subscribeGroup rely
        // on; the outcome arrives in onActivityResult.
        VKSdk.login(getActivity(), "wall,groups");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Billing gets the first look at the result. If billing consumed it, both VK and the
        // superclass are skipped.
        if (bp != null && bp.handleActivityResult(requestCode, resultCode, data)) return;
        // VK's sign-in result: the session's user id and token are kept, then the voter's profile is loaded
        boolean isVk = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>()
        {
            @Override
            public void onResult(VKAccessToken res)
            {
                AppPreferences.setVkId(getApplicationContext(), res.userId);
                AppPreferences.setTOKEN(getApplicationContext(), res.accessToken);
                ((UILApplication) getApplication()).loadProfile();
            }

            @Override
            public void onError(VKError error)
            {
                L.d("login error = " + error.errorMessage);
            }
        });
        // Results that neither billing nor VK claimed fall through to the default handling.
        if (!isVk) super.onActivityResult(requestCode, resultCode, data);
    }

    public Activity getActivity()
    {
        // Lets inner listeners reach this activity without writing BaseActivity.this.
        return this;
    }

    protected void enableHomeUpBack()
    {
        // Requires the activity's theme to supply a support action bar.
        ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.show();
        ImageView icon = (ImageView) findViewById(android.R.id.home);
        // Shifts the home icon right by 8dp converted to pixels, but only when a view with the
        // android.R.id.home id is found.
        if (icon != null) icon.setPadding(Math.round(BaseActivity.convertDpToPixel(8,getApplicationContext())),0,0,0);
    }

    public static float convertDpToPixel(float dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the dp-to-pixel scale. For example, 8dp on a 480 dpi screen gives 8
        // * 3 = 24 px, and on a 160 dpi screen it stays 8.
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        switch (itemId)
        {
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, so the up button closes the screen and every other item is
        // reported as handled.
        return true;
    }

    protected void checkSubscribeGroup()
    {
        L.d("checkSubscribeGroup");
        // The prompt is offered only while the launch flag is unset and the stored VK id is not
        // "-1".
        if (!AppPreferences.getIsLaunchSubscribeGroup(getApplicationContext())
                && !AppPreferences.getVkId(this.getApplicationContext()).equals("-1"))
        {
            L.d("checkSubscribeGroup 1");
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_alert_add_favorite,null);
            TextView descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
            descriptionTV.setText("Если хотите быть в курсе всех новостей связанных с приложением, то подпишитесь на нашу группу ВКонтакте.");
            // The flag is saved before the dialog shows, so a cancelled or dismissed dialog still
            // never reappears.
            AppPreferences.setIsLaunchSubscribeGroup(getActivity(),true);
            new MaterialDialog.Builder(getActivity())
                    .customView(view,false)
                    .positiveText("Подписаться")
                    .negativeText("ОТМЕНА")
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which)
                        {
                            subscribeGroup("161337743");
                        }
                    })
                    .show();
        }
    }

    private void subscribeGroup(String group_id)
    {
        // The groups.join outcome is only logged; the caller gets no callback.
        VKRequest vkr = new VKRequest("groups.join", VKParameters.from("group_id",group_id));
        vkr.setRequestListener(new VKRequest.VKRequestListener()
        {
            @Override
            public void onComplete(VKResponse response)
            {
                super.onComplete(response);
                L.d("Success");
            }

            @Override
            public void onError(VKError error)
            {
                L.d("error.apiError errorCode = " + error.errorCode
                        + " errorMessage = " + error.errorMessage + " errorReason = " + error.errorReason);
            }
        });

        vkr.start();
    }

    public interface OnAddPostListener
    {
        void onSuccess();
        void onError();
    }

    protected void sendPost(OnAddPostListener onAddPostListener)
    {
        // Posts UILApplication's shared text to the signed-in user's wall, with the post url and
        // image joined by a comma as attachments.
        VKRequest request = VKApi.wall().post(VKParameters.from("message", UILApplication.post_text,"attachments",UILApplication.post_url + "," + UILApplication.post_img));
        request.setRequestListener(new VKRequest.VKRequestListener()
        {
            @Override
            public void onComplete(VKResponse response)
            {
                super.onComplete(response);
                // The post flag is saved as soon as the post exists, whether or not pinning
                // succeeds afterwards.
                AppPreferences.setAddPost(getApplicationContext(),true);
                try
                {
                    Integer post_id = response.json.getJSONObject("response").getInt("post_id");
                    L.d("post_id = " + post_id);

                    // pin the new post on the user's wall
                    VKRequest vkr = new VKRequest("wall.pin", VKParameters.from("owner_id",AppPreferences.getVkId(getActivity()),"post_id",post_id));
                    vkr.setRequestListener(new VKRequest.VKRequestListener()
                    {
                        @Override
                        public void onComplete(VKResponse response)
                        {
                            super.onComplete(response);
                            AppPreferences.setAddPost(getActivity(),true);
                            // The caller hears success only after both the post and the pin
                            // succeed; a failed request in either step calls onError.
                            onAddPostListener.onSuccess();
                            L.d("wall pin response = " + response.json);
                        }

                        @Override
                        public void onError(VKError error)
                        {
                            L.d("error.apiError = " + error.apiError);
                            onAddPostListener.onError();
                        }
                    });
                    vkr.start();
                }
                catch (JSONException e)
                {
                    // If the response has no response.post_id, the chain ends here: nothing is
                    // pinned and the listener is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error)
            {
                L.d("error.apiError = " + error.apiError);
                onAddPostListener.onError();
            }
        });
        request.start();
    }

    public void initPurchase()
    {
        // Binds the billing processor and its handler. The handler runs later, when billing is
        // ready and when purchases complete.
        bp = new BillingProcessor(getApplicationContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", new BillingProcessor.IBillingHandler()
        {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details)
            {
                // Only the app's single product unlocks anything; purchases of other product ids
                // are ignored.
                if (productId.equals(Define.PRODUCT_ID))
                {
                    UILApplication ui = (UILApplication) getActivity().getApplication();
                    ui.sendEvent("main", "purchase", "success", null);

                    // Stores the unlocked state so it persists, then notifies the listener set by
                    // buyPayed, if there is one.
                    AppPreferences.setWithoutLimit(getApplicationContext(), true);
                    if(onBuyPayedListener != null) onBuyPayedListener.onSuccess();
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {}

            @Override
            public void onBillingError(int errorCode, Throwable error) {}

            @Override
            public void onBillingInitialized()
            {
                // Refreshes owned purchases first so that isPurchased reflects earlier purchases;
                // an existing owner is unlocked again without buying.
                bp.loadOwnedPurchasesFromGoogle();
                if (bp.isPurchased(Define.PRODUCT_ID))
                {
                    AppPreferences.setWithoutLimit(getApplicationContext(), true);
                    if(onBuyPayedListener != null) onBuyPayedListener.onSuccess();
                }
            }
        });
    }

    public interface OnBuyPayedListener
    {
        void onSuccess();
        void onError();
    }

    public void buyPayed(final OnBuyPayedListener onBuyPayedListener)
    {
        // Stored before the purchase starts so the billing handler can reach it when the result
        // arrives.
        this.onBuyPayedListener = onBuyPayedListener;

        UILApplication ui = (UILApplication) getActivity().getApplication();
        // The analytics event carries the stored VK id as its label.
        ui.sendEvent("Purchase", "clickBuySelectType", AppPreferences.getVkId(getActivity()), null);

        // The purchase flow's result returns through onActivityResult to bp, and from there to the
        // billing handler.
        bp.purchase(getActivity(), Define.PRODUCT_ID);
    }
}
