/*
 * Edits a product record: barcode, name, three sale prices, VAT rate, purchase price with and
 * without VAT, an automatic discount rate, six category links and an image. onCreate picks the
 * layout by edition, binds every field and loads the record for recordId, or a copy of it when
 * isCopy is set. showProduct is the one path that fills the fields and sets the product object
 * that saving uses. Text watchers keep the two purchase prices in step with the VAT rate. The save
 * listener runs an ordered chain of checks, some of which open a yes/no dialog and rerun the whole
 * chain. Category pickers and the barcode scanner report back through onActivityResult, and key
 * shortcuts trigger the barcode and name searches.
 */
package activity.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.moasoftware.barcodeposfree.R;

import activity.card.base.CardActivity;
import dialog.DialogHelper;
import model.KeyShortcut;

import ui.AskComboBoxId;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskImageView;
import ui.AskNumEditDouble;
import ui.AskNumEditDoubleDiscRate;
import ui.AskNumEditDoublePurchase;
import ui.AskNumEditDoubleTaxRate;
import ui.AskTextView;
import ui.AskTextViewMnd;

import other.ActivityHelper;
import other.AppConfig;

public class ActProduct extends CardActivity
{
    /**
     * The record currently shown. It is replaced by every showProduct call, and the duplicate
     * checks and saveProduct act on it.
     */
    private model.Product product = null;
    /**
     * Supplies column metadata: the maximum lengths of the barcode and name fields and the
     * rounding settings for the two purchase price columns.
     */
    private db.table.AppData productHelper = new db.table.AppData();
    /**
     * Built lazily by getBarcodeSearch and cleared by resetSearchHandlers, so the next key event
     * rebuilds it from the stored shortcut settings.
     */
    private KeyShortcut barcodeSearch = null;
    private KeyShortcut nameSearch = null;

    private AskEditText barcodeEdit;
    private AskTextViewMnd barcodeLabel;

    private AskEditText nameEdit;
    private AskTextViewMnd nameLabel;

    private AskNumEditDouble salePrice1;
    private AskTextViewMnd salePrice1Label;
    private AskNumEditDouble salePrice2;
    private AskNumEditDouble salePrice3;
    private AskNumEditDoubleTaxRate vatRate;
    private AskNumEditDoublePurchase purchasePriceExcludingVat;
    private AskNumEditDoublePurchase purchasePriceIncludingVat;
    private AskNumEditDoubleDiscRate autoDiscRate;

    private AskComboBoxId categoryBox1;
    private AskComboBoxId categoryBox2;
    private AskComboBoxId categoryBox3;
    private AskComboBoxId categoryBox4;
    private AskComboBoxId categoryBox5;
    private AskComboBoxId categoryBox6;

    private AskTextView categoryLabel1;
    private AskTextView categoryLabel2;
    private AskTextView categoryLabel3;
    private AskTextView categoryLabel4;
    private AskTextView categoryLabel5;
    private AskTextView categoryLabel6;

    private AskImageButton helpAutoDiscButton;
    private AskImageButton saveButton;
    private AskImageButton searchBarcodeButton;
    private AskImageButton searchNameButton;

    //region Search by barcode.
    private long loadLastProduct(boolean loadOnlyProductDoesNotExist)
    {
        // An empty barcode marks the label through checkEmpty and returns 0 without a lookup.
        if (barcodeEdit.checkEmpty(barcodeLabel))
        {
            barcodeEdit.requestFocus();
            return 0;
        }

        // Looks the product up by barcode alone; a non-positive id means no match.
        model.Product p = new model.Product(context, barcodeEdit.getTextStr(), null);
        if (p.id <= 0)
        {
            // With the flag false, a missing product is silent and the form keeps its current
            // contents; the only caller shown passes true.
            if (loadOnlyProductDoesNotExist)
                DialogHelper.showMessage(context, context.getString(R.string.no_record_found));
        }
        else
            showProduct(p, false);

        barcodeEdit.requestFocus();

        // Returns the found id, or a non-positive id when nothing matched, so callers can tell the
        // two cases apart.
        return p.id;
    }
    //endregion

