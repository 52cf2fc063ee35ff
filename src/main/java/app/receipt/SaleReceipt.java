/*
 * Builds a sale receipt from a receipt template and the stored sale. Template cards are read as
 * ordinals into row, field and alignment enums. Each card's value comes from the sale view or, for
 * column-data cards, from every product transaction of the sale. The constructor does all the
 * loading, so the output mode must be known up front: it decides whether each value is cut and
 * padded into fixed-width text or kept as a preview cell with a layout weight. Callers check
 * isFailed() and then read the result through getText, getLines or renderPreview, each of which
 * regroups the lines by row type.
 */
package app.receipt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;
import java.util.Vector;

import app.DateUtils;
import app.DialogHelper;
import app.base.BaseActivity;
import app.columns.ProductTransactionView;
import app.columns.SaleProfitView;
import app.database.DatabaseHelper;
import other.AppEnums;
import other.AppUtils;
import record.ReceiptCardRecord;
import record.ReceiptTemplateRecord;
import ui.AskTextView;

public class SaleReceipt
{
	//private members
	private BaseActivity activity;
	/**
	 * Read by every ReceiptLine.append, so it must be set before loadRows runs; it decides whether
	 * a line fills its text or its cells.
	 */
	private OutputMode mode;
	/**
	 * Used as the argument of both queries and as the printed value of SaleNo cards.
	 */
	private long saleId;
	/**
	 * Supplies the card list and the widthSetting, previewBold and previewFontSize values used
	 * when building and rendering.
	 */
	private ReceiptTemplateRecord settings;

	/**
	 * Set by the constructor only; nothing clears it later.
	 */
	private boolean failed=false;

	/**
	 * Holds ReceiptLine objects in the order loadRows built them. It is null when the template is
	 * deleted or has no items, and getText, getLines and renderPreview dereference it, so they
	 * need isFailed() to be false.
	 */
	private ArrayList rows;


	/**
	 * Print and ShareAsText both produce fixed-width text; only Print adds the extra marker after
	 * SaleTotalIncVat. Preview keeps unpadded cells for renderPreview.
	 */
	public enum OutputMode
	{
		Print,
		ShareAsText,
		Preview
	}

	public SaleReceipt(BaseActivity baseActivity,OutputMode outputMode,long templateId,long id)
	{
		activity=baseActivity;
		mode=outputMode;
		saleId=id;

		// The template is loaded at once by templateId; its card list is read later in loadRows.
		settings=new ReceiptTemplateRecord(activity,templateId);

		// When isDeleted() is true, no rows are loaded, rows stays null and isFailed() reports
		// true.
		if(settings.isDeleted()) failed=true;

		if(failed==false)
		{
			// Runs after mode is assigned, because each append call inside loadRows branches on
			// it.
			rows=loadRows(settings);

			if(rows==null) failed=true;

			// loadRows appends two footer lines whenever it reaches its end, so an empty list here
			// comes only from an exception thrown before those footers.
			if(failed==false && rows!=null && rows.size()<=0)
			{
				failed=true;
				DialogHelper.showMessageDialog(activity,activity.getString(R.string.there_is_no_field));
			}
		}
	}

