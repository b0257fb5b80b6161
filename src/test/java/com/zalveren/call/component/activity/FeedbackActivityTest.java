/*
 * Opens the feedback screen directly as a logged-in user, submits it through its form, and reads
 * the stub server's "feedback" array to see what was stored. The accepted case finds its own entry
 * by exact content; the refused case compares the array's size before and after. AppDriver.reset
 * around each test keeps entries and login from carrying over.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.view.View;

import com.belvitro.vtalk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalveren.call.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StubServer;

import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Feedback (/User/userFeedbackInsert), opened as the help page's bridge opens it: kept by the
 * server; an empty one is refused before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        // openFeedback logs in first, so the submission carries that account's index, asserted
        // below.
        FeedbackActivity feedback = openFeedback();
        View screen = feedback.findViewById(android.R.id.content);
        // nanoTime makes the text unique to this run, so kept cannot match an entry from another
        // test.
        String text = "The call dropped at " + System.nanoTime();
        type(screen, R.id.et_content, text);
        type(screen, R.id.et_phone_num, "13800000002");
        screen.findViewById(R.id.bt_submit).performClick();

        awaitToast("Thank you for your feedback");
        assertTrue(feedback.isFinishing());
        JsonObject kept = kept(text);
        // 100002 is the index of the account openFeedback logs in with, and the phone typed above
        // is stored beside it.
        assertEquals(100002L, kept.get("idx").getAsLong());
        assertEquals("13800000002", kept.get("phone").getAsString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Taken before the screen opens, as the baseline for proving nothing was added.
        int before = feedbackStore().size();
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.bt_submit).performClick();

        awaitToast("Enter your feedback");
        // The screen stays open after the refusal so the user can still type.
        assertFalse(feedback.isFinishing());
        assertEquals(before, feedbackStore().size());
    }

    private static FeedbackActivity openFeedback() {
        loginAs("13800000002", "123456");
        // Built from the application context rather than from an activity, which is how the help
        // page's bridge starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static JsonArray feedbackStore() {
        // Reads the server's data each call, so it sees entries added since the last read.
        return StubServer.start().data().getAsJsonArray("feedback");
    }

    private static JsonObject kept(String content) {
        // Linear scan by exact content; the first match is returned.
        for (JsonElement item : feedbackStore()) {
            if (content.equals(item.getAsJsonObject().get("content").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        // No match fails the test, naming the text that is missing.
        throw new AssertionError("the server did not keep " + content);
    }
}