    //region Load and place text boxes.
    private void setupCategoryBox(AskComboBoxId combo)
    {
        AppConfig.RequestCode requestCode;
        // Defaults to T1 so that a combo matching none of the six boxes still has a type, though
        // its request code is null.
        model.Category.CategoryType categoryType = model.Category.CategoryType.T1;

        // Combos are matched by reference identity, so this only works once the six fields hold
        // the views found in onCreate.
        if (combo == categoryBox1)
        {
            requestCode = AppConfig.RequestCode.Category1;
            categoryType = model.Category.CategoryType.T1;
        } else if (combo == categoryBox2)
        {
            requestCode = AppConfig.RequestCode.Category2;
            categoryType = model.Category.CategoryType.T2;
        } else if (combo == categoryBox3)
        {
            requestCode = AppConfig.RequestCode.Category3;
            categoryType = model.Category.CategoryType.T3;
        } else if (combo == categoryBox4)
        {
            requestCode = AppConfig.RequestCode.Category4;
            categoryType = model.Category.CategoryType.T4;
        } else if (combo == categoryBox5)
        {
            requestCode = AppConfig.RequestCode.Category5;
            categoryType = model.Category.CategoryType.T5;
        } else if (combo == categoryBox6)
        {
            requestCode = AppConfig.RequestCode.Category6;
            categoryType = model.Category.CategoryType.T6;
        } else
        {
            requestCode = null;
        }

        // Restricts the picker to categories whose type column equals this box's type ordinal. The
        // request code is later mapped back to the box in onActivityResult.
        combo.setup(this, requestCode, AppConfig.ActivityName.ActCategory, new db.table.CategoryFields().type + "=?", categoryType.ordinal());
    }

    private void saveProduct()
    {
        // The image is stored under the barcode text before the record save. Title, remembered
        // rate and finish run only when save returns true; otherwise the screen stays open with
        // its input.
        if (product.save(barcodeEdit.getTextStr(), nameEdit.getTextStr(), salePrice1.getValue(), salePrice2.getValue(), salePrice3.getValue(), vatRate.getValue(), purchasePriceExcludingVat.getValue(), purchasePriceIncludingVat.getValue(), autoDiscRate.getValue(), categoryBox1.getItemId(), categoryBox2.getItemId(), categoryBox3.getItemId(), categoryBox4.getItemId(), categoryBox5.getItemId(), categoryBox6.getItemId(), imageView.saveImage(getString(R.string.product), barcodeEdit.getTextStr()), true))
        {
            setTitle(product.name);
            // Stores the rate so that the next new product starts with it (see showProduct).
            settings.put("LAST_TAX_RATE", vatRate.getValue());
            finish();
        }
    }

    private void showProduct(model.Product p, boolean disableLoadLastVatRate)
    {
        barcodeEdit.setText(p.barcode);
        nameEdit.setText(p.name);
        salePrice1.setValue(p.salePrice1);
        salePrice2.setValue(p.salePrice2);
        salePrice3.setValue(p.salePrice3);
        purchasePriceExcludingVat.setValue(p.purchasePriceExcludingVat);
        purchasePriceIncludingVat.setValue(p.purchasePriceIncludingVat);
        autoDiscRate.setValue(p.autoDiscRate);

        categoryBox1.setItem(p.category1Id, p.category1Name);
        categoryBox2.setItem(p.category2Id, p.category2Name);
        categoryBox3.setItem(p.category3Id, p.category3Name);
        categoryBox4.setItem(p.category4Id, p.category4Name);
        categoryBox5.setItem(p.category5Id, p.category5Name);
        categoryBox6.setItem(p.category6Id, p.category6Name);
        imageView.setPath(p.imagePath);

        String title = "";
        // Existing records, and copies (disableLoadLastVatRate true), keep their own rate and show
        // their name as title. A new blank record instead takes the last saved rate, with its own
        // rate as the fallback, and a generic title.
        if (p.id > 0 || disableLoadLastVatRate)
        {
            vatRate.setValue(p.taxRate);
            title = p.name;
        } else
        {
            // Example: after saving a product at 18, a new product opens with the rate preset to
            // 18.
            vatRate.setValue(settings.get("LAST_TAX_RATE", p.taxRate));
            title = getString(R.string.product);
        }

        setTitle(title);
        barcodeEdit.requestFocus();
        barcodeEdit.setSelection(barcodeEdit.getText().length());
        // Assigned last, after all fields are filled, so the save path always pairs these field
        // values with this record.
        product = p;
    }
    //endregion

