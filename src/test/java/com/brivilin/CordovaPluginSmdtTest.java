/*
 * Runs each plugin action through the real Cordova dispatch, using PluginManager built from the
 * plugin entries in plugin.xml. A proxy web view collects every PluginResult the plugin sends.
 * Robolectric's ShadowLog collects what the SmdtManager stub logged for each board call. JUnit
 * calls setUp before each test, and every check goes through run, which clears both collections
 * before the action runs.
 */
package com.brivilin;

import static org.apache.cordova.PluginResult.Status.ERROR;
import static org.apache.cordova.PluginResult.Status.JSON_EXCEPTION;
import static org.apache.cordova.PluginResult.Status.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Xml;
import androidx.appcompat.app.AppCompatActivity;
import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

/** Runs each action as Cordova does: through plugin.xml and PluginManager.exec. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginSmdtTest {
    /**
     * This list is filled only by the proxy's sendPluginResult handler and is emptied at the start
     * of each run.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private PluginManager pluginManager;

    @Before
    public void setUp() throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        // The file is resolved against the working directory, so the tests must run from the
        // folder that holds plugin.xml.
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(xml);
        // The activity is created with new, so it has no base context; the override gives the
        // plugin the Robolectric application as its application context.
        AppCompatActivity activity = new AppCompatActivity() {
            @Override
            public Context getApplicationContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        // Only sendPluginResult has an effect. Every other web view call returns null, which holds
        // only for methods that return void or an object.
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    }
                    return null;
                });
        // The service name "CordovaPluginSmdt" used in run must match a feature entry in
        // plugin.xml.
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
    }

    /** Runs an action, checks what the board was told and returns the one result. */
    private PluginResult run(String action, String args, String... board) {
        ShadowLog.clear();
        results.clear();
        pluginManager.exec("CordovaPluginSmdt", action, "callback", args);
        // The whole log list is compared in order, so an extra, missing or reordered board call
        // fails the test. Passing no board strings asserts that the board was not touched.
        assertEquals(Arrays.asList(board),
                ShadowLog.getLogsForTag("SmdtManager").stream().map(log -> log.msg).toList());
        // An action that sends no result, or more than one, fails here.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void assertOk(String message, String action, String args, String... board) {
        PluginResult result = run(action, args, board);
        // getStatus returns an int, hence the comparison with the ordinal.
        assertEquals(OK.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void setGpioLedEncodesColourOnPins1And2() {
        // Colours map to pins 1 and 2 as red (false, false), green (false, true), blue (true,
        // false) and white (true, true); "BLUE" shows that the match ignores case.
        assertOk("SetGpioLed", "setGpioLed", "[\"red\"]", "gpio 1 = false", "gpio 2 = false");
        assertOk("SetGpioLed", "setGpioLed", "[\"green\"]", "gpio 1 = false", "gpio 2 = true");
        assertOk("SetGpioLed", "setGpioLed", "[\"BLUE\"]", "gpio 1 = true", "gpio 2 = false");
        assertOk("SetGpioLed", "setGpioLed", "[\"white\"]", "gpio 1 = true", "gpio 2 = true");
    }

    @Test
    public void setGpioSetsPinsOrReportsMissingArgument() {
        assertOk("setGpio-success", "setGpio", "[1, 2]", "gpio 1 = true", "gpio 2 = false");
        // A missing second argument gives ERROR and no board call.
        PluginResult missing = run("setGpio", "[1]");
        assertEquals(ERROR.ordinal(), missing.getStatus());
        assertTrue(missing.getStrMessage().startsWith("setGpio-Exception:"));
    }

    @Test
    public void setVolumeSetsValueOrAnswersJsonException() {
        assertOk("setVolume-success", "setVolume", "[7]", "volume = 7");
        // A non-numeric volume gives JSON_EXCEPTION and no board call.
        assertEquals(JSON_EXCEPTION.ordinal(), run("setVolume", "[\"loud\"]").getStatus());
    }

    @Test
    public void setBackLightSetsBrightness() {
        assertOk("setBackLight-success", "setBackLight", "[120]", "backlight = 120");
    }

    @Test
    public void rebootGivesReason() {
        assertOk("reboot-success", "reboot", "[]", "reboot: reboot");
    }
}
