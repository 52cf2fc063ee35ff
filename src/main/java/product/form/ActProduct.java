/*
 * Android screen that edits one product record: barcode, name, three sale prices, purchase price
 * with and without VAT, VAT rate, stock, auto discount rate, six category combos and an image.
 * onCreate binds every view and listener, then loads the record for itemId through showProduct,
 * which fills the form and sets the product field that the uniqueness checks and saveRecord later
 * act on. Save clicks pass through SaveClickListener's ordered checks and confirmation dialogs
 * before saveProduct writes the record, remembers the VAT rate and closes the screen. Results from
 * the scanner, the category pickers and the stock screen come back through onActivityResult, and
 * text watchers keep the two purchase prices consistent with the VAT rate.
 */
package product.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.ImagePickerActivity;
import app.category.CategoryActivity;
import app.category.CategoryActivity.CategoryKind;
import app.DialogHelper;
import other.AppEnums;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppUtils;
import app.product.ProductRecord;
import scan.ScanResult;
import scan.ScanUtils;
import query.CategoryQuery;
import app.screen.Shortcut;
import app.product2.ProductTable;

import ui.AskComboBoxId;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskImageView;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleDiscRate;
import ui.AskNumEditDoublePurchase;
import ui.AskNumEditDoubleQuan;
import ui.AskNumEditDoubleTaxRate;
import ui.AskTextView;
import ui.AskTextViewMnd;

public class ActProduct extends ImagePickerActivity {


    // controls
    private AskImageButton saveButton;
    private AskImageButton searchBarcodeButton;
    private AskImageButton searchNameButton;
    private AskImageButton helpAutoDiscRateButton;
    private AskImageButton increaseStockButton;
    private AskImageButton decreaseStockButton;

    /**
     * These mandatory labels are handed to checkViewBlank and checkNotZero together with their
     * edits, which is how the search and save checks tie a failing field to its label.
     */
    private AskTextViewMnd barcodeLabel;
    private AskTextViewMnd nameLabel;
    private AskTextViewMnd salePrice1Label;

    private AskEditText barcodeEdit;
    private AskEditText nameEdit;
    private AskComboBoxId categoryCombo1;
    private AskComboBoxId categoryCombo2;
    private AskComboBoxId categoryCombo3;
    private AskComboBoxId categoryCombo4;
    private AskComboBoxId categoryCombo5;
    private AskComboBoxId categoryCombo6;
    private AskTextView categoryText1;
    private AskTextView categoryText2;
    private AskTextView categoryText3;
    private AskTextView categoryText4;
    private AskTextView categoryText5;
    private AskTextView categoryText6;

    private AskNumEditDouble salePrice1Edit;
    private AskNumEditDouble salePrice2Edit;
    private AskNumEditDouble salePrice3Edit;
    private AskNumEditDoublePurchase purchaseIncludedVatEdit;
    private AskNumEditDoublePurchase purchaseExcludedVatEdit;
    private AskNumEditDoubleDiscRate autoDiscRateEdit;
    private AskNumEditDoubleTaxRate vatEdit;
    private AskNumEditDoubleQuan stockEdit;

    // other
    private ProductRecord product = null;

    /**
     * Built lazily by getBarcodeSearch and getNameSearch, and set back to null by resetHelpers so
     * the next key event builds them again.
     */
    private Shortcut barcodeSearch = null;
    private Shortcut nameSearch = null;

    /**
     * Its column definitions give the maximum lengths of the barcode and name edits, and its
     * purchaseExcVat and purchaseIncVat entries are the rounding settings passed to
     * AppUtils.roundValue when one purchase price is derived from the other.
     */
    private ProductTable settings = new ProductTable();

