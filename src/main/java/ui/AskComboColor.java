/*
 * Read-only field that shows a chosen color as its background and keeps the color value. Clicking
 * the button, or pressing Page Down, opens the color selection screen with the current color. The
 * host activity is expected to hand the result Intent to setColor(Intent). setup must run first,
 * since the click reads the activity and request type it sets.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.base.BaseActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums.RequestCode;

import otherForm.ActSelectColor;

public class AskComboColor extends LinearLayout {

    private LayoutInflater inflater = null;
    private AskEditText editText;
    private AskImageButton colorButton;
    private int color = 0;
    private RequestCode requestType;

    private BaseActivity activity;

    void initView() {

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_combo_box_color, this, true);

        editText = findViewById(R.id.edtText_AskComboBoxColor);
        colorButton = findViewById(R.id.btnOpenList_AskComboBoxColor);

        editText.setInputType(InputType.TYPE_NULL);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);

        colorButton.setOnClickListener(clickListener);
    }

    /**
     * Restores through setColor, so the background is repainted as well as the value stored.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.setColor(savedInstanceState.getInt(String.valueOf(this.getId())));
    }

    public void saveState(Bundle outState) {
        outState.putInt(String.valueOf(this.getId()), this.getColor());
    }

    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(activity, ActSelectColor.class);
            intent.putExtra("EXTRA_COLOR", color);
            // Uses the request type ordinal as the request code, so the host can route the result
            // back to this field.
            activity.startActivityForResult(intent, requestType.ordinal());
        }
    };

    public void setup(BaseActivity activity, RequestCode requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    public void setColor(int newColor) {
        color = newColor;
        // The value is applied as an ARGB color; 0 is fully transparent.
        editText.setBackgroundColor(newColor);
    }

    public void setColor(Intent data) {
        // A missing extra yields 0, which shows as transparent.
        int colorId = data.getIntExtra("EXTRA_COLOR", 0);
        setColor(colorId);
    }

    public AskComboColor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (clickListener != null) {
                    clickListener.onClick(null);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public int getColor() {
        return color;
    }
}
