/*
 * Runs the point-of-sale screen: the user enters or scans a barcode, the matching product goes
 * into a basket tied to the current sale page, and the list totals are recalculated. Input goes
 * through eventAddProductToBasket into the SaleTransaction, and then reloadList refreshes
 * lstProductTemp from the basket, filtered to the current page. Each page keeps its own input
 * state, which saveState writes before a page change or pause and loadSale reads back. Payment
 * runs through pay, which may open a payment-type picker whose result returns in onActivityResult.
 * Key shortcuts, swipe gestures and menu options all call the same click handlers as the on-screen
 * buttons.
 */
package activity.card;

import activity.ActBarcodeIsNotFound;
import activity.ActBigTotal;
import activity.ActCollectionSelect;
import activity.ActFileName;
import activity.ActSettingListActivity;
import activity.list.ActProductSearchName;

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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.moasoftware.barcodeposfree.R;

import model.KeyShortcut;
import model.Product;
import model.SaleBasket;
import model.SalePage;
import model.SaleTransaction;

import util.DialogHelper;
import util.TxtExporter;
import util.XlsExporter;

import data.tables.AppData;
import data.tables.DataAccess;
import data.tables.ProductTable;
import data.fields.ProductColumns;

import other.ActivityHelper;
import other.AppConfig;

import listView.SaleProductTempListView;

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

public class ActSale extends activity.base.BaseActivity implements GestureDetector.OnGestureListener {

	/**
	 * Root of the layout, used to save and restore view state across instance-state bundles.
	 */
	private ViewGroup layRoot;

	private AskTextView txvTotal, txvBarcode;

	private SaleProductTempListView lstProductTemp;
	/**
	 * Basket rows for every page; reloadList narrows it to the current page with a where clause
	 * before each load.
	 */
	private SaleBasket basket;

	private AskClearableEditText edtBarcode;
	private AskImageButton btnDelete, btnSearchProductName, btnPreviousPage, btnNextPage, btnAddToBasket, btnSave,
			btnRemoveProduct, btnIncreaseQuan, btnDecreaseQuan;
	private AskButton btnChangePriceType;
	private AskNumEditDoubleDiscRate edtDiscRate;
	private AskNumEditDoubleQuan edtQuan;
	private AskCheckBox chkSalesReturn;
	private AskHorizontalScrollViewUnFocus vigListViewBackground;
	private AskTextViewLvFooter txvFtrQuan, txvFtrTotalIncVat, txvFtrTotalExcVat, txvFtrDiscTotalIncVat,
			txvFtrDiscTotalExcVat, txvFtrVatTotal;
	private AskTextViewLvHeader txvHdrName, txvHdrPrice, txvHdrQuan, txvHdrTotalIncVat, txvHdrTotalExcVat,
			txvHdrDiscRate, txvHdrDiscTotalIncVat,
			txvHdrDiscTotalExcVat, txvHdrBarcode, txvHdrVatRate, txvHdrVatTotal;
	private AskCheckBox chkFooterHide;

	/**
	 * Sale id taken from the launching intent's "ID" extra, or 0 when there are no extras; only
	 * onCreate's first loadSale uses it.
	 */
	private long saleId;
	/**
	 * Price-entry mode, cycled through 1, 2 and 3 by changePriceTypeClick and stored with each
	 * page and each saved sale.
	 */
	private int keyboardMode = 1;
	/**
	 * Cleared after a product-search result so that the next onResume keeps the just-added row
	 * selected instead of reselecting page.selectedId.
	 */
	private boolean resumeRefresh = true;

	private SaleTransaction sale = null;
	private SalePage page = null;

	/**
	 * Shortcut matchers, each built on first use by its getter and dropped by resetKeys so they
	 * are rebuilt after the shortcut settings change.
	 */
	private KeyShortcut cashKey, creditCardKey, searchProductKey, nextPageKey, previousPageKey,
			salesReturnKey, increaseKey, decreaseKey, removeProductKey, changePriceTypeKey, showBigTotalKey;

	private GestureDetector gestureDetector;
	private ProductTable productTable = new ProductTable();
	private ProductColumns productColumns = new ProductColumns();
	private AppData appData = new AppData();

	/**
	 * Preference key holding View.VISIBLE or View.INVISIBLE for the totals footer; when nothing is
	 * stored, the footer is hidden.
	 */
	private final String footerVisibleKey = "PREFS_SUM_FOOTER_VISIBLE";

	private XlsExporter xlsExporter = null;
	private TxtExporter txtExporter = null;

