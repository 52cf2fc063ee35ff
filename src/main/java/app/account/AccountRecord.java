/*
 * Holds one account as public fields: it loads a row by id, saves entered values back, checks
 * uniqueness and deletes. Both constructors end in initAccount, which loads a row only for a
 * positive id; the second constructor first turns an account number or a name into that id.
 * loadAccount queries getTable() but reads each column by its accountView name, and clears isNew
 * once a row is found. save then reads isNew to choose insert or update, and writes through schema
 * inside a transaction. deleteRecord removes the row, or only flags it deleted when IdFilter rows
 * still point at the account.
 */
package app.account;

import account.form.ActAccount;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.base.BaseActivity;
import app.report.SqlColumn;
import app.database.DatabaseHelper;
import app.DialogHelper;
import filter.IdFilter;
import app.ui.ListItemActivity;
import other.AppEnums;
import other.AppUtils;
import account.AccountTable;
import account.AccountView;

import ui.AccountListItem;

/**
 * Record for one account. Reads go through accountView or getTable(), while save and delete write
 * to schema.
 */
public class AccountRecord extends ListItemActivity
{
    /**
     * Any id of zero or less skips loading, so every field keeps the column default set by its
     * initializer. The null database is passed on to loadAccount unchanged.
     */
    public AccountRecord(BaseActivity activity,long id)
    {
        super(activity,new AccountTable(),new AccountView());
        initAccount(null, id);
    }