    /**
     * displayMode is set to ActProduct at the start of onCreate, so the folder name follows from
     * that activity id.
     */
    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void resetHelpers() {
        // The base reset runs first, and then the two shortcuts are dropped; the menu's shortcut
        // option calls this after opening the shortcut screen.
        super.resetHelpers();

        barcodeSearch = null;
        nameSearch = null;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The barcode shortcut is tested before the name shortcut, so a key event matching both
        // runs the barcode search. A match runs the same listener as the search button, with a
        // null view, and returns true so the key is consumed; any other key goes to the default
        // dispatch.
        View.OnClickListener listener;

        if (barcodeSearchListener != null && getBarcodeSearch().matchesKeyEvent(event)) {
            listener = barcodeSearchListener;
        } else if (nameSearchListener != null && getNameSearch().matchesKeyEvent(event)) {
            listener = nameSearchListener;
        } else {
            return super.dispatchKeyEvent(event);
        }

        listener.onClick(null);

        return true;
    }


    /*
     *  BARCODE/NAME SEARCH
     */
    private long searchByBarcode(boolean showErrorMessage) {

        // Returns 0 when the barcode is blank; otherwise it returns whatever id the lookup
        // produced, which is 0 or below when no record has that code.
        long foundId = 0;

        if (barcodeEdit.checkViewBlank(barcodeLabel)) {
            // do nothing
        } else {
            // This local record shadows the product field; the field only changes when showProduct
            // takes a found record, and from then on a save updates that record instead of the one
            // the screen opened with.
            ProductRecord product = new ProductRecord(activity, barcodeEdit.getTextStr(), null);
            foundId = product.id;

            if (product.id <= 0) {
                if (showErrorMessage) {
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.no_record_found));
                }
            } else {
                showProduct(product, false);
            }
        }

        // Focus goes back to the barcode edit on every path, whether the field was blank, the
        // search missed or a record was found.
        barcodeEdit.requestFocus();

        return foundId;
    }


    /**
     * The search button passes true, so a miss always shows the no-record message.
     */
    private View.OnClickListener barcodeSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchByBarcode(true);
        }
    };

    private Shortcut getBarcodeSearch() {
        if (barcodeSearch == null) {
            barcodeSearch = new Shortcut(activity, AppEnums.ShortcutKey.SearchBarcode);
        }
        return barcodeSearch;
    }

    private View.OnClickListener nameSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Works like searchByBarcode but looks the record up by name; the message on a miss is
            // unconditional, and a hit replaces the form and the product field through
            // showProduct.
            if (nameEdit.checkViewBlank(nameLabel)) {
                // do nothing
            } else {
                ProductRecord product = new ProductRecord(activity, null, nameEdit.getTextStr());

                if (product.id <= 0) {
                    // show error message
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.no_record_found));
                } else {
                    showProduct(product, false);
                }
            }
            nameEdit.requestFocus();
        }
    };

    private Shortcut getNameSearch() {
        if (nameSearch == null) {
            nameSearch = new Shortcut(activity, AppEnums.ShortcutKey.SearchName);
        }
        return nameSearch;
    }


    /*
     *  VALUE CHANGED LISTENERS
     */

    private TextWatcher excludedVatWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Recalculates only while this field has focus, so the setValue calls made by
            // includedVatWatcher and showProduct do not trigger a recalculation that would feed
            // back into the other watcher.
            if (purchaseExcludedVatEdit.isFocused()) {
                updateIncludedVatPrice();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher includedVatWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The focus test stops updateIncludedVatPrice's setValue on this field from
            // recalculating the excluded price in turn.
            if (purchaseIncludedVatEdit.isFocused()) {
                try {
                    // The excluded price is the included price divided by 1 + VAT/100, rounded
                    // with settings.purchaseExcVat; for example, 110 with 10% VAT gives 110 / 1.1
                    // = 100. Any exception is swallowed, leaving the excluded field as it was.
                    purchaseExcludedVatEdit.setValue(AppUtils.roundValue(settings.purchaseExcVat, purchaseIncludedVatEdit.getValue() / (vatEdit.getValue() / 100.0 + 1)));
                } catch (Exception e) {
                    // do nothing
                }
            }        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher vatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A VAT change keeps the excluded price fixed and derives the included price from it;
            // it only runs while the VAT field itself has focus, so showProduct's setValue does
            // not recalculate over the loaded purchase prices.
            if (vatEdit.isFocused()) {
                updateIncludedVatPrice();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void updateIncludedVatPrice() {
        try {
            // The included price is the excluded price times 1 + VAT/100, rounded with
            // settings.purchaseIncVat; for example, 100 at 18% gives 118. Any exception leaves the
            // included field unchanged.
            purchaseIncludedVatEdit.setValue(AppUtils.roundValue(settings.purchaseIncVat, purchaseExcludedVatEdit.getValue() * (vatEdit.getValue() / 100.0 + 1)));
        } catch (Exception e) {
            // do nothing
        }
    }

    /*
     *  SAVE CLICK LISTENER
     */
    private class SaveClickListener implements View.OnClickListener {

        /**
         * nameConfirmed belongs to this listener instance; once the user accepts a duplicate name
         * it stays true, so later runs of the same listener skip the name check.
         */
        private boolean saved = false;
        private boolean nameConfirmed = false;

        @Override
        public void onClick(View v) {

            View focusView = null;

            // The checks run in order and only the first failure applies; checkViewBlank and
            // checkNotZero return true when their field fails, and the failing field is focused at
            // the end.
            if (nameEdit.checkViewBlank(nameLabel)) {
                focusView = nameEdit;
            } else if (salePrice1Edit.checkNotZero(salePrice1Label)) {
                focusView = salePrice1Edit;
            } else if (purchaseIncludedVatEdit.getValue() > salePrice1Edit.getValue()) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_purchase_price_is_higher_than_the_sale_price1));
                focusView = purchaseIncludedVatEdit;
            } else if (salePrice2Edit.getValue() != 0.0 && purchaseIncludedVatEdit.getValue() > salePrice2Edit.getValue()) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_purchase_price_is_higher_than_the_sale_price2));
                focusView = purchaseIncludedVatEdit;
            } else if (salePrice3Edit.getValue() != 0.0 && purchaseIncludedVatEdit.getValue() > salePrice3Edit.getValue()) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.the_purchase_price_is_higher_than_the_sale_price3));
                focusView = purchaseIncludedVatEdit;
            } else if (!product.isCodeUnique(product.id, barcodeEdit.getTextStr())) {
                DialogHelper.showMessageDialog(activity, activity.getString(R.string.this_barcode_added_before_you_must_change_this_barcode));
                focusView = barcodeEdit;
            } else {

                // When the barcode is blank, a Yes answer fills it with the record's formatted id
                // and runs the whole listener again through saveListener, so every check,
                // including barcode uniqueness, is applied to the new code; No only puts focus
                // back on the barcode.
                if (barcodeEdit.isBlank()) {

                    // Because the dialog cannot be cancelled, the user must choose Yes or No.
                    styleDialog(new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.the_barcode_field_is_blank_fill_automatically_qm))
                            .setCancelable(false)
                            .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    barcodeEdit.requestFocus();
                                }
                            })
                            .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    barcodeEdit.setText(product.getFormattedId());
                                    saveListener.onClick(saveButton);
                                }
                            }).show());
                } else {

                    // A name already used by another record is only saved after confirmation; Yes
                    // sets nameConfirmed and calls the listener again, which then goes directly to
                    // saveProduct.
                    if (nameConfirmed || product.isNameUnique(product.id, nameEdit.getTextStr())) {
                        saveProduct();

                        saved = true;
                    } else {
                        styleDialog(new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.this_name_added_before_save_anyway))
                                .setCancelable(false)
                                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        nameEdit.requestFocus();
                                    }
                                })
                                .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        nameConfirmed = true;
                                        saveListener.onClick(saveButton);
                                    }
                                }).show());
                    }

                }
            }

            if (focusView != null) {
                focusView.requestFocus();
            }
        }
    }

    ;

    private void saveProduct() {

        // Passes every field value, the six combo category ids and the image path returned by
        // imageView.saveImageAs, which is named after the barcode. The record saves itself, and
        // when saveRecord returns false the screen stays open with all input intact.
        if (product.saveRecord(null, barcodeEdit.getTextStr(), nameEdit.getTextStr(),
                salePrice1Edit.getValue(), salePrice2Edit.getValue(), salePrice3Edit.getValue(), vatEdit.getValue(),
                purchaseExcludedVatEdit.getValue(), purchaseIncludedVatEdit.getValue(), stockEdit.getValue(),
                autoDiscRateEdit.getValue(), categoryCombo1.getItemId(),
                categoryCombo2.getItemId(), categoryCombo3.getItemId(), categoryCombo4.getItemId(),
                categoryCombo5.getItemId(), categoryCombo6.getItemId(),
                imageView.saveImageAs(getString(R.string.product), barcodeEdit.getTextStr()), true)) {

            setTitle(product.name);
            // For a new product that is not a duplicate, showProduct reads this value back as the
            // default VAT rate, so the last saved rate carries over.
            helper.putDouble("LAST_TAX_RATE", vatEdit.getValue());
            finish();
        }
    }


    /*
     *  MENU
     */
    protected class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Builds the product menu from the menu_product layout and attaches one shared item
            // listener to each of its three options.
            View dialogView = getLayoutInflater().inflate(R.layout.menu_product, null);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
            mBuilder.setView(dialogView);

            mBuilder.setTitle(R.string.product);
            MenuItemClickListener clickListener = new MenuItemClickListener();
            dialogView.findViewById(R.id.optBack).setOnClickListener(clickListener);
            dialogView.findViewById(R.id.optShortcut).setOnClickListener(clickListener);
            dialogView.findViewById(R.id.optImage).setOnClickListener(clickListener);

            mBuilder.setInverseBackgroundForced(true);
            // Any open dialog is dismissed before the menu is shown and registered as the current
            // dialog, so only one dialog is tracked at a time.
            dismissDialog();
            setCurrentDialog(mBuilder.show());
        }
    }

    private class MenuItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The menu is closed before acting on the item; optBack has no case, so choosing it
            // only closes the menu.
            dismissDialog();

            switch (v.getId()) {
                case R.id.optImage:
                    // The image option passes control to the inherited menuClickListener, the same
                    // listener the image view uses for taps.
                    menuClickListener.onClick(null);
                    break;

                case R.id.optShortcut:
                    AppUtils.openActivity(activity, ActProduct_sc.class);
                    // Dropping the cached shortcuts makes the next key event rebuild them once the
                    // user has been to the shortcut screen.
                    resetHelpers();
            }
        }
    }


    /*
     *  STOCK BUTTON CLICK LISTENERS
     */
    private View.OnClickListener increaseStockListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The quantity chosen on the stock screen returns in onActivityResult under SetStock
            // and only changes the stock field on this form; it is written to the record only when
            // Save succeeds.
            ActSetStock.start(activity, ActSetStock.ProcessType.Increase);
        }
    };

    private View.OnClickListener decreaseStockListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ActSetStock.start(activity, ActSetStock.ProcessType.Decrease);
        }
    };


    /*
     *  LIFE CYCLE
     */
    private void loadCategoryCombo(AskComboBoxId combo) {

        // Each combo is matched by reference, so it must already be assigned to its field before
        // this call; onCreate assigns every combo just before loading it. A combo that matches
        // none of the six keeps the PRODUCT_T1 kind and a null request code.
        ActivityId targetType = ActivityId.ActCategory;
        RequestCode requestType = null;
        CategoryKind categoryType = CategoryKind.PRODUCT_T1;

        if (combo == categoryCombo1) {
            requestType = RequestCode.ProductCategory1;
        } else if (combo == categoryCombo2) {
            requestType = RequestCode.ProductCategory2;
            categoryType = CategoryKind.PRODUCT_T2;
        } else if (combo == categoryCombo3) {
            requestType = RequestCode.ProductCategory3;
            categoryType = CategoryKind.PRODUCT_T3;
        } else if (combo == categoryCombo4) {
            requestType = RequestCode.ProductCategory4;
            categoryType = CategoryKind.PRODUCT_T4;
        } else if (combo == categoryCombo5) {
            requestType = RequestCode.ProductCategory5;
            categoryType = CategoryKind.PRODUCT_T5;
        } else if (combo == categoryCombo6) {
            requestType = RequestCode.ProductCategory6;
            categoryType = CategoryKind.PRODUCT_T6;
        }

        // The combo lists only categories whose type column equals the kind's ordinal, and its
        // request code is the one that onActivityResult uses to route the chosen id back to the
        // same combo.
        combo.setup(this, requestType, targetType, new CategoryQuery().type + "=?", categoryType.ordinal());
    }

    private void showProduct(ProductRecord product, boolean duplicated) {

        // Every field, all six categories and the image path are copied from the record, replacing
        // whatever the form held.
        barcodeEdit.setText(product.code);
        nameEdit.setText(product.name);
        salePrice1Edit.setValue(product.salePrice1);
        salePrice2Edit.setValue(product.salePrice2);
        salePrice3Edit.setValue(product.salePrice3);

        purchaseExcludedVatEdit.setValue(product.purchaseExcVat);
        purchaseIncludedVatEdit.setValue(product.purchaseIncVat);
        stockEdit.setValue(product.stock);
        autoDiscRateEdit.setValue(product.autoDiscRate);

        categoryCombo1.setItem(product.category1Id, product.category1Name);
        categoryCombo2.setItem(product.category2Id, product.category2Name);
        categoryCombo3.setItem(product.category3Id, product.category3Name);
        categoryCombo4.setItem(product.category4Id, product.category4Name);
        categoryCombo5.setItem(product.category5Id, product.category5Name);
        categoryCombo6.setItem(product.category6Id, product.category6Name);

        imageView.setPath(product.imagePath);

        String title = "";
        // Only a record that has no id and is not a duplicate takes the last saved VAT rate
        // (falling back to the record's own rate) and the generic title; loaded and duplicated
        // records keep their own rate and show their name as the title.
        if (product.id <= 0 && !duplicated) {
            vatEdit.setValue(helper.getDouble("LAST_TAX_RATE", product.taxRate));
            title = getString(R.string.product);
        } else {
            vatEdit.setValue(product.taxRate);
            title = product.name;
        }
        setTitle(title);

        // The cursor goes to the end of the barcode text, so a scanner or keyboard adds to the
        // existing code rather than replacing it.
        barcodeEdit.requestFocus();
        barcodeEdit.setSelection(barcodeEdit.getText().length());

        // The record is stored last, and from this point the save checks and saveRecord act on it.
        this.product = product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // displayMode and the layout are set before the base onCreate runs, and getFolderName
        // depends on displayMode.
        displayMode = AppEnums.ActivityId.ActProduct;

        setContentView(R.layout.act_product);
        super.onCreate(savedInstanceState);

        // init controls

        barcodeEdit = (AskEditText) findViewById(R.id.edtBarcode);
        // The maximum lengths of the barcode and name edits come from the column definitions in
        // settings.
        barcodeEdit.setMaxLength(settings.barcode.getLength());

        barcodeLabel = (AskTextViewMnd) findViewById(R.id.txvBarcode);
        findViewById(R.id.btnScanBarcode).setOnClickListener(new AppUtils.ScanClickListener(activity));

        // Not every layout includes a back button, so it is only looked up and wired when present.
        if (findViewById(R.id.btnBack) != null) {
            backButton = (AskImageButton) findViewById(R.id.btnBack);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.goBack(activity);
                }
            });
        }

        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameEdit.setMaxLength(settings.name.getLength());

        nameLabel = (AskTextViewMnd) findViewById(R.id.txvName);

        salePrice1Edit = (AskNumEditDouble) findViewById(R.id.edtSalePrice1);
        salePrice1Label = (AskTextViewMnd) findViewById(R.id.txvSalePrice1);
        salePrice2Edit = (AskNumEditDouble) findViewById(R.id.edtSalePrice2);
        salePrice3Edit = (AskNumEditDouble) findViewById(R.id.edtSalePrice3);
        vatEdit = (AskNumEditDoubleTaxRate) findViewById(R.id.edtVat);
        vatEdit.addTextChangedListener(vatWatcher);
        // The VAT rate and the auto discount rate are both limited to 0 to 100, since they are
        // used as percentages.
        vatEdit.setRange(0.0, 100.0);

        purchaseExcludedVatEdit = (AskNumEditDoublePurchase) findViewById(R.id.edtPurchasePriceExcludingVat);
        purchaseExcludedVatEdit.addTextChangedListener(excludedVatWatcher);

        purchaseIncludedVatEdit = (AskNumEditDoublePurchase) findViewById(R.id.edtPurchasePriceIncludedVat);
        purchaseIncludedVatEdit.addTextChangedListener(includedVatWatcher);

        stockEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtStock);

        autoDiscRateEdit = (AskNumEditDoubleDiscRate) findViewById(R.id.edtAutoDiscRate);
        autoDiscRateEdit.setRange(0.0, 100.0);

        categoryCombo1 = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        loadCategoryCombo(categoryCombo1);
        categoryCombo2 = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        loadCategoryCombo(categoryCombo2);
        categoryCombo3 = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        loadCategoryCombo(categoryCombo3);
        categoryCombo4 = (AskComboBoxId) findViewById(R.id.cmbCategory4);
        loadCategoryCombo(categoryCombo4);
        categoryCombo5 = (AskComboBoxId) findViewById(R.id.cmbCategory5);
        loadCategoryCombo(categoryCombo5);
        categoryCombo6 = (AskComboBoxId) findViewById(R.id.cmbCategory6);
        loadCategoryCombo(categoryCombo6);

        imageView = (AskImageView) findViewById(R.id.imgProduct);
        imageView.setOnClickListener(menuClickListener);

        categoryText1 = (AskTextView) findViewById(R.id.txvCategory1);
        categoryText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T1);
            }
        });

        categoryText2 = (AskTextView) findViewById(R.id.txvCategory2);
        categoryText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T2);
            }
        });

        categoryText3 = (AskTextView) findViewById(R.id.txvCategory3);
        categoryText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T3);
            }
        });

        categoryText4 = (AskTextView) findViewById(R.id.txvCategory4);
        categoryText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T4);
            }
        });

        categoryText5 = (AskTextView) findViewById(R.id.txvCategory5);
        categoryText5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T5);
            }
        });

        categoryText6 = (AskTextView) findViewById(R.id.txvCategory6);
        categoryText6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.open(activity, CategoryKind.PRODUCT_T6);
            }
        });

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        // The same instance is kept in saveListener because both confirmation dialogs call it
        // again, and nameConfirmed must survive those calls.
        saveButton.setOnClickListener(saveListener = new SaveClickListener());
        // The menu button gets a separate MenuClickListener held in menuListener, while image taps
        // use the inherited menuClickListener set above.
        menuButton.setOnClickListener(menuListener = new MenuClickListener());


        searchBarcodeButton = (AskImageButton) findViewById(R.id.btnSearchBarcode);
        searchBarcodeButton.setOnClickListener(barcodeSearchListener);
        searchNameButton = (AskImageButton) findViewById(R.id.btnSearchName);
        searchNameButton.setOnClickListener(nameSearchListener);

        increaseStockButton = (AskImageButton) findViewById(R.id.btnIncreaseStock);
        increaseStockButton.setOnClickListener(increaseStockListener);
        decreaseStockButton = (AskImageButton) findViewById(R.id.btnDecreaseStock);
        decreaseStockButton.setOnClickListener(decreaseStockListener);

        helpAutoDiscRateButton = (AskImageButton) findViewById(R.id.btnHelpAutoDiscRate);
        helpAutoDiscRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showMessageDialog(activity, getString(R.string.x_is_used_while_the_sales, getString(R.string.auto_discount)));
            }
        });

        // The record for itemId is shown before anything else, so product is set before any save
        // or search can run.
        showProduct(new ProductRecord(activity, itemId), false);

        // duplicate the loaded product
        if (requestCardCopy) {
            // For a copy, the duplicate replaces the loaded record; passing true makes it keep the
            // source's VAT rate and show its name as the title.
            showProduct(product.duplicate(), true);
        }
    }

    @Override
    protected void onResume() {
        // The six category titles are rebound on every resume, so names changed in
        // CategoryActivity, opened from these labels, are shown on return.
        super.onResume();

        CategoryActivity.bindTitle(activity, categoryText1, CategoryKind.PRODUCT_T1);
        CategoryActivity.bindTitle(activity, categoryText2, CategoryKind.PRODUCT_T2);
        CategoryActivity.bindTitle(activity, categoryText3, CategoryKind.PRODUCT_T3);
        CategoryActivity.bindTitle(activity, categoryText4, CategoryKind.PRODUCT_T4);
        CategoryActivity.bindTitle(activity, categoryText5, CategoryKind.PRODUCT_T5);
        CategoryActivity.bindTitle(activity, categoryText6, CategoryKind.PRODUCT_T6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {

            // A scanner result is checked first; when parseResult recognises one, its text fills
            // the barcode and the request-code dispatch below is skipped.
            ScanResult result = ScanUtils.parseResult(requestCode, resultCode, intent);

            if (result != null) {
                final String content = result.getContents();
                barcodeEdit.setText(content);
                return;
            }

            // requestCode is read as a RequestCode ordinal, so only request codes taken from that
            // enum are expected here.
            RequestCode requestType = RequestCode.values()[requestCode];

            switch (requestType) {
                case ProductCategory1:
                    categoryCombo1.setItemId(intent);
                    break;
                case ProductCategory2:
                    categoryCombo2.setItemId(intent);
                    break;
                case ProductCategory3:
                    categoryCombo3.setItemId(intent);
                    break;
                case ProductCategory4:
                    categoryCombo4.setItemId(intent);
                    break;
                case ProductCategory5:
                    categoryCombo5.setItemId(intent);
                    break;
                case ProductCategory6:
                    categoryCombo6.setItemId(intent);
                    break;
                case SetStock:

                    // The process type arrives as an enum ordinal and defaults to index 0 if
                    // absent; a missing quantity defaults to 0.0, which leaves the stock
                    // unchanged. For example, a stock of 5 with Decrease and 2 becomes 3.
                    ActSetStock.ProcessType process = ActSetStock.ProcessType.values()[intent.getIntExtra("EXTRA_PROCESS_TYPE", 0)];
                    double quan = intent.getDoubleExtra("EXTRA_QUAN", 0.0);

                    switch (process) {
                        case Increase:
                            stockEdit.setValue(stockEdit.getValue() + quan);
                            break;
                        case Decrease:
                            stockEdit.setValue(stockEdit.getValue() - quan);
                            break;
                    }

                    break;
                default:
                    // Any other request code, like any result that is not OK, goes to the base
                    // class, which handles image picking.
                    super.onActivityResult(requestCode, resultCode, intent);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Each combo writes its own selection into the bundle, and onRestoreInstanceState reads
        // them back in the same order.
        categoryCombo1.saveState(savedInstanceState);
        categoryCombo2.saveState(savedInstanceState);
        categoryCombo3.saveState(savedInstanceState);
        categoryCombo4.saveState(savedInstanceState);
        categoryCombo5.saveState(savedInstanceState);
        categoryCombo6.saveState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        categoryCombo1.restoreState(savedInstanceState);
        categoryCombo2.restoreState(savedInstanceState);
        categoryCombo3.restoreState(savedInstanceState);
        categoryCombo4.restoreState(savedInstanceState);
        categoryCombo5.restoreState(savedInstanceState);
        categoryCombo6.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same AppUtils.goBack path as the on-screen back button.
        AppUtils.goBack(activity);
    }
}
