/*
 * Runs a form for creating and editing one account record, copying its fields into views with
 * showAccount and back out through AccountRecord.save. Lookups by account number or by name build
 * a fresh AccountRecord, and when its id is positive it replaces both the form contents and
 * currentAccount. Results from barcode scans, the three category pickers and the contacts picker
 * come back through onActivityResult, which writes them into the matching fields. currentAccount
 * is the shared state: showAccount sets it at the end of onCreate, and the save listener reads it,
 * so onCreate must finish before any save click. Keyboard shortcuts reach the two searches through
 * dispatchKeyEvent, using Shortcut objects that are built lazily and dropped by resetHelpers.
 */
package account.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.ImagePickerActivity;
import app.category.CategoryActivity;
import app.database.DatabaseHelper;
import app.DialogHelper;
import other.AppEnums;
import other.AppUtils;
import query.CategoryQuery;
import app.account.AccountRecord;
import scan.ScanResult;
import scan.ScanUtils;
import app.screen.Shortcut;
import account.AccountTable;

import ui.AskComboBoxId;
import ui.AskEditText;
import ui.AskImageButton;
import ui.AskImageView;
import ui.AskPhoneEdit;
import ui.AskTextView;
import ui.AskTextViewMnd;

public class ActAccount extends ImagePickerActivity {

    private AskImageButton saveButton;

    private AskImageButton searchBarcodeButton;
    private AskImageButton searchNameButton;
    private AskImageButton loadPhonebookButton;
    private AskTextView category1TextView;
    private AskTextView category2TextView;
    private AskTextView category3TextView;
    private AskTextViewMnd accountNumberLabel;
    private AskTextViewMnd nameLabel;

    private AskEditText accountNumberEdit;
    private AskEditText nameEdit;
    private AskEditText emailEdit;
    private AskEditText otherEmailsEdit;
    private AskEditText address1Edit;
    private AskEditText address2Edit;
    private AskEditText streetEdit;
    private AskEditText countyEdit;
    private AskEditText cityEdit;
    private AskEditText stateEdit;
    private AskEditText zipCodeEdit;
    private AskEditText countryEdit;
    private AskEditText noteEdit;
    private AskEditText authorizedEdit;
    private AskEditText taxOfficeEdit;
    private AskEditText taxNumberEdit;
    private AskEditText ibanEdit;
    private AskComboBoxId category1Combo;
    private AskComboBoxId category2Combo;
    private AskComboBoxId category3Combo;
    private AskPhoneEdit phoneEdit;
    private AskPhoneEdit otherPhonesEdit;

    /**
     * The record being edited. It is null until onCreate calls showAccount, and it is replaced
     * whenever a lookup succeeds, so save is called on whichever record was shown last.
     */
    private AccountRecord currentAccount = null;

    /**
     * Built on first use by the getters below and set back to null by resetHelpers, so the next
     * key event builds them again from the current settings.
     */
    private Shortcut barcodeSearchDialog = null;
    private Shortcut nameSearchDialog = null;

    private AccountTable accountTable = new AccountTable();

