/*
 * Looks up a product and shows its name, image and one of three sale prices, picked by priceType
 * and changed by horizontal swipes. A product arrives through the barcode field (typed, scanned,
 * or by a keyboard shortcut), through the product-list picker, or by id when the screen starts.
 * Each path ends in showItem, which sets currentItem. onFling redraws from currentItem, and
 * onSaveInstanceState saves its id. priceType and the product id are kept in the instance-state
 * bundle, so recreation restores both.
 */
package otherForm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import app.base.ImagePickerActivity;

import app.DialogHelper;

import app.product.ProductRecord;

import app.product2.ProductTable;

import scan.ScanResult;
import scan.ScanUtils;

import app.screen.Shortcut;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums;
import other.AppUtils;

import product.formList.ActProductListSelect;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskImageView;
import ui.AskTextView;

public class ActShowPrice extends ImagePickerActivity implements GestureDetector.OnGestureListener {

    private AskEditText barcodeInput;
    private AskImageButton searchBarcodeButton;
    private AskTextView barcodeText;
    private AskTextView salePriceText;
    private AskTextView nameText;
    private AskImageButton productSelectButton;

    /**
     * The product last passed to showItem. onFling and onSaveInstanceState read its fields, so
     * they expect showItem to have run.
     */
    private ProductRecord currentItem = null;
    private Shortcut barcodeSearch = null;
    private final String priceTypeKey = "PRICE_TYPE";
    private final String cardIdKey = "CARD_ID";
    /**
     * Price type 1, 2 or 3. Any other value makes showItem show the first price.
     */
    private int priceType = 1;
    private GestureDetector gestureDetector;

    /**
     * Supplies the barcode length limit and the per-price arguments passed to
     * AppUtils.formatAmount.
     */
    private ProductTable priceRenderer = new ProductTable();

