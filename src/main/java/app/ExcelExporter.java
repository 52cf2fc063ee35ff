package app;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;

import com.moasoftware.barcodeposfree.R;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import jxl.write.biff.RowsExceededException;

import jxl.format.Alignment;

import app.base.BaseActivity;
import app.database.DatabaseHelper;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

import other.AppEnums;
import other.AppUtils;

import _core.formList.listView.FormListView;
import _core.formList.listView.ListDataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Export list data to xls format file
 */
public class ExcelExporter {
	//region Properties

	private BaseActivity context;

	/**
	 * Null when the export folder could not be resolved; openWorkbook then returns null and
	 * nothing is exported.
	 */
	private String filePath = null;

	private ProgressDialog progressDialog;

	/**
	 * Together with failed, keeps the incomplete-export message to one showing even when several
	 * queued progress updates see failed set.
	 */
	private boolean notified = false;

	/**
	 * Set from the writer thread and read in the progress callbacks posted to the handler.
	 */
	private boolean failed = false;

	private boolean openWithExcel = true;

	private boolean openWithViewer = true;

	//endregion

	//region Internal members

	public enum CellKind {
		/**
		 * Header and Number get their own cell style in writeCell; Text keeps the default one.
		 */
		Header, Number, Text
	}

	//endregion

	//region Constructors

	public ExcelExporter(BaseActivity activity, String fileName, boolean openWithViewer,
						 boolean openWithExcel) {
		context = activity;
		initFilePath(fileName);
		setOpenWithExcel(openWithExcel);
		setOpenWithViewer(openWithViewer);
	}

	//endregion

	//region Methods