    //region Handle calculator text boxes.
    private void recalcIncludingVat()
    {
        try
        {
            // Including = excluding × (1 + rate / 100), rounded with the including column's
            // settings. Example: 100 at rate 18 gives 118. Any exception leaves the including
            // field unchanged.
            purchasePriceIncludingVat.setValue(ActivityHelper.round(productHelper.purchasePriceIncludingVat, purchasePriceExcludingVat.getValue() * (1 + (double) vatRate.getValue() / 100d)));
        } catch (Exception exception)
        {
        }
    }

    private TextWatcher excludingVatWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Reacts only to typing in this field. Programmatic setValue calls, from showProduct
            // or from the other watcher, happen while this field is unfocused, which stops the two
            // watchers from feeding each other in a loop.
            if (!purchasePriceExcludingVat.isFocused())
                return;
            recalcIncludingVat();
        }
    };

    private TextWatcher includingVatWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (!purchasePriceIncludingVat.isFocused())
                return;
            try
            {
                // Reverse of recalcIncludingVat: excluding = including / (1 + rate / 100).
                // Example: 118 at rate 18 gives 100. Errors during the calculation are ignored.
                purchasePriceExcludingVat.setValue(ActivityHelper.round(productHelper.purchasePriceExcludingVat, purchasePriceIncludingVat.getValue() / (1 + vatRate.getValue() / 100)));
            } catch (Exception exception) {}
        }
    };

    private TextWatcher vatWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // A rate change keeps the excluding price fixed and recomputes the including one.
            if (!vatRate.isFocused())
                return;
            recalcIncludingVat();
        }
    };
    //endregion

    //region Create and handle the settings menu.
    private class MenuItemClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The menu is dismissed before any action, so the image picker or shortcut screen does
            // not open over it.
            getMenuDialog().dismiss();
            switch (v.getId())
            {
                case R.id.optBack:
                    break;
                case R.id.optImage:
                    // Reuses the same listener the image view uses; it is called with a null view.
                    imageClickListener.onClick(null);
                    break;
                case R.id.optShortcut:
                    ActivityHelper.startActivity(context, ActProduct_sc.class);
                    // Clears the cached shortcuts so that bindings changed on the shortcut screen
                    // take effect on the next key event.
                    resetSearchHandlers();
                    break;
                default:
                    break;
            }
        }
    }

    //region Settings menu.
    protected class MenuOpenClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View source)
        {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.menu_product,
                    null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(layout);
            builder.setTitle(R.string.product);

            MenuItemClickListener listener = new MenuItemClickListener();

            layout.findViewById(R.id.optBack).setOnClickListener(listener);
            layout.findViewById(R.id.optShortcut).setOnClickListener(listener);
            layout.findViewById(R.id.optImage).setOnClickListener(listener);

            builder.setInverseBackgroundForced(true);

            // Any menu dialog still open is closed first, so only the newly shown one is tracked.
            closeMenuDialog();
            setMenuDialog(builder.show());
        }
    }
    //endregion

    //region Handle the save click event.
    private class SaveProductClickListener implements View.OnClickListener
    {
        private boolean saveDone = false;
        /**
         * Set only by the Yes button of the duplicate-name dialog and never cleared, so once
         * confirmed, later saves from this screen skip the duplicate-name prompt.
         */
        private boolean nameConfirmed = false;

        @Override
        public void onClick(View v)
        {
            // Checks run in a fixed order. The first failure focuses the offending field and
            // stops; only when all pass does saveProduct run.
            if (nameEdit.checkEmpty(nameLabel))
            {
                nameEdit.requestFocus();
                return;
            }

            if (salePrice1.checkZero(salePrice1Label))
            {
                salePrice1.requestFocus();
                return;
            }


            // The purchase price including VAT may not exceed sale price 1. Example: purchase 12
            // with sale price 10 is rejected.
            if (purchasePriceIncludingVat.getValue() > salePrice1.getValue())
            {
                DialogHelper.showMessage(context, context.getString(R.string.the_purchase_price_is_higher_than_the_sale_price1));
                purchasePriceIncludingVat.requestFocus();
                return;
            }

            // Sale prices 2 and 3 are optional: a zero value skips their comparison.
            if (salePrice2.getValue() != 0 && (purchasePriceIncludingVat.getValue() > salePrice2.getValue()))
            {
                DialogHelper.showMessage(context, context.getString(R.string.the_purchase_price_is_higher_than_the_sale_price2));
                purchasePriceIncludingVat.requestFocus();
                return;
            }

            if (salePrice3.getValue() != 0 && (purchasePriceIncludingVat.getValue() > salePrice3.getValue()))
            {
                DialogHelper.showMessage(context, context.getString(R.string.the_purchase_price_is_higher_than_the_sale_price3));
                purchasePriceIncludingVat.requestFocus();
                return;
            }

            // Uniqueness is tested on the current barcode text before the blank check below, so it
            // also runs while the field is empty.
            if (!product.isBarcodeUnique(product.id, barcodeEdit.getTextStr()))
            {
                DialogHelper.showMessage(context, context.getString(R.string.this_barcode_added_before_you_must_change_this_barcode));
                barcodeEdit.requestFocus();
                return;
            }

            if (barcodeEdit.isEmpty())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.the_barcode_field_is_blank_fill_automatically_qm))
                        .setCancelable(true)
                        .setNegativeButton(context.getString(R.string.no),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog, int which)
                                    {
                                        barcodeEdit.requestFocus();
                                    }
                                }
                        )
                        .setPositiveButton(
                                context.getString(R.string.yes),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog, int which)
                                    {
                                        // Fills in a generated barcode and reruns this whole
                                        // listener, so every check runs again against the new
                                        // value.
                                        barcodeEdit.setText(product.generateBarcode());
                                        saveClickListener.onClick(saveButton);
                                    }
                                }
                        );
                setMessageDialog(builder.show());
                return;
            }

            // A duplicate name is allowed after confirmation. Yes sets nameConfirmed and reruns
            // the chain, which then passes this step.
            if (!nameConfirmed && !product.isNameUnique(product.id, nameEdit.getTextStr()))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.this_name_added_before_save_anyway))
                        .setCancelable(true)
                        .setNegativeButton(context.getString(R.string.no),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog, int which)
                                    {
                                        nameEdit.requestFocus();
                                    }
                                }
                        )
                        .setPositiveButton(
                                context.getString(R.string.yes),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog, int which)
                                    {
                                        nameConfirmed = true;
                                        saveClickListener.onClick(saveButton);
                                    }
                                }
                        );
                setMessageDialog(builder.show());
                return;
            }
            // Reached only when no check failed and no dialog was opened.
            saveProduct();
            saveDone = true;
        }
    }
    //endregion
    //endregion

    //region Handle the barcode and name search click event.
    private View.OnClickListener searchBarcodeClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            loadLastProduct(true);
        }
    };

    private View.OnClickListener searchNameClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (nameEdit.checkEmpty(nameLabel))
            {
                nameEdit.requestFocus();
                return;
            }

            // Looks the product up by name only.
            model.Product p = new model.Product(context, null, nameEdit.getTextStr());
            if (p.id <= 0)
                DialogHelper.showMessage(context, context.getString(R.string.no_record_found));
            else
                showProduct(p, false);
            // Focus returns to the name field whether or not a record was found; a found record
            // replaces every field through showProduct.
            nameEdit.requestFocus();
        }
    };
    //endregion

    //region Key shortcuts handler.
    private KeyShortcut getBarcodeSearch()
    {
        if (barcodeSearch == null)
            barcodeSearch = new KeyShortcut(context, AppConfig.SaleButton.ProductSearchBarcode);
        return barcodeSearch;
    }

    private KeyShortcut getNameSearch()
    {
        if (nameSearch == null)
            nameSearch = new KeyShortcut(context, AppConfig.SaleButton.ProductSearchName);
        return nameSearch;
    }

    @Override
    protected void resetSearchHandlers()
    {
        super.resetSearchHandlers();
        barcodeSearch = null;
        nameSearch = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Shortcuts are tested before the base dispatch. A match consumes the event, and barcode
        // search wins if one key matches both.
        if (searchBarcodeClick != null && getBarcodeSearch().matches(event))
        {
            searchBarcodeClick.onClick(null);
            return true;
        }

        if (searchNameClick != null && getNameSearch().matches(event))
        {
            searchNameClick.onClick(null);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    //endregion

    @Override
    public String getScreenName()
    {
        return activityName.getLabel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results that are not OK skip all handling here and go straight to the base class.
        if (resultCode == RESULT_OK)
        {

            // The scanner library returns null for request codes that are not its own, so category
            // results fall through to the mapping below.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null)
            {
                // handle scan result
                String contents = scanResult.getContents();
                barcodeEdit.setText(contents);
                return;
            }

            // The request code is read as a RequestCode ordinal, as set up in setupCategoryBox; a
            // code outside that range throws.
            AppConfig.RequestCode code = AppConfig.RequestCode.values()[requestCode];
            switch (code)
            {
                case Category1:
                    categoryBox1.setItemId(intent);
                    return;
                case Category2:
                    categoryBox2.setItemId(intent);
                    return;
                case Category3:
                    categoryBox3.setItemId(intent);
                    return;
                case Category4:
                    categoryBox4.setItemId(intent);
                    return;
                case Category5:
                    categoryBox5.setItemId(intent);
                    return;
                case Category6:
                    categoryBox6.setItemId(intent);
                    return;
                // Other request codes drop through to the base class.
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        activityName = AppConfig.ActivityName.ActProduct;

        int id;
        // The edition chooses the layout; editions not listed here set no content view.
        switch (AppConfig.edition)
        {
            case Ads:
                id = R.layout.act_productads;
                setContentView(id);
                break;
            case forTurkiye:
            case Mercenary:
                id = R.layout.act_product;
                setContentView(id);
                break;
            default:
                break;
        }

        // Called after setContentView, so the base class runs with the chosen layout already in
        // place. menuButton, imageView and imageClickListener used below are members of the base
        // class.
        super.onCreate(savedInstanceState);

        barcodeEdit = (AskEditText) findViewById(R.id.edtBarcode);
        barcodeEdit.setMaxLength(productHelper.barcode.getMaxLength());
        barcodeLabel = (AskTextViewMnd) findViewById(R.id.txvBarcode);
        findViewById(R.id.btnScanBarcode).setOnClickListener(new ActivityHelper.BarcodeScanClickListener(context));

        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameEdit.setMaxLength(productHelper.name.getMaxLength());
        nameLabel = (AskTextViewMnd) findViewById(R.id.txvName);

        salePrice1 = (AskNumEditDouble) findViewById(R.id.edtSalePrice1);
        salePrice1Label = (AskTextViewMnd) findViewById(R.id.txvSalePrice1);
        salePrice2 = (AskNumEditDouble) findViewById(R.id.edtSalePrice2);
        salePrice3 = (AskNumEditDouble) findViewById(R.id.edtSalePrice3);

        vatRate = (AskNumEditDoubleTaxRate) findViewById(R.id.edtVat);
        vatRate.addTextChangedListener(vatWatcher);
        // Rates are limited to 0..100, matching the percentage used in the VAT formulas.
        vatRate.setRange(0, 100);

        purchasePriceExcludingVat = (AskNumEditDoublePurchase) findViewById(R.id.edtPurchasePriceExcludingVat);
        purchasePriceExcludingVat.addTextChangedListener(excludingVatWatcher);

        purchasePriceIncludingVat = (AskNumEditDoublePurchase) findViewById(R.id.edtPurchasePriceIncludedVat);
        purchasePriceIncludingVat.addTextChangedListener(includingVatWatcher);

        autoDiscRate = (AskNumEditDoubleDiscRate) findViewById(R.id.edtAutoDiscRate);
        autoDiscRate.setRange(0, 100);

        categoryBox1 = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        setupCategoryBox(categoryBox1);

        categoryBox2 = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        setupCategoryBox(categoryBox2);

        categoryBox3 = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        setupCategoryBox(categoryBox3);

        categoryBox4 = (AskComboBoxId) findViewById(R.id.cmbCategory4);
        setupCategoryBox(categoryBox4);

        categoryBox5 = (AskComboBoxId) findViewById(R.id.cmbCategory5);
        setupCategoryBox(categoryBox5);

        categoryBox6 = (AskComboBoxId) findViewById(R.id.cmbCategory6);
        setupCategoryBox(categoryBox6);

        // imageView must be bound before showProduct and saveProduct, which set and save its path.
        imageView = (AskImageView) findViewById(R.id.imgProduct);
        imageView.setOnClickListener(imageClickListener);

        categoryLabel1 = (AskTextView) findViewById(R.id.txvCategory1);
        // Tapping a category label edits that type's caption; onResume reloads the captions
        // whenever the screen returns to the foreground.
        categoryLabel1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T1);
            }
        });
        categoryLabel2 = (AskTextView) findViewById(R.id.txvCategory2);
        categoryLabel2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T2);
            }
        });
        categoryLabel3 = (AskTextView) findViewById(R.id.txvCategory3);
        categoryLabel3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T3);
            }
        });
        categoryLabel4 = (AskTextView) findViewById(R.id.txvCategory4);
        categoryLabel4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T4);
            }
        });
        categoryLabel5 = (AskTextView) findViewById(R.id.txvCategory5);
        categoryLabel5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T5);
            }
        });
        categoryLabel6 = (AskTextView) findViewById(R.id.txvCategory6);
        categoryLabel6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                model.Category.editCaption(context, model.Category.CategoryType.T6);
            }
        });

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(
                saveClickListener = new SaveProductClickListener());

        menuButton.setOnClickListener(menuClickListener = new MenuOpenClickListener());

        searchBarcodeButton = (AskImageButton) findViewById(R.id.btnSearchBarcode);
        searchBarcodeButton.setOnClickListener(searchBarcodeClick);

        searchNameButton = (AskImageButton) findViewById(R.id.btnSearchName);
        searchNameButton.setOnClickListener(searchNameClick);

        helpAutoDiscButton =
                (AskImageButton) findViewById(R.id.btnHelpAutoDiscRate);
        helpAutoDiscButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogHelper.showMessage(context,
                                getString(R.string.x_is_used_while_the_sales,
                                        getString(R.string.auto_discount)));
                    }
                });

        // Loads the record for recordId. For a copy, the loaded product's copy is then shown with
        // the flag set, so it keeps its own VAT rate and name title.
        showProduct(new model.Product(context, recordId), false);
        if (isCopy)
            showProduct(product.copy(), true);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // On Android this runs after onCreate, so restored category selections override what
        // showProduct filled in.
        categoryBox1.restoreState(savedInstanceState);
        categoryBox2.restoreState(savedInstanceState);
        categoryBox3.restoreState(savedInstanceState);
        categoryBox4.restoreState(savedInstanceState);
        categoryBox5.restoreState(savedInstanceState);
        categoryBox6.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Captions are reloaded on each resume, so changes made through the label dialogs or
        // elsewhere show up on return.
        model.Category.showCaption(context, categoryLabel1, model.Category.CategoryType.T1);
        model.Category.showCaption(context, categoryLabel2, model.Category.CategoryType.T2);
        model.Category.showCaption(context, categoryLabel3, model.Category.CategoryType.T3);
        model.Category.showCaption(context, categoryLabel4, model.Category.CategoryType.T4);
        model.Category.showCaption(context, categoryLabel5, model.Category.CategoryType.T5);
        model.Category.showCaption(context, categoryLabel6, model.Category.CategoryType.T6);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saves each box's selection into the bundle that onRestoreInstanceState later reads.
        categoryBox1.saveState(savedInstanceState);
        categoryBox2.saveState(savedInstanceState);
        categoryBox3.saveState(savedInstanceState);
        categoryBox4.saveState(savedInstanceState);
        categoryBox5.saveState(savedInstanceState);
        categoryBox6.saveState(savedInstanceState);
    }

}
