/*
 * Turns the product list into a picker that hands a chosen product back to the activity that
 * launched it. launchForResult starts it with the ProductListSelect request code. The select
 * button, the menu's pick option and a key that matches the select shortcut all run
 * pickClickListener, which closes any dialog and returns the selected id through the list view.
 * onCreate runs the parent setup first, then swaps the title, display mode, preference store and
 * menu.
 */
package product.formList;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.base.BaseActivity;
import com.moasoftware.barcodeposfree.R;
import app.screen.Shortcut;
import other.AppUtils;
import other.AppEnums.ActivityId;
import other.AppEnums.RequestCode;
import other.AppEnums.ShortcutKey;
import app.PrefStore;

import shortcut.form.ActCardListSelect_sc;

import ui.AskImageButton;

// [set] InputList Select-Product-List
public class ActProductListSelect extends ActProductList {
    /**
     * Created on first use by getSelectAdapter and cleared by resetHelpers, so the next use builds
     * a new Shortcut.
     */
    private Shortcut selectAdapter = null;
    private AskImageButton selectButton;
    protected View.OnClickListener pickClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The dialog is closed before the selection is returned.
            dismissDialog();
            productList.returnSelection(productList.getSelected_id());
        }
    };

    public static void launchForResult(BaseActivity activity) {
        // The request code is the enum's ordinal, so the caller must match that ordinal in its
        // onActivityResult.
        activity.startActivityForResult(new Intent(activity, ActProductListSelect.class), RequestCode.ProductListSelect.ordinal());
    }

    public Shortcut getSelectAdapter(BaseActivity activity) {
        if (selectAdapter == null) {
            selectAdapter = new Shortcut(activity, ShortcutKey.GlobalSelectItem);
        }
        return selectAdapter;
    }

    @Override
    protected void resetHelpers() {
        super.resetHelpers();
        selectAdapter = null;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent ke) {
        // Keys are intercepted only after onCreate has bound selectButton. A matching key picks
        // the selected row and is consumed; any other key goes to the base handling.
        if (selectButton != null && getSelectAdapter(activity).matchesKeyEvent(ke)) {
            pickClickListener.onClick((View) null);
            return true;
        } else {
            return super.dispatchKeyEvent(ke);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // [set] customize ActProductList
        productList.setTitleID(R.string.pick_a_product);
        // displayMode changes after super.onCreate, so getFolderName now returns the A19 folder
        // and helper is rebuilt on it.
        displayMode = ActivityId.A19;
        helper = new PrefStore(this, getFolderName());
        // [set] event bindings
        menuButton.setOnClickListener(menuListener = new ProductListSelectMenu(R.layout.menu_product_list_select, new ProductListSelectMenuClickListener()));
        selectButton = findViewById(R.id.btnSelect);
        selectButton.setOnClickListener(pickClickListener);
    }

    protected class ProductListSelectMenuClickListener extends OptionsClickListener {
        @Override
        public void onClick(View layoutView) {
            super.onClick(layoutView);
            switch (layoutView.getId()) {
                case R.id.optAdd:
                    addClickListener.onClick(layoutView);
                    break;
                case R.id.optDelete:
                    deleteListener.onClick(layoutView);
                    break;
                case R.id.optPick:
                    pickClickListener.onClick(layoutView);
                    break;
                case R.id.optShortcut:
                    AppUtils.openActivity(activity, ActCardListSelect_sc.class);
                    // After the shortcut screen opens, the cached Shortcut is dropped so the next
                    // key check creates a new one.
                    resetHelpers();
                    break;
                case R.id.optShow:
                    showClickListener.onClick(layoutView);
                    break;
            }
        }

        protected ProductListSelectMenuClickListener() {
        }
    }

    protected class ProductListSelectMenu extends OptionsDialog {
        @Override
        public void bindOptionButtons(View layoutView) {
            super.bindOptionButtons(layoutView);
            // Pick, add, show and delete are bound straight to their listeners; only the shortcut
            // option goes through the menu listener.
            layoutView.findViewById(R.id.optPick).setOnClickListener(pickClickListener);
            layoutView.findViewById(R.id.optShortcut).setOnClickListener(listener);
            layoutView.findViewById(R.id.optAdd).setOnClickListener(addClickListener);
            layoutView.findViewById(R.id.optShow).setOnClickListener(showClickListener);
            layoutView.findViewById(R.id.optDelete).setOnClickListener(deleteListener);
            // The title is fixed here, unlike the parent menu, which shows the selected row.
            dialog.setTitle(R.string.menu);
        }

        public ProductListSelectMenu(int menuLayoutId, OptionsClickListener clickListener) {
            super(menuLayoutId, clickListener);
        }
    }

}
