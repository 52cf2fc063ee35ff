/*
 * Product picker opened for a result. start() launches it with the ProductListSelect request code
 * ordinal. It reuses the parent's onCreate, then sets its own title, activity name A19, options
 * menu and menu, and makes the Select button select the current row. dispatchKeyEvent checks every
 * key against a GlobalSelectItem KeyShortcut that is built lazily, and treats a match like a
 * Select press. The menu's shortcut entry opens ActProductListSelect_sc and drops the cached
 * helper, so it is rebuilt on the next key event.
 */
package activity.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import activity.base.BaseActivity;

import activity.list._core.ListMenus;

import model.KeyShortcut;

import dialog.OptionsMenu;

import other.ActivityHelper;
import other.AppConfig;

import ui.AskImageButton;

public class ActProductListSelect extends ActProductList {
    /**
     * Built on first use by getSelectHelper and cleared by resetSelection.
     */
    private KeyShortcut selectHelper = null;
    protected View.OnClickListener selectClick = new View.OnClickListener() {
        public void onClick(View arg0) {
            productList.selectItem(productList.getSelected_id());
        }
    };
    private AskImageButton selectProductButton;

    public static void start(BaseActivity host) {
        Intent activity = new Intent(host, ActProductListSelect.class);
        host.startActivityForResult(activity, AppConfig.RequestCode.ProductListSelect.ordinal());
    }

    public KeyShortcut getSelectHelper(BaseActivity host) {
        // Built lazily, so after a reset the next key event creates a fresh one.
        if (selectHelper == null)
            selectHelper = new KeyShortcut(host, AppConfig.SaleButton.GlobalSelectItem);
        return selectHelper;
    }

    @Override
    protected void resetSelection() {
        super.resetSelection();
        // Dropping the cached helper forces the next key event to build a new KeyShortcut.
        selectHelper = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The button is null until onCreate assigns it, so keys arriving earlier skip the shortcut
        // check.
        if (selectProductButton != null) {
            // A matching key is handled as a Select press and consumed, so it never reaches the
            // base dispatch.
            if (getSelectHelper(host).handleKey(event)) {
                selectClick.onClick(null);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent builds the layout and list first; the lines after it replace the parent's
        // title, activity name and menu.
        super.onCreate(savedInstanceState);

        productList.setTitleID(R.string.select_a_product);

        activityName = AppConfig.ActivityName.A19;

        // Built after activityName becomes A19, so the options menu uses the select screen's name.
        optionsMenu = new OptionsMenu(this, getActivityName());

        // Replaces the ProductMenu listener the parent set when the layout has a menu button.
        menuButton.setOnClickListener(menuBuilder = new SelectMenu(R.layout.menu_product_list_select, new SelectMenuClickListener()));

        selectProductButton = (AskImageButton) findViewById(R.id.btnSelect);
        selectProductButton.setOnClickListener(selectClick);
    }

    protected class SelectMenu extends ListMenus.ListMenuBuilder {
        public SelectMenu(int layoutID, ListMenus.ListMenuClickListener clickListener) {
            super(layoutID, clickListener);
        }

        @Override
        public void bindMenu(View view) {
            super.bindMenu(view);

            view.findViewById(R.id.optShortcut).setOnClickListener(clickListener);

            dialogBuilder.setTitle(R.string.menu);
        }
    }

    protected class SelectMenuClickListener extends ListMenus.ListMenuClickListener {
        protected SelectMenuClickListener() {
            super();
        }

        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.optShortcut:
                    // Opens the shortcut screen for this list, then resets so the cached helper is
                    // rebuilt.
                    ActivityHelper.startActivity(host, ActProductListSelect_sc.class);
                    resetSelection();
                    break;
            }
        }
    }

}
