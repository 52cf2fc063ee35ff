/*
 * Writes the rows of a FormListView to a semicolon-separated file in the export folder, wrapping
 * text cells in quotes and doubling any inner quotes. export checks that there are rows, opens the
 * writer and takes a cursor from the list's data source. It then sizes a progress dialog to that
 * cursor and writes the header line on the calling thread. The data rows, plus an optional footer
 * line, are written on a background thread that posts once per row to a Handler for progress and
 * completion. A write failure or exception sets limitExceeded, which leads to a single "not
 * completed" message. The writer and stream are fields opened by openWriter and closed when the
 * worker ends.
 */
package app;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import com.moasoftware.barcodeposfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import _core.formList.listView.FormListView;
import _core.formList.listView.ListDataSource;
import app.base.BaseActivity;
import app.database.DatabaseHelper;
import other.AppEnums;
import other.AppUtils;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public class CsvExporter {

    private boolean shareAfterExport = true;
    private boolean openAfterExport = true;
    private final String quote = "\"";
    private final String separator = ";";
    /**
     * Stays null when the export folder is unavailable; openWriter then refuses to start.
     */
    private String filePath = null;
    private BaseActivity context;
    private AppEnums.FileExtension exportFormat;
    private ProgressDialog progressDialog;
    private boolean includeHidden;
    private boolean includeFooter;
    /**
     * Written by the worker thread and read in the posted Runnables, hence volatile.
     */
    private volatile boolean limitExceeded = false;
    /**
     * Set on the Handler's thread by showNotCompleted and reset by the worker at its start. It
     * keeps the message from showing twice.
     */
    private boolean limitNotified = false;
    private FileOutputStream fileStream = null;
    private OutputStreamWriter writer = null;

    /**
     * The file path is fixed here, so one instance always writes to the same file.
     */
    public CsvExporter(BaseActivity context, String fileName, AppEnums.FileExtension exportFormat, boolean openAfterExport,
                       boolean shareAfterExport, boolean includeHidden, boolean includeFooter){
        this.context = context;
        this.exportFormat = exportFormat;
        resolveFilePath(fileName,exportFormat);
        setShareAfterExport(shareAfterExport);
        setOpenAfterExport(openAfterExport);
        setIncludeHidden(includeHidden);
        setIncludeFooter(includeFooter);
    }

    private void resolveFilePath(String fileName, AppEnums.FileExtension exportFormat){
        AppStorage appStorage = new AppStorage(context);
        String exportPath = appStorage.getExportPath();
        // The extension text is appended directly after fileName with nothing added between them.
        // If there is no export folder, the path is null.
        this.filePath = exportPath != null ? exportPath + File.separator + fileName + exportFormat.getExtension() : null;
    }

    /***
     * 导出后是否要分享。
     * 仅在导出成功后触发是否要进行分享的操作
     * 设置成功导出后的分享
     * @param shareAfterExport
     */
    private void setShareAfterExport(boolean shareAfterExport) {
        this.shareAfterExport = shareAfterExport;
    }

    /***
     * 导出后是否要打开。
     * 仅在导出成功后触发是否要进行打开的操作
     * 设置成功导出后的打开
     * @param openAfterExport
     */
    private void setOpenAfterExport(boolean openAfterExport) {
        this.openAfterExport = openAfterExport;
    }

    /***
     * 将文本打印到文件
     * @param text
     * @return
     */
    /** Shows, once, that the export stopped before its end, and where the file is. */
    private void showNotCompleted() {
        // The flag is set before the dialog, so later posts and the final post skip the message.
        // The count shown is the progress reached so far, meaning the number of rows whose posts
        // have run.
        limitNotified = true;
        DialogHelper.showMessageDialog(context, context.getResources().getString(R.string.not_completed_too_many_rows_for_export_x, progressDialog.getProgress()));
        if (new File(filePath).exists()) {
            AppUtils.showMessage(context, context.getString(R.string.file_path_x, filePath), true);
        }
    }

    /**
     * OutputStreamWriter buffers, so text reaches the file only on the flush of the last row or on
     * close. A false result makes the worker stop and report the export as incomplete.
     */
    private boolean writeLine(String text){
        try {
            writer.append(text+"\n");
            return true;
        } catch (Exception ex) {
            AppUtils.logError(AppEnums.ErrorCode.E50,ex);
        }
        return false;
    }

    /***
     * 打开导出文件的输出流
     * @return
     */
    private boolean openWriter(){
        // FileOutputStream truncates an existing file of the same name. createNewFile only ensures
        // that the file exists first.
        if (filePath != null) {
            try {
              File file=new File(filePath);
              file.createNewFile();
              fileStream = new FileOutputStream(file);
              writer = new OutputStreamWriter(fileStream);

            } catch (Exception e) {
                AppUtils.logError(AppEnums.ErrorCode.E50,e);
                return false;
            }
        }
        // True only if a writer exists. A null path or an open failure gives false, and export
        // then returns without any message.
        return writer != null;
    }

    /***
     * 将输入的字符以; 结束，文本还会放入双引号内，例如  "字符";
     * 用于将文本或数字，按照csv规范打印到文件
     * @param cellValue
     * @param cellType
     * @return
     */
    private String formatCell(String cellValue, CellType cellType){
        // A null value becomes an empty cell rather than the text "null".
        if(cellValue == null){
            cellValue = "";
        }
        switch (cellType){
            case Number:
                // Numbers are written raw, for example 12.5 becomes 12.5; with no quotes.
                return cellValue + separator;

            case Text:
                // For example, the text He said "hi" becomes "He said ""hi""";, which follows the
                // CSV quote-doubling rule.
                return quote + cellValue.replace(quote, quote + quote) + quote + separator;
        }
        // This is reached only for a CellType other than the two handled above; it writes an empty
        // quoted cell.
        return quote + quote + separator;
    }

    private boolean isIncludeFooter() {
        return includeFooter;
    }

    private boolean isIncludeHidden() {
        return includeHidden;
    }

    private boolean isShareAfterExport() {
        return shareAfterExport;
    }

    private boolean isOpenAfterExport() {
        return openAfterExport;
    }

    /***
     * 导出列表数据中，是否还要把列表底部数据（合计）进行导出
     * @param includeFooter true : 需要导出 ;
     *                      false: 不需要导出
     */
    private void setIncludeFooter(boolean includeFooter) {
        this.includeFooter = includeFooter;
    }

    /***
     * 是否要将隐藏的列表数据，进行导出（数据可见性，不是数据真实性）
     * @param includeHidden
     */
    private void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    /***
     * 导出列表数据 这里第一是分配一个CSV流，然后运行线程将列表数据逐行写入
     * @param formList
     */
    public void export(FormListView formList) {
        // An empty list stops here, before any file is created.
        if (formList.getRowCount() <= 0) {
                DialogHelper.showMessageDialog(context, context.getString(R.string.there_is_no_record));
                return;
            }

            if (!openWriter()) {
                return;
            }

            ListDataSource dataSource = formList.getListItem();

            // The whole export walks this single cursor, taken from page 0.
            final Cursor cursor = dataSource.queryPage(0, false);

            if (DatabaseHelper.hasFirstRow(cursor)) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(R.string.processing);
                progressDialog.setMessage(context.getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgress(0);
                // Because the maximum is the cursor count, progress reaches the maximum on the
                // post for the last row, and that post opens or shares the file.
                progressDialog.setMax(cursor.getCount());
                AppUtils.showDialog(context, progressDialog);

                final ArrayList<AskTextViewLvHeader> headers = new ArrayList<>();
                // A header view with a layout width of 0 counts as a hidden column and is skipped
                // unless includeHidden is set. The chosen headers fix the column order for every
                // data and footer row.
                for (int i = 0; i < formList.getLayHeader().getChildCount(); i++) {
                    View childView = formList.getLayHeader().getChildAt(i);
                    if (childView instanceof AskTextViewLvHeader) {
                        if (isIncludeHidden() || //should include hidden
                                ((AskTextViewLvHeader) childView).getLayoutParams().width != 0) {//-----not hidden
                            headers.add((AskTextViewLvHeader) childView);
                        }
                    }
                }
                //----create headers
                String row = "";
                for (int i = 0; i < headers.size(); i++) {
                    row += formatCell((headers.get(i)).getText().toString(), CellType.Text);
                }
                // Each header adds at least ";", so this line is skipped only when no header was
                // chosen.
                if (!row.trim().equalsIgnoreCase("")) {
                    writeLine(row);
                }

                // The rows are written off the calling thread; all UI work goes back through the
                // handler.
                new Thread(new Runnable() {

                    // This initializer runs when the Runnable is constructed on the calling
                    // thread. The posts therefore run on that thread's Looper, not on the worker.
                    final Handler handler = new Handler();

                    @Override
                    public void run() {
                        // The flags are reset per run, since the fields outlive one export.
                        limitExceeded = false;
                        limitNotified = false;
                        try {
                            // A do-while loop handles the row the cursor is on now before
                            // moveToNext advances it.
                            do {
                                String row = "";
                                for (int i = 0; i < headers.size(); i++) {
                                    row += formatCell(headers.get(i).formatCursorValue(cursor), headers.get(i).getValueType());
                                }
                                // On failure the loop breaks before posting, so the final post
                                // shows the message.
                                if (!writeLine(row)) {
                                    limitExceeded = true;
                                    break;
                                }
                                // The footer is written once, after the last data row, and only
                                // when includeFooter is set and a footer layout exists. It uses
                                // the same rule for hidden width.
                                if (isIncludeFooter() && cursor.isLast() && formList.getLayFooter() != null) {
                                    row = "";
                                    for (int i = 0; i < formList.getLayFooter().getChildCount(); i++) {
                                        View childView = formList.getLayFooter().getChildAt(i);
                                        if (childView instanceof AskTextViewLvFooter) {
                                            AskTextViewLvFooter text = (AskTextViewLvFooter) childView;
                                            if (isIncludeHidden() || //should include hidden
                                                    text.getLayoutParams().width != 0) {//----not hidden
                                                if (text.getAskTextViewHeader() != null) {
                                                    row += formatCell(text.getText().toString(),
                                                            text.getAskTextViewHeader().getValueType());
                                                } else {
                                                    // A footer view without a linked header still takes
                                                    // up a column, as an empty quoted cell.
                                                    row += formatCell("", CellType.Text);
                                                }
                                            }
                                        }
                                    }
                                    if (!writeLine(row)) {
                                        limitExceeded = true;
                                        break;
                                    }
                                }

                                // The last row's post opens or shares the file, so it is flushed
                                // to disk first.
                                if (cursor.isLast()) {
                                    writer.flush();
                                }
                                // One post per row. If an earlier row failed, the post shows the
                                // message instead of advancing. When progress reaches the maximum
                                // and the file exists, the post shows the path and then opens or
                                // shares the file as configured.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (limitExceeded && !limitNotified) {
                                            showNotCompleted();
                                        } else {
                                            progressDialog.incrementProgressBy(1);
                                            if (progressDialog.getProgress() == progressDialog.getMax() && new File(filePath).exists()) {
                                                AppUtils.showMessage(context, context.getString(R.string.file_path_x, filePath), true);
                                                if (isOpenAfterExport()) {
                                                    AppUtils.openFile(context, filePath);
                                                }
                                                if (isShareAfterExport()) {
                                                    AppUtils.shareFile(context, filePath, exportFormat);
                                                }
                                            }
                                        }
                                    }
                                });
                            } while (cursor.moveToNext());
                        } catch (final Exception e) {
                            limitExceeded = true;
                        } finally {
                            // The cursor is closed whether the loop ends normally or not.
                            DatabaseHelper.closeCursor(cursor);
                        }

                        // Earlier posts may already have run, so one more post shows the message.
                        if (limitExceeded) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!limitNotified) {
                                        showNotCompleted();
                                    }
                                }
                            });
                        }

                        // The dialog is dismissed from the worker once writing is done, even
                        // though posts for rows may still be queued.
                        AppUtils.dismissDialog(context, progressDialog);

                        try {
                            // Errors on close are ignored; the writer is closed before its
                            // underlying stream.
                            writer.close();
                            fileStream.close();
                        } catch (Exception ex) {
                        }
                    }
                }).start();
            }
    }

    /**
     * Number cells are written bare and Text cells are quoted. Header cells always use Text.
     */
    public enum CellType {
        Number,
        Text
    }
}
