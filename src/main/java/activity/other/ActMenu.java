/*
 * Builds the app's main menu screen: a grouped, expandable list of sale, product, category,
 * report, setting and help entries, a language picker, and keyboard shortcuts for the most used
 * actions. populateMenu fills a SparseArray of groups whose keys are enum ordinals, and the
 * child-click handler turns the clicked group and child positions back into those enums to decide
 * which screen to open. So the order of the append calls, the enum constants and the switch cases
 * must stay aligned. Picking a language saves it and restarts the app. onCreate also sets up
 * backups and category titles, and on editions other than forTurkiye it opens the license screen
 * until the stored EULA flag is true.
 */
package activity.other;

import a.a.BaseActivity;

import activity.card.ActProduct;
import activity.card.ActSale;
import activity.list.ActCategoryList;
import activity.list.ActProductList;
import activity.list.ActSaleList;
import activity.report.ActRprGeneralCon1;
import activity.report.ActRprSaleProfitCon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;

import c.CategoryStore;
import c.EventSender;
import c.LanguageRefresher;
import c.PaymentType;

import com.moasoftware.barcodeposfree.R;

import e.AppStyler;

import i.BackupHelper;
import i.DialogHelper;

import other.ActNavigator;
import other.ActivityCodes;
import other.GlobalVars;

import receipt.autoPrint.formList.ActAutoPrintList;
import receipt.design.formList.ActReceiptDesignList;
import receipt.printer.formList.ActPrinterList;

import subs.formList.subsList.ActSubsList;

import ui.AskEditText;
import ui.AskExpandableListView;
import ui.AskImageButton;
import ui.AskSpinner;
import ui.ExpandableMenuAdapter;
import ui.MenuChild;
import ui.MenuGroup;

/**
 * Main menu activity; each menu action is reachable both from the expandable list and, for five of
 * them, from a key shortcut handled in dispatchKeyEvent.
 */
public class ActMenu extends BaseActivity {
    /**
     * Spinner
     */
    private AskSpinner languageSpinner;
    /**
     * Menu list
     */
    private AskExpandableListView menuList;
    /**
     * Hidden sizing field, looked up in onCreate; its measured height is saved to GlobalVars in
     * onPause.
     */
    private AskEditText baseHeight = null;
    /**
     * Dataset
     */
    private ExpandableMenuAdapter menuAdapter;
    /**
     * Menu groups keyed by MenuSection ordinal, handed to ExpandableMenuAdapter in populateMenu.
     */
    private SparseArray<MenuGroup> groups;
    /**
     * Flags
     */
    private boolean languageTouched = false;
    /**
     * Shortcuts
     */
    private EventSender addSaleShortcut = null;
    /**
     * Like the other shortcut fields, null means "not built yet"; resetShortcuts sets it back to
     * null so the getter builds a fresh EventSender.
     */
    private EventSender salesListShortcut = null;
    /**
     * Builds the add-sale shortcut on first use and returns the cached instance after that, until
     * resetShortcuts clears it.
     */
    private EventSender getAddSaleShortcut() {
        if (addSaleShortcut == null)
            addSaleShortcut = new EventSender(activity, ActivityCodes.MenuId.MenuAddSale);

        return addSaleShortcut;
    }
    private EventSender addProductShortcut = null;
    private EventSender productListShortcut = null;
    /**
     * Builds the product-list shortcut on first use and caches it, as the other shortcut getters
     * do.
     */
    private EventSender getProductListShortcut() {
        if (productListShortcut == null)
            productListShortcut = new EventSender(activity, ActivityCodes.MenuId.MenuProductList);

        return productListShortcut;
    }
    private EventSender showPriceShortcut = null;

