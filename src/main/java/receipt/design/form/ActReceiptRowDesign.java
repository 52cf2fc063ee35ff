/*
 * Lets the user set how many characters each field of one receipt row takes, and returns the new
 * widths to the caller. onCreate reads parallel lists of field texts, lengths and alignment
 * ordinals from intent extras, along with the row number and the row's maximum length. It sums the
 * lengths into activeLength and builds a proportional preview strip plus one adjustment row per
 * field. Each down or up click goes through RowLengthListener, which updates fieldLengths,
 * activeLength, the counter text and the preview weight together. Confirming returns the lengths
 * only while their sum fits the maximum, and saveOrRestore rebuilds the same state from the
 * displayed counters.
 */
package receipt.design.form;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.moasoftware.barcodeposfree.R;

import app.DialogHelper;
import app.base.BaseActivity;
import app.receipt.ReceiptField;

import other.AppEnums;

import java.util.ArrayList;

import ui.AskButton;
import ui.AskImageButton;
import ui.AskTextView;

public class ActReceiptRowDesign extends BaseActivity {
    private LinearLayout rootLayout, previewLayout;
    /**
     * Parallel lists indexed by field position; fieldLengths is the only one edited in place, and
     * it is sent back as the result.
     */
    private ArrayList fieldTexts, fieldLengths, fieldAligns;
    /**
     * activeLength is the running sum of fieldLengths and has to stay equal to it, because both
     * the red warning and the OK check compare it with maxLength.
     */
    private int maxLength, activeLength=0, rowNumber;
    private AskTextView activeLengthText, maxLengthText;
    private AskImageButton okButton;
    /**
     * Marks each per-field counter view so saveOrRestore can find it, and also serves as the base
     * of those views' ids: 100 for field 0, 101 for field 1, and so on.
     */
    private final Integer tagKey=100;
    private enum StateAction{
        Save,restore
    }

// -----------------------------------------------------------------------------------------------------
    private void updateActiveLength(int length){
        // The counter turns red only when the sum goes strictly past the limit; a sum equal to
        // maxLength stays black and is accepted by the OK button.
        activeLengthText.setText(activity.getString(R.string.number_of_characters_on_row_x,String.valueOf(length)));
        if (length>maxLength)activeLengthText.setTextColor(Color.RED);
        else activeLengthText.setTextColor(Color.BLACK);
    }
// -----------------------------------------------------------------------------------------------------
    private void initViews(){
        rootLayout= (LinearLayout)findViewById(R.id.layRoot);
        previewLayout= (LinearLayout)findViewById(R.id.layPreview);
        activeLengthText=findViewById(R.id.txvActiveSumLineLenght);
        maxLengthText=findViewById(R.id.txvMaxLineLenght);
        okButton=findViewById(R.id.btnOk);
    }
// -----------------------------------------------------------------------------------------------------
    private void buildRows(){
        // Using maxLength as the weight sum makes each preview button's width proportional to its
        // character count. With maxLength 32 and lengths 10, 12 and 10, the buttons take 10/32,
        // 12/32 and 10/32 of the strip, and a smaller sum leaves the rest of the strip empty.
        previewLayout.setWeightSum(maxLength);
        for (int i=0;i<fieldTexts.size();i++){
            AskButton fieldTextBtn =new AskButton(activity);
            LinearLayout.LayoutParams fieldTextBtnParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, (int) fieldLengths.get(i));
            fieldTextBtn.setLayoutParams(fieldTextBtnParams);
            fieldTextBtn.setText((String) fieldTexts.get(i));
            fieldTextBtn.setTextAppearance(activity, R.style.text_label_bold);
            // The stored alignment is the ordinal of ReceiptField.Align; any value other than
            // Left, Center or Right falls through the switch and keeps the button's default
            // gravity.
            switch ( ReceiptField.Align.values()[(int) fieldAligns.get(i)]){
                case Left:fieldTextBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); break;
                case Center:fieldTextBtn.setGravity(Gravity.CENTER);break;
                case Right:fieldTextBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);break;
            }
            fieldTextBtn.setClickable(false);
            fieldTextBtn.setSingleLine(true);
            previewLayout.addView(fieldTextBtn);

            LinearLayout tLayout=new LinearLayout(activity);
            tLayout.setOrientation(LinearLayout.HORIZONTAL);
            tLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The control row's weights (name 50, down 20, counter 10, up 20) add up to this sum
            // of 100, so they split the width in those percentages.
            tLayout.setWeightSum(100);

            AskTextView textName=new AskTextView(activity);
            LinearLayout.LayoutParams nameParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 50);
            textName.setLayoutParams(nameParams);
            textName.setText((String) fieldTexts.get(i));
            textName.setTextAppearance(activity, R.style.text_label_bold);
            tLayout.addView(textName);

            LinearLayout.LayoutParams valueParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT , 10);
            valueParams.gravity= Gravity.CENTER;
            AskTextView textValue=new AskTextView(activity);
            textValue.setLayoutParams(valueParams);

            textValue.setText(String.valueOf(fieldLengths.get(i)));
            textValue.setTextAppearance(activity, R.style.text_label_bold);
            textValue.setGravity(Gravity.CENTER);
            textValue.setTag(tagKey);
            textValue.setId(tagKey+i);

            AskImageButton btnDown=new AskImageButton(activity);
            LinearLayout.LayoutParams btnRedParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT , 20);
            btnDown.setLayoutParams(btnRedParams);
            btnDown.setImageResource(R.drawable.outline_arrow_circle_down_32);
            // The down and up buttons each get their own listener bound to the same field index,
            // counter and preview button. Both read the current length from fieldLengths at click
            // time, so alternating presses stay consistent.
            btnDown.setOnClickListener(new RowLengthListener(-1,i,textValue,fieldTextBtn));
            tLayout.addView(btnDown);
            tLayout.addView(textValue);

            AskImageButton btnUp=new AskImageButton(activity);
            LinearLayout.LayoutParams btnIncParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT , 20);
            btnUp.setLayoutParams(btnIncParams);
            btnUp.setImageResource(R.drawable.outline_arrow_circle_up_32);
            btnUp.setOnClickListener((new RowLengthListener(1,i,textValue,fieldTextBtn)));
            tLayout.addView(btnUp);

            // Rows are appended in field order, and saveOrRestore depends on that order to pair
            // the i-th row with the i-th preview button.
            rootLayout.addView(tLayout);
        }
    }
    // -----------------------------------------------------------------------------------------------------
    private void bindOkButton(){
        okButton.setOnClickListener(saveListener=new ConfirmClickListener());
    }
    // -----------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMode= AppEnums.ActivityId.A58; setContentView(R.layout.act_receipt_row_design);
        super.onCreate(savedInstanceState);
        initViews();
        bindOkButton();
        Bundle extras = getIntent().getExtras();if (extras != null) {
            fieldTexts  =extras.getStringArrayList("EXTRA_ROW_FIELDS_TEXT_ARRAY");
            fieldLengths=extras.getIntegerArrayList("EXTRA_ROW_FIELDS_LENGTH_ARRAY");
            fieldAligns =extras.getIntegerArrayList("EXTRA_ROW_FIELDS_ALIGN_ARRAY");
            rowNumber=extras.getInt("EXTRA_ROW_NUMBER");
            maxLength=extras.getInt("EXTRA_ROW_LENGHT");}
