/*
 * setPath is the entry point. It stores the path and, if the file exists, decodes a downscaled
 * bitmap, rotates it by its EXIF orientation and displays it. A missing file shows a message
 * dialog, and a blank or null path clears the image. saveImageAs moves a camera file, or copies
 * any other file, into the app image folder as prefix+suffix+".jpg", then calls setPath with the
 * new location.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.moasoftware.barcodeposfree.R;

import app.AppStorage;
import app.DialogHelper;
import app.base.BaseActivity;
import other.AppEnums.ErrorCode;
import other.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The view of ImageView that support rotate at runtime
 */
public class AskImageView extends ImageView {

	private BaseActivity activity;
	private String path = "";
	/**
	 * True makes saveImageAs rename (move) the file; false copies it and leaves the source in
	 * place.
	 */
	private boolean fromCamera = true;

	/**
	 * Maps the EXIF orientation codes 1, 3, 6 and 8 to 0, 180, 90 and 270 degrees; every other
	 * code maps to 0.
	 */
	private int getRotationDegrees(int orientationCode) {

		switch (orientationCode) {
		case 1:
			return 0;
		case 3:
			return 180;
		case 6:
			return 90;
		case 8:
			return 270;
		}
		return 0;
	}

	private void initActivity() {

		activity = (BaseActivity) super.getContext();
	}

	public AskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initActivity();
	}

	private Bitmap decodeSampledBitmap(String path) {

		try {

			if (path != null && !path.trim().equalsIgnoreCase("")) {
				File f = new File(path);
				BitmapFactory.Options o = new BitmapFactory.Options();
				// A bounds-only pass reads width and height without allocating pixels.
				o.inJustDecodeBounds = true;
				InputStream is = new FileInputStream(f);
				try {
					BitmapFactory.decodeStream(is, null, o);
				}
				finally {
					is.close();
				}
				int scale = 1;

				// Doubles the scale while half the scaled size stays at or above 70 on both sides.
				// For 1000x800 the scale goes 1 to 2 to 4 to 8, then stops because 1000/8/2 is 62.
				// The result decodes at about 125x100.
				while (o.outWidth / scale / 2 >= 70 && o.outHeight / scale / 2 >= 70)
					scale *= 2;

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				is = new FileInputStream(f);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is, null, o2);
				}
				finally {
					is.close();
				}
				bitmap = rotateIfNeeded(bitmap, path);
				return bitmap;
			}
		}
		catch (Exception ex) {
			// Any failure is logged with E69 and returns null, and setPath then keeps the previous
			// image.
			AppUtils.logError(ErrorCode.E69, ex);
		}
		return null;
	}

	private Bitmap rotateIfNeeded(Bitmap bitmap, String path) {

		if (bitmap != null)
			try {

				if ((path != null) && (!path.trim().equalsIgnoreCase(""))) {
					ExifInterface exif = new ExifInterface(path);
					// Defaults to 1 (no rotation) when the tag is absent.
					int orientation = exif.getAttributeInt("Orientation", 1);
					// Rotates only landscape-shaped bitmaps. Any exception is swallowed and the
					// bitmap comes back unrotated.
					if ((orientation != 0) && (bitmap.getWidth() > bitmap.getHeight())) {
						Matrix matrix = new Matrix();
						matrix.preRotate(getRotationDegrees(orientation));
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				}
			}
			catch (Exception localException) {
			}
		return bitmap;
	}

	public String saveImageAs(String prefix, String suffix) {
	    String fileName = prefix + suffix + ".jpg";
	    File file = null;
	    // With an empty path nothing is saved and "" is returned.
	    if (!path.equalsIgnoreCase("")) {
	        if (fromCamera) {
	            AppStorage store = new AppStorage(activity);
	            if (store.isStorageAvailable(false)) {
	                file = new File(path);
	                if (file.exists()) {
	                    File newFile = new File(store.getImagePath(), fileName);
	                    // If the rename fails, the path stays at the old file.
	                    if (file.renameTo(newFile)) {
	                        file = newFile;
	                        setPath(file.getPath());
	                    }
	                }
	            }
	        }
	        else {
	            AppStorage values = new AppStorage(activity);
	            if (values.isStorageAvailable(false)) {
	                file = new File(path);
	                if (file.exists()) {
	                    File newFile = new File(values.getImagePath(), fileName);
	                    try {
	                        AppUtils.copyFile(file, newFile);
	                    }
	                    catch (Exception ex) {
	                        // If the copy fails, the old path is returned and the path is left
	                        // unchanged.
	                        return path;
	                    }
	                    file = newFile;
	                    setPath(file.getPath());
	                }
	            }
	        }
	    }
	    // Returns the new path on success. It is unchanged when storage is unavailable or the file
	    // is missing.
	    return getPath();
	}

	public String getPath() {

		return path;
	}

	public void setFromCamera(boolean fromCamera) {

		this.fromCamera = fromCamera;
	}

	public void setPath(String path) {

		this.path = path;
		if (path != null && !path.trim().equalsIgnoreCase("")) {
			if (new File(path).exists()) {
				Bitmap bmp = decodeSampledBitmap(path);
				// A failed decode leaves the previously shown image in place.
				if (bmp != null)
					setImageBitmap(bmp);
			}
			else {
				DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_image_is_not_available_on_the_device));
			}
		}
		else {
			setImageDrawable(null);
		}
	}
}