    /**
     * Menu listeners
     */
    private View.OnClickListener addSaleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before navigation so payment types are set up by the time ActSale opens.
            PaymentType.prepare(activity);
            ActNavigator.open(activity, ActSale.class);
        }
    };
    /**
     * Builds the sales-list shortcut on first use and caches it.
     */
    private EventSender getSalesListShortcut() {
        if (salesListShortcut == null)
            salesListShortcut = new EventSender(activity, ActivityCodes.MenuId.MenuSalesList);

        return salesListShortcut;
    }
    /**
     * Opens the sales list; shared by the menu child click and its key shortcut.
     */
    private View.OnClickListener salesListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActNavigator.open(activity, ActSaleList.class);
        }
    };
    /**
     * Builds the add-product shortcut on first use and caches it.
     */
    private EventSender getAddProductShortcut() {
        if (addProductShortcut == null)
            addProductShortcut = new EventSender(activity, ActivityCodes.MenuId.MenuAddProduct);

        return addProductShortcut;
    }
    private View.OnClickListener addProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActNavigator.open(activity, ActProduct.class);
        }
    };
    private View.OnClickListener productListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActNavigator.open(activity, ActProductList.class);
        }
    };
    /**
     * Builds the show-price shortcut on first use and caches it.
     */
    private EventSender getShowPriceShortcut() {
        if (showPriceShortcut == null)
            showPriceShortcut = new EventSender(activity, ActivityCodes.MenuId.MenuShowPrice);

        return showPriceShortcut;
    }
    private View.OnClickListener showPriceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActNavigator.open(activity, ActShowPrice.class);
        }
    };
    /**
     * Language Listener
     */
    private AdapterView.OnItemSelectedListener languageListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner also reports selections made in code, such as setSelection in onCreate;
            // the touch flag lets only user-driven picks restart the app.
            if (!languageTouched) return;

            ActNavigator.showToast(activity, R.string.please_wait);
            String lang = "";

            // Position to code, for example position 3 gives "fr" and position 10 gives "es".
            switch (position) {
                case 0 : lang = "zh";
                    break;
                case 1 : lang = "cs";
                    break;
                case 2 : lang = "en";
                    break;
                case 3 : lang = "fr";
                    break;
                case 4 : lang = "de";
                    break;
                case 5 : lang = "hi";
                    break;
                case 6 : lang = "in";
                    break;
                case 7 : lang = "it";
                    break;
                case 8 : lang = "pt";
                    break;
                case 9 : lang = "ru";
                    break;
                case 10: lang = "es";
                    break;
                case 11: lang = "th";
                    break;
                case 12: lang = "tr";
            }

            // The choice is saved before the restart so the relaunched app starts in the new
            // language.
            GlobalVars.getInstance().setLanguage(lang);
            GlobalVars.getInstance().save();

            // Update strings
            LanguageRefresher.refresh(activity);
            // Gets the package's launch intent and starts it with FLAG_ACTIVITY_CLEAR_TOP, then
            // finishes this screen, so the app comes back up showing the new strings.
            try {
                // Restart
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } catch (Exception ex) {
                // Any failure while restarting is shown as error E73 instead of crashing; the
                // language has already been saved by then.
                ActNavigator.showError(activity, ActivityCodes.ErrorCode.E73, ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Menu exit listener
     */
    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.confirm(activity, activity.getString(R.string.exit_qm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On API 16 and above finishAffinity closes every activity in this task
                    // affinity; on older versions only this activity is finished.
                    if (android.os.Build.VERSION.SDK_INT>=16) activity.finishAffinity();
                    else activity.finish();
                }
            });
        }
    };

    /**
     * Group order of the menu list; each ordinal is both the SparseArray key and the groupPosition
     * that onChildClick receives.
     */
    private enum MenuSection {
        Sale, Product, Category, Report, Setting, Help
    }
    /**
     * Child order inside the Sale group, for example ShowPrice has ordinal 1 and is appended as
     * the second child.
     */
    private enum SaleItem {AddSale, ShowPrice, SalesList}
    /**
     * Child order inside the Product group.
     */
    private enum ProductItem {AddProduct, ProductList}
    /**
     * Child order inside the Category group; CategoryList1 to CategoryList6 match category keys T1
     * to T6.
     */
    private enum CategoryItem {
        CategoryList1, CategoryList2, CategoryList3, CategoryList4,
        CategoryList5, CategoryList6
    }
    /**
     * Child order inside the Setting group.
     */
    private enum SettingItem {CurrencyFormatSetting, DeleteAllSales, PrinterList, DesignedReceiptList, AutoPrintList}
    /**
     * Child order inside the Report group; openReport also sends these ordinals as the REPORT_TYPE
     * code, so reordering the constants changes the codes sent.
     */
    public enum ReportItem {
        SaleProfitCost, ProductTransaction, MostProfitableProduct, TotalProfitDayByDay, TotalProfitMonthByMonth
    }
    /**
     * Child order inside the Help group; Subscription is listed only in the Ads edition, and
     * getHelpOffset shifts the other positions to make up for it.
     */
    private enum HelpItem {Subscription, Backup, Restore, About}

    /**
     * Methods
     */
    private void populateMenu(AskExpandableListView e) {
        // Create
        MenuGroup msale = new MenuGroup(R.string.sale, R.drawable.sale);
        // Each group takes a string resource for its title and a drawable for its icon.
        MenuGroup mproduct = new MenuGroup(R.string.product, R.drawable.product);
        MenuGroup mcategory = new MenuGroup(R.string.category, R.drawable.category);
        MenuGroup mreport = new MenuGroup(R.string.report, R.drawable.report);
        MenuGroup msetting = new MenuGroup(R.string.settings, R.drawable.setting);
        MenuGroup mhelp =  new MenuGroup(R.string.help, R.drawable.help);

        // A new array each time, so calling populateMenu again replaces the groups instead of
        // adding to them.
        groups = new SparseArray<MenuGroup>();
        groups.append(MenuSection.Sale.ordinal(), msale);
        groups.append(MenuSection.Product.ordinal(), mproduct);
        groups.append(MenuSection.Category.ordinal(), mcategory);
        groups.append(MenuSection.Report.ordinal(), mreport);
        groups.append(MenuSection.Setting.ordinal(), msetting);
        groups.append(MenuSection.Help.ordinal(), mhelp);

        // Sale menu
        msale.getChildren().append(SaleItem.AddSale.ordinal(),
                new MenuChild(R.string.add_sale, R.drawable.sale,
                        getAddSaleShortcut().shortcutLabel));
        // Shortcut-enabled children show the EventSender's shortcutLabel, so the label shown is
        // the one in effect when the menu was built.
        msale.getChildren().append(SaleItem.ShowPrice.ordinal(),
                new MenuChild(R.string.show_price, R.drawable.show_price,
                        getShowPriceShortcut().shortcutLabel));
        msale.getChildren().append(SaleItem.SalesList.ordinal(),
                new MenuChild(R.string.sale_list, R.drawable.search,
                        getSalesListShortcut().shortcutLabel));

        // Product menu
        mproduct.getChildren().append(ProductItem.AddProduct.ordinal(),
                new MenuChild(R.string.add_product, R.drawable.product,
                        getAddProductShortcut().shortcutLabel));
        mproduct.getChildren().append(ProductItem.ProductList.ordinal(),
                new MenuChild(R.string.product_list, R.drawable.search,
                        getProductListShortcut().shortcutLabel));
        // Category menu
        mcategory.getChildren().append(CategoryItem.CategoryList1.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T1), R.drawable.search));
        // Category children use titles read from CategoryStore rather than fixed string resources;
        // onCreate stores defaults for them before this runs.
        mcategory.getChildren().append(CategoryItem.CategoryList2.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T2), R.drawable.search));
        mcategory.getChildren().append(CategoryItem.CategoryList3.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T3), R.drawable.search));
        mcategory.getChildren().append(CategoryItem.CategoryList4.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T4), R.drawable.search));
        mcategory.getChildren().append(CategoryItem.CategoryList5.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T5), R.drawable.search));
        mcategory.getChildren().append(CategoryItem.CategoryList6.ordinal(),
                new MenuChild(CategoryStore.getTitle(activity, CategoryStore.CategoryKey.T6), R.drawable.search));
        // Report menu
        mreport.getChildren().append(ReportItem.SaleProfitCost.ordinal(),
                new MenuChild(R.string.sale_list_with_profit_and_cost, R.drawable.report));
        mreport.getChildren().append(ReportItem.ProductTransaction.ordinal(),
                new MenuChild(R.string.product_transactions, R.drawable.report));
        mreport.getChildren().append(ReportItem.MostProfitableProduct.ordinal(),
                new MenuChild(R.string.the_most_profitable_products, R.drawable.report));
        mreport.getChildren().append(ReportItem.TotalProfitDayByDay.ordinal(),
                new MenuChild(R.string.daily_profit_and_cost, R.drawable.report));
        mreport.getChildren().append(ReportItem.TotalProfitMonthByMonth.ordinal(),
                new MenuChild(R.string.monthly_profit_and_cost, R.drawable.report));
        // Setting menu
        msetting.getChildren().append(SettingItem.CurrencyFormatSetting.ordinal(),
                new MenuChild(R.string.number_format, R.drawable.number_format));
        msetting.getChildren().append(SettingItem.DeleteAllSales.ordinal(),
                new MenuChild(R.string.delete_all_sales, R.drawable.delete));
        msetting.getChildren().append(SettingItem.PrinterList.ordinal(),
                new MenuChild(R.string.printer_list, R.drawable.printer));
        msetting.getChildren().append(SettingItem.DesignedReceiptList.ordinal(),
                new MenuChild(R.string.receipt_template_list, R.drawable.receipt_design));
        msetting.getChildren().append(SettingItem.AutoPrintList.ordinal(),
                new MenuChild(R.string.list_of_auto_print_receipt, R.drawable.auto_print));
        // Help menu
        if (ActivityCodes.edition == ActivityCodes.EditionType.Ads)
            mhelp.getChildren().append(HelpItem.Subscription.ordinal(),
                    new MenuChild(R.string.subscriptions, R.drawable.subscription));
        // Without the Ads edition getHelpOffset is 1, so Backup's ordinal 1 becomes key 0, Restore
        // key 1 and About key 2, leaving no gap where Subscription would be.
        mhelp.getChildren().append(HelpItem.Backup.ordinal()-getHelpOffset(),
                new MenuChild(R.string.backup_info, R.drawable.backup));
        mhelp.getChildren().append(HelpItem.Restore.ordinal()-getHelpOffset(),
                new MenuChild(R.string.restore_info, R.drawable.restore));
        mhelp.getChildren().append(HelpItem.About.ordinal()-getHelpOffset(),
                new MenuChild(R.string.about, R.drawable.sale));

        // Set dataset
        menuAdapter = new ExpandableMenuAdapter(this, groups);
        // The adapter is also kept in a field so onResume can refresh it.
        e.setAdapter(menuAdapter);
    }

    /**
     * Opens the shared report screen ActRprGeneralCon1 and passes the report kind as the
     * REPORT_TYPE extra, for example 1 for ProductTransaction.
     */
    private void openReport(int reportCode) {
        Intent intent = new Intent(activity, ActRprGeneralCon1.class);
        intent.putExtra("REPORT_TYPE", reportCode);
        activity.startActivity(intent);
    }

    /**
     * Returns the spinner position for the saved language code, compared without regard to case,
     * so "FR" gives 3; any other code gives 2 ("en").
     */
    private int getLanguageIndex() {
        String currentLang = GlobalVars.getInstance().getLanguage();

        if (currentLang.equalsIgnoreCase("zh")) return 0;
        else if (currentLang.equalsIgnoreCase("cs")) return 1;
        else if (currentLang.equalsIgnoreCase("en")) return 2;
        else if (currentLang.equalsIgnoreCase("fr")) return 3;
        else if (currentLang.equalsIgnoreCase("de")) return 4;
        else if (currentLang.equalsIgnoreCase("hi")) return 5;
        else if (currentLang.equalsIgnoreCase("in")) return 6;
        else if (currentLang.equalsIgnoreCase("it")) return 7;
        else if (currentLang.equalsIgnoreCase("pt")) return 8;
        else if (currentLang.equalsIgnoreCase("ru")) return 9;
        else if (currentLang.equalsIgnoreCase("es")) return 10;
        else if (currentLang.equalsIgnoreCase("th")) return 11;
        else if (currentLang.equalsIgnoreCase("tr")) return 12;

        // Default is english
        return 2;
    }

    // Subscription item is only listed in the Ads edition
    private int getHelpOffset() {
        // Converts between Help child positions and HelpItem ordinals: 0 when Subscription is
        // listed (Ads edition), otherwise 1.
        if (ActivityCodes.edition == ActivityCodes.EditionType.Ads) return 0;
        else return 1;
    }

    /**
     * Reset shortcuts
     */
    @Override
    protected void resetShortcuts() {
        // Clears the cached EventSenders so the next getter call rebuilds each shortcut; called
        // after the shortcut editor is opened.
        super.resetShortcuts();

        addSaleShortcut = null;
        showPriceShortcut = null;
        salesListShortcut = null;
        addProductShortcut = null;
        productListShortcut = null;
    }

    /**
     * Activity methods
     */
    @Override
    public String getScreenName() {
        // Reports the name of the activity id assigned in onCreate.
        return activityId.getName();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks the five shortcuts in a fixed order and runs the first one that matches; a
        // matched key is consumed by returning true, and any other key goes on to the base class.
        if (addSaleListener != null && getAddSaleShortcut().matches(event))
            addSaleListener.onClick(null);
        else if (showPriceListener != null && getShowPriceShortcut().matches(event))
            showPriceListener.onClick(null);
        else if (salesListListener != null && getSalesListShortcut().matches(event))
            salesListListener.onClick(null);
        else if (addProductListener != null && getAddProductShortcut().matches(event))
            addProductListener.onClick(null);
        else if (productListListener != null && getProductListShortcut().matches(event))
            productListListener.onClick(null);
        else
            return super.dispatchKeyEvent(event);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are checked here; other results, and OK results for other keys,
        // go on to the base class.
        if (resultCode == Activity.RESULT_OK) {
            // The request code is used as an index into MenuItemKey, so it must be a valid ordinal
            // of that enum.
            ActivityCodes.MenuItemKey key = ActivityCodes.MenuItemKey.values()[requestCode];
            // Check license is accepted or not
            if (key == ActivityCodes.MenuItemKey.License) {
                SharedPreferences eulaPrefs = activity.getSharedPreferences(
                        "EULA", Context.MODE_PRIVATE);

                boolean isEULAAccepted =eulaPrefs.getBoolean("PREF_EULA_ACCEPTED", false);
                if (!isEULAAccepted) {
                    finish();
                }
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation as the back button instead of closing right
        // away.
        exitListener.onClick(null);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The activity id is set before super.onCreate so it is already in place when the base
        // class's onCreate runs.
        activityId = ActivityCodes.ActivityId.ActMenu;

        // Different layout for different editions
        switch (ActivityCodes.edition) {
            case forTurkiye:
            case Mercenary:
                setContentView(R.layout.act_menu);
                break;
            case Ads:
                setContentView(R.layout.act_menuads);
                break;
        }

        super.onCreate(icicle);

        // Styler
        AppStyler styler = new AppStyler(activity);
        styler.applyToHeader(AppStyler.getStyle(activity));
        styler.applyToBody(AppStyler.getStyle(activity));

        BackupHelper bck = new BackupHelper(activity);
        // Initializes backup support on every launch of the menu; the Help backup and restore
        // entries build their own BackupHelper later.
        bck.init();

        // Initialize category titles
        try {
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T1, R.string.category);
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T2, R.string.subcategory);
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T3, R.string.brand);
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T4, R.string.supplier);
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T5, R.string.department);
            CategoryStore.initTitle(activity, CategoryStore.CategoryKey.T6, R.string.rack);
        } catch (Exception ex) {
            // Ignore any exception
        }

        // Get views
        baseHeight = (AskEditText)findViewById(R.id.edtBaseHeight);

        backButton = (AskImageButton) findViewById(R.id.btnBack);
        // The header back button asks the same exit question as the Back key.
        backButton.setOnClickListener(exitListener);

        findViewById(R.id.btnShortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shortcut editor and clears the cached shortcuts so they are rebuilt
                // from the current settings on the next key press.
                ActNavigator.open(activity, ActMenu_sc.class);
                resetShortcuts();
            }
        });
        // Initialize spinner
        ArrayAdapter<CharSequence> langAdapter = ArrayAdapter.createFromResource(this,
                R.array.Language, R.layout.view_spinner_text);
        // Spinner text uses view_spinner_text, and its dropdown uses the platform's single-choice
        // dialog rows.
        langAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

        languageSpinner = (AskSpinner) findViewById(R.id.spnLanguage);
        languageSpinner.setAdapter(langAdapter);
        // Returns false so the touch still reaches the spinner; the touch only sets the flag that
        // lets languageListener act.
        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                languageTouched = true;

                return false;
            }
        });
        languageSpinner.setOnItemSelectedListener(languageListener);
        // Shows the saved language; this selection fires languageListener, but the untouched flag
        // keeps it from restarting the app.
        languageSpinner.setSelection(getLanguageIndex());

        // Initialize menu
        menuList = (AskExpandableListView) findViewById(R.id.elvMenu);
        try {
            // If building the menu fails, error E70 is shown and the screen stays open without a
            // menu.
            populateMenu(menuList);
        } catch (Exception ex) {
            ActNavigator.showError(activity, ActivityCodes.ErrorCode.E70, ex);
        }
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default behavior, where tapping a group expands or
                // collapses it.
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
        // Turns group and child positions back into the section enums. Most entries only set cls,
        // and one open call at the end starts it; the rest start their own screen or dialog
        // directly.
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group handler
                MenuSection section = MenuSection.values()[groupPosition];

                Class<?> cls = null;
                // Item handler
                switch (section) {
                    case Sale:
                        // Sale operations
                        SaleItem saleAction = SaleItem.values()[childPosition];

                        switch (saleAction) {
                            case AddSale:
                                // Reuses the same listeners as the key shortcuts, so the list and
                                // the keys do the same thing.
                                addSaleListener.onClick(v);
                                break;
                            case ShowPrice:
                                showPriceListener.onClick(v);
                                break;
                            case SalesList:
                                salesListListener.onClick(v);
                                break;
                        }
                        break;
                    case Product:
                        // Product operations
                        ProductItem productAction = ProductItem.values()[childPosition];

                        switch (productAction) {
                            case AddProduct:
                                addProductListener.onClick(v);
                                break;
                            case ProductList:
                                productListListener.onClick(v);
                                break;
                        }
                        break;
                    case Category:
                        // Category operations
                        CategoryItem categoryAction = CategoryItem.values()[childPosition];

                        switch (categoryAction) {
                            case CategoryList1:
                                // Each category entry opens the category list for the matching
                                // key, T1 to T6.
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T1);
                                break;
                            case CategoryList2:
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T2);
                                break;
                            case CategoryList3:
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T3);
                                break;
                            case CategoryList4:
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T4);
                                break;
                            case CategoryList5:
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T5);
                                break;
                            case CategoryList6:
                                ActCategoryList.open(activity, CategoryStore.CategoryKey.T6);
                                break;
                        }
                        break;
                    case Report:
                        // Report operations
                        ReportItem reportAction = ReportItem.values()[childPosition];
                        switch (reportAction) {
                            case SaleProfitCost:
                                // This report has its own screen; the other four share
                                // ActRprGeneralCon1 through openReport.
                                cls = ActRprSaleProfitCon.class;
                                break;
                            case ProductTransaction:
                                openReport(ReportItem.ProductTransaction.ordinal());
                                break;
                            case MostProfitableProduct:
                                openReport(ReportItem.MostProfitableProduct.ordinal());
                                break;
                            case TotalProfitDayByDay:
                                openReport(ReportItem.TotalProfitDayByDay.ordinal());
                                break;
                            case TotalProfitMonthByMonth:
                                openReport(ReportItem.TotalProfitMonthByMonth.ordinal());
                                break;
                        }
                        break;
                    case Setting:
                        // Setting operations
                        SettingItem settingAction = SettingItem.values()[childPosition];

                        switch (settingAction) {
                            case CurrencyFormatSetting:
                                cls = ActSettingCurrency.class;
                                break;
                            case DeleteAllSales:
                                cls = ActSaleDelete.class;
                                break;
                            case PrinterList:
                                // The printer list is opened through its own open helper instead
                                // of through cls.
                                ActPrinterList.open(activity);
                                break;
                            case DesignedReceiptList:
                                cls = ActReceiptDesignList.class;
                                break;
                            case AutoPrintList:
                                cls = ActAutoPrintList.class;
                                break;
                        }
                        break;
                    case Help:
                        // Help operations
                        HelpItem helpAction = HelpItem.values()[childPosition+getHelpOffset()];
                        String title;
                        String message;
                        BackupHelper bckHelper;

                        switch (helpAction) {
                            case Subscription:
                                cls = ActSubsList.class;
                                break;
                            case Backup:
                                bckHelper = new BackupHelper(activity);

                                // Backup and Restore only show a dialog with the backup folder
                                // path; the dialog is shown only when ensureFolder(true) returns
                                // true.
                                if (bckHelper.ensureFolder(true)) {
                                    title = activity.getString(R.string.backup_info);
                                    message = activity.getString(R.string.following_folder_can_be_copied_to_a_desired_location_x,
                                            bckHelper.getFolderPath());
                                    DialogHelper.showInfo(activity, title, message);
                                }
                                break;
                            case Restore:
                                bckHelper = new BackupHelper(activity);

                                if (bckHelper.ensureFolder(true)) {
                                    title = activity.getString(R.string.restore_info);
                                    message = activity.getString(R.string.a_backup_folder_must_be_copied_onto_following_folder_x,
                                            bckHelper.getFolderPath());
                                    DialogHelper.showInfo(activity, title, message);
                                }
                                break;
                            case About:
                                cls = ActAbout.class;
                                break;
                        }
                        break;
                }

                // Start activity
                if (cls != null) {
                    ActNavigator.open(activity, cls);
                }

                // Returning false tells the list the click was not consumed.
                return false;
            }
        });

        // Check EULA except forTurkiye
        if (ActivityCodes.edition != ActivityCodes.EditionType.forTurkiye) {
            try {
                SharedPreferences eulaPrefs = activity.getSharedPreferences(
                        "EULA", Context.MODE_PRIVATE);

                boolean isEULAAccepted = eulaPrefs.getBoolean("PREF_EULA_ACCEPTED", false);
                if (!isEULAAccepted) {
                    ActLicense.start(activity);
                }
            } catch (Exception ex) {
                // A failure while reading the flag or opening the license screen is shown as error
                // E71.
                ActNavigator.showError(activity, ActivityCodes.ErrorCode.E71, ex);
            }
        }

        // Loads the saved settings as the last step of creating the menu.
        GlobalVars.getInstance().getSettings().load();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the hidden field's current height in pixels each time the screen is paused, if the
        // view was found.
        if (baseHeight != null)
            GlobalVars.getInstance().setBaseHeight(baseHeight.getHeight());
    }

    @Override
    public void onResume() {
        // Refreshes the list on return so the menu is redrawn from the group data.
        super.onResume();

        // Update menu
        menuAdapter.notifyDataSetChanged();
    }
}
