/*
 * Runs a point-of-sale entry screen where products are added to the current sale by typed or
 * scanned barcode or by a name search, and each is stored as a temporary row tied to a sale page.
 * Several pages can hold separate sales at once. Paging by buttons, keys or horizontal flings
 * saves the current page's input before loading the next. Finishing a sale either saves it at once
 * with a payment type from a shortcut key, or first opens a collection screen whose result calls
 * completeSale. After the sale is saved, the same page gets a fresh empty sale. currentSale,
 * salePage and priceTypeIndex are shared by every handler, and any change to rows must be followed
 * by reloadProductList so the list and totals match.
 */
package sale.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moasoftware.barcodeposfree.R;

import app.sale.ProductTempEditor;
import app.sale.SaleHelper;
import app.sale.SaleRecord;
import app.sale.SaleRecord.PaymentType;

import app.schema.SalePageTable;
import app.schema.SaleProductTempTable;
import app.schema.SaleProductView;

import app.base.BaseActivity;

import app.screen.Shortcut;

import app.CsvExporter;
import app.DialogHelper;
import app.ExcelExporter;

import app.product.ProductRecord;
import app.product2.ProductTable;

import app.autoprint.AutoPrintRecord;

import other.AppEnums;
import other.AppEnums.ErrorCode;
import other.AppEnums.FileExtension;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;
import other.AppUtils;

import scan.ScanResult;
import scan.ScanUtils;

import _core.formList.listView.ListDataSource.SortOrder;

import listSetting.formList.ActSettingListActivity;

import otherForm.ActFileName;

import product.formList.ActProductSearchName;

import receipt.design.formList.ActReceiptDesignListForSale;

import sale.formList.listView.SaleProductTempListView;

import ui.AskButton;
import ui.AskCheckBox;
import ui.AskClearableEditText;
import ui.AskHorizontalScrollViewUnFocus;
import ui.AskImageButton;
import ui.AskNumEditDoubleDiscRate;
import ui.AskNumEditDoubleQuan;
import ui.AskTextView;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

/**
 * Implements the gesture listener so that horizontal flings change the sale page; of its callbacks
 * only onFling acts.
 */
public class ActSale extends BaseActivity implements GestureDetector.OnGestureListener {
	/**
	 * Preference key holding the footer's visibility as a View constant. It defaults to INVISIBLE,
	 * so the footer stays hidden until the user chooses to show it.
	 */
	private final String footerVisiblePrefKey = "PREFS_SUM_FOOTER_VISIBLE";

	private ProductTempEditor productAdapter;
	private SaleProductView productFieldSet = new SaleProductView();

	private ViewGroup rootLayout;

	private AskHorizontalScrollViewUnFocus productScrollView;
	private AskTextViewLvHeader nameHeader, priceHeader, quanHeader, totalIncVatHeader, totalExcVatHeader;
	private AskTextViewLvHeader discRateHeader, discTotalIncVatHeader, discTotalExcVatHeader;
	private AskTextViewLvHeader vatRateHeader, vatTotalHeader, barcodeHeader;
	private AskTextViewLvFooter quanFooter, totalIncVatFooter, totalExcVatFooter;
	private AskTextViewLvFooter discTotalIncVatFooter, discTotalExcVatFooter, vatTotalFooter;

	private SaleProductTempListView productList;

	private AskTextView barcodeText, totalText;
	private AskClearableEditText barcodeEdit;
	private AskNumEditDoubleQuan quanEdit;
	private AskCheckBox salesReturnCheck;
	private AskNumEditDoubleDiscRate discRateEdit;

	private AskImageButton addToBasketButton;
	private AskImageButton removeProductButton;
	private AskImageButton increaseQuanButton, decreaseQuanButton;
	private AskImageButton previousPageButton, nextPageButton;
	private AskImageButton searchProductButton;
	private AskButton saveButton;
	private AskCheckBox menuFooterHideCheck;

	private ExcelExporter xlsExporter = null;
	private CsvExporter txtExporter = null;

	private SaleRecord currentSale = null;
	private SaleHelper salePage = null;

	/**
	 * Price type used for new and repriced lines; it cycles 1, 2, 3 and back to 1. loadSale
	 * overwrites it from either the saved page state or the loaded sale.
	 */
	private int priceTypeIndex = 1;
	/**
	 * Sale to open, read from the launching intent's "ID" extra; 0 means a new, unsaved sale.
	 */
	private long saleId;
	private GestureDetector gestureDetector;

	/**
	 * Cleared after a name-search result so the next onResume keeps the row that was just added
	 * selected instead of reselecting the page's saved row. onResume sets it back to true each
	 * time.
	 */
	private boolean refreshOnResume = true;

	/**
	 * Shortcut completes the sale at once with the given payment type; Menu first opens the
	 * collection selection screen.
	 */
	private enum SaleTrigger {
		Shortcut, Menu
	}