// --------  take whole lenght -------------------
        for(int x : (ArrayList<Integer>)fieldLengths)
            activeLength+=x;
// ----------------------------------------------
        maxLengthText.setText(activity.getString(R.string.max_character_count_of_row_x, String.valueOf(maxLength)));
        // The starting total is the plain sum of the incoming lengths, so a row that already
        // exceeds the maximum opens with a red counter.
        updateActiveLength(activeLength);
        buildRows();
    }

    @Override
    public String getFolderName() {return displayMode.getFolderName();}
// -----------------------------------------------------------------------------------------------------
    class RowLengthListener implements View.OnClickListener{
        /**
         * newLength holds the result of the latest click; step is -1 for the down button and +1
         * for the up button.
         */
        int newLength=0, index,step;
        AskTextView lengthView;
        AskButton stepButton;

        RowLengthListener(int step,int index, AskTextView lengthView, AskButton stepButton){
            this.index=index;this.lengthView=lengthView;this.stepButton=stepButton;this.step=step;
        }

        @Override
        public void onClick(View v) {
            // Clicking down on a length of 1 gives 0, which is raised back to 1, so a field never
            // shrinks below one character and activeLength does not change in that case.
            newLength= (int) fieldLengths.get(index)+step;
            if (newLength<=0)newLength=1;
            lengthView.setText(String.valueOf(newLength));
            // The old length must be read from fieldLengths before the list is overwritten below.
            // With a total of 32 and field 0 going from 10 to 11, the total becomes 32 - 10 + 11 =
            // 33.
            activeLength=activeLength-(int) fieldLengths.get(index)+newLength;
            updateActiveLength(activeLength);
            fieldLengths.set(index,newLength);
            // stepButton is this field's preview button; setting its weight to the new length and
            // reassigning the params makes the strip lay out again with the new proportion.
            LinearLayout.LayoutParams pram= (LinearLayout.LayoutParams) stepButton.getLayoutParams();
            pram.weight=newLength;
            stepButton.setLayoutParams(pram);
        }
    }
    // -----------------------------------------------------------------------------------------------------
    private class ConfirmClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Blocking here means the caller never receives lengths whose sum exceeds maxLength;
            // the user has to lower a field first.
            if (activeLength>maxLength){
                DialogHelper.showMessageDialog(ActReceiptRowDesign.this.activity,
                        activity.getString(R.string.you_exceed_max_character_count_of_row));
                return;
            }
            Intent intent = new Intent();
            // Only the edited lengths and the row number go back, because texts and alignments are
            // never changed on this screen.
            intent.putExtra("EXTRA_ROW_FIELDS_LENGTH_ARRAY", fieldLengths);
            intent.putExtra("EXTRA_ROW_NUMBER", rowNumber);
            setResult(RESULT_OK, intent);
            finish();
        }}

    // -----------------------------------------------------------------------------------------------------
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already rebuilt the rows from the intent, so restoring only has
        // to overwrite the counters, the preview weights and the lengths.
        saveOrRestore(savedInstanceState,StateAction.restore);
    }