	/**
	 * Makes two passes over the cards: one for non-ColumnData cards against the single sale row,
	 * then one for ColumnData cards repeated for each product transaction row. Two footer lines
	 * are added last. Returns null only when the template has no items; a thrown exception is
	 * logged and the lines built so far are returned.
	 */
	private ArrayList loadRows(ReceiptTemplateRecord template)
	{
		final ArrayList cards=template.getItems();
		if(cards==null) return null;

		final ArrayList receiptRows=new ArrayList();
		int k;
		int lastGroup;
		Exception exception;
		ReceiptRowView.RowType rowType;
		ReceiptField.FieldType fieldType;

		Cursor cursor=null;
		SQLiteDatabase database=null;

		try
		{
			SaleProfitView sales=new SaleProfitView();
			database=DatabaseHelper.getDatabase(activity);
			cursor=DatabaseHelper.queryRows(activity,database,sales,new String[]{"*"}
					,sales.saleIdColumn+"=?",new String[]{String.valueOf(saleId)},null,null,null,null);
			// When the sale row is missing, no title or footer cards are filled, but the product
			// query and the fixed footers still run.
			if(DatabaseHelper.hasFirstRow(cursor))
			{
				lastGroup=-1;
				for(k=0;k<cards.size();k++)
				{
					// rowType, fieldType and align are ordinals into RowType, FieldType
					// and Align. An out-of-range value throws, and the catch below ends
					// loading with the rows built so far.
					rowType=ReceiptRowView.RowType.values()[((ReceiptCardRecord) cards.get(k)).rowType];
					// ColumnData cards are skipped here and filled per product row in the second
					// pass.
					if(rowType==ReceiptRowView.RowType.ColumnData) continue;
					// rowOffset groups cards into lines: a new line starts only when it rises above
					// the last group, and equal or lower values join the current line. Cards must
					// come in ascending group order, and the first one needs a group of at least 0
					// so a line exists before the first append.
					if(((ReceiptCardRecord) cards.get(k)).rowOffset>lastGroup)
					{
						receiptRows.add(new ReceiptLine(rowType));
						lastGroup = ((ReceiptCardRecord) cards.get(k)).rowOffset;
					}

					fieldType= ReceiptField.FieldType.values()[((ReceiptCardRecord) cards.get(k)).fieldType];
					switch(fieldType)
					{
						case Text:
						case Line:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k),((ReceiptCardRecord) cards.get(k)).text);
							break;
						case SaleNo:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k),String.valueOf(saleId));
							break;
						case DateTime:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), DateUtils.formatValue(activity,sales.dateTimeColumn,cursor.getString(cursor.getColumnIndexOrThrow(sales.dateTimeColumn.getName()))));
							break;
						case GlobalDiscountRate:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.discRateColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.discRateColumn.getName()))));
							break;
						case DiscountTotalExcVat:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.discTotalExcVatColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.discTotalExcVatColumn.getName()))));
							break;
						case DiscountTotalIncVat:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.discTotalIncVatColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.discTotalIncVatColumn.getName()))));
							break;
						case SaleTotalExcVat:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.saleTotalExcVatColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.saleTotalExcVatColumn.getName()))));
							break;
						case SaleTotalIncVat:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.saleTotalIncVatColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.saleTotalIncVatColumn.getName()))));
							break;
						case VatSaleTotal:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(sales.vatSaleTotalColumn,cursor.getDouble(cursor.getColumnIndexOrThrow(sales.vatSaleTotalColumn.getName()))));
							break;
						case SaleCategoryName1:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.saleCategoryName1Column.getName())));
							break;
						case SaleCategoryName2:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.saleCategoryName2Column.getName())));
							break;
						case SaleCategoryName3:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.saleCategoryName3Column.getName())));
							break;
						case SaleNote:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.saleNoteColumn.getName())));
							break;
						case PriceType:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.priceTypeColumn.getName())));
							break;
						case TransType:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.transNameColumn.getName())));
							break;
						case CollectType:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.collectNameColumn.getName())));
							break;
						case Account:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.accountNameColumn.getName())));
							break;
						case AccountNumber:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.accountNumberColumn.getName())));
							break;
						case Authorized:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.authorizedColumn.getName())));
							break;
						case Phone:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.phoneColumn.getName())));
							break;
						case OtherPhones:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.otherPhonesColumn.getName())));
							break;
						case Email:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.emailColumn.getName())));
							break;
						case OtherEmails:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.otherEmailsColumn.getName())));
							break;
						case Address1:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.address1Column.getName())));
							break;
						case Address2:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.address2Column.getName())));
							break;
						case Street:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.streetColumn.getName())));
							break;
						case County:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.countyColumn.getName())));
							break;
						case City:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.cityColumn.getName())));
							break;
						case State:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.stateColumn.getName())));
							break;
						case ZipCode:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.zipCodeColumn.getName())));
							break;
						case Country:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.countryColumn.getName())));
							break;
						case TaxNumber:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.taxNumberColumn.getName())));
							break;
						case TaxOffice:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.taxOfficeColumn.getName())));
							break;
						case Iban:
							((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(sales.ibanColumn.getName())));
							break;
					}
				}
			}

			// The first cursor is closed before the variable is reused. It is then cleared so
			// that, if the second query throws, finally is not handed the already closed cursor.
			final ProductTransactionView productTransactions=new ProductTransactionView();
			if(cursor!=null) cursor.close();
			cursor=null;
			cursor=DatabaseHelper.queryRows(activity,database,productTransactions,new String[]{"*"}
				,productTransactions.saleNoColumn+"=?"
				,new String[]{String.valueOf(saleId)},null,null,productTransactions.saleProductIdColumn.getName(),null);
			if(DatabaseHelper.hasFirstRow(cursor))
			{
				do
				{
					// Resetting the group for each transaction row makes every product start fresh
					// lines. For example, 3 products and ColumnData cards in groups 0 and 1 give 6
					// lines.
					lastGroup=-1;
					for(k=0;k<cards.size();k++)
					{
						rowType=ReceiptRowView.RowType.values()[((ReceiptCardRecord) cards.get(k)).rowType];
						if(rowType!=ReceiptRowView.RowType.ColumnData) continue;
						if(((ReceiptCardRecord) cards.get(k)).rowOffset>lastGroup)
						{
							receiptRows.add(new ReceiptLine(rowType));
							lastGroup = ((ReceiptCardRecord) cards.get(k)).rowOffset;
						}

						// FieldType is indexed by fieldType here too.
						fieldType=ReceiptField.FieldType.values()[((ReceiptCardRecord) cards.get(k)).fieldType];
						switch(fieldType)
						{
							case Text:
							case Line:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), ((ReceiptCardRecord) cards.get(k)).text);
								break;
							case ProductName:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(productTransactions.productNameColumn.getName())));
								break;
							case ProductBarcode:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), cursor.getString(cursor.getColumnIndexOrThrow(productTransactions.productBarcodeColumn.getName())));
								break;
							case Quantity:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.quanColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.quanColumn.getName()))));
								break;
							case ProductPrice:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.salePriceColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.salePriceColumn.getName()))));
								break;
							case ProductVatRate:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.vatRateColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.vatRateColumn.getName()))));
								break;
							case RowTotal:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.saleTotalIncVatColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.saleTotalIncVatColumn.getName()))));
								break;
							case LineDiscountRate:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.productDiscRateColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.productDiscRateColumn.getName()))));
								break;
							case LineDiscountIncVat:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.discTotalIncVatColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.discTotalIncVatColumn.getName()))));
								break;
							case LineDiscountExcVat:
								((ReceiptLine) receiptRows.get(receiptRows.size() - 1)).append((ReceiptCardRecord) cards.get(k), AppUtils.formatAmount(productTransactions.discTotalExcVatColumn, cursor.getDouble(cursor.getColumnIndexOrThrow(productTransactions.discTotalExcVatColumn.getName()))));
								break;
						}
					}
				}
				while(cursor.moveToNext());
			}

			// Two fixed footer lines follow every receipt: a blank one, then the adver_receipt
			// string. Each uses an in-memory card with id 0, centred, whose weight equals the
			// template width so the cell spans the whole line.
			receiptRows.add(new ReceiptLine(ReceiptRowView.RowType.Footer));
			final ReceiptCardRecord receiptCard=new ReceiptCardRecord(activity,0L);
			receiptCard.align=ReceiptField.Align.Center.ordinal();
			receiptCard.weight=settings.widthSetting;
			receiptCard.rowType=ReceiptRowView.RowType.Footer.ordinal();
			receiptCard.fieldType= ReceiptField.FieldType.Text.ordinal();

			((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append(receiptCard,"");

			receiptRows.add(new ReceiptLine(ReceiptRowView.RowType.Footer));
			final ReceiptCardRecord receiptCard2=new ReceiptCardRecord(activity,0L);
			receiptCard2.align=ReceiptField.Align.Center.ordinal();
			receiptCard2.weight=settings.widthSetting;
			receiptCard2.rowType=ReceiptRowView.RowType.Footer.ordinal();
			receiptCard2.fieldType= ReceiptField.FieldType.Text.ordinal();
			((ReceiptLine)receiptRows.get(receiptRows.size()-1)).append(receiptCard2,activity.getResources().getString(R.string.adver_receipt));
		}
		catch(Exception e)
		{
			// Loading is not marked as failed here; the constructor fails only if the returned
			// list is empty.
			exception=e;
			AppUtils.logError(AppEnums.ErrorCode.E80, exception);
		}
		finally
		{
			// Runs on success and on failure, so the database opened at the start is always handed
			// back with whatever cursor is current.
			DatabaseHelper.closeCursorAndDatabase(cursor,database);
		}

		return receiptRows;
	}

	/**
	 * True when the template is deleted, its items are null, or loading produced no lines.
	 */
	public boolean isFailed()
	{
		return failed;
	}

	/**
	 * Joins lines as all Title lines, then all ColumnData lines, then all Footer lines, each ended
	 * by "\n". For example, rows Title A, ColumnData B, Footer C, Title D give "A\nD\nB\nC\n".
	 * Rows of other types add nothing. In Preview mode every line's text is empty.
	 */
	public String getText()
	{
		String textHeader="";
		String textFooter="";
		String textLine="";
		int i;
		for(i=0;i<rows.size();i++)
		{
			switch(((ReceiptLine)rows.get(i)).getType())
			{
				case Title:
					textHeader+=(((ReceiptLine)rows.get(i)).getText()+"\n");
					break;
				case Footer:
					textFooter+=(((ReceiptLine)rows.get(i)).getText()+"\n");
					break;
				case ColumnData:
					textLine+=(((ReceiptLine)rows.get(i)).getText()+"\n");
					break;
			}
		}
		return textHeader+textLine+textFooter;
	}

	public ReceiptTemplateRecord getSettings()
	{
		return settings;
	}

	/**
	 * Orders lines by the declaration order of RowType, keeping the build order within a type, and
	 * ends each with "\r\n". It uses the same text as getText, so it is only meaningful in Print
	 * or ShareAsText mode.
	 */
	public Vector getLines()
	{
		final Vector linesBuffer=new Vector();
		for(ReceiptRowView.RowType rowType: ReceiptRowView.RowType.values())
			for(int i=0;i<rows.size();i++)
			{
				if(((ReceiptLine)rows.get(i)).getType()!=rowType) continue;
				linesBuffer.add(((ReceiptLine)rows.get(i)).getText()+"\r\n");
			}
		return linesBuffer;
	}

	/**
	 * Depending on the enclosing receipt's mode, a line fills exactly one store: the fixed-width
	 * text for Print and ShareAsText, or the list of PreviewCell objects for Preview.
	 */
	private class ReceiptLine extends ReceiptRowBase
	{
		//private members
		private String text="";
		private ArrayList cells;

		//public methods
		public ReceiptLine(ReceiptRowView.RowType rowType)
		{
			type=rowType;
			cells =new ArrayList();
		}

		public void append(ReceiptCardRecord card, String valueText)
		{
			// card.align is an ordinal into Align; an out-of-range value throws, which inside
			// loadRows ends loading.
			final ReceiptField.Align align= ReceiptField.Align.values()[card.align];
			if(valueText==null) valueText="";

			switch(mode)
			{
				case Print:
				case ShareAsText:
				{
					// Text longer than weight is cut to weight characters, so the padding
					// counts below are never negative.
					if(valueText.length()>0)
						valueText=valueText.substring(0,card.weight > valueText.length() ? valueText.length() : card.weight);
					// After the cut above, each case pads the value to exactly card.weight
					// characters. The cells of one line are concatenated, so a line's width is the
					// sum of its cards' weights.
					switch(align)
					{
						case Center:
							int spaceLen=0;
							spaceLen=card.weight-valueText.length();
							// Centering puts the smaller half of the padding on the left and the
							// rest on the right, so the width always totals weight. For
							// example, weight 10 and text "abc" give spaceLen 7 and len 3: 3
							// spaces, "abc", then 4 spaces.
							final int len=(int)Math.floor(spaceLen/2);
							valueText=new String(new char[len]).replace("\0"," ")+valueText
									+new String(new char[spaceLen-2*len+len]).replace("\0"," ");
							break;
						case Left:
							// Left alignment pads on the right. For example, weight 6 and "ab"
							// give "ab" followed by 4 spaces.
							valueText+=new String(new char[card.weight-valueText.length()]).replace("\0"," ");
							break;
						case Right:
							// Right alignment pads on the left. For example, weight 6 and "ab"
							// give 4 spaces followed by "ab".
							valueText=new String(new char[card.weight-valueText.length()]).replace("\0"," ")+valueText;
							break;
					}

					text=text.concat(valueText);
					// Only in Print mode, and only after a SaleTotalIncVat card, the fixed marker
					// string is added straight after the padded value.
					if(mode==OutputMode.Print && card.fieldType== ReceiptField.FieldType.SaleTotalIncVat.ordinal())
					{
						text=text.concat("#b1!#");
					}
					break;
				}
				// Preview stores the raw text with no cut or padding, and weight becomes the
				// cell's layout weight.
				case Preview:
				{
					cells.add(new PreviewCell(valueText,card.weight,align));
					break;
				}
			}
		}

		public ArrayList getCells()
		{
			return cells;
		}

		public ReceiptRowView.RowType getType()
		{
			return type;
		}

		public String getText()
		{
			return text;
		}
	}

	/**
	 * Copies the value, weight and alignment into the fields inherited from ReceiptFieldBase,
	 * where renderPreview reads them.
	 */
	private class PreviewCell extends ReceiptFieldBase
	{
		PreviewCell(String valueText,int weightValue,ReceiptField.Align alignValue)
		{
			text=valueText;
			align=alignValue;
			weight=weightValue;
		}
	}

	/**
	 * Adds one horizontal row per line to container, grouped by RowType declaration order. Cells
	 * exist only in Preview mode, so in other modes each row is added empty.
	 */
	public void renderPreview(LinearLayout container)
	{
		// The Handler is bound to the calling thread's looper. Posting the build lets the progress
		// dialog show before the views are created.
		final Handler handler=new Handler();
		final ProgressDialog progress=new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.please_wait));
		progress.setCancelable(false);
		progress.setButton(AlertDialog.BUTTON_NEGATIVE,activity.getString(R.string.cancel),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				// Cancel only closes the dialog; the rows are still added.
				AppUtils.dismissDialog(activity,progress);
			}
		});
		AppUtils.showDialog(activity,progress);

		handler.post(new Runnable()
		{
			public void run()
			{
				// One LayoutParams instance is shared by every row: full width, height wrapping
				// the content.
				final LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				for(ReceiptRowView.RowType rowType: ReceiptRowView.RowType.values())
					for(int i=0;i<rows.size();i++)
					{
						if(((ReceiptLine) rows.get(i)).getType()!=rowType) continue;

						LinearLayout row=new LinearLayout(activity);
						row.setOrientation(LinearLayout.HORIZONTAL);
						row.setLayoutParams(layoutParams);
						// The weight sum equals the template width, so a cell takes
						// weight/widthSetting of the row. A cell of 16 in a width of 32 gets
						// half.
						row.setWeightSum(settings.widthSetting);

						for(int j=0;j<((ReceiptLine)rows.get(i)).getCells().size();j++)
						{
							// Zero width with a weight makes the cell's share of the row come only
							// from its weight.
							LinearLayout.LayoutParams cellParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,((PreviewCell) ((ReceiptLine) rows.get(i)).getCells().get(j)).weight);
							final AskTextView cellName=new AskTextView(activity);
							cellName.setLayoutParams(cellParams);
							cellName.setText(((PreviewCell) ((ReceiptLine) rows.get(i)).getCells().get(j)).text);

							// previewBold picks the bold label style for every cell.
							// previewFontSize is applied as the text size.
							if(settings.previewBold)
								cellName.setTextAppearance(activity,R.style.text_label_bold);
							else
								cellName.setTextAppearance(activity,R.style.text_label);

							// Single-line cells keep each receipt line on one row of the preview
							// instead of wrapping.
							cellName.setSingleLine(true);
							cellName.setTextSize(settings.previewFontSize);
							// The cell's Align is turned into a view gravity by
							// ReceiptField.gravityOf.
							cellName.setGravity(ReceiptField.gravityOf(((PreviewCell) ((ReceiptLine) rows.get(i)).getCells().get(j)).align));
							row.addView(cellName);
						}

						// Rows are added in the same type-grouped order used by getLines.
						container.addView(row);
					}
				// The dismissal is posted again so it runs only after all rows have been added.
				// This happens whether or not Cancel already closed the dialog.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						AppUtils.dismissDialog(activity,progress);
					}
				});
			}
		});
	}
}
