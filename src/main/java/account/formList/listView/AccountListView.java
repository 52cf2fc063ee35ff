/*
 * Loads account records from a database cursor into rows and shows them in a list through a
 * view-holder adapter. loadPage lets the base class handle the page first, then copies every
 * column of each cursor row into an AccountRow, passes it to addItem and closes the cursor. The
 * constructor runs setupAdapter, which sets the inherited activity and items fields and installs
 * AccountListAdapter over that items list. getView reads rows back from items by position and
 * formats amounts and the date-time only at display time.
 */
package account.formList.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.barcodeposfree.R;

import java.util.ArrayList;

import app.DateUtils;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import account.AccountView;
import _core.formList.listView.FormListView;
import other.AppUtils;
import ui.AskTextView;

public class AccountListView
        extends FormListView {

    /**
     * Gives both the column names used to find cursor indexes in loadPage and the column
     * descriptors passed to the amount and date formatters in getView.
     */
    private AccountView columns = new AccountView();

    @Override
    public void loadPage(int page, boolean addToBottom) {
        // The inherited cursor is read only after this base call returns; addToBottom goes only to
        // the base class, so this method does not place rows itself.
        super.loadPage(page, addToBottom);
        // The do-while reads the current row before its first moveToNext, so it depends on this
        // check. When no first row is found, nothing is added and the cursor is still closed
        // below.
        if (DatabaseHelper.hasFirstRow(cursor))
            do {
                AccountRow row = new AccountRow();
                // getColumnIndexOrThrow throws IllegalArgumentException for a column the query did
                // not select, so every name used here must be in the cursor. The index lookups are
                // repeated for each row.
                row.id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(columns.accountId.getName()));
                row.accountNumber = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.accountNumber.getName()));
                row.name = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.name.getName()));
                // Debt and credit are kept as raw doubles; they are turned into text only in
                // getView.
                row.debt = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(columns.debt.getName()));
                row.credit = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(columns.credit.getName()));
                row.authorized = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.authorized.getName()));
                row.phone = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.phone.getName()));
                row.email = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.email.getName()));
                row.category1 = cursor.getString(cursor.getColumnIndexOrThrow(
                        columns.categoryName1.getName()));
                row.category2 = cursor.getString(cursor.getColumnIndexOrThrow(
                        columns.categoryName2.getName()));
                row.category3 = cursor.getString(cursor.getColumnIndexOrThrow(
                        columns.categoryName3.getName()));
                row.address1 = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.address1.getName()));
                row.address2 = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.address2.getName()));
                row.street = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.street.getName()));
                row.county = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.county.getName()));
                row.city = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.city.getName()));
                row.state = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.state.getName()));
                row.zipCode = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.zipCode.getName()));
                row.country = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.country.getName()));
                row.taxOffice = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.taxOffice.getName()));
                row.taxNumber = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.taxNumber.getName()));
                row.iban = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.iban.getName()));
                // The date-time stays as the stored string and is formatted by DateUtils when the
                // row is drawn.
                row.dateTime = cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.dateTime.getName()));
                // Only note, otherPhones and otherEmails go through nullToEmpty; the other text
                // fields keep whatever getString returned.
                row.note = AppUtils.nullToEmpty(cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.note.getName())));
                row.otherPhones = AppUtils.nullToEmpty(cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.otherPhones.getName())));
                row.otherEmails = AppUtils.nullToEmpty(cursor.getString(
                        cursor.getColumnIndexOrThrow(columns.otherEmails.getName())));
                // addItem is inherited; each row is handed over as soon as it is filled, before
                // the cursor moves on.
                addItem(row);
            } while (cursor.moveToNext());
        DatabaseHelper.closeCursor(cursor);
    }

    /**
     * The context is cast to BaseActivity, so this view must be created from a BaseActivity or the
     * cast throws ClassCastException. items is assigned before the adapter is built because the
     * adapter constructor passes items to RowAdapter.
     */
    protected void setupAdapter() {
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new AccountListAdapter(super.getContext(),
                R.layout.act_account_list_item);
        super.setAdapter(adapter);
    }

    /**
     * The two-argument constructor is the form used when the view is inflated from a layout;
     * calling setupAdapter here makes the adapter exist before any page is loaded.
     */
    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    /**
     * A non-static inner class, so it reads the outer view's items, columns and activity directly.
     */
    private class AccountListAdapter
            extends RowAdapter {

        public AccountListAdapter(Context context, int textViewResourceId) {
            // Passes the outer items list, the one created in setupAdapter, rather than a copy.
            super(context, textViewResourceId, items);
        }

        /**
         * Uses the view-holder pattern: a new row view is inflated and its 25 text views are
         * looked up once, then the holder is stored as the view's tag. A recycled convertView
         * skips the lookups and takes the holder from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // context and rowLayout are not declared here and come from RowAdapter.
                // attachToRoot is false so the parent's layout parameters apply while the list
                // adds the view itself.
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(rowLayout, parent, false);
                holder = new ViewHolder();
                holder.accountNumberView = (AskTextView)
                        convertView.findViewById(R.id.txvAccountNumber);
                holder.nameView = (AskTextView)
                        convertView.findViewById(R.id.txvName);
                holder.debtView = (AskTextView)
                        convertView.findViewById(R.id.txvDebt);
                holder.creditView = (AskTextView)
                        convertView.findViewById(R.id.txvCredit);
                holder.authorizedView = (AskTextView)
                        convertView.findViewById(R.id.txvAuthorized);
                holder.phoneView = (AskTextView)
                        convertView.findViewById(R.id.txvPhone);
                holder.emailView = (AskTextView)
                        convertView.findViewById(R.id.txvEmail);
                holder.category1View = (AskTextView)
                        convertView.findViewById(R.id.txvCategory1);
                holder.category2View = (AskTextView)
                        convertView.findViewById(R.id.txvCategory2);
                holder.category3View = (AskTextView)
                        convertView.findViewById(R.id.txvCategory3);
                holder.address1View = (AskTextView)
                        convertView.findViewById(R.id.txvAddress1);
                holder.address2View = (AskTextView)
                        convertView.findViewById(R.id.txvAddress2);
                holder.streetView = (AskTextView)
                        convertView.findViewById(R.id.txvStreet);
                holder.countyView = (AskTextView)
                        convertView.findViewById(R.id.txvCounty);
                holder.cityView = (AskTextView)
                        convertView.findViewById(R.id.txvCity);
                holder.stateView = (AskTextView)
                        convertView.findViewById(R.id.txvState);
                holder.zipCodeView = (AskTextView)
                        convertView.findViewById(R.id.txvZipCode);
                holder.countryView = (AskTextView)
                        convertView.findViewById(R.id.txvCountry);
                holder.taxOfficeView = (AskTextView)
                        convertView.findViewById(R.id.txvTaxOffice);
                holder.taxNumberView = (AskTextView)
                        convertView.findViewById(R.id.txvTaxNumber);
                holder.ibanView = (AskTextView)
                        convertView.findViewById(R.id.txvIban);
                holder.dateTimeView = (AskTextView)
                        convertView.findViewById(R.id.txvDateTime);
                holder.noteView = (AskTextView)
                        convertView.findViewById(R.id.txvNote);
                holder.otherPhonesView = (AskTextView)
                        convertView.findViewById(R.id.txvOtherPhones);
                holder.otherEmailsView = (AskTextView)
                        convertView.findViewById(R.id.txvOtherEmails);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The cast holds because loadPage only ever adds AccountRow objects.
            AccountRow row = (AccountRow) items.get(position);
            holder.accountNumberView.setText(row.accountNumber);
            holder.nameView.setText(row.name);
            // Amounts are formatted from the raw doubles together with their column descriptors,
            // so the displayed text can differ from the stored value.
            holder.debtView.setText(AppUtils.formatAmount(
                    columns.debt, row.debt));
            holder.creditView.setText(AppUtils.formatAmount(
                    columns.credit, row.credit));
            holder.authorizedView.setText(row.authorized);
            holder.phoneView.setText(row.phone);
            holder.emailView.setText(row.email);
            holder.category1View.setText(row.category1);
            holder.category2View.setText(row.category2);
            holder.category3View.setText(row.category3);
            holder.address1View.setText(row.address1);
            holder.address2View.setText(row.address2);
            holder.streetView.setText(row.street);
            holder.countyView.setText(row.county);
            holder.cityView.setText(row.city);
            holder.stateView.setText(row.state);
            holder.zipCodeView.setText(row.zipCode);
            holder.countryView.setText(row.country);
            holder.taxOfficeView.setText(row.taxOffice);
            holder.taxNumberView.setText(row.taxNumber);
            holder.ibanView.setText(row.iban);
            // Needs the activity set in setupAdapter along with the column descriptor to turn the
            // stored date-time string into display text.
            holder.dateTimeView.setText(DateUtils.formatValue(
                    activity, columns.dateTime, row.dateTime));
            holder.noteView.setText(row.note);
            holder.otherPhonesView.setText(row.otherPhones);
            holder.otherEmailsView.setText(row.otherEmails);

            // The filled view is passed on to RowAdapter.getView, and whatever that returns is
            // used as the row.
            return super.getView(position, convertView, parent);
        }

        /**
         * One field per text view in the row layout, filled once per inflated view and reused
         * while that view is recycled.
         */
        private class ViewHolder {
            public AskTextView accountNumberView;
            public AskTextView nameView;
            public AskTextView debtView;
            public AskTextView creditView;
            public AskTextView authorizedView;
            public AskTextView phoneView;
            public AskTextView emailView;
            public AskTextView category1View;
            public AskTextView category2View;
            public AskTextView category3View;
            public AskTextView address1View;
            public AskTextView address2View;
            public AskTextView streetView;
            public AskTextView countyView;
            public AskTextView cityView;
            public AskTextView stateView;
            public AskTextView zipCodeView;
            public AskTextView countryView;
            public AskTextView taxOfficeView;
            public AskTextView taxNumberView;
            public AskTextView ibanView;
            public AskTextView dateTimeView;
            public AskTextView noteView;
            public AskTextView otherPhonesView;
            public AskTextView otherEmailsView;
        }
    }

    /**
     * Plain holder filled in loadPage and read in getView. id and name are assigned in loadPage
     * but are not declared here, so they come from ListRow.
     */
    private class AccountRow
            extends ListRow {
        public String accountNumber;
        public double debt;
        public double credit;
        public String authorized;
        public String phone;
        public String email;
        public String category1;
        public String category2;
        public String category3;
        public String address1;
        public String address2;
        public String street;
        public String county;
        public String city;
        public String state;
        public String zipCode;
        public String country;
        public String taxOffice;
        public String taxNumber;
        public String iban;
        public String dateTime;
        public String note;
        public String otherPhones;
        public String otherEmails;
    }
}
