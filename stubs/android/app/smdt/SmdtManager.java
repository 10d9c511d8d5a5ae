package android.app.smdt;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the SMDT board's own API: it drives no hardware and only logs what the board is
 * told.
 */
public class SmdtManager {
    private static final String TAG = "SmdtManager";

    public static SmdtManager create(Context context) {
        return new SmdtManager();
    }

    public void smdtSetExtrnalGpioValue(int pin, boolean value) {
        Log.i(TAG, "gpio " + pin + " = " + value);
    }

    public void smdtSetVolume(Context context, int volume) {
        Log.i(TAG, "volume = " + volume);
    }

    public void smdtSetLcdBackLight(int brightness) {
        Log.i(TAG, "backlight = " + brightness);
    }

    public void smdtReboot(String reason) {
        Log.i(TAG, "reboot: " + reason);
    }
}
