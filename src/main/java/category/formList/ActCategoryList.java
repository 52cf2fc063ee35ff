/*
 * Lists the categories of one kind, chosen by the CATEGORY_TYPE extra, and lets the user open the
 * screen that edits that kind's caption. The kind decides the displayMode and so the preference
 * folder, the header title and the query condition that limits rows to that kind. The menu adds
 * caption and shortcut options to the shared list options dialog, and the header title is read
 * again each time the screen resumes.
 */
package category.formList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import app.base.BaseActivity;
import app.category.CategoryActivity;
import app.listform.BaseListActivity;
import app.listform.ButtonListActivity;
import app.PrefStore;

import other.AppEnums;

import query.CategoryQuery;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActCategoryList extends ButtonListActivity {
    private CategoryListView categoryList;
    private AskTextViewLvHeader headerText;
    private AskImageButton captionButton;
    private CategoryActivity categoryData;
    private CategoryQuery columns = new CategoryQuery();
    private CategoryActivity.CategoryKind categoryType = CategoryActivity.CategoryKind.PRODUCT_T1;

    public static void start(BaseActivity activity, CategoryActivity.CategoryKind categoryType) {
        Intent intent = new Intent(activity, ActCategoryList.class);
        // The kind travels as its ordinal, and onCreate turns it back into an enum value by index.
        intent.putExtra("CATEGORY_TYPE", categoryType.ordinal());
        activity.startActivity(intent);
    }

    @Override
    public String getFolderName() {
        return displayMode.getFolderName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because the base class looks up the back, menu
        // and ad views there; without it menuButton would stay null.
        setContentView(R.layout.act_category_list);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If extras exist but the key is missing, getInt gives 0 and the first kind is used;
            // with no extras the field keeps PRODUCT_T1.
            categoryType = CategoryActivity.CategoryKind.values()[extras.getInt("CATEGORY_TYPE")];
        }
        // Any kind not listed here leaves displayMode at its default.
        switch (categoryType) {
            case PRODUCT_T1:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T1;
                break;
            case PRODUCT_T2:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T2;
                break;
            case PRODUCT_T3:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T3;
                break;
            case PRODUCT_T4:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T4;
                break;
            case PRODUCT_T5:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T5;
                break;
            case PRODUCT_T6:
                displayMode = AppEnums.ActivityId.C_PRODUCT_T6;
                break;
            case ACCOUNT_T1:
                displayMode = AppEnums.ActivityId.C_ACCOUNT_T1;
                break;
            case ACCOUNT_T2:
                displayMode = AppEnums.ActivityId.C_ACCOUNT_T2;
                break;
            case ACCOUNT_T3:
                displayMode = AppEnums.ActivityId.C_ACCOUNT_T3;
                break;
            case SALE_T1:
                displayMode = AppEnums.ActivityId.C_SALE_T1;
                break;
            case SALE_T2:
                displayMode = AppEnums.ActivityId.C_SALE_T2;
                break;
            case SALE_T3:
                displayMode = AppEnums.ActivityId.C_SALE_T3;
                break;
        }

        // Created again because super.onCreate built the store before displayMode was set, so it
        // used the default folder.
        helper = new PrefStore(this, getFolderName());
        menuButton.setOnClickListener(menuListener = new CategoryMenu(R.layout.menu_category_list, new MenuClickListener()));

        headerText = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
        headerText.setAskField(columns.name);
        headerText.setText(CategoryActivity.getCategoryTitle(activity, categoryType));
        categoryData = new CategoryActivity(activity, 0L, categoryType);
        // Limits the rows to the chosen kind by comparing the type column with the kind's ordinal,
        // passed as a string argument.
        categoryData.setCondition(0, columns.type + "=?", new String[]{String.valueOf(categoryType.ordinal())});

        categoryList = (CategoryListView) findViewById(R.id.lstCategoryList);
        categoryList.setTitleID(0);
        bindList(categoryList, categoryData);

        captionButton = (AskImageButton) findViewById(R.id.btnSetCategoryCaption);
        captionButton.setOnClickListener(captionListener);
    }

    private View.OnClickListener captionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryActivity.open(activity, categoryType);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the title again on every resume, so a caption changed on the caption screen shows
        // when the user returns.
        headerText.setText(CategoryActivity.getCategoryTitle(activity, categoryType));
        CategoryActivity.bindTitle(activity, headerText, categoryType);
    }

    protected class CategoryMenu extends BaseListActivity.OptionsDialog {
        public CategoryMenu(int layoutResId, BaseListActivity.OptionsClickListener listener) {
            super(layoutResId, listener);
        }

        @Override
        public void bindOptionButtons(View view) {
            super.bindOptionButtons(view);
            // Adds the two category options to the buttons bound by the shared options dialog;
            // both go to the same listener.
            view.findViewById(R.id.optShortcut).setOnClickListener(listener);
            view.findViewById(R.id.optSetCategoryCaption).setOnClickListener(listener);
            dialog.setTitle(headerText.getText());
        }
    }

    protected class MenuClickListener extends BaseListActivity.OptionsClickListener {
        protected MenuClickListener() {
            super();
        }

        @Override
        public void onClick(View view) {
            // The shared handling runs first, then the category options are dispatched by view id.
            super.onClick(view);
            switch (view.getId()) {
                case R.id.optSetCategoryCaption:
                    captionListener.onClick(view);
                    break;

                case R.id.optShortcut:
                    cardListClickListener.onClick(view);
                    break;

            }
        }
    }
}