// -----------------------------------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveOrRestore(outState,StateAction.Save);
    }
// -----------------------------------------------------------------------------------------------------
    private void saveOrRestore(Bundle bundle, StateAction state) {
        AskTextView value;
        int tempWhole=0;
        // Looks inside each LinearLayout child of rootLayout for the AskTextView tagged with
        // tagKey, which is that field's counter.
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            View v1 = rootLayout.getChildAt(i);
            if (v1 instanceof LinearLayout) {
                LinearLayout rowLayout = (LinearLayout) v1;
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    View v2 = rowLayout.getChildAt(j);
                    if (v2 instanceof AskTextView) {
                        if (v2.getTag() == tagKey) {
                            switch (state){
                                case Save:
                                    value = (AskTextView) v2;value.saveText(bundle);
                                    break;

                                case restore:
                                    value = (AskTextView) v2;value.restoreText(bundle);
                                    // The restored counter text is parsed as the field length,
                                    // added to tempWhole, and written back both to fieldLengths
                                    // and to the weight of the preview button at the same index i.
                                    // For example, restored counters of 11, 12 and 10 give a
                                    // tempWhole of 33.
                                    int temp=Integer.valueOf(value.getTextStr());
                                    tempWhole+=temp;
                                    if (previewLayout.getChildAt(i) instanceof AskButton) {
                                        AskButton btnValue=((AskButton) previewLayout.getChildAt(i));
                                        LinearLayout.LayoutParams pram= (LinearLayout.LayoutParams) btnValue.getLayoutParams();
                                        pram.weight=temp;
                                        fieldLengths.set(i,temp);
                                        btnValue.setLayoutParams(pram);
                                    }

                            } } } } } }
        // The total is replaced by tempWhole rather than adjusted, so after a restore it equals
        // the sum of the restored counters.
        activeLength=tempWhole;updateActiveLength(activeLength);
    }
}