	/**
	 * Cached key bindings. Each getter creates its Shortcut on first use, and resetHelpers nulls
	 * them all so they are rebuilt from current settings on the next key event.
	 */
	private Shortcut cashKey = null, creditCardKey = null;
	private Shortcut searchProductKey = null;
	private Shortcut nextPageKey = null, previousPageKey = null;
	private Shortcut salesReturnKey = null;
	private Shortcut increaseQuanKey = null, decreaseQuanKey = null;
	private Shortcut removeProductKey = null;
	private Shortcut changePriceTypeKey = null;
	private Shortcut bigTotalKey = null;

	private SaleProductTempTable productTable = new SaleProductTempTable();
	private ProductTable productSettings = new ProductTable();

	/**
	 * The folder name comes from displayMode, which onCreate sets before anything else runs.
	 */
	@Override
	public String getFolderName() {
		return displayMode.getFolderName();
	}

	@Override
	protected void resetHelpers() {
		super.resetHelpers();
		cashKey = null;
		creditCardKey = null;
		searchProductKey = null;
		nextPageKey = null;
		previousPageKey = null;
		salesReturnKey = null;
		increaseQuanKey = null;
		decreaseQuanKey = null;
		removeProductKey = null;
		changePriceTypeKey = null;
		bigTotalKey = null;
	}

	/**
	 * Lazy getter: the Shortcut is built only on the first key event after creation or after
	 * resetHelpers.
	 */
	private Shortcut getCashKey() {
		if (cashKey == null) {
			cashKey = new Shortcut(activity, ShortcutKey.SaleCash);
		}
		return cashKey;
	}

	private Shortcut getCreditCardKey() {
		if (creditCardKey == null) {
			creditCardKey = new Shortcut(activity, ShortcutKey.SaleCreditCard);
		}
		return creditCardKey;
	}

	private Shortcut getSearchProductKey() {
		if (searchProductKey == null) {
			searchProductKey = new Shortcut(activity, ShortcutKey.SaleSearchProduct);
		}
		return searchProductKey;
	}

	private Shortcut getNextPageKey() {
		if (nextPageKey == null) {
			nextPageKey = new Shortcut(activity, ShortcutKey.SaleNextPage);
		}
		return nextPageKey;
	}

	private Shortcut getPreviousPageKey() {
		if (previousPageKey == null) {
			previousPageKey = new Shortcut(activity, ShortcutKey.SalePreviousPage);
		}
		return previousPageKey;
	}

	private Shortcut getSalesReturnKey() {
		if (salesReturnKey == null) {
			salesReturnKey = new Shortcut(activity, ShortcutKey.SaleSalesReturn);
		}
		return salesReturnKey;
	}

	private Shortcut getIncreaseQuanKey() {
		if (increaseQuanKey == null) {
			increaseQuanKey = new Shortcut(activity, ShortcutKey.SaleIncrease);
		}
		return increaseQuanKey;
	}

	private Shortcut getDecreaseQuanKey() {
		if (decreaseQuanKey == null) {
			decreaseQuanKey = new Shortcut(activity, ShortcutKey.SaleDecrease);
		}
		return decreaseQuanKey;
	}

	private Shortcut getRemoveProductKey() {
		if (removeProductKey == null) {
			removeProductKey = new Shortcut(activity, ShortcutKey.SaleRemoveProduct);
		}
		return removeProductKey;
	}

	private Shortcut getChangePriceTypeKey() {
		if (changePriceTypeKey == null) {
			changePriceTypeKey = new Shortcut(activity, ShortcutKey.SaleChangePriceType);
		}
		return changePriceTypeKey;
	}

	private Shortcut getBigTotalKey() {
		if (bigTotalKey == null) {
			bigTotalKey = new Shortcut(activity, ShortcutKey.SaleShowBigTotal);
		}
		return bigTotalKey;
	}

	public ActSale() {
	}

	private int getFooterVisibility() {
		// Returns View.INVISIBLE when nothing has been stored yet.
		return getHelper().getInt(footerVisiblePrefKey, View.INVISIBLE);
	}

