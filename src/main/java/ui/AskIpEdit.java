package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;

import app.DialogHelper;

import com.moasoftware.barcodeposfree.R;

/**
 * Field for a printer's network address: an IP address or a host name.
 */
public class AskIpEdit extends AskEditText {

    public AskIpEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true (failed) when the field is blank or holds no valid address, after warning with
     * the label's text and moving focus here.
     */
    public Boolean isInvalid(AskTextView label) {
        if (checkViewBlank(label)) {
            return true;
        }
        if (Patterns.DOMAIN_NAME.matcher(getTextStr()).matches()) {
            return false;
        }
        DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_x_field_is_invalid, label.getText().toString()));
        this.requestFocus();
        return true;
    }
}
