/*
 * Lays out rows of delimited text as fixed-width, space-padded columns for a text printout. The
 * constructor sets the split regex, the column widths (8 each when none are given), the spacing,
 * and all-LEFT alignments, which setColumnAlign can change; addRow appends more rows. getTableText
 * splits every stored row and hands the cells to printTableLine. That method pads each cell
 * through getAlignedText and wraps overlong cells onto extra lines, and getTableText then adds
 * rowSpacing blank lines.
 */
package com.printer.sdk.bean;

import android.util.Log;

import com.printer.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlignedTable {
    private static final String TAG = "AlignedTable";
    public enum Align {
        LEFT, CENTER, RIGHT
    }
    private String tableReg;
    private List<String> tableRows = new ArrayList<>();
    private int[] tableColWidth;
    private Align[] columnAlignments;
    private int colSpacing;
    private int rowSpacing;
    private HashMap<Integer, String> unPrintColumnMap = new HashMap<>();

    public AlignedTable(String rowString, String regex, int[] colWidth, int rowSpacing, int colSpacing) {
        // A null, empty or single-space row is not stored, though rowString is still split below
        // when no widths are given.
        if (rowString != null && !"".equals(rowString) && !" ".equals(rowString)) {
            tableRows.add(rowString);
        }
        this.tableReg = regex;
        if (colWidth != null) {
            // The caller's array is kept by reference, so later changes to it alter the layout.
            this.tableColWidth = colWidth;
            this.columnAlignments = new Align[colWidth.length];
            for (int i = 0; i < columnAlignments.length; i++) {
                columnAlignments[i] = Align.LEFT;
            }
        } else {
            // Without widths, the column count comes from this first row; this split has no limit,
            // so trailing empty cells are not counted as columns.
            String[] split = rowString.split(regex);
            int length = split.length;
            this.tableColWidth = new int[length];
            this.columnAlignments = new Align[length];
            for (int i = 0; i < length; i++) {
                this.tableColWidth[i] = 8;
                this.columnAlignments[i] = Align.LEFT;
            }
        }
        this.rowSpacing = rowSpacing;
        this.colSpacing = colSpacing;
    }

    private String getAlignedText(String str, int width, Align align) {
        StringBuilder strAligned = new StringBuilder();
        int stringCharacterLength = Utils.getStringCharacterLength(str);
        switch (align) {
            case LEFT:
                strAligned.append(str);
                for(int i = 0; i < width - stringCharacterLength; i++){
                    strAligned.append(" ");
                }
                break;
            case CENTER:
                // When the spare width is odd, the extra blank goes on the right: width 9 and text
                // length 4 give 5 blanks, 2 left and 3 right. When the text is longer than width,
                // the counts are negative and no padding is added in any mode.
                int blankCount = width - stringCharacterLength;
                int left = blankCount / 2;
                int right = blankCount - left;
                for (int i = 0; i < left; i++) {
                    strAligned.append(" ");
                }
                strAligned.append(str);
                for(int i = 0; i < right; i++){
                    strAligned.append(" ");
                }
                break;
            case RIGHT:
                for(int i = 0; i < width - stringCharacterLength; i++){
                    strAligned.append(" ");
                }
                strAligned.append(str);
                break;
        }
        return strAligned.toString();
    }

    private String printTableLine(String[] nSplit) {
        StringBuilder sb = new StringBuilder();
        // cells wider than their column wrap onto following lines
        while (true) {
            // Each pass emits one output line. A cell cut at Utils.getSubLength passes its trimmed
            // rest to the next pass through carried, and cells that fitted carry "" and print as
            // blanks, so columns stay aligned until no cell wraps.
            String[] carried = new String[nSplit.length];
            boolean wrapped = false;
            for (int i = 0; i < nSplit.length; i++) {
                String str = nSplit[i].trim();
                int strCharacterLength = Utils.getStringCharacterLength(str);
                // Cells past the configured columns fall back to width 8 and LEFT alignment.
                int colWidth = 8;
                if (i < tableColWidth.length) {
                    colWidth = tableColWidth[i];
                }
                if (strCharacterLength > colWidth) {
                    int subLength = Utils.getSubLength(str, colWidth);
                    String rest = str.substring(subLength).trim();
                    str = str.substring(0, subLength);
                    carried[i] = rest;
                    wrapped = true;
                } else {
                    carried[i] = "";
                }
                Align alignment = Align.LEFT;
                if (i < columnAlignments.length) {
                    alignment = columnAlignments[i];
                }
                sb.append(getAlignedText(str, colWidth, alignment));
                // 列间距
                for (int j = 0; j < colSpacing; j++) {
                    sb.append(" ");
                }
            }
            // Column spacing is appended after the last cell too, so every line ends with
            // colSpacing spaces before the newline.
            sb.append("\n");
            if (!wrapped) {
                Log.d(TAG, "printTableLine: "+sb.toString());
                return sb.toString();
            }
            nSplit = carried;
        }
    }

    public void addRow(String row) {
        if (tableRows != null) {
            tableRows.add(row);
        }
    }

    public String getTableText() {
        StringBuilder sb = new StringBuilder();
        for (String line : tableRows) {
            // The -1 limit keeps trailing empty cells, so a row ending in the delimiter still
            // fills its last columns with blanks.
            String[] split = line.split(tableReg, -1);
            sb.append(printTableLine(split));
            // Blank lines follow every row, the last one included.
            if (rowSpacing > 0) {
                for (int i = 0; i < rowSpacing; i++) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public void setColumnAlign(int index, Align align) {
        // Out-of-range indexes are ignored silently, so columns beyond the width array always stay
        // LEFT.
        if (index >= 0 && index < columnAlignments.length) {
            columnAlignments[index] = align;
        }
    }
}
