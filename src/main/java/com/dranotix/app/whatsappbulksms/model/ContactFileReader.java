/*
 * Turns a contact file into a list of ContactEntry objects, choosing the parser by the text after
 * the path's last dot: xls through Apache POI, txt line by line, csv through OpenCSV. The match is
 * exact and case-sensitive, so xlsx or CSV fall through and return an empty list. Entries keep the
 * file's order, and a header row becomes an entry like any other.
 */
package com.dranotix.app.whatsappbulksms.model;

import android.content.Context;
import android.util.Log;

import com.opencsv.CSVReader;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ContactFileReader {

    public static ArrayList<ContactEntry> readContacts(Context context, String filePath)
            throws EncryptedDocumentException, IOException {

        Log.e("data", filePath);

        ArrayList<ContactEntry> list = new ArrayList<>();

        // Splits on a literal dot, so /sdcard/list.csv gives [/sdcard/list, csv]; a path without a
        // dot makes the whole path the extension.
        String[] splited = filePath.split("\\.");
        // get the file extension
        String ext = splited[splited.length - 1];

        // IOExceptions propagate to the caller; the txt and csv branches log them first. Each
        // branch closes its file, also when reading it throws.
        if (ext.matches("xls")) {
            try (FileInputStream in = new FileInputStream(filePath); Workbook wb = WorkbookFactory.create(in)) {
                Sheet sheet = wb.getSheetAt(0); //get first sheet
                DataFormatter dataFormatter = new DataFormatter();
                // Reads rows only if the first row's first cell exists and the second row is
                // missing or has a second cell; otherwise the list stays empty.
                if (sheet.getRow(0).getCell(0) != null) {
                    if (sheet.getRow(1) == null || sheet.getRow(1).getCell(1) != null) {
                        for (Row row : sheet) {
                            if (row != null) {
                                // formatCellValue returns the cell's text as the sheet shows it,
                                // and an empty string for a missing cell.
                                String name = dataFormatter.formatCellValue(row.getCell(0)).trim();
                                String phone = dataFormatter.formatCellValue(row.getCell(1)).trim();
                                list.add(new ContactEntry(name, phone));
                            }
                        }
                    }
                }
            }
        } else if (ext.matches("txt")) {
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Length is checked before trimming, so spaces count: 03001234567, at 11
                    // characters, is kept.
                    if (line.length() > 9) { // skip lines too short to be a phone number
                        // The name keeps the raw line, while the number is trimmed.
                        list.add(new ContactEntry(line, line.trim()));
                        Log.e("reader number", line);
                    }

                }
            } catch (IOException e) {
                Log.e("txt", e.toString());
                throw e;
            }
        } else if (ext.matches("csv")) {
            // FileReader decodes with the platform default charset, unlike the UTF-8 txt branch.
            try (CSVReader csvReader = new CSVReader(new FileReader(filePath))) {
                String[] row;
                while ((row = csvReader.readNext()) != null) {
                    // A row of one column is a number alone, its own name, as a txt line is.
                    if (row.length == 1) row = new String[]{row[0], row[0]};
                    Log.e("reader csv number", row[0] + row[1]);
                    String name = String.valueOf(row[0]).trim();
                    String phone = String.valueOf(row[1]).trim();
                    list.add(new ContactEntry(name, phone));
                }
            } catch (IOException e) {
                Log.e("csv", e.toString());
                throw e;
            }

        }
        return list;
    }
}
