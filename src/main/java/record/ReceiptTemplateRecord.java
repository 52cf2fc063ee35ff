/*
 * Manages receipt templates as list items: it loads a template row and its card rows, turns the
 * stored settings into a ReceiptLayout editor, and saves an edited layout back. Deletion removes
 * the template, its cards and its auto-print entries. It also opens the designer, shows a receipt
 * as an image, and shares a receipt as text. The inherited id, isNew and name are shared across
 * these paths: loadRecord and saveRecord set them, buildEditor and prepareCopy read or reset them.
 * loadRecord, buildEditor and saveRecord each carry the same column-to-setting mapping, so a
 * change to one must be made in all three.
 */
package record;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.autoprint.AutoPrintRecord;
import app.report.SqlColumn;
import app.database.DatabaseHelper;
import app.DialogHelper;
import app.ui.ListItemActivity;
import other.AppEnums;
import other.AppUtils;
import app.receipt.ReceiptField;
import app.receipt.ReceiptLayout;
import app.receipt.ReceiptLayout.PaperWidth;
import app.receipt.SaleReceipt;
import receipt.design.form.ActReceiptDesignTemplate;
import receipt.design.form.ActShowReceiptAsImage;
import columns.DesignColumns;
import tables.ReceiptCardColumns;
import ui.AccountListItem;

public class ReceiptTemplateRecord extends ListItemActivity {
  
  public DesignColumns templateTable = new DesignColumns();
  
  private ReceiptCardColumns cardTable = new ReceiptCardColumns();
  /**
   * Raw list of ReceiptCardRecord objects; null until loadRecord finds the template row, and
   * handed out unchanged by getItems.
   */
  private ArrayList cardItems;
  
  // template settings, initialised with the column defaults
  public int widthSetting = templateTable.width.getDefaultValue();
  public int saleNoBarcodeType = templateTable.height.getDefaultValue();
  public int beepCount = templateTable.align.getDefaultValue();
  public int copyCount = templateTable.color.getDefaultValue();
  public int previewFontSize = templateTable.spacing.getDefaultValue();
  public int printFontSize = templateTable.padding.getDefaultValue();
  public int printFontType = templateTable.border.getDefaultValue();
  public boolean printBold = templateTable.bold.getDefaultValue();
  public boolean previewBold = templateTable.visible.getDefaultValue();
  
  
  /**
   * Sets the designer activity as the target before any load; ids of zero or less give an unsaved
   * template with column defaults and no card list.
   */
  public ReceiptTemplateRecord(BaseActivity context, long id) {
    super(context, new DesignColumns(), new DesignColumns());
    setTargetClass(ActReceiptDesignTemplate.class);
    if (id > 0) {
      loadRecord(id);
    }
  }
  
  //============================================
  //= procedures ===============================
  //============================================
  
  private boolean deleteReceiptTemplate(long id) {
    
    SQLiteDatabase db = null;
    
    try {
      // open database connection
      db = DatabaseHelper.getDatabase(activity);
      
      // begin transaction
      DatabaseHelper.beginTransaction(db);
      
      // delete the template and its cards
      DatabaseHelper.deleteRows(activity, db, templateTable, templateTable.id + "=?", new String[] {String.valueOf(id)}, false);
      DatabaseHelper.deleteRows(activity, db, cardTable, cardTable.saleId + "=?", new String[] {String.valueOf(id)}, false);
      
      // delete auto print records for this template
      AutoPrintRecord autoPrintRecord = new AutoPrintRecord(activity, -1);
      // Returning here skips markTransactionSuccessful, so the finally block ends the transaction
      // without marking it successful after the two deletes above.
      if (!autoPrintRecord.deleteByCard(db, AutoPrintRecord.CardType.ReceiptCard, id, false)) {
        return false;
      }
      
      DatabaseHelper.markTransactionSuccessful(db);
      
      AppUtils.showToast(activity, R.string.deleted);
      
    } catch (Exception e) {
      AppUtils.logError(AppEnums.ErrorCode.E97, e);
      return false;
      
    } finally {
      DatabaseHelper.endTransaction(db);
      DatabaseHelper.closeDatabase(db);
    }
    return true;
    
    
  }
  
