/*
 * Shows a full-screen notice that a scanned barcode was not found, sounding an alarm-stream tone
 * as soon as the screen is created. The tone generator is created in onCreate and released in
 * onDestroy. While the screen is up, key handling lets only escape and back reach the default
 * handling.
 */
package activity.other;

import app.base.BaseActivity;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import other.ActivityCodes;

public class ActBarcodeIsNotFound extends BaseActivity {

    private ToneGenerator toneGen1;

    @Override
    public String getScreenName() {
        return activityId.getName();
    }

    /**
     * Escape reaches super only on ACTION_DOWN, so its key-up event falls through to the final
     * branch and is dropped. Returning false without calling super means the views never see the
     * dropped keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only escape (on key down) and back are handled; every other key is swallowed
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                return super.dispatchKeyEvent(event);
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.A7;
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_barcode_is_not_found);
        super.onCreate(savedInstanceState);

        // Volume 100 is the top of ToneGenerator's 0 to 100 range.
        toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneGen1.startTone(93);
    }

    /**
     * ToneGenerator holds native audio resources, so it is released here and the field cleared.
     */
    @Override
    protected void onDestroy() {
        if (toneGen1 != null) {
            toneGen1.release();
            toneGen1 = null;
        }
        super.onDestroy();
    }

}
