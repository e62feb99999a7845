/*
 * Turns an AlignedTable's delimited text rows into a new white ARGB_8888 bitmap, using one shared
 * instance whose monospace 24 px paint is set up once. draw runs two passes over the rows with
 * identical column widths. The first pass splits each row with the table pattern, wraps every cell
 * through TextBreakUtil and counts lines to size the bitmap. The second pass splits and wraps
 * again, then draws each wrapped line with its column's alignment. Column pixel widths include the
 * column spacing, which is subtracted again wherever the usable text width is needed.
 */
package com.printer.wifidemo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.printer.wifidemo.bean.AlignedTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻量级对齐表格转Bitmap
 */
public class Table2Bitmap {

    private static final Table2Bitmap INS = new Table2Bitmap();

    private final TextPaint paint;
    private final int lineHeightPx;
    private final int paddingPx = 4;      // 内边距
    private final int textSizePx = 24;    // 字号24px

    public static Table2Bitmap get() {
        return INS;
    }

    private Table2Bitmap() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full glyph extent plus 2 px; each wrapped line
        // advances by a multiple of it.
        lineHeightPx = (int) (fm.descent - fm.ascent + 2);
    }


    public Bitmap draw(AlignedTable alignedTable) {

        List<String> rawRows = alignedTable.getTableRows();
        if (rawRows == null || rawRows.isEmpty()) return null;

        // Used as a multiplier rather than as added pixels: spacing 0 gives one line height per
        // line, and spacing 1 gives two.
        int rowSpacing = alignedTable.getRowSpacing()+1;

        // =============================
        // 1. 计算列宽（像素）
        // =============================
        int[] columnWidths = alignedTable.getTableColWidth();
        boolean isColWidthPixels = alignedTable.isWidthIsPixel();
        int colSpacingPixels = (int) (alignedTable.getColSpacing() * paint.measureText(" "));

        int[] columnWidthsPixels = new int[columnWidths.length];
        for (int i = 0; i < columnWidths.length; i++) {
            // Non-pixel widths are counted in widths of the CJK character, so 4 means four such
            // glyphs; the spacing, counted in spaces, is then added.
            int widthPixels = isColWidthPixels
                ? columnWidths[i]
                : (int) (columnWidths[i] * paint.measureText("中"));
            columnWidthsPixels[i] = widthPixels + colSpacingPixels;
        }

        int totalWidth = 0;
        for (int w : columnWidthsPixels) totalWidth += w;
        // Matches paddingPx on the left and on the right.
        totalWidth += 8; // 左右内边距

        // =============================
        // 2. 计算总高度
        // =============================
        List<int[]> breakCounts = new ArrayList<>();
        int totalLinesAllRows = 0;

        for (String line : rawRows) {
            // The -1 limit keeps trailing empty cells, so with a comma pattern "a,b," yields three
            // cells.
            String[] cells = line.split(alignedTable.getTableReg(), -1);

            int[] rowBreaks = new int[cells.length];
            int maxLines = 1;

            for (int i = 0; i < cells.length; i++) {
                // Cells beyond the last configured column reuse the last column's width.
                int colIndex = Math.min(i, columnWidthsPixels.length - 1);
                int contentWidth = columnWidthsPixels[colIndex] - colSpacingPixels;

                int breaks = TextBreakUtil.breakIntoLines(cells[i], contentWidth, paint).size();

                rowBreaks[i] = breaks;

                maxLines = Math.max(maxLines, breaks);
            }

            breakCounts.add(rowBreaks);
            totalLinesAllRows += maxLines;

        }

        // 顶/底各 4px
        int totalHeight = totalLinesAllRows * lineHeightPx * rowSpacing + 8;

        // =============================
        // 3. 创建 Bitmap
        // =============================
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // y is a baseline; subtracting the negative ascent places the top of the first line at
        // paddingPx.
        float y = paddingPx - paint.ascent();

        AlignedTable.Align[] align = alignedTable.getColumnAlignments();

        // =============================
        // 4. 渲染表格
        // =============================
        int rowIndex = 0;
        for (String line : rawRows) {

            String[] cells = line.split(alignedTable.getTableReg(), -1);

            int rowMaxLines = 0;
            int[] rowBreaks = breakCounts.get(rowIndex++);
            // Taken from the first pass; breakIntoLines never returns an empty list, so every row
            // draws at least one line.
            for (int b : rowBreaks) rowMaxLines = Math.max(rowMaxLines, b);

            // 提前拆分文本
            List<List<String>> broken = new ArrayList<>();
            for (int i = 0; i < cells.length; i++) {
                int colIndex = Math.min(i, columnWidthsPixels.length - 1);
                int contentWidth = columnWidthsPixels[colIndex] - colSpacingPixels;
                broken.add(TextBreakUtil.breakIntoLines(cells[i], contentWidth, paint));
            }

            // 渲染每一行
            for (int lineNo = 0; lineNo < rowMaxLines; lineNo++) {

                float x = paddingPx;

                for (int i = 0; i < cells.length; i++) {

                    int colIndex = Math.min(i, columnWidthsPixels.length - 1);

                    List<String> cellLines = broken.get(i);
                    // A cell that wrapped into fewer lines than the row's tallest cell draws empty
                    // strings on the extra lines.
                    String text = (lineNo < cellLines.size()) ? cellLines.get(lineNo) : "";
                    float textWidth = paint.measureText(text);

                    // 1. 获取对齐方式（确保有默认值）
                    AlignedTable.Align alignment = colIndex < align.length ?
                        align[colIndex] : AlignedTable.Align.LEFT;

                    // 2. 计算文本绘制位置
                    float textX;
                    
                    if (alignment == AlignedTable.Align.CENTER) {
                        // 居中：列中央
                        int contentWidth = columnWidthsPixels[colIndex] - colSpacingPixels; // 减去间距
                        // For example, a content width of 100 and a text width of 40 start the
                        // text 30 px into the column.
                        textX = x + (contentWidth - textWidth) / 2f;
                    } else if (alignment == AlignedTable.Align.RIGHT) {
                        // 右对齐：列右边缘（预留间距）
                        textX = x + columnWidthsPixels[colIndex]- colSpacingPixels - textWidth;
                    } else {
                        // 左对齐：列左边缘
                        textX = x ;
                    }

                    // 3. 绘制文本
                    canvas.drawText(text, textX, y, paint);

                    // 4. 移动到下一列起始位置
                    x += columnWidthsPixels[colIndex];
                }

                // This is the same per-line step the height formula reserved.
                y += lineHeightPx * rowSpacing;
            }
        }

        return bitmap;
    }
}