	/**
	 * Write each list columns as cell
	 */
	@SuppressWarnings("unchecked")
	public void exportList(final FormListView listView) {
		// An empty list shows a message instead of producing an empty file.
		if (listView.getRowCount() <= 0) {
			DialogHelper.showMessageDialog(context, context.getString(R.string.there_is_no_record));
			return;
		}
		WritableWorkbook w = openWorkbook();
		if (w != null) {
			//region Open list cursor
			ListDataSource l = listView.getListItem();
			// The writer loop below starts from the cursor's current row, so the cursor must
			// already be on a row when the thread starts.
			final Cursor c = l.queryPage(0, false);
			if (DatabaseHelper.hasFirstRow(c)) {
				//region Create progress dialog
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle(R.string.processing);
				progressDialog.setMessage(context.getString(R.string.please_wait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgress(0);
				// One progress step per cursor row, and only a fully written row posts a step.
				// Example: 40 rows give a max of 40, and the file is opened after the 40th step.
				progressDialog.setMax(c.getCount());
				AppUtils.showDialog(context, progressDialog);
				//endregion
				//region Create column header view of list
				final List<AskTextViewLvHeader> headers = new ArrayList<AskTextViewLvHeader>();
				for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
					View child = listView.getLayHeader().getChildAt(i);
					if (child instanceof AskTextViewLvHeader) {
						AskTextViewLvHeader h = (AskTextViewLvHeader) child;
						//Do not add column that has 0 width
						if (h.getLayoutParams().width != 0) {
							headers.add(h);
						}
					}
				}
				//endregion
				//region Write headers
				WritableSheet s = w.createSheet(context.getString(R.string.excel_sheet1), 0);
				//Write headers to first row of xls
				for (int i = 0; i < headers.size(); i++) {
					CellView r = s.getColumnView(i);
					r.setAutosize(true);
					s.setColumnView(i, r);
					// Headers take row 0, so the data row at cursor position p is written to row p
					// + 1.
					writeCell(i, 0, headers.get(i).getText().toString(), CellKind.Header, s);
				}
				//endregion
				//region Write rows
				final Handler handler = new Handler();
				final WritableSheet ss = s;
				final WritableWorkbook finalWorkbook = w;
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						failed = false;
						notified = false;
						try {
							int i = 0, j;
							do {
								//Write each list columns from row 1
								for (j = 0; j < headers.size(); j++) {
									String v = headers.get(j).formatCursorValue(c);
									// A cell that cannot be written stops this row, and the row
									// then posts no progress step.
									if (!writeCell(j, c.getPosition() + 1, v, headers.get(j).getCellFormat(), ss)) {
										break;
									}
								}
								if (j >= headers.size()) {
									//Write footer after the last row
									if (c.isLast()) {
										if (listView.getLayFooter() != null) {
											// x counts only visible footer cells, so footer cell k
											// lands in the same column as header k when header and
											// footer hide the same columns.
											int x = -1;
											for (i = 0; i < listView.getLayFooter().getChildCount(); i++) {
												View child = listView.getLayFooter().getChildAt(i);
												if (child instanceof AskTextViewLvFooter) {
													AskTextViewLvFooter f = (AskTextViewLvFooter) child;
													//Do not add column that has 0 width
													if (f.getLayoutParams().width != 0) {
														x++;
														if (f.getAskTextViewHeader() != null) {
															// The footer goes directly after the data: with 40
															// rows it is written to row 41.
															if (!writeCell(x, c.getCount() + 1, f.getText().toString(), f.getAskTextViewHeader().getCellFormat(), ss)) {
																failed = true;
																break;
															}
														}
													}
												}
											}
										}
									}

									//region Update progress after each row
									handler.post(new Runnable() {
										public void run() {
											// Once failed is set, this and every later callback
											// return here and the progress bar stops.
											if (failed && !notified) {
												showNotCompleted();
												return;
											}
											progressDialog.incrementProgressBy(1);
										}
									});
									//endregion
								} else {
									failed = true;
									break;
								}
							} while (c.moveToNext());
						} catch (Exception e) {
							failed = true;
						} finally {
							// The cursor is closed even when writing throws.
							DatabaseHelper.closeCursor(c);
						}

						AppUtils.dismissDialog(context, progressDialog);
						//Close and flush data to file
						try {
							// Runs only after the row loop ends, so every cell is added first; any
							// exception here marks the export as failed.
							finalWorkbook.write();
						} catch (Exception e) {
							failed = true;
						} finally {
							try {
								finalWorkbook.close();
							} catch (Exception e) {
								failed = true;
							}
						}
						handler.post(new Runnable() {
							public void run() {
								if (failed) {
									if (!notified) {
										showNotCompleted();
									}
									return;
								}
								// Reaching max means every row posted a step and the workbook is
								// written; the file is shown and opened only if it exists on disk.
								if (progressDialog.getProgress() == progressDialog.getMax()) {
									if (new File(filePath).exists()) {
										//Show file path
										AppUtils.showMessage(context, context.getString(R.string.file_path_x, filePath), true);
										//Open file with appropriate viewer
										if (isOpenWithViewer()) {
											AppUtils.openFile(context, filePath);
										}
										//Send the file to another app
										if (isOpenWithExcel()) {
											AppUtils.shareFile(context, filePath, AppEnums.FileExtension.Xls);
										}
									}
								}
							}
						});
					}
				});
				th.start();
				//endregion
			}
			//endregion
		}
	}

	//region Getter
	/** Shows, once, that the export stopped before its end, and where the file is. */
	private void showNotCompleted() {
		notified = true;
		//Exceed row limit dialog
		DialogHelper.showMessageDialog(context,
			context.getResources().getString(R.string.not_completed_too_many_rows_for_export_x, progressDialog.getProgress()));
		if (new File(filePath).exists()) {
			AppUtils.showMessage(context, context.getString(R.string.file_path_x, filePath), true);
		}
	}

	private WritableWorkbook openWorkbook() {
		// Returns null when there is no path or the file cannot be opened; an IOException is shown
		// to the user as an invalid file name, and other errors are only logged.
		File p = null;
		try {
			if (filePath != null) {
				p = new File(filePath);
			}
		} catch (Exception e) {
			AppUtils.logError(AppEnums.ErrorCode.E62, e);
		}
		if (p != null) {
			try {
				WorkbookSettings wo = new WorkbookSettings();
				wo.setUseTemporaryFileDuringWrite(false);
				return Workbook.createWorkbook(p, wo);
			} catch (IOException e) {
				DialogHelper.showMessageDialog(context, context.getString(R.string.invalid_file_name));
			} catch (Exception e) {
				AppUtils.logError(AppEnums.ErrorCode.E63, e);
			}
		}
		return null;
	}

	private boolean isOpenWithExcel() {
		return openWithExcel;
	}
	//endregion

	private boolean isOpenWithViewer() {
		return openWithViewer;
	}

	//region Setter
	private void initFilePath(String fileName) {
		String path = new AppStorage(context).getExportPath();
		// With export folder F and file name items, the result is F, the separator, items and the
		// Xls extension.
		filePath = path != null ? (path + File.separator + fileName + AppEnums.FileExtension.Xls.getExtension()) : null;
	}

	//endregion

	private void setOpenWithExcel(boolean openWithExcel) {
		this.openWithExcel = openWithExcel;
	}

	private void setOpenWithViewer(boolean openWithViewer) {
		this.openWithViewer = openWithViewer;
	}

	/**
	 * Returns false instead of throwing so the caller can stop the row; the row-limit error is
	 * logged with its own message.
	 */
	private boolean writeCell(int column, int row, String value, CellKind kind, WritableSheet sheet) {
		try {
			jxl.write.WritableCell cell = new Label(column, row, value);
			//region Change cell format
			switch (kind) {
				case Header:
					WritableCellFormat style = new WritableCellFormat();
					style.setAlignment(Alignment.CENTRE);
					cell.setCellFormat(style);
					break;
				case Number:
					style = new WritableCellFormat();
					style.setAlignment(Alignment.RIGHT);
					cell.setCellFormat(style);
					break;
			}
			//endregion
			sheet.addCell(cell);
			return true;
		} catch (RowsExceededException e) {
			AppUtils.logErrorWithMessage(AppEnums.ErrorCode.E59, R.string.the_row_limit_was_exceeded, e);
		} catch (jxl.write.WriteException e) {
			AppUtils.logError(AppEnums.ErrorCode.E60, e);
		} catch (Exception e) {
			AppUtils.logError(AppEnums.ErrorCode.E61, e);
		}
		return false;
	}

	//endregion
}
