/*
 * Checks the extensions' context factories and DJINIT through AirHostExample. createContext
 * returns a context only for the extension's own type name and null for the other type.
 */
package com.prilavia.yuxian.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREObject;
import com.prilavia.yuxian.ane.func.DJInit;
import com.prilavia.yuxian.ane.unzip.UNZIPANE;
import com.prilavia.yuxian.ane.unzip.UNZIPANEProxy;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    @Test
    public void eachExtensionGivesItsContextForItsOwnTypeOnly() {
        assertTrue(new DorrevikANE().createContext("DOWNJOYPROXY") instanceof DorrevikProxy);
        assertNull(new DorrevikANE().createContext("UNZIPANEPROXY"));
        assertTrue(new UNZIPANE().createContext("UNZIPANEPROXY") instanceof UNZIPANEProxy);
        assertNull(new UNZIPANE().createContext("DOWNJOYPROXY"));
    }

    @Test
    public void djInitStoresTheAppIdAndKey() {
        AirHostExample host = new AirHostExample().start();
        // ConfigParam.appId and appKey are static fields, shared by every context rather than held
        // by this one.
        FREObject result = host.call("DJINIT", "app-7", "key-7");
        assertEquals(0, result.getProperty("result").getAsInt());
        assertEquals("app-7", ConfigParam.appId);
        assertEquals("key-7", ConfigParam.appKey);
    }

    @Test
    public void djInitWithOneArgumentReports998() {
        AirHostExample host = new AirHostExample().start();
        // A missing argument gives a null FREObject rather than a result code, so callers must
        // check for null before getProperty. The error comes only as the 998 event under
        // DJInit.TAG.
        assertNull(host.call("DJINIT", "app-only"));
        assertEquals(Arrays.asList(DJInit.TAG + ": {code:998,msg:参数提供错误！}"), host.events);
    }
}