    /**
     * Passes true so that a failed number lookup shows the no-record dialog instead of failing
     * silently.
     */
    private View.OnClickListener searchBarcodeClick = new View.OnClickListener() {
        public void onClick(View view) {
            findAccountByNumber(true);
        }
    };
    private View.OnClickListener searchNameClick = new View.OnClickListener() {
        // A blank name skips the lookup. A built record whose id is zero or less counts as not
        // found. Focus returns to the name field in every case.
        public void onClick(View view) {
            if (!nameEdit.checkViewBlank(nameLabel)) {
                AccountRecord tempAccount = new AccountRecord(activity, null,
                        nameEdit.getTextStr());
                if (tempAccount.id <= 0) {
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.no_record_found));
                } else {
                    showAccount(tempAccount);
                }
            }
            nameEdit.requestFocus();
        }
    };
    private View.OnClickListener loadPhonebookClick = new View.OnClickListener() {
        // Opens the contact picker limited to the phone content type. The request code is the
        // ordinal of PickContactFromPhonebook, which onActivityResult maps back through
        // RequestCode.values(). Any exception from starting the picker is logged under E109, and
        // the form stays as it was.
        public void onClick(View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, AppEnums.RequestCode.PickContactFromPhonebook.ordinal());
            } catch (Exception ex) {
                AppUtils.logError(AppEnums.ErrorCode.E109, ex);
            }
        }
    };

    /**
     * Returns 0 when the number field is blank. When the lookup finds nothing it returns the
     * record's non-positive id. Otherwise it returns the positive id after showing that record.
     * Example: a blank field makes checkViewBlank true, so result stays 0 and no dialog appears
     * even when showError is true, and focus still moves to the number field.
     */
    private long findAccountByNumber(boolean showError) {
        long result = 0;
        if (!accountNumberEdit.checkViewBlank(accountNumberLabel)) {
            AccountRecord tempAccount = new AccountRecord(activity,
                    accountNumberEdit.getTextStr(), null);
            result = tempAccount.id;
            if (result <= 0) {
                if (showError) {
                    DialogHelper.showMessageDialog(activity, activity.getString(R.string.no_record_found));
                }
            } else {
                showAccount(tempAccount);
            }
        }
        accountNumberEdit.requestFocus();
        return result;
    }

    private Shortcut getBarcodeSearchDialog() {
        if (barcodeSearchDialog == null) {
            barcodeSearchDialog = new Shortcut(activity, AppEnums.ShortcutKey.SearchBarcode);
        }
        return barcodeSearchDialog;
    }

    private Shortcut getNameSearchDialog() {
        if (nameSearchDialog == null) {
            nameSearchDialog = new Shortcut(activity, AppEnums.ShortcutKey.SearchName);
        }
        return nameSearchDialog;
    }

    /**
     * Matches the combo by identity against the three fields, so each field must be assigned
     * before this runs. A combo that matches none keeps a null request code and the ACCOUNT_T1
     * kind. The filter compares the column named by CategoryQuery's type field with the kind's
     * ordinal, so the second combo lists only rows whose type equals ACCOUNT_T2.ordinal().
     */
    private void initCategoryCombo(AskComboBoxId cmb) {
        AppEnums.RequestCode requestCode = null;
        AppEnums.ActivityId activityId = AppEnums.ActivityId.ActCategory;
        CategoryActivity.CategoryKind kind = CategoryActivity.CategoryKind.ACCOUNT_T1;
        if (cmb == category1Combo) {
            requestCode = AppEnums.RequestCode.AccountCategory1;
        } else if (cmb == category2Combo) {
            requestCode = AppEnums.RequestCode.AccountCategory2;
            kind = CategoryActivity.CategoryKind.ACCOUNT_T2;
        } else if (cmb == category3Combo) {
            requestCode = AppEnums.RequestCode.AccountCategory3;
            kind = CategoryActivity.CategoryKind.ACCOUNT_T3;
        }
        cmb.setup(this, requestCode, activityId,
                new CategoryQuery().type + "=?", kind.ordinal());
    }

    @Override
    public String getFolderName() { return displayMode.getFolderName(); }

    /**
     * Drops the cached shortcuts. The shortcut menu option calls this after opening the shortcut
     * screen, so key bindings changed there are picked up.
     */
    @Override
    protected void resetHelpers() {
        super.resetHelpers();
        barcodeSearchDialog = null;
        nameSearchDialog = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View.OnClickListener clickListener = null;
        if ((searchBarcodeClick != null) && (getBarcodeSearchDialog().matchesKeyEvent(event))) {
            clickListener = searchBarcodeClick;
        } else if ((searchNameClick != null) && (getNameSearchDialog().matchesKeyEvent(event))) {
            clickListener = searchNameClick;
        }
        if (clickListener != null) {
            clickListener.onClick(null);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here. Any other result, and any request code the switch does
        // not handle, goes to the base class.
        if (resultCode == RESULT_OK) {
            // A result that the scan parser recognises takes precedence: its contents replace the
            // account number and no other handling runs.
            ScanResult scanResult = ScanUtils.parseResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String contents = scanResult.getContents();
                accountNumberEdit.setText(contents);
                return;
            }

            // Request codes are enum ordinals, matching the ordinal passed when the contacts
            // picker is started and the request codes the combos are set up with.
            AppEnums.RequestCode request = AppEnums.RequestCode.values()[requestCode];
            switch (request) {
                case AccountCategory1:
                    category1Combo.setItemId(data);
                    return;
                case AccountCategory2:
                    category2Combo.setItemId(data);
                    return;
                case AccountCategory3:
                    category3Combo.setItemId(data);
                    return;
                case PickContactFromPhonebook:
                    Cursor cursor = null;
                    try {
                        // A null URI returns at once. This skips both the cursor close and the
                        // focus change, and there is no cursor to close at that point.
                        Uri uri = data.getData();
                        if (uri != null) {
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            // Only the first row of the picked contact is read. Its display name
                            // and phone number overwrite the name and phone fields.
                            if ((cursor != null) && cursor.moveToFirst()) {
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                nameEdit.setText(name);
                                phoneEdit.setText(phone);
                            }
                        } else {
                            // No contact returned: leave the focus where it is
                            return;
                        }
                    } catch (Exception ex) {
                        // Any failure while reading the contact is logged under E108. The finally
                        // block still closes the cursor, and focus still moves to the name field
                        // afterwards.
                        AppUtils.logError(AppEnums.ErrorCode.E108, ex);
                    } finally {
                        DatabaseHelper.closeCursor(cursor);
                    }
                    nameEdit.requestFocus();
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Arguments are positional and must stay in the order save expects. The literal zeros and the
     * null are passed unchanged on every save. The image is saved under the account string and the
     * typed account number while the arguments are evaluated, so before save itself runs. On
     * success the title shows the saved name and the activity finishes with the record id. On
     * failure the form stays open.
     */
    private void saveAccount() {
        if (currentAccount.save(null,
                accountNumberEdit.getTextStr(),
                nameEdit.getTextStr(),
                authorizedEdit.getTextStr(),
                0, 0,
                phoneEdit.getTextStr(),
                otherPhonesEdit.getTextStr(),
                emailEdit.getTextStr(),
                otherEmailsEdit.getTextStr(),
                category1Combo.getItemId(),
                category2Combo.getItemId(),
                category3Combo.getItemId(),
                address1Edit.getTextStr(),
                address2Edit.getTextStr(),
                streetEdit.getTextStr(),
                countyEdit.getTextStr(),
                cityEdit.getTextStr(),
                stateEdit.getTextStr(),
                zipCodeEdit.getTextStr(),
                countryEdit.getTextStr(),
                taxOfficeEdit.getTextStr(),
                taxNumberEdit.getTextStr(),
                ibanEdit.getTextStr(),
                noteEdit.getTextStr(),
                imageView.saveImageAs(getString(R.string.account), accountNumberEdit.getTextStr()),
                0.0, 0.0,
                true)) {
            setTitle(currentAccount.name);
            finishWithResult(currentAccount.id);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same AppUtils.goBack path as the back button, so both leave the screen the same
        // way.
        AppUtils.goBack(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // displayMode and the layout are set before super.onCreate. Fields used below that are not
        // assigned here, such as menuButton and menuClickListener, come from the base class.
        displayMode = AppEnums.ActivityId.ActAccount;
        setContentView(R.layout.act_account);
        super.onCreate(savedInstanceState);

        accountNumberEdit = (AskEditText) findViewById(R.id.edtAccountNumber);
        // Input is capped at the length defined for the matching AccountTable column. The name
        // field below is capped the same way.
        accountNumberEdit.setMaxLength(accountTable.accountNumber.getLength());
        accountNumberLabel = (AskTextViewMnd) findViewById(R.id.txvAccountNumber);
        findViewById(R.id.btnScanBarcode).setOnClickListener(
                new AppUtils.ScanClickListener(activity));

        // Some layouts may lack a back button, so it is wired only when the view exists.
        if (findViewById(R.id.btnBack) != null) {
            backButton = (AskImageButton) findViewById(R.id.btnBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.goBack(activity);
                }
            });
        }

        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameEdit.setMaxLength(accountTable.name.getLength());
        nameLabel = (AskTextViewMnd) findViewById(R.id.txvName);

        authorizedEdit = (AskEditText) findViewById(R.id.edtAuthorized);

        phoneEdit = (AskPhoneEdit) findViewById(R.id.edtPhone);
        otherPhonesEdit = (AskPhoneEdit) findViewById(R.id.edtOtherPhones);
        otherPhonesEdit.setAllowEmpty(false);

        emailEdit = (AskEditText) findViewById(R.id.edtEmail);
        otherEmailsEdit = (AskEditText) findViewById(R.id.edtOtherEmails);
        otherEmailsEdit.setAllowEmpty(false);

        // Each combo is assigned before initCategoryCombo because that method compares by identity
        // with these fields. Calling it earlier would leave the combo with a null request code.
        category1Combo = (AskComboBoxId) findViewById(R.id.cmbCategory1);
        initCategoryCombo(category1Combo);
        category2Combo = (AskComboBoxId) findViewById(R.id.cmbCategory2);
        initCategoryCombo(category2Combo);
        category3Combo = (AskComboBoxId) findViewById(R.id.cmbCategory3);
        initCategoryCombo(category3Combo);

        address1Edit = (AskEditText) findViewById(R.id.edtAddress1);
        address2Edit = (AskEditText) findViewById(R.id.edtAddress2);
        streetEdit = (AskEditText) findViewById(R.id.edtStreet);
        countyEdit = (AskEditText) findViewById(R.id.edtCounty);
        cityEdit = (AskEditText) findViewById(R.id.edtCity);
        stateEdit = (AskEditText) findViewById(R.id.edtState);
        zipCodeEdit = (AskEditText) findViewById(R.id.edtZipCode);
        countryEdit = (AskEditText) findViewById(R.id.edtCountry);

        taxOfficeEdit = (AskEditText) findViewById(R.id.edtTaxOffice);
        taxNumberEdit = (AskEditText) findViewById(R.id.edtTaxNumber);
        ibanEdit = (AskEditText) findViewById(R.id.edtIban);
        noteEdit = (AskEditText) findViewById(R.id.edtNote);
        noteEdit.setAllowEmpty(false);

        imageView = (AskImageView) findViewById(R.id.imgImageView);
        // A tap on the image uses the same listener as the image option in the menu.
        imageView.setOnClickListener(menuClickListener);

        category1TextView = (AskTextView) findViewById(R.id.txvCategory1);
        // Each category label opens the category screen for its own kind. onResume rebinds the
        // label titles after the user returns.
        category1TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CategoryActivity.open(
                        activity,
                        CategoryActivity.CategoryKind.ACCOUNT_T1);
            }
        });

        category2TextView = (AskTextView) findViewById(R.id.txvCategory2);
        category2TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CategoryActivity.open(
                        activity,
                        CategoryActivity.CategoryKind.ACCOUNT_T2);
            }
        });

        category3TextView = (AskTextView) findViewById(R.id.txvCategory3);
        category3TextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CategoryActivity.open(
                        activity,
                        CategoryActivity.CategoryKind.ACCOUNT_T3);
            }
        });

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        // Kept in the inherited field so the dialog callbacks can call this same instance again,
        // which keeps its nameConfirmed state between passes.
        saveListener = new SaveClickListener();
        saveButton.setOnClickListener(saveListener);

        menuListener = new MenuClickListener();
        menuButton.setOnClickListener(menuListener);

        searchBarcodeButton = (AskImageButton) findViewById(R.id.btnSearchBarcode);
        searchBarcodeButton.setOnClickListener(searchBarcodeClick);

        searchNameButton = (AskImageButton) findViewById(R.id.btnSearchName);
        searchNameButton.setOnClickListener(searchNameClick);

        loadPhonebookButton = (AskImageButton) findViewById(R.id.btnLoadFromPhonebook);
        loadPhonebookButton.setOnClickListener(loadPhonebookClick);

        // Loads the record for the inherited itemId. It runs last because showAccount writes to
        // every view wired above and sets currentAccount, which the save listener needs.
        showAccount(new AccountRecord(activity, itemId));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores each combo's selection from the bundle written by onSaveInstanceState, with the
        // same three combos in the same order.
        super.onRestoreInstanceState(savedInstanceState);
        category1Combo.restoreState(savedInstanceState);
        category2Combo.restoreState(savedInstanceState);
        category3Combo.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the labels show any category titles changed while the category
        // screen was open.
        CategoryActivity.bindTitle(
                activity, category1TextView, CategoryActivity.CategoryKind.ACCOUNT_T1);
        CategoryActivity.bindTitle(
                activity, category2TextView, CategoryActivity.CategoryKind.ACCOUNT_T2);
        CategoryActivity.bindTitle(
                activity, category3TextView, CategoryActivity.CategoryKind.ACCOUNT_T3);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        category1Combo.saveState(savedInstanceState);
        category2Combo.saveState(savedInstanceState);
        category3Combo.saveState(savedInstanceState);
    }

    /**
     * Every form field is overwritten, including with the empty values of a record that was not
     * found. The title shows the name only when the id is positive and falls back to the generic
     * account string otherwise. The caret is placed at the end of the account number, and
     * currentAccount is assigned last.
     */
    private void showAccount(AccountRecord account) {
        accountNumberEdit.setText(account.accountNumber);
        nameEdit.setText(account.name);
        authorizedEdit.setText(account.authorized);
        phoneEdit.setText(account.phone);
        otherPhonesEdit.setText(account.otherPhones);
        emailEdit.setText(account.email);
        otherEmailsEdit.setText(account.otherEmails);
        category1Combo.setItem(account.categoryId1, account.categoryName1);
        category2Combo.setItem(account.categoryId2, account.categoryName2);
        category3Combo.setItem(account.categoryId3, account.categoryName3);
        address1Edit.setText(account.address1);
        address2Edit.setText(account.address2);
        streetEdit.setText(account.street);
        countyEdit.setText(account.county);
        cityEdit.setText(account.city);
        stateEdit.setText(account.state);
        zipCodeEdit.setText(account.zipCode);
        countryEdit.setText(account.country);
        taxOfficeEdit.setText(account.taxOffice);
        taxNumberEdit.setText(account.taxNumber);
        ibanEdit.setText(account.iban);
        noteEdit.setText(account.note);
        imageView.setPath(account.imagePath);

        setTitle((account.id > 0) ? account.name :
                getString(R.string.account));
        accountNumberEdit.requestFocus();
        accountNumberEdit.setSelection(accountNumberEdit.getText().length());
        currentAccount = account;
    }

    /**
     * Checks run in a fixed order: blank name, duplicate account number, blank account number,
     * then duplicate name, and only then save. Both dialog branches return and, on Yes, call
     * onClick again so every check runs from the top. Example: with a blank number and a duplicate
     * name, Yes fills the number, the second pass asks about the name, and Yes there sets
     * nameConfirmed and the third pass saves.
     */
    private class SaveClickListener implements View.OnClickListener {
        private boolean saveDone = false;
        /**
         * Once set by the name dialog, this stays true for later clicks that use this listener
         * instance, so the duplicate-name question is not asked again.
         */
        private boolean nameConfirmed = false;
        public void onClick(View v) {
            View focusOnView = null;
            if (nameEdit.checkViewBlank(nameLabel)) {
                focusOnView = nameEdit;
            } else if (!currentAccount.isAccountNumberUnique(
                    currentAccount.id, accountNumberEdit.getTextStr())) {
                DialogHelper.showMessageDialog(
                        activity,
                        activity.getString(R.string.this_account_number_added_before_you_must_change_this_account_code));
                focusOnView = accountNumberEdit;
            } else if (accountNumberEdit.isBlank()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(
                        activity.getString(R.string.the_account_number_field_is_blank_fill_automatically_qm))
                        .setCancelable(false)
                        .setNegativeButton(activity.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        accountNumberEdit.requestFocus();
                                    }
                                })
                        .setPositiveButton(activity.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The generated number still goes through the uniqueness
                                        // check on the next pass, because the listener starts
                                        // again from the first check.
                                        accountNumberEdit.setText(currentAccount.getFormattedId());
                                        saveListener.onClick(saveButton);
                                    }
                                });
                styleDialog(builder.show());
                return;
            } else if (!nameConfirmed && !currentAccount.isNameUnique(
                    currentAccount.id,
                    nameEdit.getTextStr())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(
                        activity.getString(R.string.this_name_added_before_save_anyway))
                        .setCancelable(false)
                        .setNegativeButton(activity.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        nameEdit.requestFocus();
                                    }
                                })
                        .setPositiveButton(activity.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        nameConfirmed = true;
                                        saveListener.onClick(saveButton);
                                    }
                                });
                styleDialog(builder.show());
                return;
            } else {
                saveAccount();
                saveDone = true;
                return;
            }
            // Reached only when the name is blank or the account number is already used. Focus
            // moves to whichever field failed.
            focusOnView.requestFocus();
        }
    }

    private class MenuOptionClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The menu dialog is dismissed first, so the chosen action runs with no menu on
            // screen. optBack has no case here, so choosing it only closes the menu.
            dismissDialog();
            View.OnClickListener actionListener = null;
            switch (v.getId()) {
                case R.id.optShortcut:
                    // Opens the shortcut settings screen and resets the cached shortcuts, so
                    // bindings changed there take effect on the next key event.
                    AppUtils.openActivity(activity, ActAccount_sc.class);
                    resetHelpers();
                    return;
                case R.id.optImage:
                    actionListener = menuClickListener;
                    break;
                case R.id.optLoadFromPhonebook:
                    actionListener = loadPhonebookClick;
                    break;
            }
            if (actionListener != null) {
                // Reuses the image and phonebook listeners with a null view, so each action
                // behaves as it does from its own button.
                actionListener.onClick(null);
            }
        }
    }

    protected class MenuClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The menu view is inflated again on every tap. All four options share one
            // MenuOptionClickListener, which tells them apart by view id.
            View view = getLayoutInflater().inflate(R.layout.menu_account, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            builder.setTitle(R.string.account);
            MenuOptionClickListener listener = new MenuOptionClickListener();
            view.findViewById(R.id.optBack).setOnClickListener(listener);
            view.findViewById(R.id.optShortcut).setOnClickListener(listener);
            view.findViewById(R.id.optImage).setOnClickListener(listener);
            view.findViewById(R.id.optLoadFromPhonebook).setOnClickListener(listener);
            builder.setInverseBackgroundForced(true);
            // Any dialog already showing is dismissed before the new one is shown and recorded, so
            // only one dialog is tracked at a time.
            dismissDialog();
            setCurrentDialog(builder.show());
        }
    }
}
