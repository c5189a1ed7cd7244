package com.fentedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.fentedor.android.bridge.core.BridgeConfig;
import com.fentedor.android.im.ui.IMUICustomSample;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.share.utils.SharePlatformRegistryKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application, as Robolectric creates it from the manifest, sets up every part EduApp starts.
 */
@RunWith(RobolectricTestRunner.class)
public class EduAppStartTest {

    @Test
    public void startSetsUpEveryPart() throws Exception {
        EduApp app = (EduApp) RuntimeEnvironment.getApplication();
        assertEquals(app, EduApp.getInstance());

        // request engines and the config chain
        ChainContext chain = ChainContext.getInstance();
        assertNotNull(chain.chains().configChain());
        for (ChainContext.EngineType type : ChainContext.EngineType.values()) {
            assertNotNull(chain.getNetEngine(type));
        }

        // bridge rules read from res/xml/bridge.xml
        assertTrue(new BridgeConfig().get("home", "main").getActionTarget().endsWith("ParentMainActivity"));

        // IM set-up: the chat page's customisations are bound to the SDK
        assertEquals(IMUICustomSample.class, AdviceBinder.getAdviceClass(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT));

        // share set-up
        assertNotNull(SharePlatformRegistryKit.getShareSDKAppKey());

        // location polling: the first poll reads the platform's location into MemoryCache
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.3);
        location.setLongitude(120.6);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        app.startLocation();
        for (int i = 0; i < 100 && MemoryCache.Instance.getLocationInfo().getLatitude() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(31.3, MemoryCache.Instance.getLocationInfo().getLatitude(), 1e-6);
    }
}
