package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the history export as an .xls file (JExcelApi).
 */
public class ExcelUtils {

    /**
     * Creates the file with one sheet whose first row holds the column names.
     */
    public static void initExcel(String filePath, String sheetName, String[] colNames) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(filePath));
            // A car without a brand type has no name for the sheet.
            WritableSheet sheet = workbook.createSheet(sheetName != null ? sheetName : "Sheet1", 0);
            for (int col = 0; col < colNames.length; col++) {
                sheet.addCell(new Label(col, 0, colNames[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * Appends the rows below the header row of the file made by initExcel and tells the user
     * where the file is.
     */
    public static void writeObjListToExcel(List<ArrayList<String>> rows, String filePath, Context context) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            Workbook old = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, old);
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < rows.size(); row++) {
                List<String> cells = rows.get(row);
                for (int col = 0; col < cells.size(); col++) {
                    sheet.addCell(new Label(col, row + 1, cells.get(col)));
                }
            }
            workbook.write();
            old.close();
            Toast.makeText(context, "导出成功，文件保存在 " + filePath, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "导出失败！", Toast.LENGTH_SHORT).show();
        } finally {
            close(workbook);
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
