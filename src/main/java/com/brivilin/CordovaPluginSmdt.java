/*
 * Bridges JavaScript calls to an SmdtManager device controller. initialize builds the manager once
 * from the application context, and execute then dispatches on the action string to set two
 * external GPIO outputs, the volume, the LCD backlight, or to reboot, answering each call with a
 * PluginResult. smdtManager is assigned only in initialize, so every branch of execute depends on
 * it having run first. The setGpio and reboot branches turn exceptions into ERROR results, while
 * the other branches let argument errors propagate.
 */
package com.brivilin;

import android.app.smdt.SmdtManager;
import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPluginSmdt extends CordovaPlugin {
    private static final String TAG = "CordovaPluginSmdt";
    private SmdtManager smdtManager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        Log.d(TAG, "Initializing CordovaPluginSmdt");

        // This is the only assignment of smdtManager, and every execute branch calls methods on
        // it.
        smdtManager = SmdtManager.create(cordova.getActivity().getApplicationContext());
    }

    /**
     * Returns false for an unrecognised action, which Cordova answers with INVALID_ACTION. A bad
     * argument read outside a try block is thrown as JSONException.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
         Context context = cordova.getActivity().getApplicationContext();

        if(action.equals("setGpioLed")) {
            // Upper-casing makes the match case-insensitive, so "green" becomes GREEN and drives
            // output 1 false and output 2 true.
            final String color = args.getString(0).toUpperCase();

            // Colour to (output 1, output 2): RED gives (false, false), GREEN gives (false, true),
            // BLUE gives (true, false), and any other string gives (true, true).
            if(color.equals("RED")){
                smdtManager.smdtSetExtrnalGpioValue(1, false);
                smdtManager.smdtSetExtrnalGpioValue(2, false);
            }else if(color.equals("GREEN")){
                smdtManager.smdtSetExtrnalGpioValue(1, false);
                smdtManager.smdtSetExtrnalGpioValue(2, true);
            }else if(color.equals("BLUE")){
                smdtManager.smdtSetExtrnalGpioValue(1, true);
                smdtManager.smdtSetExtrnalGpioValue(2, false);
            }else{
                smdtManager.smdtSetExtrnalGpioValue(1, true);
                smdtManager.smdtSetExtrnalGpioValue(2, true);
            }

            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "SetGpioLed"));
        }
        else if (action.equals("setGpio")) {
            try {
                // A missing or non-numeric argument throws JSONException here, and the generic
                // catch below returns it as an ERROR result instead of throwing it out of execute.
                int ldrValue = args.getInt(0);
                int irLedValue = args.getInt(1);
                // Only exactly 1 maps to true, so 0, 2 and -1 all switch the output off.
                boolean boolLdrValue = (ldrValue == 1);
                boolean boolIrLedValue = (irLedValue == 1);
                smdtManager.smdtSetExtrnalGpioValue(1, boolLdrValue);
                smdtManager.smdtSetExtrnalGpioValue(2, boolIrLedValue);
                        
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "setGpio-success"));
            } catch (SecurityException e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "setGpio-SecurityException: " + e.getMessage()));
            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "setGpio-Exception: " + e.getMessage()));
            }
        }
        else if (action.equals("setVolume")) {
            // No try block here, so a missing argument escapes execute as JSONException.
            int volume = args.getInt(0);

            smdtManager.smdtSetVolume(context, volume);

            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "setVolume-success"));
        }
        else if (action.equals("setBackLight")) {
            int brightness = args.getInt(0);

            smdtManager.smdtSetLcdBackLight(brightness);

            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "setBackLight-success"));
        }
        else if (action.equals("reboot")) {
            try {
                smdtManager.smdtReboot("reboot");
                // OK is sent only if smdtReboot returns without throwing.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "reboot-success"));
            }
            catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "reboot-Exception: " + e.getMessage()));
            }
        }
        else {
            return false;
        }

        // Reached by every recognised action, including those that sent an ERROR result.
        return true;
    }
}
