/*
 * Lets a subclass screen fill its image view from the camera or the gallery. The menu listener
 * shows a dialog of options. The camera and gallery actions first check the runtime permission and
 * ask for it if it is missing; onRequestPermissionsResult then resumes the same action once it is
 * granted. The camera path creates a timestamped jpg under the app's image folder, shares it
 * through FileProvider and keeps both its Uri and its absolute path, and onActivityResult later
 * puts that path, or the picked gallery file's path, into imageView. The Uri, the camera path and
 * the view's path go through saved instance state, so a result still lands after the activity is
 * recreated. imageView is used unchecked in onActivityResult and by the clear option, so a
 * subclass must assign it first.
 */
package app.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.moasoftware.barcodeposfree.R;

import java.io.File;

import app.AppStorage;
import app.screen.Shortcut;
import other.AppEnums;
import other.AppUtils;
import permission.PermissionHelper;
import ui.AskImageView;

/**
 * Base activity for any activity that needs to pick an image.
 */
public abstract class ImagePickerActivity extends BaseActivity
{
    // region Fields
    private final String imagePathKey = "IMAGE_PATH";
    /**
     * Bundle keys for saved state: imagePathKey stores the view's path, this one stores
     * cameraImagePath, and imageUriKey stores imageUri.
     */
    private final String variableImagePathKey = "VARIABLE_IMAGE_PATH";
    private final String imageUriKey = "IMAGE_URI";

    /**
     * Set from the "ID" extra in onCreate; getLong gives 0 when the key is absent, and it is also
     * 0 when there are no extras at all.
     */
    protected long itemId = 0;

    /**
     * Uri of the image being taken with the camera or picked from the gallery.
     */
    protected Uri imageUri = null;

    // Holds the value of the image path when taking a picture with camera.
    protected String cameraImagePath = null;

    // Holds the value of the main image view.
    protected AskImageView imageView = null;

    /**
     * Set from the "REQUEST_CARD_COPY" extra in onCreate, and false when there are no extras.
     */
    protected boolean requestCardCopy = false;

    // endregion

    // region Handlers
    protected View.OnClickListener menuClickListener = view ->
    {
        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.menu_image,
                activity.findViewById(R.id.menu_image_layout_root));

        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(activity);

        builder.setView(dialogLayout);
        builder.setTitle(R.string.image);

        ImageOptionClickListener imageOptionClickListener
                = new ImageOptionClickListener();

        // All four options share one listener that dispatches on the view id; optBack has no case,
        // so tapping it only closes the dialog.
        dialogLayout.findViewById(R.id.optBack).setOnClickListener(imageOptionClickListener);
        dialogLayout.findViewById(R.id.optShoot).setOnClickListener(imageOptionClickListener);
        dialogLayout.findViewById(R.id.optChooseFromGallery).setOnClickListener(imageOptionClickListener);
        dialogLayout.findViewById(R.id.optClearImage).setOnClickListener(imageOptionClickListener);

        builder.setInverseBackgroundForced(true);

        // Any current dialog is dismissed before the new one is shown and registered through
        // setCurrentDialog.
        dismissDialog();

