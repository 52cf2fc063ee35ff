/*
 * Edits one category record of a given category type. onCreate reads the type index from the
 * intent extras, limits and captions the name field, loads the record for recordId and wires the
 * save button. A save click first rejects a name already used for that type, then checks for an
 * empty name, and only then writes the record and closes the screen. The category field holds the
 * loaded record, and both the uniqueness check and the save go through it.
 */
package activity.card;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moasoftware.barcodeposfree.R;

import activity.card.base.CardActivity;
import dialog.DialogHelper;
import other.AppConfig;

import ui.AskEditText;
import ui.AskImageButton;
import ui.AskTextView;

public class ActCategory extends CardActivity
{
    private model.Category category = null;
    private model.Category.CategoryType categoryType;
    /**
     * Column metadata whose name length caps the edit field in onCreate.
     */
    private db.table.CategoryFields lengthLimits = new db.table.CategoryFields();

    private AskEditText nameEdit;
    private AskTextView nameLabel;
    private AskImageButton saveButton;

    /**
     * Moves the caret to the end of the loaded name and keeps the record, so later saves write to
     * this same object.
     */
    private void setCategory(model.Category category)
    {
        nameEdit.setText(category.name);
        nameEdit.setSelection(nameEdit.getText().length());
        this.category = category;
    }

    private void saveCategory()
    {
        category.save(categoryType, nameEdit.getTextStr(), true);
        finish();
    }

    private class SaveClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Runs before the empty check, so when both conditions apply the duplicate message is
            // the one shown.
            if (!category.isNameUnique(category.id, nameEdit.getTextStr(), categoryType))
            {
                DialogHelper.showMessage(context, context.getString(R.string.msg_this_record_added_before));
                nameEdit.requestFocus();
                return;
            }
            if (!nameEdit.checkEmpty(nameLabel))
                saveCategory();
            else
                nameEdit.requestFocus();
        }
    }

    @Override
    public String getScreenName()
    {
        return activityName.getLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before the base onCreate runs; getScreenName reports this value's label.
        activityName = AppConfig.ActivityName.ActCategory;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_category);

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra selects the first
            // constant, and an index outside values() throws. With no extras at all, categoryType
            // stays null.
            categoryType = model.Category.CategoryType.values()[extras.getInt("CATEGORY_TYPE")];
        }

        nameEdit = (AskEditText) findViewById(R.id.edtName);
        nameEdit.setMaxLength(lengthLimits.name.getMaxLength());
        nameLabel = (AskTextView) findViewById(R.id.txvName);
        model.Category.showCaption(context, nameLabel, categoryType);
        setCategory(new model.Category(context, recordId, categoryType));

        saveButton = (AskImageButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(saveClickListener = new SaveClickListener());
    }
}
