package com.mivaro.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mivaro.device.util.BindResponseHandler;
import com.mivaro.device.util.DeviceIds;
import com.mivaro.stub.server.DeviceRoutes;
import com.mivaro.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceBinderTest {

    /**
     * The property's value before any test; stopServer puts it back.
     */
    private final String setting = System.getProperty("dreamhome.server");

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        DeviceRoutes.install(server);
        // start() must run before baseUrl() can be read; the bind calls below read their server
        // address from this property.
        System.setProperty("dreamhome.server", server.start().baseUrl());
        DeviceBinder.setEnvironment("prd");
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("dreamhome.server", setting);
    }

    @Test
    public void bindStoresOdinFromTheReturnedKey() {
        DeviceBinder.bind(context);
        // keyInfo "_" hex of the 3DES-encrypted 48-character device id
        assertTrue(BindResponseHandler.getOdin(context), BindResponseHandler.getOdin(context).matches("1000_[0-9A-F]{96}"));
    }

    @Test
    public void secondBindReplacesTheKeptOdin() {
        // Seeds a stale value so the first bind has to overwrite it; the second bind must then
        // leave the new value as it is.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("com.mivaro.odin", "9_OLD").commit();
        DeviceBinder.bind(context);
        String odin = BindResponseHandler.getOdin(context);
        assertTrue(odin.startsWith("1000_"));
        DeviceBinder.bind(context);
        assertEquals(odin, BindResponseHandler.getOdin(context));
    }

    @Test
    public void refusedOrUnreachableServiceLeavesNoOdin() throws Exception {
        StandInServer refusing = new StandInServer().start(); // no binding route: 404
        System.setProperty("dreamhome.server", refusing.baseUrl());
        DeviceBinder.bind(context);
        refusing.stop();
        DeviceBinder.bind(context); // connection refused
        // A third failure: a reply whose success field is "false" is handed straight to the
        // handler.
        BindResponseHandler.handleBindResponse(context, "{\"success\":\"false\"}");
        // None of the three failures stores a value, so the getter falls back to the empty string.
        assertEquals("", BindResponseHandler.getOdin(context));
    }

    @Test
    public void deviceIdsFallBackToKeptUuidsAndCutTo48() {
        String androidId = DeviceIds.getAndroidId(context);
        // The first read keeps the id in the device_uuid preferences, and a second read returns
        // that same kept value.
        assertEquals(androidId, context.getSharedPreferences("device_uuid", 0).getString("androidid_uuid", null));
        assertEquals(androidId, DeviceIds.getAndroidId(context));
        // The combined id is cut to exactly 48 characters.
        assertEquals(48, DeviceIds.getCombinedDeviceId(context).length());
    }
}
