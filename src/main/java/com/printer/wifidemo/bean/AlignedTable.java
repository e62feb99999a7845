/*
 * Lays out delimiter-separated text rows as a fixed-width plain-text table. The constructor takes
 * the header row, the delimiter regex and the column widths, and addRow appends more rows.
 * getTableText splits each row into cells and passes them to printTableLine. printTableLine cuts
 * any cell wider than its column and carries the rest into extra lines until every cell fits,
 * padding each piece through getAlignedText by the column's alignment. Widths may be given in
 * pixels, which are turned into characters before use.
 */
package com.printer.wifidemo.bean;

import com.printer.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlignedTable {
    private static final String TAG = "AlignedTable";

    /**
     * 对齐方式枚举
     */
    public enum Align {
        LEFT,   // 左对齐
        CENTER, // 居中
        RIGHT   // 右对齐
    }

    /**
     * 表格行数据（每一行原始字符串）
     */
    private final List<String> tableRows = new ArrayList<>();

    /**
     * 每行之间的空行数（几个换行符）
     */
    private final int rowSpacing;

    /**
     * 每列之间的空格数
     */
    private final int colSpacing;

    /**
     * 每列宽度（单位：字符数，或像素）
     */
    private final int[] tableColWidth;

    /**
     * 每列对齐方式（默认左对齐）
     */
    private final Align[] columnAlignments;

    /**
     * 正则表达式，用于分割表格行
     */
    private final String tableReg;

    /**
     * 宽度是否以像素为单位
     */
    private final boolean widthIsPixel;

    /**
     * 构造函数：以字符为宽度单位
     */
    public AlignedTable(String headerRow, String tableReg, int[] tableColWidth, int rowSpacing, int colSpacing) {
        this(headerRow, tableReg, tableColWidth, rowSpacing, colSpacing, false);
    }

    /**
     * 构造函数：可指定宽度单位（宽度是否是像素？）
     */
    public AlignedTable(String headerRow, String tableReg, int[] tableColWidth, int rowSpacing, int colSpacing, boolean widthIsPixel) {
        this.widthIsPixel = widthIsPixel;
        // A blank or null header adds no row, yet it still sets the column count below.
        if (headerRow != null && !headerRow.trim().isEmpty()) {
            this.tableRows.add(headerRow);
        }
        this.tableReg = tableReg;
        this.rowSpacing = rowSpacing;
        this.colSpacing = colSpacing;

        // The column count comes from the header alone (a missing header counts as an empty one).
        // A split with no limit drops trailing empty fields, so a header of "a,b,," counts 2
        // columns. The alignment array has a slot for every column and every given width.
        int colCount = (headerRow != null ? headerRow : "").split(tableReg).length;
        // With no widths given, each of the colCount columns gets width 0.
        this.tableColWidth = tableColWidth != null ? tableColWidth : new int[colCount];
        this.columnAlignments = new Align[Math.max(colCount, this.tableColWidth.length)];

        Arrays.fill(columnAlignments, Align.LEFT); // 默认左对齐
    }

    /**
     * 设置某列的对齐方式
     */
    public void setColumnAlign(int col, Align align) {
        // Out-of-range columns are ignored without error. Only indices below the width array
        // length are ever read, because printTableLine clamps the column index to the last width.
        if (col >= 0 && col < columnAlignments.length) {
            columnAlignments[col] = align;
        }
    }

    /**
     * 添加一行数据
     */
    public void addRow(String rowData) {
        if (rowData != null) {
            this.tableRows.add(rowData);
        }
    }

    /**
     * 获取最终打印输出的字符串
     */
    public String getTableText() {
        StringBuilder sb = new StringBuilder();
        for (String row : tableRows) {
            // The -1 limit keeps trailing empty cells, so "a,b," yields three cells even though
            // the header count would drop the empty one.
            String[] cols = row.split(tableReg, -1);

            // printTableLine already ends each physical line with a newline, so rowSpacing only
            // adds blank lines, and 0 puts rows directly under each other.
            sb.append(printTableLine(cols));
            // 行间空行
            for (int i = 0; i < rowSpacing; i++) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * 打印一行表格（支持自动换行）
     */
    private String printTableLine(String[] cols) {
        StringBuilder line = new StringBuilder();
        String[] remainingCols = cols;

        while (true) {
            // Holds each cell's overflow for the next physical line; cells that fit get an empty
            // string, so later passes print blank padded cells for them.
            String[] nextRow = new String[remainingCols.length];
            boolean hasRemaining = false;

            for (int i = 0; i < remainingCols.length; i++) {
                String value = remainingCols[i].trim();
                // 防止列宽数组越界
                int index = Math.min(i, tableColWidth.length - 1);
                // Cells past the last width reuse the last column's width and alignment: with
                // widths {10, 5}, cell 3 uses width 5 and column 1's alignment.
                int width = tableColWidth[index];
                if (widthIsPixel) {
                    // Integer division truncates, so a 200-pixel column becomes 8 characters.
                    width = (int) ((float) width / 24); // 转换为字符
                }

                // 判断当前列内容是否超出列宽
                if (Utils.getStringCharacterLength(value) > width) {
                    // getSubLength gives the split index for this width; the trimmed tail becomes
                    // this column's text on the next pass, and hasRemaining forces another loop.
                    int subIndex = Utils.getSubLength(value, width);
                    nextRow[i] = value.substring(subIndex).trim();
                    value = value.substring(0, subIndex);
                    hasRemaining = true;
                } else {
                    nextRow[i] = "";
                }

                // 对齐并打印当前单元格内容
                String aligned = getAlignedText(value, width, this.columnAlignments[index]);
                line.append(aligned);

                // 列间空格
                for (int k = 0; k < colSpacing; k++) {
                    // Spacing follows every cell, including the last, so each physical line ends
                    // in colSpacing spaces.
                    line.append(' ');
                }
            }

            // 行结束换行
            line.append('\n');

            // 如果没有列被截断，就结束
            if (!hasRemaining) {
                break;
            } else {
                // 否则继续打印下一行
                remainingCols = nextRow;
            }
        }
        return line.toString();
    }

    /**
     * 对齐单元格内容
     */
    private String getAlignedText(String content, int width, Align align) {
        int len = Utils.getStringCharacterLength(content);
        int padding = width - len;
        // A cell at or over the width comes back unchanged, so an over-wide cell pushes later
        // columns to the right.
        if (padding <= 0) {
            return content; // 内容太长不强制截断
        }
        switch (align) {
            case LEFT:
                return content + space(padding);
            case RIGHT:
                return space(padding) + content;
            case CENTER:
                // Odd padding puts the extra space on the right: width 10 and length 3 give 3
                // spaces on the left and 4 on the right.
                int left = padding / 2;
                int right = padding - left;
                return space(left) + content + space(right);
            default:
                return content;
        }
    }

    /**
     * 返回指定数量的空格
     */
    private String space(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public int getRowSpacing() {
        return rowSpacing;
    }

    public int getColSpacing() {
        return colSpacing;
    }

    public int[] getTableColWidth() {
        return tableColWidth;
    }

    public String getTableReg() {
        return tableReg;
    }

    /**
     * Returns the live list, so rows added through it also appear in getTableText.
     */
    public List<String> getTableRows() {
        return tableRows;
    }

    public Align[] getColumnAlignments() {
        return columnAlignments;
    }

    public boolean isWidthIsPixel() {
        return widthIsPixel;
    }
}
