/*
 * Loads and saves one receipt card, a single row of the card table, through public fields that
 * start at the column defaults. The constructor reads the row by id when the id is positive, and
 * loadCard marks the object as stored. saveCard copies its arguments into the fields, draws a new
 * id when the card is new, and writes the row inside a transaction. It uses a connection the
 * caller passes in, or else opens and closes its own. Errors in both paths are logged and not
 * rethrown.
 */
package record;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import data.ListBase;
import app.database.DatabaseHelper;
import other.AppEnums;
import other.AppUtils;
import tables.ReceiptCardColumns;

public class ReceiptCardRecord extends ListBase {
  
  /**
   * Must stay declared above the fields below: Java runs field initialisers in order, so those
   * default lookups need this instance to exist already.
   */
  private ReceiptCardColumns cardTable = new ReceiptCardColumns();
  
  // card fields, initialised with the column defaults
  public long templateId = cardTable.saleId.getDefaultValue();
  public int fieldType = cardTable.quantity.getDefaultValue();
  public int rowType = cardTable.price.getDefaultValue();
  public int rowOffset = cardTable.tax.getDefaultValue();
  public int rowNumber = cardTable.discount.getDefaultValue();
  public int viewIndex = cardTable.total.getDefaultValue();
  public int weight = cardTable.count.getDefaultValue();
  public int align = cardTable.flag.getDefaultValue();
  public String text = cardTable.note.getDefaultText();
  
  public ReceiptCardRecord(BaseActivity context, long id) {
    super(context, new ReceiptCardColumns());
    
    // An id of zero or less skips the query and leaves every field at its column default;
    // ReceiptTemplateRecord.saveRecord passes 0 to get an empty card to save.
    if (id > 0) {
      loadCard(id);
    }
  }
  
  //============================================
  //= procedures ===============================
  //============================================
  protected void loadCard(long id) {
    
    Cursor cr = null;
    
    try {
      // read card record from database
      cr = DatabaseHelper.queryRows(activity, null, cardTable, new String[]{"*"}, cardTable.id.getName() + "=?", new String[]{String.valueOf(id)}, null, null, cardTable.price.getName() + "," + cardTable.discount.getName() + "," + cardTable.total.getName(), null);
      // Only the first matching row is read; when nothing matches, the fields and isNew keep their
      // prior values.
      if (DatabaseHelper.hasFirstRow(cr)) {
        
        // Marks the card as stored, so a later saveCard writes over this row instead of drawing a
        // new id.
        isNew = false;
        
        this.id = cr.getLong(cr.getColumnIndexOrThrow(cardTable.id.getName()));
        templateId = cr.getLong(cr.getColumnIndexOrThrow(cardTable.saleId.getName()));
        fieldType = cr.getInt(cr.getColumnIndexOrThrow(cardTable.quantity.getName()));
        rowType = cr.getInt(cr.getColumnIndexOrThrow(cardTable.price.getName()));
        rowOffset = cr.getInt(cr.getColumnIndexOrThrow(cardTable.tax.getName()));
        rowNumber = cr.getInt(cr.getColumnIndexOrThrow(cardTable.discount.getName()));
        viewIndex = cr.getInt(cr.getColumnIndexOrThrow(cardTable.total.getName()));
        weight = cr.getInt(cr.getColumnIndexOrThrow(cardTable.count.getName()));
        align = cr.getInt(cr.getColumnIndexOrThrow(cardTable.flag.getName()));
        text = cr.getString(cr.getColumnIndexOrThrow(cardTable.note.getName()));
      }
      
    } catch (Exception e) {
      // Failures are only logged: the caller sees no error, and fields assigned before the
      // exception keep their new values.
      AppUtils.logError(AppEnums.ErrorCode.E30, e);
      
    } finally {
      DatabaseHelper.closeCursor(cr);
    }
    
  }
  
  /**
   * Overwrites every field with the arguments, then writes the whole row. When a db is passed, as
   * ReceiptTemplateRecord.saveRecord does, the write runs on that caller's connection and the
   * connection is left open; with null, one is opened here and closed afterwards.
   */
  public void saveCard(SQLiteDatabase db, long templateId, int fieldType, int rowType, int rowOffset, int rowNumber, int viewIndex, int weight, int align, String text) {
    boolean closeAtEnd = false;
    
    try {
      // open database
      if (db == null) {
        db = DatabaseHelper.getDatabase(activity);
        // Records ownership so the finally block closes only a connection opened here.
        closeAtEnd = true;
      }
      
      // begin transaction
      DatabaseHelper.beginTransaction(db);
      
      // check for existing id
      if (isNew) {
        // Only new cards get a fresh id; a loaded card keeps its id and is written over its
        // existing row.
        id = nextId(db);
      }
      
      // assign values
      this.templateId = templateId;
      this.fieldType = fieldType;
      this.rowType = rowType;
      this.rowOffset = rowOffset;
      this.rowNumber = rowNumber;
      this.viewIndex = viewIndex;
      this.weight = weight;
      this.align = align;
      this.text = text;
      
      // insert or update card record
      ContentValues values = new ContentValues();
      values.put(cardTable.id.getName(), id);
      values.put(cardTable.saleId.getName(), this.templateId);
      values.put(cardTable.quantity.getName(), this.fieldType);
      values.put(cardTable.price.getName(), this.rowType);
      values.put(cardTable.tax.getName(), this.rowOffset);
      values.put(cardTable.discount.getName(), this.rowNumber);
      values.put(cardTable.total.getName(), this.viewIndex);
      values.put(cardTable.count.getName(), this.weight);
      values.put(cardTable.flag.getName(), this.align);
      values.put(cardTable.note.getName(), this.text);
      DatabaseHelper.saveRecord(isNew, db, table, values, activity, false);
      
      // successful transaction
      DatabaseHelper.markTransactionSuccessful(db);
      // Reached only after the write succeeds, so a failed save leaves the card still new, while
      // the fields above already hold the unsaved arguments.
      isNew = false;
      
    } catch (Exception e) {
      // save failed - show exception
      AppUtils.logError(AppEnums.ErrorCode.E29, e);
      
    } finally {
      // end transaction
      DatabaseHelper.endTransaction(db);
      
      if (closeAtEnd) {
        DatabaseHelper.closeDatabase(db);
      }
      
    }
    
  }
  
  
  
}