  /**
   * Reads the template row, then its card rows. The column mapping must match buildEditor and
   * saveRecord: for example, the height column holds saleNoBarcodeType, which becomes the layout's
   * offsetX.
   */
  private void loadRecord(long id) {
    
    Cursor c = null;
    
    try {
      
      // Cleared first, so a missing row or a failed read leaves no stale card list.
      this.cardItems = null;
      
      // read record from database
      c = DatabaseHelper.queryRows(activity, null, getTable(), new String[]{"*"}, getTable().id.getName() + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
      if (DatabaseHelper.hasFirstRow(c)) {
        
        this.cardItems = new ArrayList<>();
        
        // record
        isNew = false;
        
        this.id = c.getLong(c.getColumnIndexOrThrow(templateTable.id.getName()));
        name = c.getString(c.getColumnIndexOrThrow(templateTable.name.getName()));
        widthSetting = c.getInt(c.getColumnIndexOrThrow(templateTable.width.getName()));
        saleNoBarcodeType = c.getInt(c.getColumnIndexOrThrow(templateTable.height.getName()));
        this.copyCount = c.getInt(c.getColumnIndexOrThrow(templateTable.color.getName()));
        this.beepCount = c.getInt(c.getColumnIndexOrThrow(templateTable.align.getName()));
        this.previewFontSize = c.getInt(c.getColumnIndexOrThrow(templateTable.spacing.getName()));
        this.printFontSize = c.getInt(c.getColumnIndexOrThrow(templateTable.padding.getName()));
        this.printFontType = c.getInt(c.getColumnIndexOrThrow(templateTable.border.getName()));
        // Only a stored 1 counts as true; any other number reads as false.
        this.previewBold = c.getInt(c.getColumnIndexOrThrow(templateTable.visible.getName())) == 1;
        this.printBold = c.getInt(c.getColumnIndexOrThrow(templateTable.bold.getName())) == 1;
        
        // read records from the template's cards table
        DatabaseHelper.closeCursor(c);
        // Cards are sorted by the price, discount and total columns, which hold each card's
        // rowType, rowNumber and viewIndex, in that order of priority.
        c = DatabaseHelper.queryRows(activity, null, cardTable, new String[]{"*"}, cardTable.saleId + "=?", new String[]{String.valueOf(this.id)}, null, null, cardTable.price.getName() + "," + cardTable.discount.getName() + "," + cardTable.total.getName(), null);
        if (DatabaseHelper.hasFirstRow(c)) {
          do {
            // Each card is loaded again by id through its own query, so a template with n cards
            // costs n further queries.
            cardItems.add(new ReceiptCardRecord(activity, c.getInt(c.getColumnIndexOrThrow(cardTable.id.getName()))));
          } while (c.moveToNext());
        }
        
        setCopyEnabled(false);
        
      } else {
        setCopyEnabled(true);
      }
      
    } catch (Exception e) {
      AppUtils.logError(AppEnums.ErrorCode.E76, e);
    } finally {
      DatabaseHelper.closeCursor(c);
    }
  }
  
  //============================================
  //= overridden methods =======================
  //============================================
  
  @Override
  public void openTargetActivity(View parentView) {
    
    // The popup needs an anchor view; the 80 mm entry and the Other entry both open the designer
    // with mm80char42.
    View view = activity.getBackView();
    if (view != null) {
      PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.CENTER);
      popupMenu.getMenu().add(0, 0, 0, activity.getString(R.string.mm_58)).setOnMenuItemClickListener(new DesignerMenuClickListener(activity, PaperWidth.mm58char32));
      popupMenu.getMenu().add(0, 0, 0, activity.getString(R.string.mm_80)).setOnMenuItemClickListener(new DesignerMenuClickListener(activity, PaperWidth.mm80char42));
      popupMenu.getMenu().add(0, 0, 0, activity.getString(R.string.mm_Other)).setOnMenuItemClickListener(new DesignerMenuClickListener(activity, PaperWidth.mm80char42));
      popupMenu.show();
    } else {
      // Without the back view no choice is offered, and the designer opens with the 58 mm width.
      new DesignerOpenListener(PaperWidth.mm58char32).onClick(null);
    }
    
    
  }
  
  @Override
  public boolean hasRows() {
    return true;
  }
  
  @Override
  public SqlColumn getSortField() {
    return templateTable.name;
  }
  
