/*
 * Runs the app's main menu screen: an expandable list of seven groups whose child rows open the
 * sale, product, account, category, report, setting and help screens, plus a language spinner and
 * keyboard shortcuts. Group and child positions are tied to the private enums by ordinal.
 * buildMenu inserts every row under its enum ordinal, and the child-click handler turns positions
 * back into enum values, so enum order and menu order must stay in step. Seven lazily built
 * Shortcut objects supply both the row events and the key matching in dispatchKeyEvent, and
 * resetHelpers drops them so they are rebuilt on next use. Restore passes through a permission
 * check, a confirmation dialog and a file picker, and its result is finished in onActivityResult.
 */
package otherForm;

import account.form.ActAccount;
import account.formList.ActAccountList;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import category.formList.ActCategoryList;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;
import app.screen.Shortcut;
import app.sale.SaleRecord;
import app.DialogHelper;
import app.AppStorage;
import app.BackupManager;
import app.database.DatabaseHelper;
import app.category.CategoryActivity;
import app.report.SqlColumn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import other.GlobalVars;
import other.AppEnums;
import other.AppUtils;
import records.ZalteNorSettingRecord;
import permission.PermissionHelper;

import receipt.autoPrint.formList.ActAutoPrintList;
import receipt.design.formList.ActReceiptDesignList;
import receipt.printer.formList.ActPrinterList;

import report.form.ActRprGeneralCon2;
import report.form.ActRprSaleProfitCon;

import ui.AskEditText;
import ui.AskExpandableListView;
import ui.AskSpinner;
import ui.MenuChildItem;
import ui.MenuGroupItem;
import ui.MenuExpandableAdapter;

/**
 * Entry menu activity; displayMode, backButton, activity, showInterstitial and setCurrentDialog
 * come from BaseActivity and are used here without being declared.
 */
