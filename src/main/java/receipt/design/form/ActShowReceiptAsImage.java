/*
 * Renders one sale's receipt on screen and shares a JPEG snapshot of it. onCreate reads the
 * receipt card id and the sale id from intent extras, builds a SaleReceipt in preview mode, and
 * draws it into pageLayout unless construction reported failure. Pressing share renders pageLayout
 * to a bitmap and writes it to the temp folder. The file path goes to the sharing helper only if
 * writing succeeded.
 */
package receipt.design.form;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import app.AppStorage;
import app.base.BaseActivity;
import app.receipt.SaleReceipt;

import other.AppEnums;
import other.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import ui.AskImageButton;

public class ActShowReceiptAsImage extends BaseActivity {
    private LinearLayout pageLayout;
    private AskImageButton shareButton;

    /**
     * Both ids stay 0 when the intent has no extras or lacks the keys, since Bundle.getLong
     * defaults to 0.
     */
    private long receiptCardId=0, saleId =0;
// -----------------------------------------------------------------------------------------------------
    private void initViews(){pageLayout =(LinearLayout) findViewById(R.id.layPage);shareButton=(AskImageButton) findViewById(R.id.btnShare);}
// -----------------------------------------------------------------------------------------------------
    private Bitmap renderViewToBitmap(View v) {
        // The bitmap matches the view's current laid-out size, so this must run after layout;
        // Bitmap.createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        // The background is painted first and the view on top of it; without a background, white
        // is used so the image gets an opaque backdrop, since JPEG has no alpha channel.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE); // arka plan beyaz yapılır
        }
        v.draw(canvas);
        return bitmap;
    }
// -----------------------------------------------------------------------------------------------------
    private File saveViewAsImage(View v)  {
// -------  look Layout become Bitmap and save to device-----------------
        File imageFile=null;
        String fullPath=new AppStorage(activity).getTempPath();
        // The file name is fixed, so each share overwrites the previous receipt.jpg in the temp
        // folder.
        File mediaFile = new File(fullPath + File.separator + "receipt" + ".jpg");
        Bitmap bitmap=renderViewToBitmap(v);
        FileOutputStream ostream = null;
        try {
        mediaFile.createNewFile();
        ostream = new FileOutputStream(mediaFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        ostream.flush();
        ostream.close();
        // imageFile is set only after the stream has been written and closed, so any exception
        // leaves it null and the share is skipped.
        imageFile=mediaFile;
        } catch (Exception e) { AppUtils.logError(AppEnums.ErrorCode.E81,e); }
        finally {
            if (ostream != null) {
                try { ostream.close(); } catch (Exception ignored) { }
            }
        }
        return imageFile;
    }
// -----------------------------------------------------------------------------------------------------
    private View.OnClickListener shareClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File imageFile =saveViewAsImage(pageLayout);
            if (imageFile !=null)
            AppUtils.shareFile(activity,imageFile.getAbsolutePath());}
    };
// -----------------------------------------------------------------------------------------------------
    private void setupShareButton(){shareButton.setOnClickListener(shareClickListener);}
// -----------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode= AppEnums.ActivityId.A61; setContentView(R.layout.act_show_receipt_as_image);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.show_receipt_as_image));
        initViews();
        Bundle extras = getIntent().getExtras();if (extras != null) {
            receiptCardId=extras.getLong("EXTRA_RECEIPT_CARD_ID");
            saleId =extras.getLong("EXTRA_SALE_ID");}
        SaleReceipt saleReceipt;
        saleReceipt=new SaleReceipt(activity, SaleReceipt.OutputMode.Preview,receiptCardId, saleId);
        if (!saleReceipt.isFailed()) saleReceipt.renderPreview(pageLayout);
        setupShareButton();
        }

    @Override
    public String getFolderName() {return displayMode.getFolderName();}

}