  @Override
  public AccountListItem getFilterField() {
    return new AccountListItem(templateTable.name, true);
  }
  
  @Override
  public boolean deleteRecord(long id, boolean ask) {
    // Ids of zero or less mean nothing is selected, so the user is asked to pick an item and
    // nothing is deleted.
    if (id > 0) {
      return deleteReceiptTemplate(id);
      
    } else {
      DialogHelper.showMessageDialog(activity, activity.getString(R.string.pick_an_item));
      return false;
    }
  }
  
  /**
   * Turns this loaded template into an unsaved one, so the next saveRecord inserts a new row with
   * a fresh id. The name becomes the copy_of_x text cut to the column length; for example, a
   * 40-character result with a 30-character column keeps the first 30. It is copied into
   * layout.prefix because saveRecord takes the name from there.
   */
  public ReceiptTemplateRecord prepareCopy(ReceiptLayout layout) {
    this.id = 0;
    this.isNew = true;
    
    this.name = activity.getString(R.string.copy_of_x, this.name);
    this.name = this.name.substring(0, Math.min(this.name.length(), this.templateTable.name.getLength()));
    layout.prefix = this.name;
    
    return this;
  }
  
  
  //============================================
  //= functions ================================
  //============================================
  
  public ArrayList getItems() {
    return cardItems;
  }
  
  public String getDefaultName() {
    return getFormattedResourceText(R.string.receipt_template_record_default_name_x);
  }
  
  /**
   * With an id of zero or less the layout is returned with its own defaults; otherwise each stored
   * setting is copied in, using the same mapping that saveRecord writes.
   */
  public ReceiptLayout buildEditor(LinearLayout parentLayout) {
    ReceiptLayout template = new ReceiptLayout(activity, parentLayout);
    
    
    if (id > 0) {
      
      // copy the stored settings into the layout
      template.charsPerLine = widthSetting;
      template.prefix = name;
      template.offsetX = saleNoBarcodeType;
      template.lineSpacing = beepCount;
      template.sectionIndex = this.copyCount;
      template.fontSize = this.previewFontSize;
      template.padding = this.printFontSize;
      template.marginBottom = this.printFontType;
      template.showHeader = this.previewBold;
      template.showFooter = this.printBold;
    }
    return template;
  }
  
