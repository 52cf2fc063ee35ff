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
     * An id of zero or less leaves a new record holding the default field values.
     */
    public AccountRecord(BaseActivity activity,long id)
    {
        super(activity,new AccountTable(),new AccountView());
        initAccount(null, id);
    }

    private long findIdByName(String name)
    {
        // Matches the text exactly against accountView.accountNumber, the column isNameUnique
        // compares ignoring case.
        return DatabaseHelper.queryLong(activity, null, accountView, accountView.accountNumber + "=?", new String[]{name});
    }
    private void loadAccount(SQLiteDatabase db,long id)
    {
        Cursor c = null;

        try
        {
            // Selects every column of the row with this id; the getColumnIndexOrThrow calls below
            // throw if a column is absent.
            c = DatabaseHelper.queryRows(activity, db, getTable(), new String[]{"*"},
                    getTable().id.getName() + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            // No matching row leaves isNew and every field unchanged.
            if(DatabaseHelper.hasFirstRow(c))
            {
                isNew = false;
                this.id = c.getLong(c.getColumnIndexOrThrow(getTable().id.getName()));
                accountName = c.getString(c.getColumnIndexOrThrow(accountView.accountNumber.getName()));
                name = c.getString(c.getColumnIndexOrThrow(accountView.name.getName()));
                accountType = c.getString(c.getColumnIndexOrThrow(accountView.authorized.getName()));
                currencyId = c.getInt(c.getColumnIndexOrThrow(accountView.priceType.getName()));
                openingStatus = c.getInt(c.getColumnIndexOrThrow(accountView.accountType.getName()));
                createdTime = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId1.getName()));
                modifiedTime = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId2.getName()));
                syncTime = c.getLong(c.getColumnIndexOrThrow(accountView.categoryId3.getName()));
                bankName = c.getString(c.getColumnIndexOrThrow(accountView.categoryName1.getName()));
                bankBranch = c.getString(c.getColumnIndexOrThrow(accountView.categoryName2.getName()));
                bankAccountNo = c.getString(c.getColumnIndexOrThrow(accountView.categoryName3.getName()));

                address = c.getString(c.getColumnIndexOrThrow(accountView.address1.getName()));
                phone = c.getString(c.getColumnIndexOrThrow(accountView.address2.getName()));
                fax = c.getString(c.getColumnIndexOrThrow(accountView.street.getName()));
                email = c.getString(c.getColumnIndexOrThrow(accountView.county.getName()));
                website = c.getString(c.getColumnIndexOrThrow(accountView.city.getName()));
                contactName = c.getString(c.getColumnIndexOrThrow(accountView.state.getName()));
                contactTitle = c.getString(c.getColumnIndexOrThrow(accountView.zipCode.getName()));
                note = c.getString(c.getColumnIndexOrThrow(accountView.country.getName()));
                taxId = c.getString(c.getColumnIndexOrThrow(accountView.taxOffice.getName()));
                region = c.getString(c.getColumnIndexOrThrow(accountView.taxNumber.getName()));
                postalCode = c.getString(c.getColumnIndexOrThrow(accountView.iban.getName()));
                creditLimit = c.getDouble(c.getColumnIndexOrThrow(accountView.autoDiscRate.getName()));

                mainPhone = c.getString(c.getColumnIndexOrThrow(accountView.phone.getName()));
                altName = c.getString(c.getColumnIndexOrThrow(accountView.otherPhones.getName()));
                group = c.getString(c.getColumnIndexOrThrow(accountView.email.getName()));
                category = c.getString(c.getColumnIndexOrThrow(accountView.otherEmails.getName()));
                fiscalYear = c.getString(c.getColumnIndexOrThrow(accountView.note.getName()));
                reference = c.getString(c.getColumnIndexOrThrow(accountView.imagePath.getName()));
                accountCode = c.getString(c.getColumnIndexOrThrow(accountView.dateTime.getName()));

                openingBalance = c.getDouble(c.getColumnIndexOrThrow(accountView.debt.getName()));
                currentBalance = c.getDouble(c.getColumnIndexOrThrow(accountView.credit.getName()));

                // Any positive value counts as true; zero or below gives false.
                long isActiveInt = c.getInt(c.getColumnIndexOrThrow(accountView.deleted.getName()));

                isActive = (isActiveInt > 0);
            }
        }
        catch(Exception e)
        {
            // Failures are only logged. isNew is already false by then, so a partly loaded record
            // keeps the fields read so far, defaults for the rest, and is saved as an update.
            AppUtils.logError(AppEnums.ErrorCode.E101, e);
        }
        finally
        {
            DatabaseHelper.closeCursor(c);
        }
    }
    private void initAccount(SQLiteDatabase db,long id)
    {
        // Set before any load so new and existing records get the same target class.
        setTargetClass(ActAccount.class);

        if(id > 0)
        {
            loadAccount(db,id);
        }
    }
    private long findIdByCode(String code)
    {
        // Matches the text exactly against accountView.name, the column isCodeUnique compares
        // ignoring case.
        return DatabaseHelper.queryLong(activity, null, accountView, accountView.name + "=?", new String[]{code});
    }


    @Override
    public void openItemById(long id)
    {
        Cursor c = null;

        try
        {
            // Counts rows with this id first, so an account removed since the list was shown is
            // reported instead of opened.
            c = DatabaseHelper.queryRows(activity, null, accountView, new String[]{"COUNT(*)"},
                    accountView.accountId.getName() + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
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
            // Query errors are logged and nothing is opened or shown.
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
     * Instance initializers run after super(...) returns but before the constructor body, so these
     * are set when initAccount runs and the defaults below never overwrite loaded values.
     */
    private AccountView accountView = new AccountView();

    /**
     * Defaults for a new record; loadAccount replaces them from the row, and save from the entered
     * values.
     */
    public long createdTime = schema.categoryId1.getDefaultValue();
    public long modifiedTime = schema.categoryId2.getDefaultValue();
    public long syncTime = schema.categoryId3.getDefaultValue();

    public String accountCode = schema.dateTime.getDefaultValue();
    public String accountName = schema.accountNumber.getDefaultText();
    public String accountType = accountView.authorized.getDefaultText();
    public int currencyId = accountView.priceType.getDefaultValue();
    public int openingStatus = accountView.accountType.getDefaultValue();
    public String bankName = accountView.categoryName1.getDefaultText();
    public String bankBranch = accountView.categoryName2.getDefaultText();
    public String bankAccountNo = accountView.categoryName3.getDefaultText();

    public String address = schema.address1.getDefaultText();
    public String phone = schema.address2.getDefaultText();
    public String fax = schema.street.getDefaultText();
    public String email = schema.county.getDefaultText();
    public String website = schema.city.getDefaultText();
    public String contactName = schema.state.getDefaultText();
    public String contactTitle = schema.zipCode.getDefaultText();
    public String note = schema.country.getDefaultText();
    public String taxId = schema.taxOffice.getDefaultText();
    public String region = schema.taxNumber.getDefaultText();
    public String postalCode = schema.iban.getDefaultText();
    public double creditLimit = schema.autoDiscRate.getDefaultValue();

    public String mainPhone = schema.phone.getDefaultText();
    public String altName = schema.otherPhones.getDefaultText();
    public String group = schema.email.getDefaultText();
    public String category = schema.otherEmails.getDefaultText();
    public String fiscalYear = schema.note.getDefaultText();
    public String reference = schema.imagePath.getDefaultText();

    public double openingBalance = schema.debt.getDefaultValue();
    public double currentBalance = schema.credit.getDefaultValue();
    public boolean isActive = schema.deleted.getDefaultValue();

    public String getFormattedId()
    {
        String result;

        long id = this.id;
        // An unsaved record has id 0, so the id from nextMaxId is shown instead.
        if (id == 0)
        {
            id = DatabaseHelper.nextMaxId(activity, schema);
        }

        // Zero-padded to five digits: 42 becomes "00042"; ids of six or more digits print in full.
        result = String.format("%05d", id);

        return  result;
    }

    public boolean isNameUnique(long accountId, String name)
    {

        Cursor cursor = null;
        boolean result = false;

        try
        {
            // Case-insensitive match that leaves out the account itself, so keeping its own name
            // is not a clash.
            cursor = DatabaseHelper.queryRows(activity, null, accountView, new String[]{accountView.accountId.getName()},
                    accountView.accountNumber + "=? COLLATE NOCASE AND " + accountView.accountId.getName() + "!=?",
                    new String[]{name,String.valueOf(accountId)}, null, null, null, null);
            // A null cursor or a query error leaves result false, which reports the name as taken.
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

    public boolean isCodeUnique(long accountId,String code)
    {
        Cursor cursor = null;
        boolean result = false;

        try
        {
            // Same rule as isNameUnique, matched against accountView.name; errors again give
            // false.
            cursor = DatabaseHelper.queryRows(activity,null, accountView, new String[]{accountView.accountId.getName()},
                    accountView.name + "=? COLLATE NOCASE AND " + accountView.accountId.getName() + "!=?",
                    new String[]{code,String.valueOf(accountId)}, null, null, null, null);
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
     * With a null db, opens its own database and closes it afterwards; otherwise the caller's
     * database is used and left open.
     */
    public boolean save(SQLiteDatabase db,
                        String originalCode, String enteredCode, String enteredName,
                        int enteredTitle, int enteredGroup, String enteredMobile, String enteredAltMobile,
                        String enteredEmail, String enteredAltEmail,
                        long enteredCreatedDate, long enteredModifiedDate, long enteredSyncDate,
                        String enteredAddress, String enteredAddress2, String enteredAddress3, String enteredAddress4,
                        String enteredAddress5, String enteredAddress6, String enteredAddress7, String enteredAddress8,
                        String enteredTaxNumber, String enteredTaxRegion, String enteredTaxCode,
                        String enteredNotes, String enteredPhotoFileName, double enteredClientBalance,double enteredAccountBalance,
                        boolean enteredStatus)
    {

        // In the Ads flavor nothing is written unless an ad is loaded or can be reloaded, and
        // false is returned before the database is touched.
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

            // Each text value passes through prepareValue with its column before it is kept in the
            // field and in the values map.
            accountName = prepareValue(schema.accountNumber, originalCode);
            name = prepareValue(schema.name, enteredCode);
            accountType = prepareValue(schema.authorized, enteredName);
            currencyId = enteredTitle;
            openingStatus = enteredGroup;

            createdTime = enteredCreatedDate;
            modifiedTime = enteredModifiedDate;
            syncTime = enteredSyncDate;


            address = prepareValue(schema.address1, enteredAddress);
            phone = prepareValue(schema.address2, enteredAddress2);
            fax = prepareValue(schema.street, enteredAddress3);
            email = prepareValue(schema.county, enteredAddress4);
            website = prepareValue(schema.city, enteredAddress5);
            contactName = prepareValue(schema.state, enteredAddress6);
            contactTitle = prepareValue(schema.zipCode, enteredAddress7);
            note = prepareValue(schema.country, enteredAddress8);

            taxId = prepareValue(schema.taxOffice, enteredTaxNumber);
            region = prepareValue(schema.taxNumber, enteredTaxRegion);
            postalCode = prepareValue(schema.iban, enteredTaxCode);

            mainPhone = prepareValue(schema.phone, enteredMobile);
            altName = prepareValue(schema.otherPhones, enteredAltMobile);
            group = prepareValue(schema.email, enteredEmail);
            category = prepareValue(schema.otherEmails, enteredAltEmail);
            fiscalYear = prepareValue(schema.note, enteredNotes);
            reference = prepareValue(schema.imagePath, enteredPhotoFileName);

            openingBalance = enteredClientBalance;
            currentBalance = enteredAccountBalance;

            ContentValues clientValues = new ContentValues();
            clientValues.put(schema.id.getName(), id);
            clientValues.put(schema.accountNumber.getName(), accountName);
            clientValues.put(schema.name.getName(), name);
            clientValues.put(schema.authorized.getName(), accountType);
            clientValues.put(schema.accountType.getName(), currencyId);
            clientValues.put(schema.priceType.getName(), openingStatus);

            clientValues.put(schema.categoryId1.getName(), createdTime);
            clientValues.put(schema.categoryId2.getName(), modifiedTime);
            clientValues.put(schema.categoryId3.getName(), syncTime);


            clientValues.put(schema.address1.getName(), address);
            clientValues.put(schema.address2.getName(), phone);
            clientValues.put(schema.street.getName(), fax);
            clientValues.put(schema.county.getName(), email);
            clientValues.put(schema.city.getName(), website);
            clientValues.put(schema.state.getName(), contactName);
            clientValues.put(schema.zipCode.getName(), contactTitle);
            clientValues.put(schema.country.getName(), note);

            clientValues.put(schema.taxOffice.getName(), taxId);
            clientValues.put(schema.taxNumber.getName(), region);
            clientValues.put(schema.iban.getName(), postalCode);
            clientValues.put(schema.autoDiscRate.getName(), creditLimit);

            clientValues.put(schema.phone.getName(), mainPhone);
            clientValues.put(schema.otherPhones.getName(), altName);
            clientValues.put(schema.email.getName(), group);
            clientValues.put(schema.otherEmails.getName(), category);
            clientValues.put(schema.note.getName(), fiscalYear);
            clientValues.put(schema.imagePath.getName(), reference);

            clientValues.put(schema.debt.getName(), openingBalance);
            clientValues.put(schema.credit.getName(), currentBalance);

            DatabaseHelper.saveRecord(isNew, myDb,schema, clientValues, activity, enteredStatus);

            // Reached only when every step above succeeded; after any exception the transaction is
            // ended without it.
            DatabaseHelper.markTransactionSuccessful(myDb);

            // Cleared only after a full save, so a failed first save stays new and takes a fresh
            // id on the next attempt.
            isNew = false;
        }
        catch(Exception e)
        {
            AppUtils.logError(AppEnums.ErrorCode.E100, e);
            result = false;
        }
        finally
        {
            // Ends the transaction on every path; the database is closed only when this method
            // opened it.
            DatabaseHelper.endTransaction(myDb);
            if (myUseOwnTransaction)
            {
                DatabaseHelper.closeDatabase(myDb);
            }
        }
        return result;
    }

    @Override
    public boolean hasRows()
    {
        return true;
    }

    @Override
    public SqlColumn getSortField()
    {
        return schema.name;
    }

    @Override
    public AccountListItem getFilterField()
    {
        return new AccountListItem(schema.name, true);
    }

    @Override
    public boolean deleteRecord(long id, boolean hardDelete)
    {
        boolean result = false;

        // Ids of zero or less are refused with a message and false.
        if (id > 0)
        {
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try
            {
                db = DatabaseHelper.getDatabase(activity);
                DatabaseHelper.beginTransaction(db);

                IdFilter i = new IdFilter();
                // Counts rows in IdFilter that refer to this account.
                cursor = DatabaseHelper.queryRows(activity, db, i, new String[]{"COUNT(*)"},
                        i.accountId + "=?",
                        new String[]{String.valueOf(id)}, null, null, null, null);
                long rowCount = DatabaseHelper.hasFirstRow(cursor) ? cursor.getInt(0) : 0;
                // An account nothing refers to is removed, with hardDelete passed on.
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
                    // This branch sets deleted to 1 whatever hardDelete says.
                    clientValues.put(schema.id.getName(), id);
                    clientValues.put(schema.deleted.getName(), 1);
                    DatabaseHelper.saveRecord(false, db, schema, clientValues, activity, false);
                }
                DatabaseHelper.markTransactionSuccessful(db);
                // True only once the transaction is marked successful; any exception leaves false.
                result = true;
            }
            catch(Exception e)
            {
                AppUtils.logError(AppEnums.ErrorCode.E104, e);
            }
            finally
            {
                DatabaseHelper.endTransaction(db);
                // Cursor and database are closed after the transaction ends, on every path.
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
     * Looks the account up by code when one is given, otherwise by name, then loads it as the id
     * constructor does.
     */
    public AccountRecord(BaseActivity activity, String name, String code)
    {
        super(activity,new AccountTable(),new AccountView());

        long id;
        // A null or empty code falls back to the name lookup.
        if(code == null || code.equalsIgnoreCase(""))
        {
            id = findIdByName(name);
        }
        else
        {
            id = findIdByCode(code);
        }
        initAccount(null, id);

    }
}
