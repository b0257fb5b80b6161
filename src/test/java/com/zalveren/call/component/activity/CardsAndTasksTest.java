/*
 * Robolectric tests of call cards and tasks on a 360x640dp xhdpi screen. Each test logs in through
 * AppDriver, moves through screens with WalletTest's helpers, and checks what the app shows
 * against User's card count and against the account records held in StubServer's data. Some
 * actions are started directly on BaseSocket or CallLauncher instead of through the screens. The
 * server data is reset before and after each test, so a chosen card, a gained card or a claimed
 * reward in one test does not reach the next.
 */
package com.zalveren.call.component.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitro.vtalk.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.CallVideoDF;
import com.zalveren.call.component.df.GainCardDF;
import com.zalveren.call.component.df.NewUserRewardDf;
import com.zalveren.call.component.df.ShareCardDF;
import com.zalveren.call.component.fragment.RegisterFragment;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.CallLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.server.StubServer;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.AppDriver.type;
import static com.zalveren.call.component.activity.WalletTest.find;
import static com.zalveren.call.component.activity.WalletTest.meTab;
import static com.zalveren.call.component.activity.WalletTest.open;
import static com.zalveren.call.component.activity.WalletTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Call cards (the card list, cards for a call, a card gained by a share) and tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardsAndTasksTest {
    /** The user whose cards the tests change: Amy, who holds cards and a card offered for a share. */
    private static final String AMY = "13800000005";

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    /**
     * The me page's "N cards" text and the card list's row count must both equal User's card
     * count.
     */
    @Test
    public void myCardsListsTheCardsTheMePageCounts() {
        HomeActivity home = meTab(AMY, "123456");
        int count = User.get().getCardCount();
        assertNotNull(find(home, count + " cards"));
        tapRow(home, "My cards");
        CouponActivity cards = open(CouponActivity.class);
        await(() -> find(cards, "Video card") != null, "the cards");
        assertNotNull(find(cards, "5 min left"));
        BaseQuickAdapter list = (BaseQuickAdapter) ((RecyclerView) cards.findViewById(R.id.recyclerView)).getAdapter();
        // BaseQuickAdapter counts header and footer views as items, so they are subtracted: with 3
        // cards and one header the adapter reports 4, which gives 3.
        assertEquals(count, list.getItemCount() - list.getHeaderLayoutCount() - list.getFooterLayoutCount());
    }

    /**
     * Starting a call to anchor 200001 opens the card sheet. Picking the video call sends the
     * chosen card ids, which the server stores in the account's chosenCards.
     */
    @Test
    public void cardsChosenForACallReachTheServer() {
        HomeActivity home = loginAs(AMY, "123456");
        CallLauncher.startCall(home, 200001L, "Lily", "");
        CallVideoDF[] sheet = new CallVideoDF[1];
        // The sheet is ready only when it is added, its view exists, and the 3-minute video card
        // row is shown.
        await(() -> (sheet[0] = (CallVideoDF) home.getSupportFragmentManager().findFragmentByTag("CallVideoDF")) != null
                && sheet[0].getView() != null && find(sheet[0].getView(), "Video card 3 min") != null, "the card sheet");
        // Only Amy's video cards are offered for a video anchor, and the first one is picked.
        assertNull(find(sheet[0].getView(), "Voice card 5 min"));
        sheet[0].getView().findViewById(R.id.view_video_call).performClick();

        // The id is passed as text, because account compares the idx field as a string.
        JsonObject amy = account("100005");
        await(() -> amy.has("chosenCards"), "the chosen cards");
        // The failure message is the stored array, so a failing run shows which ids arrived.
        assertTrue(amy.get("chosenCards").toString(), amy.getAsJsonArray("chosenCards").contains(new JsonPrimitive("1")));
    }

    /**
     * The share-card offer appears at login. Its share button opens a child share sheet whose
     * friend button must lie on the screen. After the card is gained, the offer closes, the gain
     * dialog appears, the count grows by one, and the gained card is listed.
     */
    @Test
    public void aCardOfferedForAShareIsGainedAfterTheShare() {
        HomeActivity home = loginAs(AMY, "123456");
        await(() -> home.getSupportFragmentManager().findFragmentByTag("ShareCardDF") != null, "the card offer");
        int before = User.get().getCardCount();
        // The share sheet shows its buttons on the screen, under the offered card.
        ShareCardDF offer = (ShareCardDF) home.getSupportFragmentManager().findFragmentByTag("ShareCardDF");
        offer.getView().findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = offer.getChildFragmentManager().findFragmentByTag("ShareVideoDF").getView();
        // getLocationOnScreen fills x and then y, so at[1] is the button's top edge.
        int[] at = new int[2];
        sheet.findViewById(R.id.tv_wx_friend).getLocationOnScreen(at);
        // The top must be below 0 and at least 48 pixels above the root view's bottom, so the
        // button is not cut off the screen.
        assertTrue(at[1] + " of " + sheet.getRootView().getHeight(),
                at[1] > 0 && at[1] < sheet.getRootView().getHeight() - 48);

        // What the share sheet sends once a share went out (the share SDKs' stand-ins share nothing).
        BaseSocket.getInstance().gainCard(HomeActivity.talkCard.getId());
        await(() -> home.getSupportFragmentManager().findFragmentByTag("GainCardDF") != null, "the card gained");
        await(() -> home.getSupportFragmentManager().findFragmentByTag("ShareCardDF") == null, "the offer closed");
        await(() -> User.get().getCardCount() == before + 1, "the card count");
        View gained = home.getSupportFragmentManager().findFragmentByTag("GainCardDF").getView();
        assertNotNull(find(gained, "You got 1 call cards"));

        // The gain dialog's button opens the card list, where the shared card must appear.
        gained.findViewById(R.id.tv_go_gain).performClick();
        CouponActivity cards = open(CouponActivity.class);
        await(() -> find(cards, "Share card") != null, "the shared card");
    }

    /**
     * Of the task rows, the one done but unclaimed shows "Claim" and the one not done shows "Go".
     * Claiming turns the row to "Done" and adds one card.
     */
    @Test
    public void aDoneTaskIsRewardedWithItsCard() {
        HomeActivity home = meTab(AMY, "123456");
        int before = User.get().getCardCount();
        tapRow(home, "Tasks");
        TaskActivity tasks = open(TaskActivity.class);
        await(() -> find(tasks, "First video call") != null, "the tasks");
        // The row is looked up again after the claim, because the list may rebind its views.
        View row = row(tasks, "First video call");
        assertNotNull(find(row, "Claim"));
        assertNotNull(find(row(tasks, "First recharge"), "Go"));

        row.findViewById(R.id.btn).performClick();
        await(() -> find(row(tasks, "First video call"), "Done") != null, "the task rewarded");
        await(() -> User.get().getCardCount() == before + 1, "the card count");
    }

    /**
     * Asking for reward 4 for an account that has not done that task brings an error toast and
     * leaves the card count unchanged.
     */
    @Test
    public void aTaskNotDoneGivesNoReward() {
        loginAs("13800000001", "123456");
        int before = User.get().getCardCount();
        BaseSocket.getInstance().getReward(4);
        awaitToast("This reward can't be claimed");
        assertEquals(before, User.get().getCardCount());
    }

    /**
     * Registers a new number with the SMS code that StubServer sent. The home screen then offers
     * the new-user reward with one card already counted, and tapping get shows the "Received"
     * toast.
     */
    @Test
    public void aNewUserGetsTheNewUserCard() {
        LoginActivity login = AppDriver.phoneLogin();
        login.findViewById(R.id.bt_register).performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        // The fragment added last is taken to be the register form that the tap opened.
        View register = ((RegisterFragment) fragments.get(fragments.size() - 1)).getView();
        type(register, R.id.et_phone, "13700000017");
        register.findViewById(R.id.bt_resend).performClick();
        // smsCode stays null until the app has asked for a code for that number.
        await(() -> StubServer.start().smsCode("13700000017") != null, "the SMS code");
        type(register, R.id.et_auth_code, StubServer.start().smsCode("13700000017"));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_confirm).performClick();

        // Built straight from the intent the app started, because no activity controller exists
        // for it yet.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, awaitStarted(HomeActivity.class)).setup().get();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("NewUserRewardDf") != null, "the reward");
        assertEquals(1, User.get().getCardCount());
        ((NewUserRewardDf) home.getSupportFragmentManager().findFragmentByTag("NewUserRewardDf")).getView()
                .findViewById(R.id.btn_get).performClick();
        awaitToast("Received");
    }

    /**
     * Throws an AssertionError naming the id when no account matches, so the test fails with a
     * clear message.
     */
    private static JsonObject account(String idx) {
        for (JsonElement account : StubServer.start().data().getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("idx").getAsString().equals(idx)) {
                return account.getAsJsonObject();
            }
        }
        throw new AssertionError("no account " + idx);
    }

    /** The list row that shows that title. */
    private static View row(TaskActivity tasks, String title) {
        View view = find(tasks, title, true);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