    private long findIdByAccountNumber(String accountNumber)
    {
        // Matches the text exactly against accountView.accountNumber, the column isAccountNumberUnique
        // compares ignoring case.
        return DatabaseHelper.queryLong(activity, null, accountView, accountView.accountNumber + "=?", new String[]{accountNumber});
    }
    /**
     * Reads every column of the row whose id matches. Each value is looked up by its accountView
     * column name, so the table's result must carry those names. getColumnIndexOrThrow throws on a
     * missing column; the error is logged as E101, and the fields read before it keep their new
     * values. When no row matches, isNew and all fields stay as they were.
     */
    private void loadAccount(SQLiteDatabase db,long id)
    {
        Cursor c = null;

        try
        {
            c = DatabaseHelper.queryRows(activity, db, getTable(), new String[]{"*"},
                    getTable().id.getName() + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            // Only the first row is read; the id is the key here, so at most one is expected.
            if(DatabaseHelper.hasFirstRow(c))
            {
                // Clearing isNew makes a later save update this row instead of inserting a new
                // one.
                isNew = false;
                this.id = c.getLong(c.getColumnIndexOrThrow(getTable().id.getName()));
                accountNumber = c.getString(c.getColumnIndexOrThrow(accountView.accountNumber.getName()));
                name = c.getString(c.getColumnIndexOrThrow(accountView.name.getName()));
                authorized = c.getString(c.getColumnIndexOrThrow(accountView.authorized.getName()));
                accountType = c.getInt(c.getColumnIndexOrThrow(accountView.accountType.getName()));
                priceType = c.getInt(c.getColumnIndexOrThrow(accountView.priceType.getName()));
                categoryId1 = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId1.getName()));
                categoryId2 = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId2.getName()));
                categoryId3 = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId3.getName()));
                categoryName1 = c.getString(c.getColumnIndexOrThrow(accountView.categoryName1.getName()));
                categoryName2 = c.getString(c.getColumnIndexOrThrow(accountView.categoryName2.getName()));
                categoryName3 = c.getString(c.getColumnIndexOrThrow(accountView.categoryName3.getName()));

                address1 = c.getString(c.getColumnIndexOrThrow(accountView.address1.getName()));
                address2 = c.getString(c.getColumnIndexOrThrow(accountView.address2.getName()));
                street = c.getString(c.getColumnIndexOrThrow(accountView.street.getName()));
                county = c.getString(c.getColumnIndexOrThrow(accountView.county.getName()));
                city = c.getString(c.getColumnIndexOrThrow(accountView.city.getName()));
                state = c.getString(c.getColumnIndexOrThrow(accountView.state.getName()));
                zipCode = c.getString(c.getColumnIndexOrThrow(accountView.zipCode.getName()));
                country = c.getString(c.getColumnIndexOrThrow(accountView.country.getName()));
                taxOffice = c.getString(c.getColumnIndexOrThrow(accountView.taxOffice.getName()));
                taxNumber = c.getString(c.getColumnIndexOrThrow(accountView.taxNumber.getName()));
                iban = c.getString(c.getColumnIndexOrThrow(accountView.iban.getName()));
                autoDiscRate = c.getDouble(c.getColumnIndexOrThrow(accountView.autoDiscRate.getName()));

                phone = c.getString(c.getColumnIndexOrThrow(accountView.phone.getName()));
                otherPhones = c.getString(c.getColumnIndexOrThrow(accountView.otherPhones.getName()));
                email = c.getString(c.getColumnIndexOrThrow(accountView.email.getName()));
                otherEmails = c.getString(c.getColumnIndexOrThrow(accountView.otherEmails.getName()));
                note = c.getString(c.getColumnIndexOrThrow(accountView.note.getName()));
                imagePath = c.getString(c.getColumnIndexOrThrow(accountView.imagePath.getName()));
                dateTime = c.getString(c.getColumnIndexOrThrow(accountView.dateTime.getName()));

                debt = c.getDouble(c.getColumnIndexOrThrow(accountView.debt.getName()));
                credit = c.getDouble(c.getColumnIndexOrThrow(accountView.credit.getName()));

                // Any positive stored value counts as deleted. For example, 1 or 2 gives true, and
                // 0 gives false.
                long deletedInt = c.getInt(c.getColumnIndexOrThrow(accountView.deleted.getName()));

                accountDeleted = (deletedInt > 0);
            }
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E101, e);
        }
        finally
        {
            // Runs on success, on no row and on error, so the cursor is always released.
            DatabaseHelper.closeCursor(c);
        }
    }
    /**
     * The target class is set for every id, including zero, before the optional load.
     */
    private void initAccount(SQLiteDatabase db,long id)
    {
        setTargetClass(ActAccount.class);

        if(id > 0)
        {
            loadAccount(db,id);
        }
    }
    private long findIdByName(String name)
    {
        // Matches the text exactly against accountView.name, the column isNameUnique compares
        // ignoring case.
        return DatabaseHelper.queryLong(activity, null, accountView, accountView.name + "=?", new String[]{name});
    }


    /**
     * Opens the account only if accountView still has a row with this accountId. Otherwise the
     * user is told the record was just deleted by someone else. An exception is logged as E105,
     * and neither the open nor the dialog happens.
     */
    @Override
    public void openItemById(long id)
    {
        Cursor c = null;

        try
        {
            c = DatabaseHelper.queryRows(activity, null, accountView, new String[]{"COUNT(*)"},
                    accountView.accountId.getName() + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
            // A missing or empty cursor counts as zero rows, so it leads to the deleted-record
            // message.
            long rowCount = DatabaseHelper.hasFirstRow(c) ? c.getInt(0) : 0;
            if(rowCount > 0)
            {
                super.openItemById(id);
            }
            else
            {
                DialogHelper.showMessageDialog(activity, activity.getString(com.moasoftware.barcodeposfree.R.string.other_user_has_just_deleted_this_record));
            }
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E105, e);

        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
    }


    //////////account schema///////////////////
    private AccountTable schema = new AccountTable();
    /**
     * A separate view instance from the one passed to super. findIdBy*, loadAccount and the
     * uniqueness checks all read column names from it.
     */
    private AccountView accountView = new AccountView();

    /**
     * Each field starts at its column's default. These are the values a new record saves, and they
     * stay when loadAccount finds no row.
     */
    public long categoryId1 = schema.categoryId1.getDefaultValue();
    public long categoryId2 = schema.categoryId2.getDefaultValue();
    public long categoryId3 = schema.categoryId3.getDefaultValue();

    public String dateTime = schema.dateTime.getDefaultValue();
    public String accountNumber = schema.accountNumber.getDefaultText();
    /**
     * These defaults come from accountView, not from schema, because these fields are read through
     * the view.
     */
    public String authorized = accountView.authorized.getDefaultText();
    public int accountType = accountView.accountType.getDefaultValue();
    public int priceType = accountView.priceType.getDefaultValue();
    public String categoryName1 = accountView.categoryName1.getDefaultText();
    public String categoryName2 = accountView.categoryName2.getDefaultText();
    public String categoryName3 = accountView.categoryName3.getDefaultText();

    public String address1 = schema.address1.getDefaultText();
    public String address2 = schema.address2.getDefaultText();
    public String street = schema.street.getDefaultText();
    public String county = schema.county.getDefaultText();
    public String city = schema.city.getDefaultText();
    public String state = schema.state.getDefaultText();
    public String zipCode = schema.zipCode.getDefaultText();
    public String country = schema.country.getDefaultText();
    public String taxOffice = schema.taxOffice.getDefaultText();
    public String taxNumber = schema.taxNumber.getDefaultText();
    public String iban = schema.iban.getDefaultText();
    public double autoDiscRate = schema.autoDiscRate.getDefaultValue();

    public String phone = schema.phone.getDefaultText();
    public String otherPhones = schema.otherPhones.getDefaultText();
    public String email = schema.email.getDefaultText();
    public String otherEmails = schema.otherEmails.getDefaultText();
    public String note = schema.note.getDefaultText();
    public String imagePath = schema.imagePath.getDefaultText();

    public double debt = schema.debt.getDefaultValue();
    public double credit = schema.credit.getDefaultValue();
    public boolean accountDeleted = schema.deleted.getDefaultValue();

    /**
     * Pads the id to at least five digits with %05d. For example, id 42 gives "00042", and id
     * 123456 gives "123456" with nothing cut off.
     */
    public String getFormattedId()
    {
        String result;

        long id = this.id;
        // An unsaved record has id 0, so the id from nextMaxId is shown instead.
        if (id == 0)
        {
            id = DatabaseHelper.nextMaxId(activity, schema);
        }

        result = String.format("%05d", id);

        return  result;
    }

    /**
     * Returns true only when the query succeeds and finds no other row with the same number,
     * compared ignoring case. The row with accountId itself is excluded. For example, with "ab-1"
     * stored under id 7, checking "AB-1" for id 7 gives true and for id 3 gives false. A null
     * cursor or an exception (logged as E102) gives false.
     */
    public boolean isAccountNumberUnique(long accountId, String accountNumber)
    {

        Cursor cursor = null;
        boolean result = false;

        try
        {
            cursor = DatabaseHelper.queryRows(activity, null, accountView, new String[]{accountView.accountId.getName()},
                    accountView.accountNumber + "=? COLLATE NOCASE AND " + accountView.accountId.getName() + "!=?",
                    new String[]{accountNumber,String.valueOf(accountId)}, null, null, null, null);
            if(cursor != null && cursor.getCount() == 0)
            {
                result = true;
            }
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E102, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Works like isAccountNumberUnique but on the name column; errors are logged as E103.
     */
    public boolean isNameUnique(long accountId,String name)
    {
        Cursor cursor = null;
        boolean result = false;

        try
        {
            // Same rule as isAccountNumberUnique, matched against accountView.name; errors again give
            // false.
            cursor = DatabaseHelper.queryRows(activity,null, accountView, new String[]{accountView.accountId.getName()},
                    accountView.name + "=? COLLATE NOCASE AND " + accountView.accountId.getName() + "!=?",
                    new String[]{name,String.valueOf(accountId)}, null, null, null, null);
            if(cursor != null && cursor.getCount() == 0)
            {
                result =  true;
            }
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E103, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Copies the entered values into the fields, then writes them as one insert or update in a
     * transaction. Text values pass through prepareValue with their schema column; numbers and ids
     * are stored as given. The fields are overwritten before the write, so they keep the entered
     * values even when the write fails and false is returned. autoDiscRate, dateTime and the
     * deleted flag are not taken from the caller.
     */
    public boolean save(SQLiteDatabase db,
                        String enteredAccountNumber, String enteredName, String enteredAuthorized,
                        int enteredAccountType, int enteredPriceType, String enteredPhone, String enteredOtherPhones,
                        String enteredEmail, String enteredOtherEmails,
                        long enteredCategoryId1, long enteredCategoryId2, long enteredCategoryId3,
                        String enteredAddress1, String enteredAddress2, String enteredStreet, String enteredCounty,
                        String enteredCity, String enteredState, String enteredZipCode, String enteredCountry,
                        String enteredTaxOffice, String enteredTaxNumber, String enteredIban,
                        String enteredNote, String enteredImagePath, double enteredDebt,double enteredCredit,
                        boolean notify)
    {

        // In the Ads flavor, save stops before touching the database when no ad is loaded and
        // reloading fails. It shows the not-loaded notice and returns false.
        switch (AppEnums.flavor)
        {
            case Ads:
                if ((!activity.adLoaded) && (!activity.reloadAds()))
                {
                    AppUtils.showAdsNotLoaded(activity);
                    return false;
                }
                break;
            default:
                break;
        }

        // A database passed in belongs to the caller: it is used inside its own begin/end pair but
        // is not closed. Only a database opened here sets myUseOwnTransaction, which closes it
        // afterwards.
        SQLiteDatabase myDb = db;
        boolean myUseOwnTransaction = false;
        boolean result = true;

        try
        {
            if (myDb == null)
            {
                myDb = DatabaseHelper.getDatabase(activity);
                myUseOwnTransaction = true;
            }
            DatabaseHelper.beginTransaction(myDb);

            // The new id is taken inside the transaction, so id is filled before it goes into
            // the values below.
            if (isNew)
            {
                id = nextId(myDb);
            }

            accountNumber = prepareValue(schema.accountNumber, enteredAccountNumber);
            name = prepareValue(schema.name, enteredName);
            authorized = prepareValue(schema.authorized, enteredAuthorized);
            // Type, price type, category ids, debt and credit skip prepareValue and are stored
            // exactly as passed.
            accountType = enteredAccountType;
            priceType = enteredPriceType;

            categoryId1 = enteredCategoryId1;
            categoryId2 = enteredCategoryId2;
            categoryId3 = enteredCategoryId3;


            address1 = prepareValue(schema.address1, enteredAddress1);
            address2 = prepareValue(schema.address2, enteredAddress2);
            street = prepareValue(schema.street, enteredStreet);
            county = prepareValue(schema.county, enteredCounty);
            city = prepareValue(schema.city, enteredCity);
            state = prepareValue(schema.state, enteredState);
            zipCode = prepareValue(schema.zipCode, enteredZipCode);
            country = prepareValue(schema.country, enteredCountry);

            taxOffice = prepareValue(schema.taxOffice, enteredTaxOffice);
            taxNumber = prepareValue(schema.taxNumber, enteredTaxNumber);
            iban = prepareValue(schema.iban, enteredIban);

            phone = prepareValue(schema.phone, enteredPhone);
            otherPhones = prepareValue(schema.otherPhones, enteredOtherPhones);
            email = prepareValue(schema.email, enteredEmail);
            otherEmails = prepareValue(schema.otherEmails, enteredOtherEmails);
            note = prepareValue(schema.note, enteredNote);
            imagePath = prepareValue(schema.imagePath, enteredImagePath);

            debt = enteredDebt;
            credit = enteredCredit;

            // Column names come from schema, not accountView, because the write goes to the table.
            // autoDiscRate is written from the field, so it keeps its loaded or default value.
            ContentValues clientValues = new ContentValues();
            clientValues.put(schema.id.getName(), id);
            clientValues.put(schema.accountNumber.getName(), accountNumber);
            clientValues.put(schema.name.getName(), name);
            clientValues.put(schema.authorized.getName(), authorized);
            clientValues.put(schema.accountType.getName(), accountType);
            clientValues.put(schema.priceType.getName(), priceType);

            clientValues.put(schema.categoryId1.getName(), categoryId1);
            clientValues.put(schema.categoryId2.getName(), categoryId2);
            clientValues.put(schema.categoryId3.getName(), categoryId3);


            clientValues.put(schema.address1.getName(), address1);
            clientValues.put(schema.address2.getName(), address2);
            clientValues.put(schema.street.getName(), street);
            clientValues.put(schema.county.getName(), county);
            clientValues.put(schema.city.getName(), city);
            clientValues.put(schema.state.getName(), state);
            clientValues.put(schema.zipCode.getName(), zipCode);
            clientValues.put(schema.country.getName(), country);

            clientValues.put(schema.taxOffice.getName(), taxOffice);
            clientValues.put(schema.taxNumber.getName(), taxNumber);
            clientValues.put(schema.iban.getName(), iban);
            clientValues.put(schema.autoDiscRate.getName(), autoDiscRate);

            clientValues.put(schema.phone.getName(), phone);
            clientValues.put(schema.otherPhones.getName(), otherPhones);
            clientValues.put(schema.email.getName(), email);
            clientValues.put(schema.otherEmails.getName(), otherEmails);
            clientValues.put(schema.note.getName(), note);
            clientValues.put(schema.imagePath.getName(), imagePath);

            clientValues.put(schema.debt.getName(), debt);
            clientValues.put(schema.credit.getName(), credit);

            // The isNew flag decides between insert and update, and id is already in the values in
            // both cases. notify is handed through unchanged.
            DatabaseHelper.saveRecord(isNew, myDb,schema, clientValues, activity, notify);

            // Only reached when saveRecord did not throw. On failure the transaction therefore
            // ends in the finally block without being marked successful.
            DatabaseHelper.markTransactionSuccessful(myDb);

            // After a successful first save the record counts as existing, so saving again updates
            // the same id.
            isNew = false;
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E100, e);
            result = false;
        }
        finally
        {
            // Ends the transaction on every path, including when the caller supplied the database.
            DatabaseHelper.endTransaction(myDb);
            if (myUseOwnTransaction)
            {
                DatabaseHelper.closeDatabase(myDb);
            }
        }
        return result;
    }

    /**
     * Always reports rows for this list item type, without querying.
     */
    @Override
    public boolean hasRows()
    {
        return true;
    }

    /**
     * Lists are sorted by the name column of the table.
     */
    @Override
    public SqlColumn getSortField()
    {
        return schema.name;
    }

    /**
     * Filtering uses the name column, through an AccountListItem built with true.
     */
    @Override
    public AccountListItem getFilterField()
    {
        return new AccountListItem(schema.name, true);
    }

    /**
     * An id of zero or less only shows the pick-an-account message and returns false. Otherwise it
     * counts IdFilter rows whose accountId matches. With none, the row is deleted, and hardDelete
     * is passed through. With any, the row is updated with deleted set to 1, whatever hardDelete
     * says. Returns true only after the transaction is marked successful; exceptions are logged as
     * E104.
     */
    @Override
    public boolean deleteRecord(long id, boolean hardDelete)
    {
        boolean result = false;

        if (id > 0)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try
            {
                db = DatabaseHelper.getDatabase(activity);
                DatabaseHelper.beginTransaction(db);

                IdFilter i = new IdFilter();
                cursor = DatabaseHelper.queryRows(activity, db, i, new String[]{"COUNT(*)"},
                        i.accountId + "=?",
                        new String[]{String.valueOf(id)}, null, null, null, null);
                // A missing cursor counts as zero references, which leads to the delete branch.
                long rowCount = DatabaseHelper.hasFirstRow(cursor) ? cursor.getInt(0) : 0;
                if(rowCount <= 0)
                {
                    DatabaseHelper.deleteRows(activity, db,schema,
                            schema.id.getName() + "=?",
                            new String[]{String.valueOf(id)}, hardDelete);
                }
                else
                {
                    // still referenced elsewhere: only mark the account as deleted
                    ContentValues clientValues = new ContentValues();
                    clientValues.put(schema.id.getName(), id);
                    clientValues.put(schema.deleted.getName(), 1);
                    // false selects the update path on the existing id, with notification off.
                    DatabaseHelper.saveRecord(false, db, schema, clientValues, activity, false);
                }
                DatabaseHelper.markTransactionSuccessful(db);
                result = true;
            }
            catch(Exception e)
            {
                AppUtils.logError(AppEnums.ErrorCode.E104, e);
            }
            finally
            {
                DatabaseHelper.endTransaction(db);
                // Closes both the cursor and the database opened here, after the transaction ends.
                DatabaseHelper.closeCursorAndDatabase(cursor, db);
            }
        }
        else
        {
            DialogHelper.showMessageDialog(activity, activity.getString(com.moasoftware.barcodeposfree.R.string.pick_an_account));
        }
        return result;
    }

    /**
     * When name is null or empty, the id is looked up by account number; otherwise only the name
     * is used and accountNumber is ignored. For example, ("A-100", "") searches by number, and
     * ("A-100", "Smith") searches by name. initAccount loads a row only if the lookup returns a
     * positive id.
     */
    public AccountRecord(BaseActivity activity, String accountNumber, String name)
    {
        super(activity,new AccountTable(),new AccountView());

        long id;
        // equalsIgnoreCase("") is true only for the empty string, so it works as a plain emptiness
        // test.
        if(name == null || name.equalsIgnoreCase(""))
        {
            id = findIdByAccountNumber(accountNumber);
        }
        else
        {
            id = findIdByName(name);
        }
        initAccount(null, id);

    }
}