	/**
	 * Builds a new menu dialog on each click. The checkbox mirrors the stored footer visibility,
	 * and the price type label shows the current and next type, e.g. index 2 reads "(2 >> 3)" and
	 * index 3 wraps to "(3 >> 1)".
	 */
	protected class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			View menuView = getLayoutInflater().inflate(R.layout.menu_sale, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(menuView);
			builder.setTitle(R.string.sale);
			// Stored in a field because MenuItemClickListener reads it to work out the new footer
			// state; it is only set once the menu has been shown.
			menuFooterHideCheck = (AskCheckBox) menuView.findViewById(R.id.chkMenuFooterHide);
			menuFooterHideCheck.setChecked(getFooterVisibility() == View.INVISIBLE);

			TextView priceTypeText = (AskTextView) menuView.findViewById(R.id.txvMenuOptChangePriceType);
			switch (priceTypeIndex) {
				case 1 :
					priceTypeText.setText(getString(R.string.change_the_price_type) + " (" + getString(R.string.keyboard_1) + " >> "
						+ getString(R.string.keyboard_2) + ")");
					break;
				case 2 :
					priceTypeText.setText(getString(R.string.change_the_price_type) + " (" + getString(R.string.keyboard_2) + " >> "
						+ getString(R.string.keyboard_3) + ")");
					break;
				case 3 :
					priceTypeText.setText(getString(R.string.change_the_price_type) + " (" + getString(R.string.keyboard_3) + " >> "
						+ getString(R.string.keyboard_1) + ")");
					break;
			}
			MenuItemClickListener miListener = new MenuItemClickListener();
			menuView.findViewById(R.id.optBack).setOnClickListener(miListener);
			menuView.findViewById(R.id.optChangePriceType).setOnClickListener(miListener);
			menuView.findViewById(R.id.optDelete).setOnClickListener(miListener);
			menuView.findViewById(R.id.chkMenuFooterHide).setOnClickListener(miListener);
			menuView.findViewById(R.id.optFooterHide).setOnClickListener(miListener);
			menuView.findViewById(R.id.optExportToExcel).setOnClickListener(miListener);
			menuView.findViewById(R.id.optShortcut).setOnClickListener(miListener);
			menuView.findViewById(R.id.optListViewSetting).setOnClickListener(miListener);
			builder.setInverseBackgroundForced(true);
			// Any open dialog is dismissed first so that only the new menu is tracked as the
			// current dialog.
			dismissDialog();
			setCurrentDialog(builder.show());
		}
	}

	/**
	 * Handles every option in the sale menu. The menu is dismissed before the option runs, so
	 * dialogs or screens the option opens are not stacked on it.
	 */
	private class MenuItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			dismissDialog();
			switch (view.getId()) {
				case R.id.chkMenuFooterHide :
					// the checkbox has already toggled itself
					saveFooterVisibility(menuFooterHideCheck.isChecked());
					productList.getLayFooter().setVisibility(getFooterVisibility());
					break;
				// Tapping the row does not toggle the checkbox, so the hide state is the inverse
				// of its current check: checked (hidden) becomes shown.
				case R.id.optFooterHide :
					saveFooterVisibility(!menuFooterHideCheck.isChecked());
					productList.getLayFooter().setVisibility(getFooterVisibility());
					break;
				case R.id.optChangePriceType :
					changePriceTypeClick.onClick(view);
					break;
				case R.id.optExportToExcel :
					ActFileName.start(activity);
					break;
				case R.id.optListViewSetting :
					ActSettingListActivity.launch(activity, productList);
					break;
				case R.id.optShortcut :
					// The cached shortcuts are dropped so bindings edited on that screen take
					// effect on the next key press.
					AppUtils.openActivity(activity, ActSale_sc.class);
					resetHelpers();
					break;
				// Back only closes the menu, which was already dismissed above.
				case R.id.optBack :
					break;
				case R.id.optDelete :
					deleteListener.onClick(view);
					break;
			}
		}

	}

	private View.OnClickListener addToBasketClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addBarcodeProduct();

		}
	};

	/**
	 * Requires at least one row and a selected row, showing a message otherwise. It deletes the
	 * stored row, removes it from the list view without a full reload, recomputes the page total
	 * with the current discount rate, and returns focus to the barcode field ready for the next
	 * scan.
	 */
	private View.OnClickListener removeProductClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (productList.getRowCount() <= 0) {
				DialogHelper.showMessageDialog(activity, getString(R.string.there_is_no_product));
				return;
			}

			if (productList.getSelected_pos() < 0) {
				DialogHelper.showMessageDialog(activity, getString(R.string.pick_a_product));
				return;
			}
			productAdapter.deleteRow(productList.getSelected_id(), false);
			productList.removeSelectedItem(productList.getSelected_pos(), false);
			productList.updateTotal(salePage.id, discRateEdit.getValue());
			barcodeEdit.requestFocus();
			barcodeEdit.selectAllText();
		}
	};

	/**
	 * Adds one unit to the selected row; the decrease handler below passes -1.
	 */
	private View.OnClickListener increaseQuanClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addPickedProduct(1);

		}
	};
	private View.OnClickListener decreaseQuanClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addPickedProduct(-1);

		}
	};

	/**
	 * Public and shared by the button, the key shortcut and onFling.
	 */
	public View.OnClickListener nextPageClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			changePage(true);
		}
	};
	public View.OnClickListener previousPageClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			changePage(false);
		}
	};

	/**
	 * Save always goes through the collection screen, with no payment type preset.
	 */
	private class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			handleSaleAction(PaymentType.Null, SaleTrigger.Menu);
		}
	}

	/**
	 * Recomputes the page total on every edit of the discount rate, so the footer and total follow
	 * each keystroke.
	 */
	private TextWatcher discRateWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			productList.updateTotal(salePage.id, discRateEdit.getValue());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the values of the views under rootLayout after the base class has restored its
		// own state.
		AppUtils.restoreViewState(rootLayout, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			ScanResult scanResult = ScanUtils.parseResult(requestCode, resultCode, data);
			if (scanResult != null) {
				String barcode = scanResult.getContents();
				barcodeEdit.setText(barcode);
				addToBasketClick.onClick(null);
				return;
			}

			// Request codes are sent as RequestCode ordinals by the startActivityForResult calls
			// here, so the index maps back to the enum.
			RequestCode rc = RequestCode.values()[requestCode];
			switch (rc) {
				case ProductSearchName :
					// The search screen returns the picked product id under the "0" extra. Its
					// code is put in the barcode field and added through the normal barcode path.
					ProductRecord productRecord = new ProductRecord(activity, data.getLongExtra("0", 0));
					barcodeEdit.setText(productRecord.code);
					addBarcodeProduct();
					// Stops the next onResume from replacing the selection of the row just added.
					refreshOnResume = false;
					break;
				case SelectCollectionType :
					// The product list may have been emptied while the collection screen was open,
					// so the check is made again.
					if (!hasProducts()) {
						return;
					}

					// Unset extras fall back to no payment type, auto print on, designed receipt
					// on and id 0.
					PaymentType collectType = PaymentType.values()[data.getIntExtra("EXTRA_COLLECT_TYPE", PaymentType.Null.ordinal())];
					boolean autoPrint = data.getBooleanExtra("EXTRA_AUTO_PRINT", true);
					boolean openDesignedReceipt = data.getBooleanExtra("EXTRA_SELECT_DESIGNED_RECEIPT", true);
					long selectedAccountId = data.getLongExtra("EXTRA_ACCOUNT_ID", 0);
					long selectedCategory1 = data.getLongExtra("EXTRA_CATEGORY_ID1", 0);
					long selectedCategory2 = data.getLongExtra("EXTRA_CATEGORY_ID2", 0);
					long selectedCategory3 = data.getLongExtra("EXTRA_CATEGORY_ID3", 0);
					// Category names are written straight onto the sale because completeSale only
					// takes the ids.
					currentSale.saleCategoryName1 = data.getStringExtra("EXTRA_CATEGORY_NAME1");
					currentSale.saleCategoryName2 = data.getStringExtra("EXTRA_CATEGORY_NAME2");
					currentSale.saleCategoryName3 = data.getStringExtra("EXTRA_CATEGORY_NAME3");
					completeSale(collectType, autoPrint, openDesignedReceipt, selectedAccountId, selectedCategory1, selectedCategory2,
						selectedCategory3, data.getStringExtra("EXTRA_NOTE"));
					break;
				case ListViewSetting :
					ActSettingListActivity.applySettings(activity, data, productList);
					break;
				case ExportList :
					String fileName = data.getStringExtra("EXTRA_FILE_NAME");
					FileExtension fileExtension = FileExtension.values()[data.getIntExtra("EXTRA_FILE_EXTENSION",
						FileExtension.Xls.ordinal())];
					boolean openFile = data.getBooleanExtra("EXTRA_OPEN", true);
					boolean shareFile = data.getBooleanExtra("EXTRA_SHARE", true);
					// Each format exports the current product list and returns; Txt and Csv differ
					// only in the file extension passed to CsvExporter.
					switch (fileExtension) {
						case Xls :
							xlsExporter = new ExcelExporter(activity, fileName, openFile, shareFile);
							xlsExporter.exportList(productList);
							return;
						case Txt :
							txtExporter = new CsvExporter(activity, fileName, FileExtension.Txt, openFile, shareFile, false, true);
							txtExporter.export(productList);
							return;
						case Csv :
							txtExporter = new CsvExporter(activity, fileName, FileExtension.Csv, openFile, shareFile, false, true);
							txtExporter.export(productList);
							return;
					}
				// After the big total screen is confirmed with rows present, the collection screen
				// opens, as it does for Save.
				case BigTotalOk :
					if (productList.getRowCount() > 0) {
						handleSaleAction(PaymentType.Null, SaleTrigger.Menu);
					}
					break;
				default :
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (getCashKey().matchesKeyEvent(event)) {
			handleSaleAction(PaymentType.Cash, SaleTrigger.Shortcut);
			return true;
		}
		if (getCreditCardKey().matchesKeyEvent(event)) {
			handleSaleAction(PaymentType.Credit, SaleTrigger.Shortcut);
			return true;
		}
		if (searchProductClick != null && getSearchProductKey().matchesKeyEvent(event)) {
			searchProductClick.onClick(null);
			return true;
		}
		if (nextPageClick != null && getNextPageKey().matchesKeyEvent(event)) {
			nextPageClick.onClick(null);
			return true;
		}
		if (previousPageClick != null && getPreviousPageKey().matchesKeyEvent(event)) {
			previousPageClick.onClick(null);
			return true;
		}
		if (getSalesReturnKey().matchesKeyEvent(event)) {
			salesReturnCheck.setChecked(!salesReturnCheck.isChecked());
			return true;
		}
		if (increaseQuanClick != null && getIncreaseQuanKey().matchesKeyEvent(event)) {
			increaseQuanClick.onClick(null);
			return true;
		}
		if (decreaseQuanClick != null && getDecreaseQuanKey().matchesKeyEvent(event)) {
			decreaseQuanClick.onClick(null);
			return true;
		}
		if (removeProductClick != null && getRemoveProductKey().matchesKeyEvent(event)) {
			removeProductClick.onClick(null);
			return true;
		}
		if (changePriceTypeClick != null && getChangePriceTypeKey().matchesKeyEvent(event)) {
			changePriceTypeClick.onClick(null);
			return true;
		}
		if (bigTotalClick != null && getBigTotalKey().matchesKeyEvent(event)) {
			bigTotalClick.onClick(null);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the state of the views under rootLayout alongside the base class state.
		super.onSaveInstanceState(savedInstanceState);
		AppUtils.saveViewState(rootLayout, savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// displayMode and the content view are set before super.onCreate, so both are in place
		// while the base class initialises.
		displayMode = AppEnums.ActivityId.ActSale;
		setContentView(R.layout.act_saleads);
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) findViewById(R.id.layActivity);

		Bundle extras = getIntent().getExtras();
		// Without extras the screen starts a new sale, with id 0.
		if (extras != null) {
			saleId = extras.getLong("ID");
		} else {
			saleId = 0;
		}

		gestureDetector = new GestureDetector(activity, this);

		productScrollView = (AskHorizontalScrollViewUnFocus) findViewById(R.id.vigListViewBackground);

		menuButton.setOnClickListener(menuListener = new MenuClickListener());

		// Each header is bound to a column of the sale product view, and its click listener is
		// removed.
		nameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
		nameHeader.setAskField(productFieldSet.productName);
		nameHeader.setOnClickListener(null);
		priceHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrPrice);
		priceHeader.setAskField(productFieldSet.tempPrice);
		priceHeader.setOnClickListener(null);
		quanHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrQuan);
		quanHeader.setAskField(productFieldSet.tempQuantity);
		quanHeader.setOnClickListener(null);
		totalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotalIncVat);
		totalIncVatHeader.setAskField(productFieldSet.totalIncVat);
		totalIncVatHeader.setOnClickListener(null);
		totalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotalExcVat);
		totalExcVatHeader.setAskField(productFieldSet.totalExcVat);
		totalExcVatHeader.setOnClickListener(null);
		discRateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscRate);
		discRateHeader.setAskField(productFieldSet.tempDiscRate);
		discRateHeader.setOnClickListener(null);
		discTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalIncVat);
		discTotalIncVatHeader.setAskField(productFieldSet.discountTotalIncVat);
		discTotalIncVatHeader.setOnClickListener(null);
		discTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalExcVat);
		discTotalExcVatHeader.setAskField(productFieldSet.discountTotalExcVat);
		discTotalExcVatHeader.setOnClickListener(null);
		barcodeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
		barcodeHeader.setAskField(productFieldSet.productBarcode);
		barcodeHeader.setOnClickListener(null);
		vatRateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatRate);
		vatRateHeader.setAskField(productFieldSet.tempVatRate);
		vatRateHeader.setOnClickListener(null);
		vatTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatTotal);
		vatTotalHeader.setAskField(productFieldSet.vatTotal);
		vatTotalHeader.setOnClickListener(null);

		// Each footer is linked to its header's column to show that column's total.
		quanFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrQuan);
		quanFooter.setAskTextViewHeader(quanHeader);
		totalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotalIncVat);
		totalIncVatFooter.setAskTextViewHeader(totalIncVatHeader);
		totalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotalExcVat);
		totalExcVatFooter.setAskTextViewHeader(totalExcVatHeader);
		discTotalIncVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalIncVat);
		discTotalIncVatFooter.setAskTextViewHeader(discTotalIncVatHeader);
		discTotalExcVatFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalExcVat);
		discTotalExcVatFooter.setAskTextViewHeader(discTotalExcVatHeader);
		vatTotalFooter = (AskTextViewLvFooter) findViewById(R.id.txvFtrVatTotal);
		vatTotalFooter.setAskTextViewHeader(vatTotalHeader);

		productList = (SaleProductTempListView) findViewById(R.id.lstSaleProductTemp);
		// The header and footer layouts are attached only when the inflated layout contains them;
		// the footer then gets its stored visibility.
		if (findViewById(R.id.layHeader) != null) {
			productList.setLayHeader((LinearLayout) findViewById(R.id.layHeader));
		}
		if (findViewById(R.id.layFooter) != null) {
			productList.setLayFooter((LinearLayout) findViewById(R.id.layFooter));
			productList.getLayFooter().setVisibility(getFooterVisibility());
		}
		productList.setVigBackground(productScrollView);

		AskTextViewLvHeader.attachToHeaders(activity, productList);
		totalText = (AskTextView) findViewById(R.id.txvTotal);
		// Tapping the total opens the big total screen, the same action as its shortcut key.
		totalText.setOnClickListener(bigTotalClick);
		productList.setTxvTotal(totalText);

		barcodeText = (AskTextView) findViewById(R.id.txvBarcode);

		barcodeEdit = (AskClearableEditText) findViewById(R.id.edtBarcode);
		// The barcode field's length is capped at the product barcode column's length.
		barcodeEdit.setMaxLength(productSettings.barcode.getLength());
		barcodeEdit.setHint(getString(R.string.hint_for_a_usb_barcode_reader));
		quanEdit = (AskNumEditDoubleQuan) findViewById(R.id.edtQuan);
		quanEdit.setVirtualKeyboardNextButtonVisible(false); // Clavier virtuel
																// 'Valider'
																// n'et pas
																// visible;
		quanEdit.setValue(1);
		quanEdit.setVirtualKeyboardEnabled(false);
		salesReturnCheck = (AskCheckBox) findViewById(R.id.chkSalesReturn);
		discRateEdit = (AskNumEditDoubleDiscRate) findViewById(R.id.edtDiscRate);
		// The discount rate is a percentage limited to 0..100.
		discRateEdit.setRange(0, 100);
		discRateEdit.addTextChangedListener(discRateWatcher);

		// After confirmation, the saved sale record is deleted only when it has been stored (id >
		// 0). All temporary rows of the page are then removed and an empty sale is loaded on the
		// same page, with its saved state cleared.
		deleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.showConfirmDialog(activity, getString(R.string.delete_this_record_qm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (currentSale.id > 0) {
							currentSale.deleteRecord(currentSale.id, true);
						}

						productAdapter.deleteById(salePage.id);
						loadSale(new SaleRecord(activity, 0, salePage.id), false);
					}
				});
			}
		};

		searchProductButton = (AskImageButton) findViewById(R.id.btnSearchProductName);
		searchProductButton.setOnClickListener(searchProductClick);

		nextPageButton = (AskImageButton) findViewById(R.id.btnNextPage);
		nextPageButton.setOnClickListener(nextPageClick);

		previousPageButton = (AskImageButton) findViewById(R.id.btnPreviousPage);
		previousPageButton.setOnClickListener(previousPageClick);

		addToBasketButton = (AskImageButton) findViewById(R.id.btnAddToBasketByEdtBarcode);
		addToBasketButton.setOnClickListener(addToBasketClick);
		removeProductButton = (AskImageButton) findViewById(R.id.btnRemoveProduct);
		removeProductButton.setOnClickListener(removeProductClick);
		increaseQuanButton = (AskImageButton) findViewById(R.id.btnIncreaseQuan);
		increaseQuanButton.setOnClickListener(increaseQuanClick);
		decreaseQuanButton = (AskImageButton) findViewById(R.id.btnDecreaseQuan);
		decreaseQuanButton.setOnClickListener(decreaseQuanClick);
		saveButton = (AskButton) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(saveListener = new SaveClickListener());
		barcodeEdit.setVirtualKeyboardNextButtonVisible(false);
		barcodeEdit.setEditFocusable(false);
		// Enter, numpad Enter or Tab on key down adds the product, so a reader that ends its code
		// with one of these keys adds the item with no button press.
		barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB))) {
					addToBasketClick.onClick(v);
					return true;
				}
				return false;
			}
		});
		// In the quantity field only Enter adds the product; Tab is left to move focus.
		quanEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
					addToBasketClick.onClick(v);
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.btnScanBarcode).setOnClickListener(new AppUtils.ScanClickListener(activity));

		if (findViewById(R.id.btnBack) != null) {
			backButton = (AskImageButton) findViewById(R.id.btnBack);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppUtils.goBack(activity);
				}
			});
		}

		productAdapter = new ProductTempEditor(activity, 0, productFieldSet);
		productList.setListItem(productAdapter);

		boolean loadValues = false;
		// The page last active at onPause is reopened. Id 0 means there is none yet, so a new page
		// is created and its state is not restored.
		salePage = new SaleHelper(activity, helper.getLong("ACTIVE_SALE_PAGE_ID", 0));
		if (salePage.id == 0) {
			salePage.createPage();
		} else {
			// The page's saved input belongs to the sale it held; another sale starts from its own values.
			loadValues = salePage.saleId == saleId;
		}

		// The sale is loaded for the page, and the saved input is restored only if the page still
		// holds that same sale.
		loadSale(new SaleRecord(activity, saleId, salePage.id), loadValues);
		updatePageTitle(salePage);
	}

	/**
	 * Applies a quantity change to the selected row, then reloads the list with that row still
	 * selected and returns focus to the barcode field.
	 */
	private void addPickedProduct(double quantityAdd) {
		productAdapter.pickProduct(productList, quantityAdd);
		reloadProductList(productList.getSelected_id());
		barcodeEdit.requestFocus();
		barcodeEdit.selectAllText();
	}

	/**
	 * Returns false and shows a message when the list is empty, with focus back on the barcode
	 * field for the next scan.
	 */
	private boolean hasProducts() {
		if (productList.getRowCount() == 0) {
			DialogHelper.showMessageDialog(activity, getString(R.string.there_is_no_product));
			barcodeEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * The Shortcut path saves at once with the sale's current account, categories and note, with
	 * auto print on and no designed receipt. The Menu path sends these values and the payment type
	 * to the collection screen, whose result reaches completeSale through onActivityResult.
	 */
	private void handleSaleAction(PaymentType collectType, SaleTrigger trigger) {
		switch (trigger) {
			case Shortcut :
				if (!hasProducts()) {
					return;
				}
				completeSale(collectType, true, false, currentSale.customerId, currentSale.saleCategoryId1, currentSale.saleCategoryId2, currentSale.saleCategoryId3, currentSale.saleNote);
				break;
			case Menu :
				Intent intent = new Intent(activity, ActCollectionSelect.class);
				intent.putExtra("EXTRA_ACCOUNT_ID", currentSale.customerId);
				intent.putExtra("EXTRA_ACCOUNT_NAME", currentSale.accountName);
				intent.putExtra("EXTRA_CATEGORY_ID1", currentSale.saleCategoryId1);
				intent.putExtra("EXTRA_CATEGORY_ID2", currentSale.saleCategoryId2);
				intent.putExtra("EXTRA_CATEGORY_ID3", currentSale.saleCategoryId3);
				intent.putExtra("EXTRA_CATEGORY_NAME1", currentSale.saleCategoryName1);
				intent.putExtra("EXTRA_CATEGORY_NAME2", currentSale.saleCategoryName2);
				intent.putExtra("EXTRA_CATEGORY_NAME3", currentSale.saleCategoryName3);
				intent.putExtra("EXTRA_NOTE", currentSale.saleNote);
				intent.putExtra("EXTRA_COLLECT_TYPE", currentSale.paymentType.ordinal());
				activity.startActivityForResult(intent, RequestCode.SelectCollectionType.ordinal());
				break;
		}
	}

	private void completeSale(PaymentType collectType, boolean autoPrint, boolean openDesignedReceipt, long accountId, long categoryId1, long categoryId2,
		long categoryId3, String note) {
		// If saveSale returns false, nothing further happens and the sale stays on screen as it
		// was.
		if (currentSale.saveSale(salesReturnCheck.isChecked(), collectType, priceTypeIndex, discRateEdit.getValue(), accountId, categoryId1, categoryId2, categoryId3,
			note, true)) {
			if (autoPrint) {
				AutoPrintRecord autoPrintRecord = new AutoPrintRecord(activity, 0);
				// When the auto-print check finds more than one active entry, a message is shown
				// and the method returns. The receipt design list is not opened and the page keeps
				// the saved sale loaded.
				if (autoPrintRecord.hasMultipleActive(currentSale)) {
					DialogHelper.showMessageDialog(activity, getString(R.string.bluetooth_is_closed));
					return;
				}
				autoPrintRecord.applyToRecords(currentSale);
			}

			if (openDesignedReceipt) {
				Intent intent = new Intent(activity, ActReceiptDesignListForSale.class);
				intent.putExtra("EXTRA_ACTIVE_SALE_ID", currentSale.id);
				activity.startActivity(intent);
			}
			// A new empty sale replaces the saved one on the same page, and the page's saved input
			// is cleared.
			loadSale(new SaleRecord(activity, 0, salePage.id), false);
		}
	}

	private void saveFooterVisibility(boolean hide) {
		// true stores INVISIBLE and false stores VISIBLE, the values getFooterVisibility returns.
		int visibility = hide ? View.INVISIBLE : View.VISIBLE;
		getHelper().putInt(footerVisiblePrefKey, visibility);
	}

	private void updatePageTitle(SaleHelper recordSet) {
		// Title reads "Page n/m". The previous-page button is hidden on page 1, where changePage
		// would ignore it anyway.
		int pageNumber = recordSet.getPageNumber();
		previousPageButton.setVisibility((pageNumber == 1)? View.INVISIBLE : View.VISIBLE);
		setTitle(getString(R.string.page) + " " + String.valueOf(pageNumber) + "/" + String.valueOf(recordSet.getPageCount()));
	}

	/**
	 * Returns 0 without adding when validate reports true, and a non-positive id when no product
	 * has the barcode, after opening the not-found screen. Otherwise it returns the product id
	 * once the line has been added.
	 */
	private long addBarcodeProduct() {
		if (barcodeEdit.validate(barcodeText)) {
			return 0;
		}

		ProductRecord productRecord = new ProductRecord(activity, barcodeEdit.getTextStr(), null);
		long productId = productRecord.id;
		if (productId <= 0) {
			AppUtils.openActivity(activity, ActBarcodeIsNotFound.class);
			barcodeEdit.requestFocus();
			return productId;
		}

		// A quantity that fails to read or is not positive becomes 1; for example an entry of 0 or
		// -2 adds one unit. Units are removed through the decrease action instead.
		double quantity = 1;
		try {
			quantity = this.quanEdit.getValue();
		} catch (Exception e) {
		}

		if (quantity <= 0) {
			quantity = 1;
		}

		// addItem returns the new temporary row's id. The fields are then reset for the next scan
		// and the list is reloaded with that row selected.
		long productTempId = currentSale.addItem(productRecord, quantity, "", priceTypeIndex);
		barcodeEdit.requestFocus();
		barcodeEdit.setText("");
		quanEdit.setValue(1);
		reloadProductList(productTempId);
		return productId;
	}

	private void changePage(boolean isNext) {
		// Going back from page 1 does nothing.
		if (!isNext & (salePage.getPageNumber() == 1)) {
			return;
		}
		// The current page's input is saved before moving, so returning to it restores it.
		// movePage reports whether the destination page has saved input to restore.
		saveState();
		boolean restoreValues = salePage.movePage(isNext);
		loadSale(new SaleRecord(activity, salePage.saleId, salePage.id), restoreValues);
		updatePageTitle(salePage);
	}

	private void saveState() {
		// When no view has focus, getCurrentFocus returns null and the call throws, so the barcode
		// field is recorded as the focused view.
		int selectedFieldId = 0;
		try {
			selectedFieldId = this.getCurrentFocus().getId();
		} catch (Exception e) {
			selectedFieldId = barcodeEdit.getId();
		}
		salePage.saveState(currentSale.id, barcodeEdit.getTextStr(), quanEdit.getValue(), discRateEdit.getValue(), salesReturnCheck.isChecked(), selectedFieldId, productList.getSelected_id(), productScrollView.getScrollX(), priceTypeIndex);
	}

	@Override
	protected void onPause() {
		// Saves the page's input and stores the active page id so onCreate reopens this page. Any
		// failure is logged under E72 and not rethrown.
		try {
			super.onPause();
			saveState();

			helper.putLong("ACTIVE_SALE_PAGE_ID", salePage.id);

		} catch (Exception e) {
			AppUtils.logError(ErrorCode.E72, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		AppUtils.goBack(activity);
	}

	/**
	 * Makes saleRecord the current sale. With saved state, the page's barcode, quantity, price
	 * type, discount, return flag, scroll and focus are restored. Without it, the page state is
	 * cleared and the price type, discount and return flag come from the sale itself. The list is
	 * then reloaded, selecting the saved row or none (0).
	 */
	private void loadSale(SaleRecord saleRecord, boolean loadSavedState) {
		currentSale = saleRecord;

		if (loadSavedState) {
			barcodeEdit.setText(salePage.barcode);
			quanEdit.setValue(salePage.quantity);
			priceTypeIndex = salePage.priceType;
			discRateEdit.setValue(salePage.discRate);
			salesReturnCheck.setChecked(salePage.salesReturn);
			productScrollView.scrollTo(salePage.scrollX, 0);
			// Focus is restored only when the stored view id is greater than the column's default,
			// so a default value leaves focus where it is.
			if (salePage.focusedViewId > (new SalePageTable()).activeViewId.getDefaultValue()) {
				findViewById(salePage.focusedViewId).requestFocus();
				if (barcodeEdit.getEditTextId() == salePage.focusedViewId) {
					barcodeEdit.selectAllText();
				}
			}
		} else {
			salePage.clearState();
			barcodeEdit.setText("");
			quanEdit.setValue(1);
			priceTypeIndex = saleRecord.priceType;
			barcodeEdit.requestFocus();
			discRateEdit.setValue(saleRecord.discRate);
			salesReturnCheck.setChecked(saleRecord.isReturn());
		}
		reloadProductList(loadSavedState ? salePage.selectedRowId : 0);
	}

	/**
	 * Clears the list, filters rows to the current page, orders them newest first by id, loads
	 * them, scrolls to the top, selects the given row and recomputes totals with the current
	 * discount rate.
	 */
	private void reloadProductList(long productTempId) {
		productList.reset(true);
		productAdapter.setCondition(0, productTable.pageId + "=?", new String[]{String.valueOf(salePage.id)});
		productAdapter.setSortOrder(productTable.id, SortOrder.Desc);
		productList.loadRows();
		productList.scrollToHeader();
		productList.selectById(productTempId);
		productList.updateTotal(salePage.id, discRateEdit.getValue());
	}

	@Override
	public boolean onDown(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {

			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			if (((e1.getX() - e2.getX()) > 80) && Math.abs(velocityX) > 200) {
				nextPageClick.onClick(null);
			} else if (((e2.getX() - e1.getX()) > 80) && Math.abs(velocityX) > 200) {
				previousPageClick.onClick(null);
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (refreshOnResume) {
			productList.selectById(salePage.selectedRowId);
		}
		refreshOnResume = true;
		productList.styleRow(null, -1, -1);
	}

	/**
	 * Moves the price type 1 to 2 to 3 and back to 1, reprices every line of the current sale with
	 * updateLinePrices, and reloads the list keeping the selected row.
	 */
	public View.OnClickListener changePriceTypeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			priceTypeIndex += 1;
			if (priceTypeIndex > 3) {
				priceTypeIndex = 1;
			}
			currentSale.updateLinePrices(priceTypeIndex);
			reloadProductList(productList.getSelected_id());
			barcodeEdit.requestFocus();
			barcodeEdit.selectAllText();
		}
	};

	/**
	 * The picked product comes back through onActivityResult under ProductSearchName.
	 */
	public View.OnClickListener searchProductClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ActProductSearchName.class);
			activity.startActivityForResult(intent, RequestCode.ProductSearchName.ordinal());
		}
	};
	
	/**
	 * Passes the total as currently displayed, already formatted, to the big total screen; a
	 * confirmed result arrives as BigTotalOk.
	 */
	public View.OnClickListener bigTotalClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActBigTotal.start(activity, totalText.getText().toString());

		}
	};
}
