package cn.com.drabevia.jsapi.customgeolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private H5Page page;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /** A location action of the page, the way InmotionEventHandler hands it to the helper. */
    private LocationHelper helper(String action) {
        return new LocationHelper(new H5Event(action, null, page), new H5BridgeContext(page.getBridge(), page.getActivity()));
    }

    private List<JSONObject> results() {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getBridge().takeMessages();
    }

    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void positionIsAnsweredOnceOrUntilStopped() {
        grant();
        helper("IMlocation").doLocation();
        moveTo(22.28, 114.16);
        assertEquals(JSON.parseObject("{\"result\":{\"statusCode\":1,"
                + "\"data\":{\"latitude\":\"22.28\",\"Longitude\":\"114.16\",\"longitude\":\"114.16\"}}}"), results().get(0));

        helper("IMlocationInterval").doLocationInterval();
        moveTo(22.3, 114.2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        moveTo(22.4, 114.3);
        List<JSONObject> fixes = results();
        assertEquals(2, fixes.size());
        assertEquals("22.4", fixes.get(1).getJSONObject("result").getJSONObject("data").getString("latitude"));

        helper("IMlocationStopInterval").doLocationIntervalStop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        moveTo(22.5, 114.4);
        assertTrue(results().isEmpty());
    }

    @Test
    public void deniedOrSwitchedOffLocationIsAnError() {
        helper("IMlocation").doLocation();
        assertEquals(-1, results().get(0).getJSONObject("result").getIntValue("statusCode"));

        grant();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        helper("IMlocation").doLocation();
        assertEquals(JSON.parseObject("{\"result\":{\"statusCode\":0,\"msg\":\"location service is not available\"}}"),
                results().get(0));
    }
}