        setCurrentDialog(builder.show());
    };

    protected View.OnClickListener cameraClickListener = view ->
    {
        // Without camera permission, an explanation dialog comes first. It cannot be cancelled,
        // and its OK button asks for the permission using the Camera ordinal as request code.
        // onRequestPermissionsResult maps that code back and launches the camera on a grant.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(activity.getString
                            (R.string.app_needs_your_permission_to_take_photo))
                    .setCancelable(false).setPositiveButton
                            (activity.getString(R.string.ok),
                                    (dialog, id) -> PermissionHelper.requestPermissions(activity,
                                            new String[]
                                                    {
                                                            Manifest.permission.CAMERA
                                                    }, AppEnums.PermissionType.Camera.ordinal()));

            styleDialog(builder.show());
        }
        else
        {
            launchCamera();
        }
    };

    protected View.OnClickListener galleryClickListener = view ->
    {
        // From Android 13 (TIRAMISU) on, gallery access needs READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE. Both requests use the ReadExternalStorage ordinal, so a grant of
        // either reaches startGalleryIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED)
            {
                PermissionHelper.requestPermissions(activity,
                        new String[]
                                {
                                        Manifest.permission.READ_MEDIA_IMAGES
                                }, AppEnums.PermissionType.ReadExternalStorage.ordinal());

                // Returning here leaves the gallery to be opened only by the permission callback.
                return;
            }
        }
        else
        {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                PermissionHelper.requestPermissions(activity,
                        new String[]
                                {
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                }, AppEnums.PermissionType.ReadExternalStorage.ordinal());

                return;
            }
        }

        startGalleryIntent();
    };
    // endregion

    // region Helper Methods
    private void startGalleryIntent()
    {
        // Asks for any image through ACTION_GET_CONTENT inside a chooser with an empty title. The
        // reply arrives in onActivityResult under the SelectPicture ordinal.
        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult
                (Intent.createChooser(intent, ""),
                        AppEnums.RequestCode.SelectPicture.ordinal());
    }

    private Shortcut galleryLoader = null;

    /**
     * The shortcut is built on first use and cached until resetHelpers clears it; getCameraLoader
     * follows the same pattern.
     */
    private Shortcut getGalleryLoader(BaseActivity activity)
    {
        if (this.galleryLoader == null)
        {
            this.galleryLoader =
                    new Shortcut(activity, AppEnums.ShortcutKey.GlobalLoadImage);
        }

        return this.galleryLoader;
    }

    private Shortcut cameraLoader = null;

    private Shortcut getCameraLoader(BaseActivity activity)
    {
        if (this.cameraLoader == null)
        {
            this.cameraLoader =
                    new Shortcut(activity, AppEnums.ShortcutKey.GlobalShoot);
        }

        return this.cameraLoader;
    }

    private class ImageOptionClickListener
            implements View.OnClickListener
    {
        public void onClick(View view)
        {
            // The options dialog is closed before the chosen action runs, so a permission dialog
            // opened by that action is not stacked on top of it.
            dismissDialog();

            switch (view.getId())
            {
                case R.id.optShoot:
                    cameraClickListener.onClick(view);
                    break;
                case R.id.optChooseFromGallery:
                    galleryClickListener.onClick(view);
                    break;
                case R.id.optClearImage:
                    // Clearing sets an empty path, which is what onSaveInstanceState then stores.
                    imageView.setPath("");
                    break;
            }
        }
    }

    /**
     * Launches camera and shoots an item.
     */
    private void launchCamera()
    {
        // On a device without a camera the action does nothing and shows no message.
        if (AppUtils.isCameraAvailable(activity) == false)
        {
            return;
        }

        AppStorage appStorage = new AppStorage(activity);

        // When the storage helper gives no image folder, nothing is launched.
        String externalDir = appStorage.getImagePath();

        if (externalDir != null)
        {
            File image = null;

            try
            {
                // The file name is the current time in milliseconds, e.g. a time of 1234567 ms
                // gives 1234567.jpg.
                image = new File(externalDir, String.valueOf(System.currentTimeMillis()) + ".jpg");

                // The authority is the package name plus ".provider". getUriForFile throws when no
                // matching provider covers the folder; that is caught below, logged as E47, and
                // the camera is not started.
                imageUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider", image);
            }
            catch (Exception e)
            {
                AppUtils.logError(AppEnums.ErrorCode.E47, e);

                return;
            }

            // cameraImagePath is set only after the Uri was built, so the two always describe the
            // same file.
            cameraImagePath = image.getAbsolutePath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                // Before Lollipop the output Uri in an extra does not carry the grant flags;
                // putting it in ClipData lets them apply.
                intent.setClipData(ClipData.newUri(getContentResolver(), "A photo", imageUri));
            }

            // The camera app needs write access to store the photo into the file and read access
            // to it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            AppEnums.RequestCode requestCode = AppEnums.RequestCode.Camera;

            startActivityForResult(intent, requestCode.ordinal());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        View.OnClickListener handler = null;

        // The camera shortcut is tested first, so a key matching both shortcuts starts the camera.
        // The handler gets a null view, which neither listener reads, and returning true consumes
        // the key.
        if (cameraClickListener != null &&
                getCameraLoader(activity).matchesKeyEvent(event))
            handler = cameraClickListener;
        else if ((galleryClickListener != null &&
                getGalleryLoader(activity).matchesKeyEvent(event)))
            handler = galleryClickListener;
        else
            return super.dispatchKeyEvent(event);

        handler.onClick(null);

        return true;
    }

    @Override
    protected void resetHelpers()
    {
        super.resetHelpers();

        // The cached shortcuts are dropped so the next key event builds them again.
        this.cameraLoader = null;
        this.galleryLoader = null;
    }
    // endregion

    // region Events descriptor methods

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data)
    {
        // Request codes are RequestCode ordinals, so values()[requestCode] recovers which flow
        // started the activity. Cancelled or failed results, and codes this class does not handle,
        // go to the superclass.
        if (resultCode == Activity.RESULT_OK)
        {
            AppEnums.RequestCode reqCode = AppEnums.RequestCode.values()[requestCode];

            switch (reqCode)
            {
                case SelectPicture:
                    // Get the url from data
                    if (data.getData() != null)
                    {
                        // Get the path from the Uri
                        imageUri = data.getData();

                        String imagePath =
                                AppUtils.getFilePath(imageUri);

                        imageView.setPath(imagePath);

                        imageView.setFromCamera(false);
                    }

                    return;
                case Camera:
                    // The photo was written to the prepared file, so the returned intent is
                    // ignored. A non-null imageUri shows that launchCamera got that far, either in
                    // this instance or restored from saved state.
                    if (imageUri != null)
                    {
                        imageView.setPath(cameraImagePath);

                        imageView.setFromCamera(true);
                    }

                    return;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null)
        {
            itemId = extras.getLong("ID");

            this.requestCardCopy = extras.getBoolean
                    ("REQUEST_CARD_COPY");
        }
        else
        {
            itemId = 0;
            this.requestCardCopy = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // Each request asks for one permission, so only the first grant result is checked. The
        // superclass is called for every code.
        AppEnums.PermissionType permType = AppEnums.PermissionType.values()[requestCode];

        switch (permType)
        {
            case Camera:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    this.launchCamera();
                }
                break;

            case ReadExternalStorage:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    this.startGalleryIntent();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState
            (Bundle outState)
    {
        super.onRestoreInstanceState(outState);

        // State is restored only once a subclass has created imageView, which must therefore
        // happen in onCreate or earlier.
        if (this.imageView != null)
        {
            this.imageView.setPath
                    (outState.getString
                            (this.imagePathKey));

            this.imageUri =
                    outState.getParcelable(this.imageUriKey);

            this.cameraImagePath =
                    outState.getString(this.variableImagePathKey);
        }
    }

    @Override
    public void onSaveInstanceState
            (Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (this.imageView != null)
        {
            outState.putString(this.imagePathKey,
                    this.imageView.getPath());

            // Saving the Uri lets the Camera branch of onActivityResult pass its null check after
            // the activity is recreated.
            outState.putParcelable(this.imageUriKey, this.imageUri);

            outState.putString(this.variableImagePathKey,
                    this.cameraImagePath);
        }
    }

    protected void finishWithResult(long id)
    {
        Intent data = new Intent();

        // Returns the id under "EXTRA_ID_FOCUS_ON_LIST" with RESULT_OK before closing the screen.
        data.putExtra("EXTRA_ID_FOCUS_ON_LIST", id);

        setResult(Activity.RESULT_OK, data);

        finish();
    }

    // endregion
}
