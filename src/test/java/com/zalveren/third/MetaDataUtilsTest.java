/*
 * Checks that MetaDataUtils reads a value from the manifest's meta-data and returns null for a key
 * that is absent.
 */
package com.zalveren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDKs' ids (WeChat, Google sign-in) come from the manifest's meta-data. */
@RunWith(RobolectricTestRunner.class)
public class MetaDataUtilsTest {

    @Test
    public void readsManifestMetaDataAndGivesNullForAMissingKey() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's application carries the test manifest's meta-data, so WEIXIN_ID resolves
        // to the value declared there.
        assertEquals("wx_app_id_placeholder", MetaDataUtils.getMetaData(context, "WEIXIN_ID"));
        assertNull(MetaDataUtils.getMetaData(context, "NO_SUCH_KEY"));
    }
}