  public void showReceiptImage(long receiptId, long saleId) {
    // A receipt id of zero or less means no template exists, so the user is told to add one
    // instead.
    if (receiptId > 0) {
      Intent activity = new Intent(this.activity, ActShowReceiptAsImage.class);
      activity.putExtra("EXTRA_RECEIPT_CARD_ID", receiptId);
      activity.putExtra("EXTRA_SALE_ID", saleId);
      this.activity.startActivity(activity);
      
    } else {
      DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_receipt_template_add_template_qm));
    }
  }
  
  public void shareReceiptAsText(long receiptId, long saleId) {
    if (receiptId > 0) {
      // The receipt is built on the calling thread; if building fails, nothing is shown and no
      // thread starts.
      SaleReceipt receipt = new SaleReceipt(activity, SaleReceipt.OutputMode.ShareAsText, receiptId, saleId);
      if (!receipt.isFailed()) {
        
        // A one-element array lets the worker and the posted runnable share the result, because
        // captured locals must be final.
        final String[] text = new String[1];
        
        // share as text
        final Handler handler = new Handler();
        
        // say please wait
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.please_wait));
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Cancel only dismisses the dialog; the worker keeps running, and its result is still
            // shared or reported.
            AppUtils.dismissDialog(activity, progress);
          }
        });
        AppUtils.showDialog(activity, progress);
        
        // create new thread
        new Thread(new Runnable() {
          // getText runs off the calling thread. The Handler was created on the calling thread, so
          // the posted block runs back on that thread's looper, where the dialog and the sharing
          // are handled.
          public void run() {
            
            // do long process
            text[0] = receipt.getText();
            
            // post runnable
            handler.post(new Runnable() {
              public void run() {
                AppUtils.dismissDialog(activity, progress);
                // An empty text is reported as no record, and no share is started.
                if (!text[0].equalsIgnoreCase("")) {
                  AppUtils.shareText(activity, text[0]);
                } else {
                  DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_record));
                }
              }
              
            });
          }
        }).start();
        
      }
    } else {
      DialogHelper.showMessageDialog(activity, activity.getString(R.string.there_is_no_receipt_template_add_template_qm));
    }
  }
  
  /**
   * Writes the layout as the template header and its fields as cards, all in one transaction. The
   * existing cards are deleted and every field is saved as a new card with a fresh id, so card ids
   * change on each save. Enum values are stored by ordinal, so reordering those enums changes the
   * meaning of rows already stored.
   */
  public void saveRecord(ReceiptLayout template, boolean modify) {
    
    ArrayList<ReceiptField> fields = template.getFields();
    SQLiteDatabase db = null;
    
    try {
      // open database connection
      db = DatabaseHelper.getDatabase(activity);
      
      // begin transaction
      DatabaseHelper.beginTransaction(db);
      
      // save header
      if (isNew) {
        id = nextId(db);
      }
      // The name comes from the layout prefix, which is how the new name set by prepareCopy
      // reaches the database.
      name = prepareValue(templateTable.name, template.prefix);
      
      // save header record
      ContentValues values = new ContentValues();
      values.put(templateTable.id.getName(), id);
      values.put(templateTable.name.getName(), name);
      values.put(templateTable.width.getName(), template.charsPerLine);
      values.put(templateTable.height.getName(), template.offsetX);
      values.put(templateTable.color.getName(), template.sectionIndex);
      values.put(templateTable.align.getName(), template.lineSpacing);
      values.put(templateTable.spacing.getName(), template.fontSize);
      values.put(templateTable.padding.getName(), template.padding);
      values.put(templateTable.border.getName(), template.marginBottom);
      values.put(templateTable.visible.getName(), template.showHeader);
      values.put(templateTable.bold.getName(), template.showFooter);
      DatabaseHelper.saveRecord(isNew, db, this.table, values, activity, modify);
      
      // delete the existing cards of this template
      if (!isNew) {
        // A new template has no cards yet, so only an existing one needs its old cards removed
        // before the fields are saved again.
        DatabaseHelper.deleteRows(activity, db, cardTable, cardTable.saleId + "=?", new String[]{String.valueOf(id)}, false);
      }
      
      // save every field as a card
      for (int i = 0; i < fields.size(); i++) {
        ReceiptCardRecord card = new ReceiptCardRecord(activity, 0);
        // Passing db makes every card write on this connection, and saveCard leaves it open
        // because it did not open it.
        card.saveCard(db, id, fields.get(i).getType().ordinal(), fields.get(i).getRowType().ordinal(), fields.get(i).getRowOffset(), fields.get(i).getRowNumber(), fields.get(i).getViewIndex(), fields.get(i).getWeight(), fields.get(i).getAlign().ordinal(), fields.get(i).getText());
      }
      
      // transaction successful
      DatabaseHelper.markTransactionSuccessful(db);
      // Reached only after success; after a failure the template stays new and keeps whatever id
      // was drawn.
      isNew = false;
      
    } catch (Exception e) {
      AppUtils.logError(AppEnums.ErrorCode.E75, e);
      
    } finally {
      DatabaseHelper.endTransaction(db);
      DatabaseHelper.closeDatabase(db);
    }
    
   
  }
  
  //============================================
  //= listeners ================================
  //============================================
  
  private class DesignerOpenListener implements View.OnClickListener {
    PaperWidth designType;
    
    public DesignerOpenListener(PaperWidth designType) {
      this.designType = designType;
    }
    
    @Override
    public void onClick(View v) {
      Intent activity = new Intent(ReceiptTemplateRecord.this.activity, ActReceiptDesignTemplate.class);
      // The paper width is passed as its ordinal, so the designer must read it back using the same
      // enum order.
      activity.putExtra("EXTRA_DEFAULT_RECEIPT_DESIGN", designType.ordinal());
      ReceiptTemplateRecord.this.activity.startActivity(activity);
    }
  }
  
  class DesignerMenuClickListener implements MenuItem.OnMenuItemClickListener {
    BaseActivity context;
    PaperWidth designType;
    
    DesignerMenuClickListener(BaseActivity context, PaperWidth designType) {
      this.context = context;
      this.designType = designType;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // Opens the designer directly; returning false reports the click as not consumed.
      new DesignerOpenListener(designType).onClick(null);
      return false;
    }
    
  }
}
