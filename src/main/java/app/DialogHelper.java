/*
 * Shows alert dialogs that can't be cancelled and carry a warning icon, but only on a BaseActivity
 * that is not finishing. Any other context shows nothing. Dialog type 2 adds a positive button
 * wired to the caller's listener. The last button text always becomes a negative button that only
 * dismisses the dialog.
 */
package app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;

public abstract class DialogHelper {

    /**
     * The button texts are positional: the first becomes the positive Yes button and the last
     * becomes the negative No button.
     */
    public static void showConfirmDialog(Context ctx,String confirmMessaage, DialogInterface.OnClickListener yesListener){
        // dialog type 2: confirm dialog with yes/no buttons
        showDialog(2,ctx,null,confirmMessaage,yesListener,ctx.getString(R.string.yes),ctx.getString(R.string.no));
    }

    public static void showMessageDialog(Context ctx,String message){
        // dialog type 1: message dialog with a single button
        showDialog(1,ctx,null,message,null, ctx.getString(R.string.ok));
    }

    /**
     * Because the negative button uses the last entry of buttonTexts, one text is enough for type
     * 1. With no texts at all, an exception is thrown, then swallowed.
     */
    public static void showDialog(int dialogType,Context ctx,String title,String message,final DialogInterface.OnClickListener yesListener,String... buttonTexts) {

        try {
            if (ctx != null && ctx instanceof BaseActivity && !((BaseActivity) ctx).isFinishing()) {
                if (message == null) {
                    message = "";
                }

                AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);

                // Without a cancel option, the dialog closes only through its buttons.
                dlg.setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setIcon(R.drawable.baseline_warning_amber_32);

                if(dialogType == 2){
                    dlg.setPositiveButton(buttonTexts[0],yesListener);
                }

                AlertDialog alertDialog = dlg.setNegativeButton(buttonTexts[buttonTexts.length - 1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                ((BaseActivity)ctx).styleDialog(alertDialog);

            }
        } catch (final Exception e) {

        }
    }


}
