/*
 * Drives RatingActivity under Robolectric through each way its lock screen gives way to the
 * rating: a start through the unlockedRating helper, a VK wall post, a Play purchase answered by a
 * local billing binder, and a post that fails and keeps the lock. Steps pass state through the
 * app's preferences, the in-memory VKServer and Robolectric's record of dialogs, toasts and
 * started intents, so each check reads what earlier clicks left there. The rate-the-app dialog is
 * checked after an unlock, with each of its two answers, and must not appear again on a second
 * launch.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.Define;
import com.melrevia.selections.R;
import com.melrevia.selections.UILApplication;
import com.melrevia.selections.preferences.AppPreferences;
import com.vk.sdk.VKServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingActivityTest extends AppTestBase
{
    private static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void unlockedRatingListsVotesAndOpensDetails()
    {
        // Two votes share the second argument and one differs, so the list below expects a
        // two-vote leader at position 1 and a one-vote candidate whose share is 1 of 3.
        vote("20", "1", "0", "30", "Москва", "Россия", "1");
        vote("21", "1", "0", "40", "Москва", "Россия", "2");
        vote("22", "2", "0", "50", "Казань", "Россия", "2");
        RatingActivity rating = unlockedRating();
        ListView list = rating.findViewById(R.id.raitingLV);

        assertTrue(shown(rating.findViewById(R.id.contentLL)));
        assertFalse(shown(rating.findViewById(R.id.lockRL)));
        // Adapter position 0 is the header, not a candidate, so candidates start at position 1 and
        // the count of 5 includes the header.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Всего: 3 голоса", text(header, R.id.allVotesTV));
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Иванов И. И.", text(first, R.id.nameTV));
        assertEquals("2 голоса", text(first, R.id.percentTV));

        // the rate dialog on the first unlock: "Хорошее" opens the store page
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        // No click opened this dialog: it is already up once the unlocked screen is created, so
        // the latest dialog is the rate prompt.
        assertEquals("Как вы оцениваете приложение?", rate.getTitleView().getText().toString());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.melrevia.selections"));
        assertEquals("Будем рады увидеть вашу оценку на Google Play", ShadowToast.getTextOfLatestToast());

        // Position 2 is the second candidate because of the header; the view passed is null, so
        // this holds only while the item listener reads the position and adapter data, not the
        // view.
        list.performItemClick(null, 2, 0);
        Intent details = nextStarted(rating, DetailsActivity.class);
        assertEquals(2, details.getIntExtra(DetailsActivity.CANDIDATE_ID, 0));
        assertEquals("Петрова А. С.", details.getStringExtra(DetailsActivity.NAME));
        // 33 is 1 of the 3 votes as a whole percent (33.3); ALL_VOTES carries this candidate's own
        // count, 1, not the total.
        assertEquals(33, details.getIntExtra(DetailsActivity.PERCENT, 0));
        assertEquals(1, details.getIntExtra(DetailsActivity.ALL_VOTES, 0));

        // This header is the one getView built above and was never attached to the list, so these
        // clicks work only because its listeners are set when the adapter builds it.
        header.findViewById(R.id.friendsTV).performClick();
        nextStarted(rating, FriendsActivity.class);
        header.findViewById(R.id.filtersTV).performClick();
        nextStarted(rating, FiltersActivity.class);

        // the rate dialog shows once
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second launch in the same test must add no dialog, so whatever records the first
        // showing has to outlive the first activity.
        launch(RatingActivity.class, null);
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void postOnTheLockPinsItAndUnlocks() throws Exception
    {
        signIn();
        RatingActivity rating = launch(RatingActivity.class, null);
        assertTrue(shown(rating.findViewById(R.id.lockRL)));
        assertFalse(shown(rating.findViewById(R.id.contentLL)));

        rating.findViewById(R.id.postBTN).performClick();
        // The post completes after the click returns, so the test idles until the content appears
        // instead of asserting at once.
        idleUntil(() -> shown(rating.findViewById(R.id.contentLL)));
        assertFalse(shown(rating.findViewById(R.id.lockRL)));
        assertTrue(AppPreferences.getAddPost(app));
        // User 7 is the signed-in account, and the post lands first on that user's own wall.
        JSONObject post = VKServer.get().wall("7").get(0);
        assertEquals(UILApplication.post_text, post.getString("text"));
        // Attachments carry the URL, then the image, joined by a comma with no space.
        assertEquals(UILApplication.post_url + "," + UILApplication.post_img, post.getString("attachments"));
        // VKServer stores every new post with is_pinned 0, so 1 here shows the activity followed
        // wall.post with wall.pin on the returned post id.
        assertEquals(1, post.getInt("is_pinned"));

        // unlocked, the rate dialog: "Плохое" thanks
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Спасибо. Ваше мнение будет учтено.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPostIsReportedAndLeavesItLocked()
    {
        // no VK session, so wall.post fails
        RatingActivity rating = launch(RatingActivity.class, null);
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read, since both may only capture effectively final locals.
        boolean[] failed = {false};
        // Called directly rather than through the button; VKServer answers wall.post with error 5
        // when there is no session, so onError is expected.
        rating.sendPost(new BaseActivity.OnAddPostListener()
        {
            @Override public void onSuccess() {}
            @Override public void onError() { failed[0] = true; }
        });
        idleUntil(() -> failed[0]);
        assertFalse(AppPreferences.getAddPost(app));
        assertTrue(shown(rating.findViewById(R.id.lockRL)));
    }

    /** The test's own Play billing service, in which the full access is already bought. */
    private static class OwnedBilling extends IInAppBillingService.Stub
    {
        /**
         * Every reply bundle carries only RESPONSE_CODE, where 0 is Play Billing's OK code.
         */
        private static Bundle response(int code)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", code);
            return bundle;
        }

        @Override public int isBillingSupported(int api, String pkg, String type) { return 0; }
        @Override public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) { return response(0); }
        /**
         * 7 is Play Billing's item-already-owned code, so any buy request is refused as a repeat
         * purchase.
         */
        @Override public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) { return response(7); }
        @Override public int consumePurchase(int api, String pkg, String token) { return 0; }
        @Override public int stub(int api, String pkg, String type) { return 0; }
        @Override public Bundle getBuyIntentToReplaceSkus(int api, String pkg, List<String> old, String sku, String type, String payload) { return response(7); }
        @Override public Bundle getBuyIntentExtraParams(int api, String pkg, String sku, String type, String payload, Bundle extra) { return response(7); }
        @Override public Bundle getPurchaseHistory(int api, String pkg, String type, String token, Bundle extra) { return response(0); }
        @Override public int isBillingSupportedExtraParams(int api, String pkg, String type, Bundle extra) { return 0; }

        @Override
        public Bundle getPurchases(int api, String pkg, String type, String token)
        {
            // Only the inapp type lists the product; any other type, such as subs, gets three
            // empty lists.
            boolean inapp = type.equals("inapp");
            String purchase = "{\"orderId\":\"1\",\"packageName\":\"" + pkg + "\",\"productId\":\"" + Define.PRODUCT_ID
                    + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\"}";
            Bundle bundle = response(0);
            // The three lists are parallel: index 0 of each describes the same purchase, whose
            // purchaseState 0 marks it as bought.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(inapp ? Arrays.asList(Define.PRODUCT_ID) : Arrays.<String>asList()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(inapp ? Arrays.asList(purchase) : Arrays.<String>asList()));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(inapp ? Arrays.asList("") : Arrays.<String>asList()));
            return bundle;
        }
    }

    @Test
    public void buyLeavesItLockedUnpaidAndUnlocksWhenOwned()
    {
        signIn();
        RatingActivity rating = launch(RatingActivity.class, null);
        idle();
        // No billing service is bound for this first launch, so the buy click can neither charge
        // nor unlock: the lock stays and the no-limit flag stays false.
        rating.findViewById(R.id.buyBTN).performClick();
        idle();
        assertTrue(shown(rating.findViewById(R.id.lockRL)));
        assertFalse(AppPreferences.getWithoutLimit(app));

        // Routes Play's billing bind intent to OwnedBilling; only activities launched after this
        // bind to it, hence the second launch.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new OwnedBilling());
        RatingActivity owned = launch(RatingActivity.class, null);
        // The no-limit flag is set from the owned purchase at launch, before any click.
        idleUntil(() -> AppPreferences.getWithoutLimit(app));
        owned.findViewById(R.id.buyBTN).performClick();
        idleUntil(() -> shown(owned.findViewById(R.id.contentLL)));
        assertFalse(shown(owned.findViewById(R.id.lockRL)));
    }
}
