/*
 * Shows one product card's barcode, name, image and one of three prices, and lets the user load
 * another card by typing or scanning a barcode or by picking from a product list. Barcode lookups
 * are reached from Enter/Tab in the field, the search button, a hardware scan key, or a returned
 * scan result. Each one builds a Card from the text and either shows it or reports that no record
 * was found. Horizontal flings cycle priceType through 1, 2 and 3 and redraw currentCard with the
 * matching price and title suffix. priceType and the shown card's id are saved in the instance
 * state and restored in onCreate.
 */
package activity.other;

import activity.card.base.CardActivity;
import activity.list.ActProductListSelect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import model.Card;
import model.EventSender;

import com.moasoftware.barcodeposfree.R;

import settings.price.PriceSettings;

import dialog.DialogHelper;

import other.ActNavigator;
import other.ActivityCodes;

import scan.client.android.intent.result.ScanResult;
import scan.client.android.intent.result.ScanResultParser;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskImageView;
import ui.AskTextView;

public class ActShowPrice extends CardActivity implements GestureDetector.OnGestureListener {

    private AskEditText barcodeEdit;
    private AskImageButton searchBarcodeButton;
    private AskImageButton productSelectButton;
    private GestureDetector gestureDetector;

    private AskTextView salePriceView;
    private AskTextView barcodeView;
    private AskTextView nameView;
    private Card currentCard = null;
    private EventSender scanner = null;

    /**
     * Created lazily on the first key event and reused afterwards, bound to the
     * ProductSearchBarcode menu id.
     */
    private EventSender getScanner() {
        if (scanner == null)
            scanner = new EventSender(activity, ActivityCodes.MenuId.ProductSearchBarcode);
        return scanner;
    }

    /**
     * 1 selects the sale price, 2 selects price2 and 3 selects price3; any other value falls to
     * the sale-price default in showCard.
     */
    private int priceType = 1;
    private PriceSettings priceSettings = new PriceSettings();

