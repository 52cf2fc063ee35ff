/*
 * Lists the categories of one of six category types, chosen by the CATEGORY_TYPE extra, which
 * start() fills with an enum ordinal. onCreate picks the layout by edition and maps the type to
 * its activity name. It then filters the Category model on the type column and binds it to the
 * list view. Select and clear hand the list's selected id, or a clear request, to the Category
 * model. The caption button and the menu entry both open the caption dialog for the type, and
 * onResume refreshes the name header's caption each time the screen returns.
 */
package activity.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import table.category.CategoryFields;

import activity.base.BaseActivity;

import activity.list._core.ListActivityBase;
import activity.list._core.ListMenus;

import model.Category;

import dialog.OptionsMenu;

import listView.CategoryListView;

import other.AppConfig;

import ui.AskImageButton;
import ui.AskTextViewLvHeader;

public class ActCategoryList extends ListActivityBase {
    /**
     * Used when the intent has no extras.
     */
    private Category.CategoryType categoryType = Category.CategoryType.T1;
    private CategoryFields categoryFields = new CategoryFields();
    private View.OnClickListener clearClick, selectClick;
    private AskTextViewLvHeader captionHeader;
    private CategoryListView categoryList;
    private Category categoryManager;
    private AskImageButton captionButton;
    /**
     * Shared by the caption button and the menu entry, so both open the same dialog.
     */
    private View.OnClickListener captionClick = new View.OnClickListener() {
        public void onClick(View arg0) {
            Category.showCaptionDialog(host, categoryType);
        }
    };

    public static void start(BaseActivity host, Category.CategoryType categoryType) {
        Intent activity = new Intent(host, ActCategoryList.class);
        // The ordinal is turned back into the enum with values()[i] in onCreate.
        activity.putExtra("CATEGORY_TYPE", categoryType.ordinal());
        host.startActivity(activity);
    }

    @Override
    public String getActivityName() {
        return activityName.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int layoutId = 0;
        // An edition with no case leaves layoutId at 0, and no layout is set here.
        switch (AppConfig.edition) {
            case Ads:
                layoutId = R.layout.act_category_listads;
                break;
            case forTurkiye:
                layoutId = R.layout.act_category_list;
                break;
            case Mercenary:
                layoutId = R.layout.act_category_list;
                break;
        }
        if (layoutId != 0)
            setContentView(layoutId);

        // Runs after the layout is set. menuButton, selectButton and clearButton are used below
        // but not assigned in this class.
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null)
            categoryType = Category.CategoryType.values()[b.getInt("CATEGORY_TYPE")];
        // Each type gets its own activity name, so getActivityName and the OptionsMenu built from
        // it differ per type: T3 gives A42.
        switch (categoryType) {
            case T1:
                activityName = AppConfig.ActivityName.A40;
                break;
            case T2:
                activityName = AppConfig.ActivityName.A41;
                break;
            case T3:
                activityName = AppConfig.ActivityName.A42;
                break;
            case T4:
                activityName = AppConfig.ActivityName.A43;
                break;
            case T5:
                activityName = AppConfig.ActivityName.A44;
                break;
            case T6:
                activityName = AppConfig.ActivityName.A45;
                break;
        }

        optionsMenu = new OptionsMenu(this, getActivityName());

        menuButton.setOnClickListener(menuBuilder = new CategoryMenu(R.layout.menu_category_list, new MenuClickListener()));

        captionHeader = (AskTextViewLvHeader) findViewById(R.id.txvHdrName);
        captionHeader.setAskField(categoryFields.caption);

        // The single filter keeps only rows whose type column equals the type's ordinal as text,
        // e.g. "2" for T3.
        categoryManager = new Category(host, 0L, categoryType);
        categoryManager.setFilter(0, categoryFields.typeColumn + "=?", String.valueOf(categoryType.ordinal()));

        categoryList = (CategoryListView) findViewById(R.id.lstCategoryList);
        categoryList.setTitleID(0);
        bindList(categoryList, categoryManager);

        selectButton.setOnClickListener(selectClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                // Passes the list selector's current id to the model's selectItem.
                categoryManager.selectItem(listSelector.getSelected_id());
            }
        });
        clearButton.setOnClickListener(clearClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                categoryManager.clear();
            }
        });
        captionButton = (AskImageButton) findViewById(R.id.btnSetCategoryCaption);
        captionButton.setOnClickListener(captionClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume so the header shows the type's current caption.
        Category.updateHeader(host, captionHeader, categoryType);
    }

    /**
     * Menu for this list: adds the shortcut and caption entries to the base entries and titles the
     * dialog with the header text.
     */
    protected class CategoryMenu extends ListMenus.ListMenuBuilder {
        public CategoryMenu(int layoutID, ListMenus.ListMenuClickListener clickListener) {
            super(layoutID, clickListener);
        }

        @Override
        public void bindMenu(View view) {
            super.bindMenu(view);
            view.findViewById(R.id.optShortcut).setOnClickListener(clickListener);
            view.findViewById(R.id.optSetCategoryCaption).setOnClickListener(clickListener);

            dialogBuilder.setTitle(captionHeader.getText());
        }
    }

    /**
     * Runs the base handling, then sends the two extra entries to the inherited shortcutClick or
     * to captionClick; other ids do nothing more here.
     */
    protected class MenuClickListener extends ListMenus.ListMenuClickListener {
        protected MenuClickListener() {
            super();
        }

        public void onClick(View view) {
            super.onClick(view);
            View.OnClickListener clickListener = null;
            switch (view.getId()) {
                case R.id.optShortcut:
                    clickListener = shortcutClick;
                    break;
                case R.id.optSetCategoryCaption:
                    clickListener = captionClick;
                    break;
            }
            if (clickListener != null)
                clickListener.onClick(view);
        }
    }
}