    private View.OnClickListener productSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActProductListSelect.launchForResult(activity);
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchByBarcode();
        }
    };

    private long searchByBarcode() {
        // In the Ads build, if no ad is loaded and reloadAds fails, the lookup is skipped and 0 is
        // returned.
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads && !activity.adLoaded && !activity.reloadAds()) {
            AppUtils.showAdsNotLoaded(activity);
            return 0;
        }
        long returnId = 0;
        if (!barcodeInput.checkViewBlank(barcodeText)) {
            // The record is looked up by barcode, and an id of 0 or less means no product matched.
            // Either way the text is then selected and focused, so the next entry replaces it.
            ProductRecord found = new ProductRecord(activity, barcodeInput.getTextStr(), null);
            returnId = found.id;
            if (returnId <= 0) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.no_record_found));
            } else {
                showItem(found);
            }
        }
        barcodeInput.selectAll();
        barcodeInput.requestFocus();
        return returnId;
    }

    private Shortcut getBarcodeSearch () {
        // Created on first use and reused by every later dispatchKeyEvent call.
        if (barcodeSearch == null) {
            barcodeSearch = new Shortcut(activity, AppEnums.ShortcutKey.SearchBarcode);
        }
        return barcodeSearch;
    }

    private void showItem(ProductRecord Item) {
        String sTitle = "";
        barcodeInput.setText(Item.code);
        imageView.setPath(Item.imagePath);
        nameText.setText(Item.name);
        // Price types 2 and 3 add a label to the title. Type 1 and any other value show salePrice1
        // with an empty suffix.
        switch (priceType) {
            case 2:
                salePriceText.setText(AppUtils.formatAmount(priceRenderer.salePrice2, Item.salePrice2));
                sTitle = getString(R.string.keyboard_2);
                break;
            case 3:
                salePriceText.setText(AppUtils.formatAmount(priceRenderer.salePrice3, Item.salePrice3));
                sTitle = getString(R.string.keyboard_3);
                break;
            default:
                salePriceText.setText(AppUtils.formatAmount(priceRenderer.salePrice1, Item.salePrice1));
                break;
        }
        currentItem = Item;
        setTitle(getString(R.string.appAndFolder_name) + sTitle);
    }

    @Override
    public String getFolderName () {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode = AppEnums.ActivityId.A37;
        setContentView(R.layout.act_show_price);
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(activity, this);
        barcodeInput = (AskEditText) findViewById(R.id.edtBarcode);
        barcodeInput.requestFocus();
        // Input is capped at the barcode column length given by priceRenderer. The on-screen
        // keyboard is turned off later in onCreate.
        barcodeInput.setMaxLength(priceRenderer.barcode.getLength());
        View scanButton = findViewById(R.id.btnScanBarcode);
        scanButton.setOnClickListener(new AppUtils.ScanClickListener(activity));

        imageView = (AskImageView) findViewById(R.id.imgProduct);

        menuButton.setOnClickListener(menuListener = new ShowPriceMenuListener());

        searchBarcodeButton = (AskImageButton) findViewById(R.id.btnSearchBarcode);
        searchBarcodeButton.setOnClickListener(searchClickListener);
        productSelectButton = (AskImageButton) findViewById((R.id.btnProductSelect));
        productSelectButton.setOnClickListener(productSelectListener);

        barcodeText = (AskTextView) findViewById(R.id.txvBarcode);
        salePriceText = (AskTextView) findViewById(R.id.txvSalePrice);
        nameText = (AskTextView) findViewById(R.id.txvName);

        barcodeInput.setVirtualKeyboardNextButtonVisible(false);
        barcodeInput.setVirtualKeyboardEnabled(false);

        barcodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, numpad Enter or Tab runs the search on key down and consumes the key.
                // Other keys, and key-up events, pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_TAB)) {
                    searchByBarcode();
                    return true;
                }
                return false;
            }
        });

        // On recreation the saved price type and product id replace the defaults. A missing id key
        // keeps itemId as it stood.
        if (savedInstanceState != null) {
            priceType = savedInstanceState.getInt(priceTypeKey, 1);
            itemId = savedInstanceState.getLong(cardIdKey, itemId);
        }
        showItem(new ProductRecord(activity, itemId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(priceTypeKey, priceType);
        outState.putLong(cardIdKey, currentItem.id);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The shortcut is checked before normal dispatch, so it triggers a search whichever view
        // has focus.
        if (searchClickListener != null && getBarcodeSearch().matchesKeyEvent(event)) {
            searchClickListener.onClick(null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first so child views still get touches, then the gesture detector
        // sees the same event and its result is returned in place of super's.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // A horizontal swipe cycles through the three price types
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // More than 250 vertical units cancels the swipe. A swipe needs over 80 horizontal
            // units and a horizontal speed over 200. A leftward swipe moves 1 to 2 to 3 to 1, and
            // a rightward one moves the other way, for example 1 to 3.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }
            if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 200) {
                if (priceType >= 3) {
                    priceType = 1;
                } else {
                    priceType++;
                }
            } else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 200) {
                if (priceType <= 1) {
                    priceType = 3;
                } else {
                    priceType--;
                }
            } else {
                return false;
            }
            // showItem redraws the same product with the new price type. Any exception is
            // swallowed, and the method always returns false.
            showItem(currentItem);
        } catch (Exception e) {}
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    protected class ShowPriceMenuListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = getLayoutInflater();
            // Both menu entries share one listener, which tells them apart by view id.
            View appMenuView = inflater.inflate(R.layout.menu_show_price, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(appMenuView);
            dialogBuilder.setTitle(R.string.show_price);
            View.OnClickListener itemListener = new ShowPriceMenuItemListener();
            appMenuView.findViewById(R.id.optBack).setOnClickListener(itemListener);
            appMenuView.findViewById(R.id.optHelp).setOnClickListener(itemListener);
            dialogBuilder.setInverseBackgroundForced(true);
            dismissDialog();
            setCurrentDialog(dialogBuilder.show());
        }
    }

    private class ShowPriceMenuItemListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Every option closes the menu. Only Help shows a further message, so Back just closes
            // it.
            dismissDialog();
            if (view.getId() == R.id.optHelp) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.swipe_left_or_right_to_change_a_price_type));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Scan results are checked first. A scanned code fills the field and runs the same
            // search as the button.
            ScanResult scanData = ScanUtils.parseResult(requestCode, resultCode, intent);
            if (scanData != null) {
                String SCAN_RESULT = scanData.getContents();
                barcodeInput.setText(SCAN_RESULT);
                searchClickListener.onClick(null);
                return;
            } else {
                // requestCode is used as an index into AppEnums.RequestCode.values(), so it must
                // be a valid ordinal.
                AppEnums.RequestCode request = AppEnums.RequestCode.values()[requestCode];
                switch (request) {
                    case ProductListSelect:
                        // A missing extra gives id 0, which is passed to ProductRecord as is.
                        long itemId = intent.getLongExtra("EXTRA_OUTPUT_ITEM_ID", 0L);
                        showItem(new ProductRecord(activity, itemId));
                        return;
                    default:
                        break;
                }
            }
        }
        // Results that are not OK, and request codes not handled above, go to the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