    @Override
    public String getActivityName() {
        return activityId.getCode();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A scan key runs the same lookup as the search button and returns true, so the event is
        // consumed and never reaches the focused view.
        if (searchClickListener != null && getScanner().isScanKeyEvent(event)) {
            searchClickListener.onClick(null);
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = ActivityCodes.ActivityId.A37;
        // The layout depends on the edition; an edition not listed here sets no layout.
        switch (ActivityCodes.edition) {
            case Mercenary:
            case forTurkiye:
                setContentView(R.layout.act_show_price);
                break;
            case Ads:
                setContentView(R.layout.act_show_priceads);
                break;
        }

        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(activity, this);

        this.barcodeEdit = (AskEditText) findViewById(R.id.edtBarcode);
        barcodeEdit.setMaxLength(priceSettings.barcodeField.getMaxLength());
        findViewById(R.id.btnScanBarcode).setOnClickListener(
                new ActNavigator.ScanClickListener(activity));

        productImage = (AskImageView) findViewById(R.id.imgProduct);
        optionsButton.setOnClickListener(optionsClickListener = new PriceMenuListener());

        this.searchBarcodeButton = (AskImageButton) findViewById(R.id.btnSearchBarcode);
        // searchClickListener is a field initializer, so it is already assigned by the time
        // onCreate wires it here.
        this.searchBarcodeButton.setOnClickListener(searchClickListener);
        this.productSelectButton = (AskImageButton) findViewById(R.id.btnProductSelect);
        this.productSelectButton
                .setOnClickListener(productSelectClickListener);
        this.barcodeView = (AskTextView) findViewById(R.id.txvBarcode);
        this.salePriceView = (AskTextView) findViewById(R.id.txvSalePrice);
        this.nameView = (AskTextView) findViewById(R.id.txvName);

        barcodeEdit.setVirtualKeyboardNextButtonVisible(false);
        barcodeEdit.setAutoKeyboard(false);

        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Android's Enter (66), numpad Enter (160) and Tab (61) key codes trigger a lookup
                // on key down. Returning true suppresses their default action, such as moving
                // focus.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == 66 || keyCode == 160 || keyCode == 61)) {
                    lookupBarcode();
                    return true;
                }
                return false;
            }
        });
        // Restores the state written by onSaveInstanceState; a missing key keeps priceType at 1
        // and leaves cardId as it was.
        if (savedInstanceState != null) {
            priceType = savedInstanceState.getInt(
                    "PRICE_TYPE", 1);
            cardId = savedInstanceState.getLong("CARD_ID",
                    cardId);
        }

        // The card is loaded by id on every creation, so after recreation the same card reappears
        // with the restored price type.
        showCard(new Card(activity, cardId));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views receive the event first, but the method returns the detector's result instead of
        // super's, so flings over child views still reach onFling.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    private class HelpMenuListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every option closes the menu; only the help option also shows a message, so the back
            // option just dismisses it.
            dismissMenuDialog();
            if (v.getId() == R.id.optHelp) {
                DialogHelper.showMessage(activity,
                        activity.getString(R.string.swipe_left_or_right_to_change_a_price_type));
            }
        }
    }

    protected class PriceMenuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            View menuView = getLayoutInflater().inflate(R.layout.menu_show_price, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            dialogBuilder.setView(menuView);

            dialogBuilder.setTitle(R.string.show_price);

            HelpMenuListener helpMenulistener = new HelpMenuListener();
            menuView.findViewById(R.id.optBack).setOnClickListener(helpMenulistener);
            menuView.findViewById(R.id.optHelp).setOnClickListener(helpMenulistener);
            dialogBuilder.setInverseBackgroundForced(true);
            // Any open menu is closed before the new one is shown, and the new dialog is stored so
            // it can be dismissed later.
            dismissMenuDialog();
            setMenuDialog(dialogBuilder.show());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PRICE_TYPE", priceType);
        // Saves the id of the card currently shown, which may differ from the one the activity was
        // opened with.
        outState.putLong("CARD_ID", currentCard.id);
    }

    private long lookupBarcode() {
        long foundId = 0;
        // In the Ads edition, without a purchase or registration, the purchase prompt is shown and
        // 0 is returned without searching.
        if ((ActivityCodes.edition == ActivityCodes.EditionType.Ads)
                && !activity.purchased && !activity.isRegistered()) {
            ActNavigator.showPurchaseRequired(activity);
            return 0;
        }

        // The search only runs when checkEmpty returns false for the field.
        if (!this.barcodeEdit.checkEmpty(this.barcodeView)) {
            String barcode = this.barcodeEdit.getTextStr();
            Card card = new Card(activity, barcode, null);
            foundId = card.id;
            // An id of zero or less means no match; the previously shown card stays on screen.
            if (foundId <= 0) {
                DialogHelper.showMessage(activity,
                        activity.getString(R.string.no_record_found));
            } else {
                showCard(card);
            }
        }
        // After every attempt the text is selected and focused, so the next scan or typed barcode
        // replaces it.
        this.barcodeEdit.selectAll();
        this.barcodeEdit.requestFocus();

        return foundId;
    }

    private void showCard(Card card) {

        this.barcodeEdit.setText(card.barcode);
        productImage.setPath(card.imagePath);

        nameView.setText(card.name);
        String priceTypeName = "";

        // For example, priceType 2 shows price2 in price2Format with the keyboard_2 title suffix.
        // priceType 1 takes the default branch and shows salePrice with no suffix.
        switch (priceType) {
            case 2:
                priceTypeName = getString(R.string.keyboard_2);
                this.salePriceView.setText(ActNavigator.formatPrice(priceSettings.price2Format,
                        card.price2));
                break;
            case 3:
                priceTypeName = getString(R.string.keyboard_3);
                this.salePriceView.setText(ActNavigator.formatPrice(priceSettings.price3Format,
                        card.price3));
                break;
            default:
                this.salePriceView.setText(ActNavigator.formatPrice(priceSettings.salePriceFormat,
                        card.salePrice));
                break;
        }
        // Kept so that flings can redraw the card with another price and onSaveInstanceState can
        // save its id.
        currentCard = card;
        setTitle(getString(R.string.appAndFolder_name) + priceTypeName);

    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            lookupBarcode();
        }
    };

    private View.OnClickListener productSelectClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ActProductListSelect.launchForResult(activity);
        }
    };

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        try {

            // A vertical drift of more than 250 px means the gesture is not treated as a
            // horizontal swipe.
            if (Math.abs(start.getY() - end.getY()) > 250) {
                return false;

            }

            // A swipe left (start X more than 80 px right of end, speed over 200) advances
            // 1→2→3→1. The mirrored swipe right steps 3→2→1→3.
            if (start.getX() - end.getX() > 80 && Math.abs(velocityX) > 200) {
                if (priceType >= 3) {
                    priceType = 1;
                } else {
                    priceType++;
                }

            } else if (end.getX() - start.getX() > 80 && Math.abs(velocityX) > 200) {
                if (priceType <= 1) {
                    priceType = 3;
                } else {
                    priceType--;
                }
            } else {
                return false;
            }
            // Any exception from the redraw is swallowed, and the method returns false on every
            // path.
            showCard(currentCard);
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed are also fed to the detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A parsed scan result takes priority: its contents fill the field and run the same
            // search as the button.
            ScanResult scanResult = ScanResultParser.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String value = scanResult.getContents();
                barcodeEdit.setText(value);
                searchClickListener.onClick(null);
                return;
            }
            // Otherwise the request code is read as a MenuItemKey ordinal. ProductListSelect loads
            // the card whose id is in EXTRA_OUTPUT_ITEM_ID, defaulting to 0.
            ActivityCodes.MenuItemKey mik = ActivityCodes.MenuItemKey.values()[requestCode];
            switch (mik) {
                case ProductListSelect:
                    showCard(new Card(activity, data.getLongExtra(
                            "EXTRA_OUTPUT_ITEM_ID", 0)));
                    return;
                default:
                    break;
            }
        }
        // Cancelled results and unhandled request codes are passed on to CardActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