	private View.OnClickListener addToBasketClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			eventAddProductToBasket();

		}
	};

	/**
	 * Deletes the selected row from both the basket and the list, then recalculates totals with
	 * the current discount rate.
	 */
	private View.OnClickListener removeProductClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty list and a missing selection each show a message and return before anything
			// is removed.
			if (lstProductTemp.getRowCount() <= 0) {
				DialogHelper.showMessage(context, context.getString(R.string.there_is_no_product));
				return;

			} else if (lstProductTemp.getSelected_pos() >= 0) {
				basket.removeProduct(lstProductTemp.getSelected_id(), false);
			} else {
				DialogHelper.showMessage(context, context.getString(R.string.select_a_product));
				return;
			}

			// Uses the same selected position that passed the check above, so the visible row and
			// the basket row removed stay in step.
			lstProductTemp.removeRow(lstProductTemp.getSelected_pos(), false);
			lstProductTemp.calcTotals(page.id, edtDiscRate.getValue());

			// Returns focus to the barcode field with its text selected, so the next scan replaces
			// it.
			edtBarcode.requestFocus();
			edtBarcode.selectAllText();

		}

	};

	private View.OnClickListener increaseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeQuan(1);
		}
	};

	private View.OnClickListener decreaseClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeQuan(-1);

		}

	};

	public View.OnClickListener nextPageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			changePage(true);

		}
	};

	public View.OnClickListener previousPageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			changePage(false);

		}
	};

	/**
	 * Recalculates the totals on each edit of the discount-rate field, so the footer and total
	 * follow the rate as it is typed.
	 */
	private TextWatcher totalsWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lstProductTemp.calcTotals(page.id, edtDiscRate.getValue());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Cycles the price mode 1 → 2 → 3 → 1; for example, mode 3 becomes 4, which resets to 1. The
	 * new mode goes to the sale, and the list reloads so prices are shown in that mode.
	 */
	public View.OnClickListener changePriceTypeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			keyboardMode++;
			if (keyboardMode > 3)
				keyboardMode = 1;

			sale.setKeyboardMode(keyboardMode);

			switch (keyboardMode) {
				case 1:
					btnChangePriceType.setText(getString(R.string.keyboard_1));
					break;
				case 2:
					btnChangePriceType.setText(getString(R.string.keyboard_2));
					break;
				case 3:
					btnChangePriceType.setText(getString(R.string.keyboard_3));
					break;
			}

			// Reloads with the current selection id so that the selected row stays selected after
			// the reload.
			reloadList(lstProductTemp.getSelected_id());

			edtBarcode.requestFocus();
			edtBarcode.selectAllText();

		}
	};

	public View.OnClickListener searchProductNameClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(context, ActProductSearchName.class);
			context.startActivityForResult(in, AppConfig.RequestCode.ProductSearchName.ordinal());

		}
	};

	/**
	 * Multiplier is +1 or -1; the basket applies it to the list's selected row, and the reload
	 * then shows the new quantity and totals.
	 */
	private void changeQuan(double multiplier) {
		basket.changeQuantity(lstProductTemp, multiplier);
		reloadList(lstProductTemp.getSelected_id());

		edtBarcode.requestFocus();
		edtBarcode.selectAllText();
	}

	/**
	 * Rebuilds the list from the basket: only rows of the current page, newest id first. It then
	 * reselects selectedId and recalculates totals; an id that matches no row, such as 0, leaves
	 * nothing to find.
	 */
	private void reloadList(long selectedId) {
		lstProductTemp.clearItems();
		basket.setWhere(0, productTable.pageIdColumn + "=?", String.valueOf(page.id));
		basket.setOrder(productTable.idColumn, listView.item.ListItem.SortOrder.Desc);
		lstProductTemp.loadItems();

		lstProductTemp.notifyChanged();

		lstProductTemp.selectById(selectedId);
		lstProductTemp.calcTotals(page.id, edtDiscRate.getValue());
	}

	public View.OnClickListener showBigTotalClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ActBigTotal.show(context, txvTotal.getText().toString());

		}
	};

	/**
	 * Does nothing on an empty list. When the sale asks for a payment type and none was passed
	 * (Null), it opens the picker and returns; the choice arrives later as SelectCollectionType.
	 * When the sale does not ask, its default type is used and the passed type is ignored.
	 */
	private void pay(final SaleTransaction.PaymentType collectionType) {
		if (!hasProducts())
			return;

		final SaleTransaction.PaymentType paymentType;
		if (sale.askPaymentType) {
			if (collectionType == SaleTransaction.PaymentType.Null) {
				ActCollectionSelect.open(context);
				return;
			} else {
				paymentType = collectionType;
			}
		} else {
			paymentType = sale.defaultPaymentType;
		}
		saveWithPayment(paymentType);

	}

	/**
	 * loadState true restores the fields saved for this page; false clears the page state and
	 * takes defaults from the sale. Either way the price button and list are refreshed afterwards.
	 */
	private void loadSale(SaleTransaction sale, boolean loadState) {
		this.sale = sale;

		if (loadState) {
			// restore the input state saved for this page
			edtBarcode.setText(page.barcode);
			edtQuan.setValue(page.quan);
			keyboardMode = page.keyboardMode;

			edtDiscRate.setValue(page.discRate);
			chkSalesReturn.setChecked(page.salesReturn);

			vigListViewBackground.scrollTo(page.scrollX, 0);
			if (page.focusId > new DataAccess().idField.getMaxLength()) {
				findViewById(page.focusId).requestFocus();
				if (edtBarcode.getEditTextId() == page.focusId)
					edtBarcode.selectAllText();
			}
		} else {
			// Clears the stored state first, so that a later restore of this page does not bring
			// back fields from before the reset.
			page.clearState();
			edtBarcode.setText("");
			edtQuan.setValue(1);
			keyboardMode = sale.defaultKeyboardMode;

			edtBarcode.requestFocus();

			edtDiscRate.setValue(sale.discRate);
			chkSalesReturn.setChecked(sale.isSalesReturn());

		}
		// The button shows the bare mode number here, while changePriceTypeClick sets a string
		// resource instead.
		btnChangePriceType.setText(String.valueOf(keyboardMode));

		// A fresh load selects id 0, that is, no particular row.
		reloadList(loadState ? page.selectedId : 0);
	}

	/**
	 * Hides the previous-page button on page 1; INVISIBLE keeps its layout space. For page 2 of 3
	 * the title is the page label followed by "2/3".
	 */
	private void updatePageTitle(SalePage page) {
		int no = page.getPageNo();
		btnPreviousPage.setVisibility(no == 1 ? View.INVISIBLE : View.VISIBLE);

		setTitle(getString(R.string.page) + " " + String.valueOf(no) + "/" + String.valueOf(page.getPageCount()));
	}

	/**
	 * Going back from page 1 returns before saving anything. Otherwise the current page's input is
	 * saved, the page moves, and the new page loads with restored state when page.move reports
	 * that it has state to restore.
	 */
	private void changePage(boolean forward) {
		if (!forward & page.getPageNo() == 1) {

			return;
		}

		saveState();
		boolean loadState = page.move(forward);

		loadSale(new SaleTransaction(context, page.saleId, page.id), loadState);
		updatePageTitle(page);

	}

	/**
	 * Only a successful save resets the screen: a new, empty transaction (id 0) on the same page,
	 * with defaults rather than restored state.
	 */
	private void saveWithPayment(SaleTransaction.PaymentType paymentType) {

		if (sale.save(chkSalesReturn.isChecked(), paymentType, keyboardMode, edtDiscRate.getValue(), true)) {
			loadSale(new SaleTransaction(context, 0, page.id), false);
		}
	}

	/**
	 * Stores the visibility constant directly, so getFooterVisibility can hand it to setVisibility
	 * unchanged.
	 */
	private void setFooterHidden(boolean isHidden) {
		getPrefs().putInt(footerVisibleKey, isHidden ? View.INVISIBLE : View.VISIBLE);
	}

	private boolean hasProducts() {
		if (lstProductTemp.getRowCount() == 0) {
			DialogHelper.showMessage(context, context.getString(R.string.there_is_no_product));
			edtBarcode.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Returns 0 for an empty barcode, a non-positive product id when no product matches (after
	 * opening the not-found screen), or else the product id. The id of the inserted basket row is
	 * used only to select the new row.
	 */
	private long eventAddProductToBasket() {
		if (edtBarcode.checkEmpty(txvBarcode)) {
			return 0;
		}

		final Product product = new Product(context, edtBarcode.getTextStr(), null);

		long productId = product.id;
		if (productId <= 0) {
			ActivityHelper.openActivity(context, ActBarcodeIsNotFound.class);
			edtBarcode.requestFocus();
			return productId;
		}

		// Quantity falls back to 1 when reading it throws or it is not positive; for example, an
		// entered -2 becomes 1.
		double qty;
		try {
			qty = edtQuan.getValue();

		} catch (Exception e) {
			qty = 1;
		}
		if (qty <= 0)
			qty = 1;

		long insertId = sale.addProduct(product, qty, "", keyboardMode);
		// Clears the barcode and resets the quantity to 1 before the reload, so the next scan
		// starts from default input.
		edtBarcode.requestFocus();
		edtBarcode.setText("");
		edtQuan.setValue(1);
		reloadList(insertId);

		return productId;
	}

	/**
	 * Records which control had focus. When getCurrentFocus yields nothing, the resulting
	 * exception makes the barcode field the saved focus.
	 */
	private void saveState() {
		int newCurrentControlId = 0;
		try {
			newCurrentControlId = getCurrentFocus().getId();
		} catch (Exception e) {
			newCurrentControlId = edtBarcode.getId();
		}

		// Everything needed to rebuild this page's screen is stored together: the field values,
		// the focus, the selected row, the horizontal scroll and the price mode.
		page.saveState(sale.id, edtBarcode.getTextStr(), edtQuan.getValue(), edtDiscRate.getValue(),
				chkSalesReturn.isChecked(), newCurrentControlId, lstProductTemp.getSelected_id(),
				vigListViewBackground.getScrollX(), keyboardMode);
	}

	private KeyShortcut getCashKey() {
		if (cashKey == null) {
			cashKey = new KeyShortcut(context, AppConfig.SaleButton.SaleCash);
		}

		return cashKey;
	}

	private KeyShortcut getCreditCardKey() {
		if (creditCardKey == null) {
			creditCardKey = new KeyShortcut(context, AppConfig.SaleButton.SaleCreditCard);
		}

		return creditCardKey;
	}

	private KeyShortcut getSearchProductKey() {
		if (searchProductKey == null) {
			searchProductKey = new KeyShortcut(context, AppConfig.SaleButton.SaleSearchProduct);
		}

		return searchProductKey;
	}

	private KeyShortcut getNextPageKey() {
		if (nextPageKey == null) {
			nextPageKey = new KeyShortcut(context, AppConfig.SaleButton.SaleNextPage);
		}

		return nextPageKey;
	}

	private KeyShortcut getPreviousPageKey() {
		if (previousPageKey == null) {
			previousPageKey = new KeyShortcut(context, AppConfig.SaleButton.SalePreviousPage);
		}

		return previousPageKey;
	}

	private KeyShortcut getSalesReturnKey() {
		if (salesReturnKey == null) {
			salesReturnKey = new KeyShortcut(context, AppConfig.SaleButton.SaleSalesReturn);
		}

		return salesReturnKey;
	}

	private KeyShortcut getIncreaseKey() {
		if (increaseKey == null) {
			increaseKey = new KeyShortcut(context, AppConfig.SaleButton.SaleIncrease);
		}

		return increaseKey;
	}

	private KeyShortcut getDecreaseKey() {
		if (decreaseKey == null) {
			decreaseKey = new KeyShortcut(context, AppConfig.SaleButton.SaleDecrease);
		}

		return decreaseKey;
	}

	private KeyShortcut getRemoveProductKey() {
		if (removeProductKey == null) {
			removeProductKey = new KeyShortcut(context, AppConfig.SaleButton.SaleRemoveProduct);
		}

		return removeProductKey;
	}

	private KeyShortcut getChangePriceTypeKey() {
		if (changePriceTypeKey == null) {
			changePriceTypeKey = new KeyShortcut(context, AppConfig.SaleButton.SaleChangePriceType);
		}

		return changePriceTypeKey;
	}

	private KeyShortcut getShowBigTotalKey() {
		if (showBigTotalKey == null) {
			showBigTotalKey = new KeyShortcut(context, AppConfig.SaleButton.SaleShowBigTotal);
		}

		return showBigTotalKey;
	}

	private int getFooterVisibility() {
		return getPrefs().getInt(footerVisibleKey, View.INVISIBLE);
	}

	@Override
	public String getActivityName() {
		return activityName.getName();
	}

	/**
	 * Drops every cached shortcut so that each getter rebuilds it from the current settings on the
	 * next key event.
	 */
	@Override
	protected void resetKeys() {
		super.resetKeys();

		cashKey = null;
		creditCardKey = null;
		searchProductKey = null;
		nextPageKey = null;
		previousPageKey = null;
		salesReturnKey = null;
		increaseKey = null;
		decreaseKey = null;
		removeProductKey = null;
		changePriceTypeKey = null;
		showBigTotalKey = null;
	}

	/**
	 * Checks shortcuts in a fixed order and handles the event with the first match; a key bound to
	 * two actions triggers only the earlier one. Events that match no shortcut go to the normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cash and card shortcuts go through pay with an explicit type, so no picker opens even
		// when the sale asks for a type.
		if (getCashKey().matches(event)) {
			pay(SaleTransaction.PaymentType.Cash);
			return true;
		}

		if (getCreditCardKey().matches(event)) {
			pay(SaleTransaction.PaymentType.Credit);
			return true;
		}

		if (searchProductNameClick != null && getSearchProductKey().matches(event)) {
			searchProductNameClick.onClick(null);
			return true;
		}

		if (nextPageClick != null && getNextPageKey().matches(event)) {
			nextPageClick.onClick(null);
			return true;
		}

		if (previousPageClick != null && getPreviousPageKey().matches(event)) {
			previousPageClick.onClick(null);
			return true;
		}

		// Flips the sales-return checkbox directly; its value is read at save time and by
		// saveState.
		if (getSalesReturnKey().matches(event)) {
			chkSalesReturn.setChecked(!chkSalesReturn.isChecked());
			return true;
		}

		if (increaseClick != null && getIncreaseKey().matches(event)) {
			increaseClick.onClick(null);
			return true;
		}

		if (decreaseClick != null && getDecreaseKey().matches(event)) {
			decreaseClick.onClick(null);
			return true;
		}

		if (removeProductClick != null && getRemoveProductKey().matches(event)) {
			removeProductClick.onClick(null);
			return true;
		}

		if (changePriceTypeClick != null && getChangePriceTypeKey().matches(event)) {
			changePriceTypeClick.onClick(null);
			return true;
		}

		if (showBigTotalClick != null && getShowBigTotalKey().matches(event)) {
			showBigTotalClick.onClick(null);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only RESULT_OK results are handled here. A barcode-scanner result is checked first;
	 * otherwise the request code is mapped to the RequestCode enum by ordinal.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {

			// a barcode scanner result adds the scanned product directly
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			// A non-null scan result skips all request-code handling; the barcode field is filled
			// and the add handler runs, just as pressing Enter would.
			if (scanResult != null) {
				final String barcode = scanResult.a();
				edtBarcode.setText(barcode);

				addToBasketClick.onClick(null);
				return;
			}

			final AppConfig.RequestCode r = AppConfig.RequestCode.values()[requestCode];
			switch (r) {

				case ExportList:

					final String filename = intent.getStringExtra("EXTRA_FILE_NAME");
					// The export format arrives as an enum ordinal and defaults to Xls; opening
					// and sharing after export both default to true.
					AppConfig.ExportFormat extension = AppConfig.ExportFormat.values()[intent.getIntExtra(
							"EXTRA_FILE_EXTENSION", AppConfig.ExportFormat.Xls.ordinal())];

					final boolean openAfterExport = intent.getBooleanExtra("EXTRA_OPEN", true);
					final boolean shareAfterExport = intent.getBooleanExtra("EXTRA_SHARE", true);

					switch (extension) {
						case Xls:
							xlsExporter = new XlsExporter(context, filename, openAfterExport, shareAfterExport);
							xlsExporter.export(lstProductTemp);
							return;
						case Txt:
							txtExporter = new TxtExporter(context, filename, AppConfig.ExportFormat.Txt, openAfterExport,
									shareAfterExport, false, true);
							txtExporter.export(lstProductTemp);
							return;
					}
					break;

				// The chosen product's barcode is put into the field so that the normal add path
				// and its checks run, and the next onResume keeps the new row selected.
				case ProductSearchName:

					Product p = new Product(context, intent.getLongExtra("0", 0));
					edtBarcode.setText(p.barcode);

					eventAddProductToBasket();
					resumeRefresh = false;
					return;

				// Completes the deferred payment from pay, using the picked type as an ordinal;
				// when the extra is missing, the type is Null.
				case SelectCollectionType:
					saveWithPayment(SaleTransaction.PaymentType.values()[intent.getIntExtra("EXTRA_COLLECT_TYPE",
							SaleTransaction.PaymentType.Null.ordinal())]);
					return;

				case ListViewSetting: {
					ActSettingListActivity.applyResult(context, intent, lstProductTemp);
					return;
				}

			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.goBack(context);
	}

	/**
	 * Picks the layout by app type before calling super.onCreate, then wires the views, and loads
	 * the last active page or creates a new one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		activityName = AppConfig.ActivityName.ActSale;

		switch (AppConfig.appType) {
			case Ads:
				setContentView(R.layout.act_saleads);
				break;
			case forTurkiye:
			case Mercenary:
				setContentView(R.layout.act_sale);
				break;
		}
		super.onCreate(savedInstanceState);

		layRoot = (RelativeLayout) findViewById(R.id.layActivity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			saleId = extras.getLong("ID");
		} else {
			saleId = 0;
		}

		gestureDetector = new GestureDetector(context, this);

		vigListViewBackground = (AskHorizontalScrollViewUnFocus) findViewById(R.id.vigListViewBackground);

		btnMenu.setOnClickListener(menuOpenClickListener = new MenuOpenClickListener());

		// Each header is bound to its product column, and its click listener is cleared, so
		// tapping a header does nothing here.
		txvHdrName = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
		txvHdrName.setAskField(productColumns.name);
		txvHdrName.setOnClickListener(null);

		txvHdrPrice = (AskTextViewLvHeader) findViewById(R.id.txvHdrPrice);
		txvHdrPrice.setAskField(productColumns.price);
		txvHdrPrice.setOnClickListener(null);

		txvHdrQuan = (AskTextViewLvHeader) findViewById(R.id.txvHdrQuan);
		txvHdrQuan.setAskField(productColumns.quan);
		txvHdrQuan.setOnClickListener(null);

		txvHdrTotalIncVat = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotalIncVat);
		txvHdrTotalIncVat.setAskField(productColumns.totalIncVat);
		txvHdrTotalIncVat.setOnClickListener(null);

		txvHdrTotalExcVat = (AskTextViewLvHeader) findViewById(R.id.txvHdrTotalExcVat);
		txvHdrTotalExcVat.setAskField(productColumns.totalExcVat);
		txvHdrTotalExcVat.setOnClickListener(null);

		txvHdrDiscRate = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscRate);
		txvHdrDiscRate.setAskField(productColumns.discRate);
		txvHdrDiscRate.setOnClickListener(null);

		txvHdrDiscTotalIncVat = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalIncVat);
		txvHdrDiscTotalIncVat.setAskField(productColumns.discTotalIncVat);
		txvHdrDiscTotalIncVat.setOnClickListener(null);

		txvHdrDiscTotalExcVat = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalExcVat);
		txvHdrDiscTotalExcVat.setAskField(productColumns.discTotalExcVat);
		txvHdrDiscTotalExcVat.setOnClickListener(null);

		txvHdrBarcode = (AskTextViewLvHeader) findViewById(R.id.txvHdrBarcode);
		txvHdrBarcode.setAskField(productColumns.barcode);
		txvHdrBarcode.setOnClickListener(null);

		txvHdrVatRate = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatRate);
		txvHdrVatRate.setAskField(productColumns.vatRate);
		txvHdrVatRate.setOnClickListener(null);

		txvHdrVatTotal = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatTotal);
		txvHdrVatTotal.setAskField(productColumns.vatTotal);
		txvHdrVatTotal.setOnClickListener(null);

		// Each footer is linked to the header of its column.
		txvFtrQuan = (AskTextViewLvFooter) findViewById(R.id.txvFtrQuan);
		txvFtrQuan.setAskTextViewHeader(txvHdrQuan);

		txvFtrTotalIncVat = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotalIncVat);
		txvFtrTotalIncVat.setAskTextViewHeader(txvHdrTotalIncVat);

		txvFtrTotalExcVat = (AskTextViewLvFooter) findViewById(R.id.txvFtrTotalExcVat);
		txvFtrTotalExcVat.setAskTextViewHeader(txvHdrTotalExcVat);

		txvFtrDiscTotalIncVat = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalIncVat);
		txvFtrDiscTotalIncVat.setAskTextViewHeader(txvHdrDiscTotalIncVat);

		txvFtrDiscTotalExcVat = (AskTextViewLvFooter) findViewById(R.id.txvFtrDiscTotalExcVat);
		txvFtrDiscTotalExcVat.setAskTextViewHeader(txvHdrDiscTotalExcVat);

		txvFtrVatTotal = (AskTextViewLvFooter) findViewById(R.id.txvFtrVatTotal);
		txvFtrVatTotal.setAskTextViewHeader(txvHdrVatTotal);

		lstProductTemp = (SaleProductTempListView) findViewById(R.id.lstSaleProductTemp);
		// Header and footer layouts are attached only when the chosen layout contains them; the
		// footer starts with its stored visibility.
		if (findViewById(R.id.layHeader) != null) {
			lstProductTemp.setLayHeader((LinearLayout) findViewById(R.id.layHeader));

		}

		if (findViewById(R.id.layFooter) != null) {
			lstProductTemp.setLayFooter((LinearLayout) findViewById(R.id.layFooter));
			lstProductTemp.getLayFooter().setVisibility(getFooterVisibility());
		}

		lstProductTemp.setVigBackground(vigListViewBackground);

		AskTextViewLvHeader.setupHeaders(context, lstProductTemp);

		txvTotal = (AskTextView) findViewById(R.id.txvTotal);
		txvTotal.setOnClickListener(showBigTotalClick);

		lstProductTemp.setTxvTotal(txvTotal);
		txvBarcode = (AskTextView) findViewById(R.id.txvBarcode);
		edtBarcode = (AskClearableEditText) findViewById(R.id.edtBarcode);
		edtBarcode.setMaxLength(appData.barcodeField.getMaxLength());
		edtBarcode.setHint(getString(R.string.hint_for_a_usb_barcode_reader));

		edtQuan = (AskNumEditDoubleQuan) findViewById(R.id.edtQuan);
		edtQuan.setVirtualKeyboardNextButtonVisible(false);
		edtQuan.setValue(1);
		edtQuan.setVirtualKeyboardEnabled(false);

		chkSalesReturn = (AskCheckBox) findViewById(R.id.chkSalesReturn);

		edtDiscRate = (AskNumEditDoubleDiscRate) findViewById(R.id.edtDiscRate);

		// Keeps the discount rate between 0 and 100 percent.
		edtDiscRate.setRange(0d, 100d);

		edtDiscRate.addTextChangedListener(totalsWatcher);

		btnDelete = (AskImageButton) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(deleteClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On confirm: deletes the saved sale if it has an id, removes every basket row of
				// this page, and starts an empty transaction on the same page.
				DialogHelper.showConfirm(context, getString(R.string.delete_this_record_qm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (sale.id > 0) {
									sale.delete(sale.id, true);
								}
								basket.deleteByPage(page.id);
								loadSale(new SaleTransaction(context, 0, page.id), false);
							}

						});
			}

		});

		btnSearchProductName = (AskImageButton) findViewById(R.id.btnSearchProductName);
		btnSearchProductName.setOnClickListener(searchProductNameClick);

		btnChangePriceType = (AskButton) findViewById(R.id.btnChangePriceType);
		btnChangePriceType.setOnClickListener(changePriceTypeClick);

		btnNextPage = (AskImageButton) findViewById(R.id.btnNextPage);
		btnNextPage.setOnClickListener(nextPageClick);

		btnPreviousPage = (AskImageButton) findViewById(R.id.btnPreviousPage);
		btnPreviousPage.setOnClickListener(previousPageClick);

		btnAddToBasket = (AskImageButton) findViewById(R.id.btnAddToBasketByEdtBarcode);
		btnAddToBasket.setOnClickListener(addToBasketClick);

		btnRemoveProduct = (AskImageButton) findViewById(R.id.btnRemoveProduct);
		btnRemoveProduct.setOnClickListener(removeProductClick);

		btnIncreaseQuan = (AskImageButton) findViewById(R.id.btnIncreaseQuan);
		btnIncreaseQuan.setOnClickListener(increaseClick);

		btnDecreaseQuan = (AskImageButton) findViewById(R.id.btnDecreaseQuan);
		btnDecreaseQuan.setOnClickListener(decreaseClick);

		btnSave = (AskImageButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(saveClickListener = new SaveClickListener());

		// The on-screen keyboard is turned off for both entry fields, so they take hardware or
		// scanner input.
		edtBarcode.setVirtualKeyboardNextButtonVisible(false);
		edtBarcode.setVirtualKeyboardEnabled(false);
		edtBarcode.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter, numpad Enter or Tab on key-down adds the product and consumes the key, so
				// a scanner's trailing Enter or Tab adds the item instead of moving focus.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
							|| keyCode == KeyEvent.KEYCODE_TAB) {
						addToBasketClick.onClick(v);
						return true;
					}
				}
				return false;
			}
		});
		// The quantity field adds on Enter only; Tab still moves focus from it.
		edtQuan.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
						addToBasketClick.onClick(v);
						return true;
					}
				}
				return false;
			}
		});

		findViewById(R.id.btnScanBarcode)
				.setOnClickListener(new ActivityHelper.BarcodeScanClickListener(context));

		if (findViewById(R.id.btnBack) != null) {
			btnBack = (AskImageButton) findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityHelper.goBack(context);

				}

			});
		}

		basket = new SaleBasket(context, 0, productColumns);

		lstProductTemp.setListItem(basket);

		// This local holds the stored active page id and shadows the saleId field; the field
		// (this.saleId) is what goes into the transaction below.
		long saleId = prefs.getLong("ACTIVE_SALE_PAGE_ID", 0);

		page = new SalePage(context, saleId);

		boolean loadState;
		// Page id 0 means no page was stored, so a new page is created and loaded with defaults
		// instead of restored state.
		if (page.id != 0) {
			loadState = true;

		} else {
			loadState = false;
			page.create();
		}

		loadSale(new SaleTransaction(context, this.saleId, page.id), loadState);

		updatePageTitle(page);

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * A swipe counts only when its vertical drift is at most 250 and its horizontal travel is over
	 * 80 with a speed above 200. For example, a swipe from x=400 to x=250 at speed 500 goes to the
	 * next page. The result is always false, and exceptions are swallowed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// a horizontal swipe switches to the next or previous page
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			View.OnClickListener listener;
			if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 200)
				listener = this.nextPageClick;

			else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 200)
				listener = this.previousPageClick;

			else
				return false;

			listener.onClick(null);

		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Saves the current page's state and stores the page id, which onCreate reads back as the
	 * active page; failures are reported as error E72.
	 */
	@Override
	protected void onPause() {
		try {
			super.onPause();

			saveState();
			prefs.putLong("ACTIVE_SALE_PAGE_ID", page.id);

		} catch (Exception e) {
			ActivityHelper.showError(context, AppConfig.ErrorCode.E72, e);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ActivityHelper.restoreState(layRoot, savedInstanceState);
	}

	/**
	 * Reselects the page's saved row unless a product-search result has just selected the added
	 * row, and then re-arms that reselection for later resumes.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		if (resumeRefresh) {
			lstProductTemp.selectById(page.selectedId);
		}

		resumeRefresh = true;
		lstProductTemp.updateItem(null, -1, -1L);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ActivityHelper.saveState(layRoot, outState);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * Handles every option of the sale menu, closing the dialog first; optBack matches no branch
	 * below, so it only closes the menu.
	 */
	private class MenuItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {

			getMenuDialog().dismiss();
			if (v.getId() == R.id.optShortcut) {
				ActivityHelper.openActivity(context, ActSale_sc.class);
				// Clears the cached shortcuts so that the next key event reads the edited shortcut
				// settings.
				resetKeys();

			} else if (v.getId() == R.id.optExportToExcel) {

				ActFileName.open(context);

			} else if (v.getId() == R.id.optFooterHide) {
				// The option row stores the opposite of the checkbox state; for example, with the
				// box checked (footer hidden), tapping the row stores VISIBLE.
				setFooterHidden(!chkFooterHide.isChecked());
				lstProductTemp.getLayFooter().setVisibility(getFooterVisibility());

			} else if (v.getId() == R.id.chkMenuFooterHide) {
				// The checkbox itself stores its own checked state as the hidden flag.
				setFooterHidden(chkFooterHide.isChecked());
				lstProductTemp.getLayFooter().setVisibility(getFooterVisibility());

			} else if (v.getId() == R.id.optListViewSetting) {
				ActSettingListActivity.open(context, lstProductTemp);

			}
		}
	}

	/**
	 * Builds a new menu dialog on each open, sets the footer checkbox from the stored preference,
	 * and sends every option to one MenuItemClickListener.
	 */
	protected class MenuOpenClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			View menuExtra = getLayoutInflater().inflate(R.layout.menu_sale, null);

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setView(menuExtra);
			b.setTitle(R.string.sale);

			chkFooterHide = (AskCheckBox) menuExtra.findViewById(R.id.chkMenuFooterHide);
			chkFooterHide.setChecked(getFooterVisibility() == View.INVISIBLE);

			final MenuItemClickListener i = new MenuItemClickListener();

			menuExtra.findViewById(R.id.optBack).setOnClickListener(i);
			menuExtra.findViewById(R.id.chkMenuFooterHide).setOnClickListener(i);
			menuExtra.findViewById(R.id.optFooterHide).setOnClickListener(i);
			menuExtra.findViewById(R.id.optExportToExcel).setOnClickListener(i);
			menuExtra.findViewById(R.id.optShortcut).setOnClickListener(i);
			menuExtra.findViewById(R.id.optListViewSetting).setOnClickListener(i);

			b.setInverseBackgroundForced(true);

			// Closes any open menu before the new dialog is shown and kept as the current one.
			closeMenu();
			setMenuDialog(b.show());

		}
	}

	/**
	 * The save button passes Null, so pay either opens the payment-type picker or uses the sale's
	 * default type.
	 */
	private class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			pay(SaleTransaction.PaymentType.Null);
		}

	}
}
