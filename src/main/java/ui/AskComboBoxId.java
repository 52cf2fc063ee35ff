/*
 * Read-only picker field that stores a selected item id and shows the item's name. The open-list
 * button, or Page Down, starts a selection screen chosen by the list type given to setup. The host
 * activity is expected to pass the returned Intent to setItemId(Intent), which looks up the record
 * to display its name. setup must run before any click, key press, restoreState or setItemId,
 * because those read the activity and type fields it sets. The clear button, or Delete, resets the
 * id to 0 and empties the text.
 */
package ui;

import account.formList.ActAccountListSelect;

import app.account.AccountRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.base.BaseActivity;
import app.category.CategoryActivity;
import app.product.ProductRecord;
import app.ui.ListItemActivity;

import com.moasoftware.barcodeposfree.R;

import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;

import product.formList.ActProductListSelect;

import spinner.formList.ActSpinner;

public class AskComboBoxId extends LinearLayout {

    private LayoutInflater inflater = null;
    private AskEditText editText;
    private AskImageButton openListButton;
    private AskButton clearButton;

    private long itemId = 0;
    private String whereValueText = "";
    private long whereValue = 0;
    private RequestCode listType;
    private ActivityId activityType;
    private BaseActivity activity;

    /**
     * Called from the constructor after the field initializers, so the two listener fields are
     * already set when they are attached here. Input type, cursor and key listener are disabled,
     * so the text can change only through setItem or setItemId.
     */
    void initView() {

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_combo_box_id, this, true);

        editText = findViewById(R.id.edtText_AskComboBoxId);
        openListButton = findViewById(R.id.btnOpenList_AskComboBoxId);
        clearButton = findViewById(R.id.btnClear_AskComboBoxId);

        editText.setInputType(InputType.TYPE_NULL);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);

        clearButton.setVisibility(View.INVISIBLE);

        openListButton.setOnClickListener(openListClickListener);
        clearButton.setOnClickListener(clearClickListener);

        addTextWatcher();
    }

    /**
     * Goes through setItemId(long), which reloads the record from the database to restore the
     * name, so setup must already have run.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.setItemId(savedInstanceState.getLong(String.valueOf(this.getId())));
    }

    public void saveState(Bundle outState) {
        outState.putLong(String.valueOf(this.getId()), this.getItemId());
    }

    private View.OnClickListener openListClickListener = new OnClickListener() {

        public void onClick(View v) {
            editText.requestFocus();

            // List types not named here do nothing when clicked.
            switch (listType) {
                case ProductListSelect:
                    ActProductListSelect.launchForResult(activity);
                    break;

                case ProductCategory1:
                case ProductCategory2:
                case ProductCategory3:
                case ProductCategory4:
                case ProductCategory5:
                case ProductCategory6:
                case AccountCategory1:
                case AccountCategory2:
                case AccountCategory3:
                case SaleCategory1:
                case SaleCategory2:
                case SaleCategory3:
                    startSelectActivity();
                    break;

                case AccountListSelect:
                    ActAccountListSelect.launch(activity);
                    break;
            }
        }

    };

    /**
     * The request code is the list type ordinal, so the host's onActivityResult can tell which
     * field a result belongs to; the where extras pass on the condition given to setup.
     */
    private void startSelectActivity() {

        Intent intent = new Intent(activity, ActSpinner.class);
        // ACTIVITY_NO carries the activityType ordinal, so the selection screen and this view must
        // agree on the order of ActivityId.
        intent.putExtra("ACTIVITY_NO", activityType.ordinal());
        intent.putExtra("WHERE_0_LEFT", whereValueText);
        intent.putExtra("WHERE_0_VALUE", whereValue);
        activity.startActivityForResult(intent, listType.ordinal());
    }


    private View.OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            editText.requestFocus();
            // Sets id 0 with empty text; no record lookup is made.
            setItem(0, "");
        }
    };


    public void setItem(long newItemId, String newItemName) {
        itemId = newItemId;
        editText.setText(newItemName);
    }

    /*
     * whereValueText and whereValue form the first where condition of the list;
     * for categories whereValue also selects the category kind
     */
    public void setup(BaseActivity activity, RequestCode spinnerListType, ActivityId activityType, String whereValueText, long whereValue) {
        this.activity = activity;
        this.listType = spinnerListType;
        this.activityType = activityType;
        this.whereValueText = whereValueText;
        this.whereValue = whereValue;
    }

    void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Builds a record of the kind chosen by activityType only to read its name. For any other type
     * the method returns after storing the id, leaving the shown text unchanged.
     */
    public void setItemId(long newItemId) {
        itemId = newItemId;

        String itemName;

        ListItemActivity card = null;
        switch (activityType) {
            case ActProduct:
                card = new ProductRecord(activity, itemId);
                break;
            case ActCategory:
                // whereValue also serves as the CategoryKind index, so 1 selects
                // CategoryKind.values()[1]; it is then set, with whereValueText, as the first
                // condition.
                int categoryKindValue = (int) whereValue;
                card = new CategoryActivity(activity, itemId, CategoryActivity.CategoryKind.values()[categoryKindValue]);
                card.setCondition(0, whereValueText, new String[]{String.valueOf(whereValue)});
                break;

            case ActAccount:
                card = new AccountRecord(activity, itemId);
                break;
            default:
                return;
        }

        itemName = card.name;
        editText.setText(itemName);
    }

    public void setItemId(Intent data) {
        // A missing extra yields 0, the same as a cleared field.
        long selectedItemId = data.getLongExtra("EXTRA_OUTPUT_ITEM_ID", 0);
        setItemId(selectedItemId);
    }


    public AskComboBoxId(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here: Page Down opens the list and Delete or Forward
        // Delete clears the field, each consuming the event. Everything else, including key-up,
        // goes to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (openListClickListener != null) {
                    openListClickListener.onClick(null);
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL || event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (clearClickListener != null) {
                    clearClickListener.onClick(null);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Returns "0" when nothing is selected.
     */
    public String getItemIdToStr() {
        return String.valueOf(this.getItemId());
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setClearButtonClickListener(OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

    public void setHint(int stringResId) {
        editText.setHint(stringResId);
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setType(int type) {
        editText.setInputType(type);
    }
}
