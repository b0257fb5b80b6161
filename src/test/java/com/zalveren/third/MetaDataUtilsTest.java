package com.zalveren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDKs' ids (WeChat, Google sign-in) come from the manifest's meta-data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own AppHolder is not in the build yet
public class MetaDataUtilsTest {

    @Test
    public void readsManifestMetaDataAndGivesNullForAMissingKey() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("wx_app_id_placeholder", MetaDataUtils.getMetaData(context, "WEIXIN_ID"));
        assertNull(MetaDataUtils.getMetaData(context, "NO_SUCH_KEY"));
    }
}
