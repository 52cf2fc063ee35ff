/*
 * Edits a category's name. onCreate reads the category kind from the intent extras and limits the
 * name field to the category name column's length. It then loads a CategoryActivity for itemId and
 * that kind and shows its name. On Save, the name must pass a duplicate check and a blank check
 * before it is saved and the activity closes.
 */
package category.form;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.DialogHelper;
import app.base.ImagePickerActivity;
import app.category.CategoryActivity;
import query.CategoryQuery;
import other.AppEnums;

import com.moasoftware.barcodeposfree.R;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;

/**
 * Activity to add a category
 */
public class ActCategory extends ImagePickerActivity
{
	private AskEditText edtName;
	private AskTextView txvName;
	private AskImageButton btnSave;
	private CategoryActivity.CategoryKind categoryType;
    private CategoryActivity category = null;
    private CategoryQuery categoryQuery = new CategoryQuery();


    @Override
    public String getFolderName()
    {
        return this.displayMode.getFolderName();
    }
    
    /**
     * (overridden) Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // getFolderName depends on displayMode, so it is set first. requestWindowFeature must come
        // before setContentView, and both run before super.onCreate.
        displayMode = AppEnums.ActivityId.ActCategory;
		// Eliminate window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Link with the layout
		setContentView(R.layout.act_category);
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
        if (extras != null)
		{
			// The extra is an ordinal into CategoryKind.values(). A missing key reads as 0, the
			// first kind, and with no extras at all categoryType stays null.
			categoryType = CategoryActivity.CategoryKind.values()[extras.getInt("CATEGORY_TYPE")];
		}

    	edtName = (AskEditText)findViewById(R.id.edtName);
    	edtName.setMaxLength(categoryQuery.name.getLength());
    	txvName = (AskTextView)findViewById(R.id.txvName);
    	CategoryActivity.bindTitle(activity, txvName, categoryType);

        // Load category model
		category = new CategoryActivity(activity, itemId, categoryType);
		// Bind category object
        bindCategory(category);

		btnSave = (AskImageButton)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(saveListener = new SaveClickListener());

    }
    
    // Shows the category's name and keeps the category object
    private void bindCategory(CategoryActivity category)
    {
    	edtName.setText(category.name);
		// Places the cursor after the loaded name.
		edtName.setSelection(edtName.getText().length());
		this.category = category;
    }

	private void saveCategory()
	{
		category.save(categoryType,edtName.getTextStr(),true);
		// Finish activity
		finish();
	}

	// Save button click method
	private class SaveClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// The duplicate-name check runs before the blank check. Only a name that is both
			// available and non-blank reaches saveCategory, which also closes the activity.
			boolean nameAvailable = category.isNameAvailable(
					category.id,
					edtName.getTextStr(),
					categoryType
			);
			if (!nameAvailable)
			{
				DialogHelper.showMessageDialog(activity,
						activity.getString(R.string.msg_this_record_added_before));
				edtName.requestFocus();
			}
			else if (edtName.checkViewBlank(txvName))
			{
				edtName.requestFocus();
			}
			else
			{
				saveCategory();
			}
		}
	}
}
