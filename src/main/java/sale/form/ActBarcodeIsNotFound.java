/*
 * Shows a title-less screen from its layout and plays a tone on the alarm stream at volume 100 as
 * soon as it is created. Key handling passes only Escape key-downs and Back events on to the
 * default handling. The tone generator is released when the screen is destroyed.
 */
package sale.form;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

import other.AppEnums;

public class ActBarcodeIsNotFound extends BaseActivity {
    private ToneGenerator tg;

    /**************************
     * Override Methods
     **************************/
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An Escape key-up falls through to the last branch and is swallowed, while Back passes on
        // both key-down and key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
            return super.dispatchKeyEvent(event);
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return super.dispatchKeyEvent(event);
        else
            return false;   // all other keys are ignored
    }

    /**************************
     * Activity Overriden Methods
     **************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so displayMode is already set while the base class's
        // onCreate runs, and so getFolderName can read it.
        this.displayMode = AppEnums.ActivityId.A7;

        // Window Setup
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_barcode_is_not_found);

        super.onCreate(savedInstanceState);

        // Make a Sound
        tg = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        tg.startTone(93);
    }

    @Override
    protected void onDestroy() {
        if (tg != null)
            tg.release();
        super.onDestroy();
    }
}
