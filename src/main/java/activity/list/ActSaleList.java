/*
 * Shows recorded sales with sortable headers for ten sale columns and a menu for shortcuts,
 * changing a sale's date and time, and changing its collection. A date change takes two steps: the
 * menu opens ActDateTimePicker with the selected row's stored date, and onActivityResult writes
 * the returned date to the visible row and, through saleQuery, to the sale with the selected id. A
 * collection change happens at once through saleQuery, and its return value is shown in the row.
 * Each resume rebuilds a sale-number filter header and refreshes the list.
 */
package activity.list;

import activity.ActDateTimePicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import db.tables.SaleFields;

import model.SaleTransaction;

import dialog.DialogHelper;

import listView.SaleListView;

import other.AppConfig;

import ui.AskTextViewLvHeader;
import ui.FilterItem;

import activity.list._core.ListActivityBase;
import activity.list._core.ListMenus.ListMenuClickListener;
import activity.list._core.ListMenus.ListMenuBuilder;

public class ActSaleList extends ListActivityBase {

	public SaleListView saleList;
	private SaleTransaction saleQuery;
	private SaleFields columns = new SaleFields();

	// Arayüz değişkenleri
	private AskTextViewLvHeader dateTimeHeader, transNameHeader, collectNameHeader, saleTotalIncVatHeader, saleTotalExcVatHeader, discRateHeader, discTotalIncVatHeader, discTotalExcVatHeader, vatTotalHeader, saleNoHeader;

	@Override
	public String getActivityName() {
		return activityName.getKey();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The request code is used as an ordinal into AppConfig.RequestCode. Only a successful
			// ActDateTimePicker result is handled here.
			final AppConfig.RequestCode theRequestCode = AppConfig.RequestCode.values()[requestCode];
			String outputDate;

			switch (theRequestCode) {
				case ActDateTimePicker:
					outputDate = data.getStringExtra("EXTRA_OUTPUT_DATE");
					// The row is updated on screen and the same date is stored for saleList's
					// selected id, so the list does not need a reload to show it.
					saleList.setItemDateTime(outputDate);
					saleQuery.updateDateTime(saleList.getSelected_id(), outputDate);
					return;
			}
		}

		// Other request codes and results other than RESULT_OK go to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = AppConfig.ActivityName.A31;
		
		switch (AppConfig.edition) {
		case Ads:
			setContentView(R.layout.act_sale_listads);
			break;
		case Mercenary:
		case forTurkiye:
			setContentView(R.layout.act_sale_list);
			break;
		}
		
		super.onCreate(savedInstanceState);

		
		// Menu butonunu ayarla
		SaleMenuItem saleListMenuItem = new SaleMenuItem(R.layout.menu_sale_list, new SaleMenuClickListener());
		menuButton.setOnClickListener(saleListMenuItem);
		menu = saleListMenuItem;
		
		// Arayüz nesnelerini al
		dateTimeHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDateTime);
		dateTimeHeader.setAskField(columns.dateTime);
		transNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrTransName);
		transNameHeader.setAskField(columns.transName);
		collectNameHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrCollectName);
		collectNameHeader.setAskField(columns.collectName);
		saleTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalIncVat);
		saleTotalIncVatHeader.setAskField(columns.saleTotalIncVat);
		saleTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleTotalExcVat);
		saleTotalExcVatHeader.setAskField(columns.saleTotalExcVat);
		discRateHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscRate);
		discRateHeader.setAskField(columns.discRate);
		discTotalIncVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalIncVat);
		discTotalIncVatHeader.setAskField(columns.discTotalIncVat);
		discTotalExcVatHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrDiscTotalExcVat);
		discTotalExcVatHeader.setAskField(columns.discTotalExcVat);
		vatTotalHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrVatTotal);
		vatTotalHeader.setAskField(columns.vatTotal);
		saleNoHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrSaleNo);
		saleNoHeader.setAskField(columns.saleNo);

		// Liste nesnelerini al
		saleQuery = new SaleTransaction(context, 0L, 0L);
		// Liste sorgusu ve başlığı ata
		saleList = (SaleListView) findViewById(R.id.lstSale);
		saleList.setTitleID(R.string.sale_list);
		setupList(saleList, saleQuery);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Arama alanını ekle
		FilterItem filterItem = new FilterItem(columns.saleNo, saleNoHeader.getText().toString());
		// A new filter header on the sale-number column, labelled with that column header's text,
		// is created on every resume and stored in headerView before refreshList runs.
		headerView = FilterItem.createHeader(context, listConfig.getLayHeader(), filterItem);

		refreshList();
	}

	protected class SaleMenuClickListener extends ListMenuClickListener {

		@Override
		public void onClick(View v) {
			// The base listener handles its own options first. Here only the three ids below get
			// extra handling; any other id does nothing more.
			super.onClick(v);
			
			switch (v.getId()) {
			case R.id.optShortcut:
				shortcutListener.onClick(v);
				break;
			case R.id.optChangeDateTime:
				// The checks run in order. An empty list (0 rows) warns that there is no record.
				// Otherwise a selected position of 0 or more proceeds. Otherwise, for example 5
				// rows with position -1, the user is asked to select an item.
				if (listConfig.getRowCount() <= 0) {
					// Liste boş. Uyarı ver
					DialogHelper.showMessage(context, context.getString(R.string.there_is_no_record));
				}
				else if (listConfig.getSelected_pos() >= 0) {
					// This only opens the picker; the chosen date is applied in onActivityResult.
					ActDateTimePicker.start(context, saleList.getItemDbDateTime());
				}
				else {
					DialogHelper.showMessage(context, context.getString(R.string.select_an_item));
				}
				break;
			case R.id.optChangeCollection:
				if (listConfig.getRowCount() <= 0) {
					// Liste boş. Uyarı ver
					DialogHelper.showMessage(context, context.getString(R.string.there_is_no_record));
				}
				else if (listConfig.getSelected_pos() >= 0) {
					// changeCollection runs on the selected id, and the value it returns becomes
					// the row's collection name.
					saleList.setItemCollectName(saleQuery.changeCollection(listConfig.getSelected_id()));
				}
				else {
					DialogHelper.showMessage(context, context.getString(R.string.select_an_item));
				}
				break;
			default:
				break;
			}
		}
	}
	protected class SaleMenuItem extends ListMenuBuilder {

		public SaleMenuItem(int menuLayoutResId, ListMenuClickListener menuClickListener) {
			super(menuLayoutResId, menuClickListener);
		}

		@Override
		public void bindMenu(View menu) {
			super.bindMenu(menu);

			// Attaches the builder's listener to the three options in menu_sale_list.
			menu.findViewById(R.id.optShortcut).setOnClickListener(listener);
			menu.findViewById(R.id.optChangeCollection).setOnClickListener(listener);
			menu.findViewById(R.id.optChangeDateTime).setOnClickListener(listener);

			dialog.setTitle(getString(R.string.sale_list));
		}
	}
}