public class ActMenu extends BaseActivity {
    /**
     * Edit box whose measured height is copied into GlobalVars in onPause; it stays null until
     * onCreate finds it.
     */
    private AskEditText baseHeightEdit = null;
    /**
     * Stays false until the user touches the language spinner, so selections made by code, such as
     * setSelection in onCreate, do not relaunch the app.
     */
    private boolean languageTouched = false;
    /**
     * The seven Shortcut fields are built on first use by their getters and reset to null by
     * resetHelpers, so read them only through the getters, never directly.
     */
    private Shortcut addSaleItem = null;
    private Shortcut salesListItem = null;
    private Shortcut addProductItem = null;
    private Shortcut productListItem = null;
    private Shortcut showPriceItem = null;
    private Shortcut addAccountItem = null;
    private Shortcut accountListItem = null;
    /**
     * Expandable list filled by buildMenu; its group and child positions are decoded in the
     * child-click listener set up in onCreate.
     */
    private AskExpandableListView menuList;
    private AskSpinner languageSpinner;
    /**
     * Built in buildMenu and refreshed in onResume.
     */
    private MenuExpandableAdapter menuAdapter;
    /**
     * Groups keyed by MainMenuGroup ordinal, 0 for Sale through 6 for Help, so keys and display
     * positions coincide.
     */
    private SparseArray<MenuGroupItem> menuGroups;
    /**
     * Used both by the Add sale row and by the add-sale key shortcut in dispatchKeyEvent; it
     * clears the sale cached by SaleRecord before opening the sale form.
     */
    private View.OnClickListener addSaleListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The View argument is never read here or in the other open-screen listeners, which is
            // what lets dispatchKeyEvent pass null.
            SaleRecord.clearCachedSale(activity);        
            AppUtils.openActivity(activity, sale.form.ActSale.class);
        }
    };    
    private View.OnClickListener showPriceListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, ActShowPrice.class);
        }
    };
    private View.OnClickListener salesListListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, sale.formList.ActSaleList.class);
        }
    };
    private View.OnClickListener addProductListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, product.form.ActProduct.class);
        }
    };
    private View.OnClickListener productListListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, product.formList.ActProductList.class);
        }
    };
    private View.OnClickListener addAccountListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, ActAccount.class);
        }
    };
    private View.OnClickListener accountListListener = new View.OnClickListener() {
        public void onClick(View v) {
            AppUtils.openActivity(activity, ActAccountList.class);
        }
    };
    /**
     * Turns a spinner position into a language code, stores it globally and restarts the app
     * through its launch intent.
     */
    private AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Ignores every selection that happens before the first touch, including the one fired
            // when onCreate sets the current language.
            if (!languageTouched) return;
            AppUtils.showToast(activity, R.string.please_wait);

            String lang;
            // Positions must follow the order of R.array.Language and mirror getLanguageIndex; for
            // example, position 2 gives "en", and getLanguageIndex maps "en" back to 2.
            switch (pos) {
                case 0:
                    lang = "zh";
                    break;
                case 1:
                    lang = "cs";
                    break;
                case 2:
                    lang = "en";
                    break;
                case 3:
                    lang = "fr";
                    break;
                case 4:
                    lang = "de";
                    break;
                case 5:
                    lang = "hi";
                    break;
                case 6:
                    lang = "in";
                    break;
                case 7:
                    lang = "it";
                    break;
                case 8:
                    lang = "pt";
                    break;
                case 9:
                    lang = "ru";
                    break;
                case 10:
                    lang = "es";
                    break;
                case 11:
                    lang = "th";
                    break;
                case 12:
                    lang = "tr";
                    break;
                // Any position past 12 stores an empty language code.
                default:
                    lang = "";
                    break;
            }

            // The new code is stored first, and initSettings then runs with it.
            GlobalVars.getInstance().setLanguage(lang);
            GlobalVars.getInstance().initSettings();

            // Runs after the language is stored and before the relaunch, while this activity is
            // still alive.
            ZalteNorSettingRecord.purgeRecords(activity);
            // Relaunch the app so the new language takes effect
            try {
                // getLaunchIntentForPackage returns null when the package has no launch activity;
                // the NullPointerException from addFlags then lands in the catch, is logged as
                // E73, and the menu stays open.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP means that if the launch activity is already in the task, the
                // activities above it are removed instead of stacking a second copy.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
                // Closes this menu so the screen built with the old language is not left behind
                // the relaunched one.
                finish();
            } catch (Exception e) {
                AppUtils.logError(AppEnums.ErrorCode.E73, e);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Shared by the back button and onBackPressed; only a confirmed answer calls finishAffinity,
     * which finishes this activity and the ones below it that share its affinity.
     */
    private View.OnClickListener exitListener = new View.OnClickListener() {
        public void onClick(View view) {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.exit_qm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.finishAffinity();
                }
            });
        }
    };
    /**
     * Ordinals are the child keys of the Category group and also pick which popup showCategoryMenu
     * fills.
     */
    private enum MenuCategory {
        ProductCategoryMenu,
        AccountCatetoryMenu,
        SaleCatetoryMenu
    }
    /**
     * Order defines both the group keys in buildMenu and the decoding of groupPosition in
     * onChildClick.
     */
    private enum MainMenuGroup {
        Sale, Product, Account, Category, Report, Setting, Help
    }
    /**
     * The ordinals of this enum and the product, account and setting item enums are child
     * positions within their group, so reordering an enum reorders which screen a row opens.
     */
    private enum SaleMenuItem {
        AddSale, ShowPrice, SalesList
    }
    private enum ProductMenuItem {
        AddProduct, ProductList
    }
    private enum AccountMenuItem {
        AddAccount, AccountList
    }
    /**
     * Besides fixing the report rows' positions, the ordinals are sent as the REPORT_TYPE extra,
     * so ProductTransaction is 1 and Inventory is 5; reordering changes the numbers the report
     * screens receive.
     */
    public enum ReportMenuItem {
        SaleProfitCost, ProductTransaction, MostProfitableProduct,TotalProfitDayByDay,TotalProfitMonthByMonth, Inventory
    }
    private enum SettingMenuItem {
        CurrencyFormatSetting, DeleteAllSales, PrinterList, DesignedReceiptList,AutoPrintList
    }
    /**
     * Backup must stay first: outside the Ads flavor it is left off the menu and the remaining
     * rows are shifted by getAdsOffset.
     */
    private enum HelpMenuItem {
        Backup, Restore, About
    }
    /**
     * Inverse of the switch in languageSelectedListener, compared case-insensitively, so "FR"
     * gives 3; any unlisted code, including an empty one, falls back to 2, the "en" position.
     */
    private int getLanguageIndex() {
        if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("zh")) return 0;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("cs")) return 1;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("en")) return 2;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("fr")) return 3;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("de")) return 4;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("hi")) return 5;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("in")) return 6;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("it")) return 7;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("pt")) return 8;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("ru")) return 9;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("es")) return 10;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("th")) return 11;
        else if (GlobalVars.getInstance().getLanguage().equalsIgnoreCase("tr")) return 12;
        return 2;
    }
    /**
     * How many leading Help rows are hidden: 0 in the Ads flavor, where Backup is shown, and 1 in
     * every other flavor, where it is not.
     */
    private int getAdsOffset() {
        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads) return 0;
        return 1;
    }    
    // Returns the user-defined caption if one was set, otherwise the given resource string
    private String getCategoryLabel(CategoryActivity.CategoryKind category, int resId) {
        // Default label used when no caption differs from the stock title.
        String categoryName = activity.getString(resId); 
        SqlColumn column = CategoryActivity.getColumn(category);         
        // The record is looked up by the kind's target, its column name and the stock category
        // title, which serves as the record's default caption.
        ZalteNorSettingRecord settings = new ZalteNorSettingRecord(activity, CategoryActivity.getTargetKind(category), column.getName(), CategoryActivity.getCategoryTitle(activity, category));
        
        // A caption counts as user-defined only if it differs case-insensitively from the stock
        // title; for example, a caption of "BRAND" against a title of "Brand" still returns the
        // resource string.
        if (!settings.getCaption(false).equalsIgnoreCase(CategoryActivity.getCategoryTitle(activity, category))) return settings.getCaption(false);
        return categoryName;         
    }  
    /**
     * Popup item listener bound to one category kind; clicking opens that kind's category list
     * through ActCategoryList.start.
     */
    class CategoryClickListener implements MenuItem.OnMenuItemClickListener {
        CategoryActivity.CategoryKind category;

        CategoryClickListener(CategoryActivity.CategoryKind category) {
            this.category = category;
        }

        public boolean onMenuItemClick(MenuItem item) {
            ActCategoryList.start(activity, category);
            // Returns false, so the click is reported as not consumed by this listener.
            return false;
        }
    }
    /**
     * Lazy getter; the first call after construction or resetHelpers builds the Shortcut for its
     * key, and later calls reuse it. The six getters below follow the same pattern.
     */
    private Shortcut getAddAccountItem() {
        if (addAccountItem == null) addAccountItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuAddAccount);
        
        return addAccountItem;
    }
    private Shortcut getAddProductItem() {
        if (addProductItem == null) addProductItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuAddProduct);
        
        return addProductItem;
    }
    private Shortcut getAddSaleItem() {
        if (addSaleItem == null) addSaleItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuAddSale);
        
        return addSaleItem;
    }
    private Shortcut getAccountListItem() {
        if (accountListItem == null) accountListItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuAccountList);
        
        return accountListItem;
    }
    private Shortcut getProductListItem() {
        if (productListItem == null) productListItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuProductList);
        
        return productListItem;
    }
    private Shortcut getSalesListItem() {
        if (salesListItem == null) salesListItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuSalesList);
        
        return salesListItem;
    }
    private Shortcut getShowPriceItem() {
        if (showPriceItem == null) showPriceItem = new Shortcut(activity, AppEnums.ShortcutKey.MenuShowPrice);
        
        return showPriceItem;
    }
    /**
     * Builds all groups and their children and attaches a new adapter; it runs once in onCreate,
     * and any exception is logged there as E70.
     */
    private void buildMenu(AskExpandableListView menuList) {
        MenuGroupItem group1 = new MenuGroupItem(R.string.sale, R.drawable.outline_barcode_reader_32);
        MenuGroupItem group2 = new MenuGroupItem(R.string.product, R.drawable.outline_shelves_32);
        MenuGroupItem group3 = new MenuGroupItem(R.string.account, R.drawable.outline_people_alt_32);
        MenuGroupItem group4 = new MenuGroupItem(R.string.category, R.drawable.outline_category_32);
        MenuGroupItem group5 = new MenuGroupItem(R.string.report, R.drawable.outline_text_snippet_32);
        MenuGroupItem group6 = new MenuGroupItem(R.string.settings, R.drawable.outline_settings_32);
        MenuGroupItem group7 = new MenuGroupItem(R.string.help, R.drawable.baseline_help_outline_32);

        // Groups are appended in ascending key order, which SparseArray.append handles without
        // reordering.
        menuGroups = new SparseArray<>();
        menuGroups.append(MainMenuGroup.Sale.ordinal(), group1);
        menuGroups.append(MainMenuGroup.Product.ordinal(), group2);
        menuGroups.append(MainMenuGroup.Account.ordinal(), group3);
        menuGroups.append(MainMenuGroup.Category.ordinal(), group4);
        menuGroups.append(MainMenuGroup.Report.ordinal(), group5);
        menuGroups.append(MainMenuGroup.Setting.ordinal(), group6);        
        menuGroups.append(MainMenuGroup.Help.ordinal(), group7);

        // Only the sale, product and account rows carry a Shortcut event; the category, report,
        // setting and help rows are built without one and are handled only through onChildClick.
        group1.getChildren().append(SaleMenuItem.AddSale.ordinal(), new MenuChildItem(R.string.add_sale, R.drawable.outline_barcode_reader_32, getAddSaleItem().event));
        group1.getChildren().append(SaleMenuItem.ShowPrice.ordinal(), new MenuChildItem(R.string.show_price, R.drawable.outline_remove_red_eye_32, getShowPriceItem().event));
        group1.getChildren().append(SaleMenuItem.SalesList.ordinal(), new MenuChildItem(R.string.sale_list, R.drawable.baseline_search_32, getSalesListItem().event));

        group2.getChildren().append(ProductMenuItem.AddProduct.ordinal(), new MenuChildItem(R.string.add_product, R.drawable.outline_shelves_32, getAddProductItem().event));
        group2.getChildren().append(ProductMenuItem.ProductList.ordinal(), new MenuChildItem(R.string.product_list, R.drawable.baseline_search_32, getProductListItem().event));

        group3.getChildren().append(AccountMenuItem.AddAccount.ordinal(), new MenuChildItem(R.string.add_account, R.drawable.outline_people_alt_32, getAddAccountItem().event));
        group3.getChildren().append(AccountMenuItem.AccountList.ordinal(), new MenuChildItem(R.string.account_list, R.drawable.baseline_search_32, getAccountListItem().event));

        // Category rows are keyed by MenuCategory ordinal: product 0, account 1, sale 2.
        group4.getChildren().append(MenuCategory.ProductCategoryMenu.ordinal(), new MenuChildItem(R.string.product, R.drawable.baseline_search_32));
        group4.getChildren().append(MenuCategory.AccountCatetoryMenu.ordinal(), new MenuChildItem(R.string.account, R.drawable.baseline_search_32));
        group4.getChildren().append(MenuCategory.SaleCatetoryMenu.ordinal(), new MenuChildItem(R.string.sale, R.drawable.baseline_search_32));
        
        group5.getChildren().append(ReportMenuItem.SaleProfitCost.ordinal(), new MenuChildItem(R.string.sale_list_with_profit_and_cost, R.drawable.outline_text_snippet_32));
        group5.getChildren().append(ReportMenuItem.ProductTransaction.ordinal(), new MenuChildItem(R.string.product_transactions, R.drawable.outline_text_snippet_32));
        group5.getChildren().append(ReportMenuItem.MostProfitableProduct.ordinal(), new MenuChildItem(R.string.the_most_profitable_products, R.drawable.outline_text_snippet_32));
        group5.getChildren().append(ReportMenuItem.TotalProfitDayByDay.ordinal(), new MenuChildItem(R.string.daily_profit_and_cost, R.drawable.outline_text_snippet_32));
        group5.getChildren().append(ReportMenuItem.TotalProfitMonthByMonth.ordinal(), new MenuChildItem(R.string.monthly_profit_and_cost, R.drawable.outline_text_snippet_32));
        group5.getChildren().append(ReportMenuItem.Inventory.ordinal(), new MenuChildItem(R.string.inventory, R.drawable.outline_text_snippet_32));

        group6.getChildren().append(SettingMenuItem.CurrencyFormatSetting.ordinal(), new MenuChildItem(R.string.number_format, R.drawable.outline_123_32));
        group6.getChildren().append(SettingMenuItem.DeleteAllSales.ordinal(), new MenuChildItem(R.string.delete_all_sales, R.drawable.baseline_delete_outline_32));
        group6.getChildren().append(SettingMenuItem.PrinterList.ordinal(), new MenuChildItem(R.string.printer_list, R.drawable.outline_print_32));
        group6.getChildren().append(SettingMenuItem.DesignedReceiptList.ordinal(), new MenuChildItem(R.string.receipt_template_list, R.drawable.outline_design_services_32));
        group6.getChildren().append(SettingMenuItem.AutoPrintList.ordinal(), new MenuChildItem(R.string.list_of_auto_print_receipt, R.drawable.outline_play_arrow_32));

        // Help keys are the enum ordinal minus the offset; in the Ads flavor, Backup, Restore and
        // About get keys 0, 1 and 2, while elsewhere Backup is skipped and Restore and About get
        // keys 0 and 1.
        if (getAdsOffset() == 0) group7.getChildren().append(HelpMenuItem.Backup.ordinal() - getAdsOffset(), new MenuChildItem(R.string.backup, R.drawable.outline_cloud_upload_32));
        group7.getChildren().append(HelpMenuItem.Restore.ordinal() - getAdsOffset(), new MenuChildItem(R.string.restore, R.drawable.outline_system_update_32));
        group7.getChildren().append(HelpMenuItem.About.ordinal() - getAdsOffset(), new MenuChildItem(R.string.about, R.drawable.about_icon));

        // The adapter reads menuGroups, which this method filled just above.
        menuAdapter = new MenuExpandableAdapter(this, menuGroups);
        menuList.setAdapter(menuAdapter);
    }    
    /**
     * Non-cancellable yes/no dialog shown before restoring; both answers call showInterstitial,
     * and only yes opens a file picker.
     */
    private void showRestoreConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.did_you_restart_the_app_before_restoring_qm))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showInterstitial();
                    }
                })
                .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showInterstitial();
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // Any MIME type is accepted; the file is checked by name, not by type,
                        // once the picker returns.
                        intent.setType("*/*");
                        Intent chooser = Intent.createChooser(intent, "");
                        // The request code is the PickFile ordinal, which onActivityResult decodes
                        // through RequestCode.values().
                        startActivityForResult(chooser, AppEnums.RequestCode.PickFile.ordinal());
                    }
                });
        // The shown dialog is passed to the base activity through setCurrentDialog.
        setCurrentDialog(builder.show());
    }         
    /**
     * Popup anchored at the clicked category row and filled with one item per category kind: six
     * for products and three each for accounts and sales.
     */
    private void showCategoryMenu(View view, MenuCategory group) {
        PopupMenu popup = new PopupMenu(activity, view, Gravity.CENTER);

        switch (group) {
            case ProductCategoryMenu:
                // Every item is added with id 0 and order 0, so items keep insertion order and are
                // told apart only by their own CategoryClickListener, never by id.
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T1, R.string.category_1)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T1));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T2, R.string.category_2)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T2));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T3, R.string.category_3)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T3));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T4, R.string.category_4)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T4));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T5, R.string.category_5)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T5));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.PRODUCT_T6, R.string.category_6)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.PRODUCT_T6));
                break;
            case AccountCatetoryMenu:
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.ACCOUNT_T1, R.string.category_of_account_1)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.ACCOUNT_T1));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.ACCOUNT_T2, R.string.category_of_account_2)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.ACCOUNT_T2));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.ACCOUNT_T3, R.string.category_of_account_3)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.ACCOUNT_T3));
                break;
            case SaleCatetoryMenu:
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.SALE_T1, R.string.category_of_sales_1)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.SALE_T1));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.SALE_T2, R.string.category_of_sales_2)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.SALE_T2));
                popup.getMenu().add(0, 0, 0, getCategoryLabel(CategoryActivity.CategoryKind.SALE_T3, R.string.category_of_sales_3)).setOnMenuItemClickListener(new CategoryClickListener(CategoryActivity.CategoryKind.SALE_T3));
                break;
        }
        popup.show();
    }
    /**
     * Opens the ActRprGeneralCon1 report screen with REPORT_TYPE set to a ReportMenuItem ordinal;
     * openReport2 does the same for ActRprGeneralCon2, which the menu uses only for Inventory,
     * passing 5.
     */
    private void openReport1(int reportType) {
        Intent myIntent = new Intent(activity, report.form.ActRprGeneralCon1.class);
        myIntent.putExtra("REPORT_TYPE", reportType);
        activity.startActivity(myIntent);
    }
    private void openReport2(int reportType) {
        Intent myIntent = new Intent(activity, ActRprGeneralCon2.class);
        myIntent.putExtra("REPORT_TYPE", reportType);
        activity.startActivity(myIntent);
    }
    @Override
    public String getFolderName() {
        // Folder name taken from displayMode, which onCreate sets to the ActMenu id.
        return displayMode.getFolderName();
    }    
    @Override
    protected void resetHelpers() {
        // The base helpers are reset first; then the seven shortcuts are cleared so the getters
        // rebuild them on next use.
        super.resetHelpers();        

        addSaleItem = null;
        showPriceItem = null;
        salesListItem = null;
        addProductItem = null;
        productListItem = null;
        addAccountItem = null;
        accountListItem = null;
    }
    /**
     * Tries each shortcut in fixed order: add sale, show price, sales list, add product, product
     * list, add account, account list. The first match runs its listener with a null view and
     * consumes the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (addSaleListener != null && getAddSaleItem().matchesKeyEvent(event)) {
            addSaleListener.onClick(null);
        } else if (showPriceListener != null && getShowPriceItem().matchesKeyEvent(event)) {
            showPriceListener.onClick(null);
        } else if (salesListListener != null && getSalesListItem().matchesKeyEvent(event)) {
            salesListListener.onClick(null);
        } else if (addProductListener != null && getAddProductItem().matchesKeyEvent(event)) {
            addProductListener.onClick(null);
        } else if (productListListener != null && getProductListItem().matchesKeyEvent(event)) {
            productListListener.onClick(null);
        } else if (addAccountListener != null && getAddAccountItem().matchesKeyEvent(event)) {
            addAccountListener.onClick(null);
        } else if (accountListListener != null && getAccountListItem().matchesKeyEvent(event)) {
            accountListListener.onClick(null);
        } else {
            // Events that match no shortcut take normal dispatch, so back and other keys keep
            // working.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the switch and go straight to the base class.
        if (resultCode == RESULT_OK) {
            // Assumes the request code is a RequestCode ordinal, as the PickFile request in
            // showRestoreConfirm uses.
            AppEnums.RequestCode code = AppEnums.RequestCode.values()[requestCode];
            switch (code) {
                case PickFile:
                    // Restore needs the picked file's last path segment to equal "moapos.zip"
                    // ignoring case; for example, ".../Download/MoaPos.zip" passes, while
                    // "backup.zip" shows the name error instead.
                    String backupPath = AppUtils.getFilePath(data.getData());
                    // With no "/" in the path, lastIndexOf gives -1, so the whole path is
                    // compared.
                    if (backupPath.substring(backupPath.lastIndexOf("/") + 1).equalsIgnoreCase("moapos.zip")) {
                        BackupManager backupManager = new BackupManager(activity);
                        backupManager.restore(backupPath);
                    } else {
                        DialogHelper.showMessageDialog(this, activity.getString(R.string.the_restore_file_name_must_be_x, "moapos.zip"));
                    }
                    // Handled codes return early and are not passed on to the base class.
                    return;
                case License:
                    // The EULA flag is read again after the request returns, and the menu closes
                    // if it is still not accepted.
                    final SharedPreferences preferences = activity.getSharedPreferences("EULA", MODE_PRIVATE);
                    final boolean accepted = preferences.getBoolean("PREF_EULA_ACCEPTED", false);
                    if (!accepted) finish();
                    return;
            }
        }
        // Reached by every non-OK result and by any OK code not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Back never leaves silently; it always asks for the same confirmation as the back button.
        exitListener.onClick(null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode and the layout are set before the base onCreate runs.
        displayMode = AppEnums.ActivityId.ActMenu;
        setContentView(R.layout.act_menu);
        
        super.onCreate(savedInstanceState);

        if (AppEnums.flavor == AppEnums.BuildFlavor.Ads) {
            // Ads SDK setup only in the Ads flavor; the completion callback does nothing.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }    

        DatabaseHelper h = new DatabaseHelper(activity);
        // Migrations are applied before indexes are created, both on the handle returned by
        // DatabaseHelper.getDatabase.
        h.applyMigrations(DatabaseHelper.getDatabase(activity));
        h.createIndexes(DatabaseHelper.getDatabase(activity));

        AppStorage storage = new AppStorage(activity);
        // Free storage is checked once per creation of the menu.
        storage.checkFreeSpace();

        // Sets the default names of the six product category kinds; any exception is swallowed so
        // the rest of the menu still builds.
        try {
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T1, R.string.category);
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T2, R.string.subcategory);
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T3, R.string.brand);
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T4, R.string.supplier);
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T5, R.string.department);
            CategoryActivity.setDefaultName(activity, CategoryActivity.CategoryKind.PRODUCT_T6, R.string.rack);
        } catch (Exception ignored) {

        }

        baseHeightEdit = findViewById(R.id.edtBaseHeight);
        
        backButton = findViewById(R.id.btnBack);
        // The header back button shares the exit confirmation with the system back key.
        backButton.setOnClickListener(exitListener);

        findViewById(R.id.btnShortcut).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // After opening the shortcut screen, the cached shortcuts are cleared so they are
                // rebuilt on next use.
                AppUtils.openActivity(activity, ActMenu_sc.class);
                resetHelpers();
            }
        });

        // Spinner entries come from R.array.Language, whose order the position switch and
        // getLanguageIndex depend on.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Language, R.layout.view_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        languageSpinner = findViewById(R.id.spnLanguage);
        languageSpinner.setAdapter(adapter);
        // Marks the spinner as touched and returns false, so the spinner still handles the touch
        // itself.
        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent motionEvent) {
                languageTouched = true;
                return false;
            }
        });
        // The listener is attached before setSelection, so the preset selection does reach it, but
        // languageTouched is still false and it returns at once.
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);
        languageSpinner.setSelection(getLanguageIndex());

        menuList = findViewById(R.id.elvMenu);
        try {
            buildMenu(menuList);
        } catch (Exception e) {
            AppUtils.logError(AppEnums.ErrorCode.E70, e);
        }

        // Returning false leaves group expand and collapse to the list's default handling.
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                return false;
            }
        });
        menuList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        menuList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        // Decodes groupPosition with MainMenuGroup and childPosition with that group's item enum,
        // so both positions must match buildMenu's keys.
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                MainMenuGroup group = MainMenuGroup.values()[groupPosition];
                switch (group) {
                    case Sale:                    
                        SaleMenuItem mainMenuItem1 = SaleMenuItem.values()[childPosition];
                        switch (mainMenuItem1) {
                            case AddSale:
                                addSaleListener.onClick(view);
                                break;
                            case ShowPrice:
                                showPriceListener.onClick(view);
                                break;
                            case SalesList:
                                salesListListener.onClick(view);
                                break;
                        }
                        break;

                    case Product:
                        ProductMenuItem mainMenuItem2 = ProductMenuItem.values()[childPosition];
                        switch (mainMenuItem2) {
                            case AddProduct:                            
                                addProductListener.onClick(view);
                                break;
                            case ProductList:                            
                                productListListener.onClick(view);
                                break;
                        }
                        break;

                    case Account:
                        AccountMenuItem mainMenuItem3 = AccountMenuItem.values()[childPosition];
                        switch (mainMenuItem3) {
                            case AddAccount:                            
                                addAccountListener.onClick(view);
                                break;
                            case AccountList:                            
                                accountListListener.onClick(view);
                                break;
                        }
                        break;

                    case Category:
                        // Category rows open a popup anchored at the clicked row instead of a
                        // screen.
                        MenuCategory menuCategory = MenuCategory.values()[childPosition];
                        showCategoryMenu(view, menuCategory);
                        break;

                    case Report:
                        ReportMenuItem reportMenuItem = ReportMenuItem.values()[childPosition];
                        switch (reportMenuItem) {
                            // Every report row opens its screen first and then calls
                            // showInterstitial.
                            case SaleProfitCost:                            
                                AppUtils.openActivity(activity, ActRprSaleProfitCon.class);
                                showInterstitial();
                                break;
                            case ProductTransaction:                            
                                openReport1(ReportMenuItem.ProductTransaction.ordinal());
                                showInterstitial();
                                break;
                            case MostProfitableProduct:                            
                                openReport1(ReportMenuItem.MostProfitableProduct.ordinal());
                                showInterstitial();
                                break;
                            case TotalProfitDayByDay:                            
                                openReport1(ReportMenuItem.TotalProfitDayByDay.ordinal());
                                showInterstitial();
                                break;
                            case TotalProfitMonthByMonth:                            
                                openReport1(ReportMenuItem.TotalProfitMonthByMonth.ordinal());
                                showInterstitial();
                                break;
                            case Inventory:                            
                                openReport2(ReportMenuItem.Inventory.ordinal());
                                showInterstitial();
                                break;                                
                        }
                        break;

                    case Setting:
                        SettingMenuItem settingMenuItem = SettingMenuItem.values()[childPosition];
                        switch (settingMenuItem) {
                            case CurrencyFormatSetting:                            
                                AppUtils.openActivity(activity, ActSettingCurrency.class);
                                break;
                            case DeleteAllSales:                            
                                AppUtils.openActivity(activity, ActSaleDelete.class);
                                showInterstitial();
                                break;
                            case PrinterList:
                                // The printer list is opened through ActPrinterList.start, not
                                // openActivity.
                                ActPrinterList.start(activity);
                                break;
                            case DesignedReceiptList:                            
                                AppUtils.openActivity(activity, ActReceiptDesignList.class);
                                break;
                            case AutoPrintList:                            
                                AppUtils.openActivity(activity, ActAutoPrintList.class);
                                break;
                        }
                        break;

                    case Help:
                        // The hidden-row offset is added back here; for example, outside the Ads
                        // flavor child 0 becomes index 1, Restore, and child 1 becomes About.
                        HelpMenuItem helpMenuItem = HelpMenuItem.values()[childPosition + getAdsOffset()];
                        switch (helpMenuItem) {
                            case Backup:                                
                                // Asks whether to include photos: no backs up only the database
                                // file, and yes backs up every entry of the image folder plus the
                                // database. Either way, showInterstitial runs after the backup
                                // call.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(activity.getString(R.string.would_you_like_to_back_up_product_and_customer_photos_as_well))
                                        .setCancelable(false)
                                        .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ArrayList<String> files = new ArrayList<>();
                                                // The database file name is the same one the
                                                // positive branch appends below.
                                                files.add(storage.getDatabasePath("DataEcoTechPosLite.db"));
                                                BackupManager backupManager = new BackupManager(activity);
                                                backupManager.backup(files, storage.getBackupPath());
                                                showInterstitial();
                                            }
                                        })
                                        .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                File dir = new File(storage.getImagePath());                                            
                                                // File.list gives bare names, so the loop below
                                                // prefixes each one with the image folder path to
                                                // make full paths for BackupManager.
                                                ArrayList<String> pictures = new ArrayList<>(Arrays.asList(dir.list()));

                                                for (int i = 0; i < pictures.size(); i++) {
                                                    pictures.set(i, storage.getImagePath() + File.separator + pictures.get(i));
                                                }
                                                // The database goes last, after all image paths.
                                                pictures.add(storage.getDatabasePath("DataEcoTechPosLite.db"));
                                                BackupManager backupManager = new BackupManager(activity);
                                                backupManager.backup(pictures, storage.getBackupPath());
                                                showInterstitial();
                                            }
                                        });
                                AlertDialog alert = builder.show();
                                setCurrentDialog(alert);
                                break;
                            case Restore:                                
                                // On API 32 and below, the storage read permission must be granted
                                // before the picker opens; the request code is the
                                // ReadExternalStorageToRestore ordinal, and the answer returns
                                // through onRequestPermissionsResult.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppEnums.PermissionType.ReadExternalStorageToRestore.ordinal());
                                } else {
                                    showRestoreConfirm();
                                }
                                break;
                            case About:                            
                                AppUtils.openActivity(activity, ActAbout.class);
                                break;                               
                        }
                        break;
                }
                // Returns false, so the click is reported as not consumed.
                return false;
            }
        });

        // The EULA check is skipped only for the forTurkiye flavor; otherwise ActLicense opens
        // while the stored flag is false, and errors are logged as E71.
        if (AppEnums.flavor != AppEnums.BuildFlavor.forTurkiye) {    
            try {
                final SharedPreferences preferences = activity.getSharedPreferences("EULA", MODE_PRIVATE);
                boolean accepted = preferences.getBoolean("PREF_EULA_ACCEPTED", false);
                if (!accepted) {
                    ActLicense.start(activity);
                }
            } catch (Exception e) {
                AppUtils.logError(AppEnums.ErrorCode.E71, e);
            }
        }
        
        // Last step of creation, run after the menu and the license check are set up.
        GlobalVars.getInstance().getAppHelper().scanDevices();
    }    
    @Override
    public void onPause() {
        super.onPause();
        // Stores the edit box's height for other screens; View.getHeight is 0 if the box has not
        // been laid out yet.
        if (baseHeightEdit != null) {
            GlobalVars.getInstance().setBaseEditHeight(baseHeightEdit.getHeight());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes are decoded as PermissionType ordinals, matching the request made by the
        // Restore row.
        AppEnums.PermissionType permissionType = AppEnums.PermissionType.values()[requestCode];
        switch (permissionType) {
            case ReadExternalStorageToRestore:
                // The restore confirmation appears only if the first requested permission was
                // granted; a denial does nothing here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showRestoreConfirm();
                }
                break;
        }
        // Every permission result is still passed on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the menu rows each time the screen returns to the foreground, using the adapter
        // built in buildMenu.
        menuAdapter.notifyDataSetChanged();
    }
}
