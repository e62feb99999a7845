/*
 * Renders a two-dimensional string table onto a bitmap for a CanvasDrawPrint, drawing every cell
 * through a StaticLayout stretched to twice its height. createDynamicTableContentBitmap first
 * trims or pads the column widths and alignments to the first row's column count, then sizes all
 * rows through getMaxLineHeight. While drawing, it calls getMaxLineHeight again with the same
 * arguments, so each row advances by exactly the height it reserved. The caller's paint draws the
 * cells, and the static paints are built once in the static block by copying the default paint.
 */
package com.printer.wifidemo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.printer.sdk.CanvasDrawPrint;

public class PrinterUtils {

    private static final int DEFAULT_TEXT_SIZE = 20;

    private static final float DOUBLE_WIDTH = 1F;

    /**
     * Vertical stretch used both when reserving row height and when scaling each cell, so the two
     * stay in step; a cell 24 px tall takes 48 px.
     */
    private static final float DOUBLE_HEIGHT = 2F;

    private static final TextPaint DEFAULT_PAINT = new TextPaint();

    private static final TextPaint BOLD_PAINT;

    private static final TextPaint ITALIC_PAINT;

    private static final TextPaint DOUBLE_WIDTH_PAINT;

    static {
        DEFAULT_PAINT.setColor(Color.BLACK);
        DEFAULT_PAINT.setTextSize(DEFAULT_TEXT_SIZE);
        DEFAULT_PAINT.setTypeface(Typeface.DEFAULT);

        // The copy constructor takes over the colour, size and typeface set just above, so those
        // three setters must stay before the derived paints.
        BOLD_PAINT = new TextPaint(DEFAULT_PAINT);
        BOLD_PAINT.setTypeface(Typeface.DEFAULT_BOLD);

        ITALIC_PAINT = new TextPaint(DEFAULT_PAINT);
        ITALIC_PAINT.setTypeface(
                Typeface.create(
                        DEFAULT_PAINT.getTypeface(),
                        Typeface.ITALIC
                )
        );

        DOUBLE_WIDTH_PAINT = new TextPaint(DEFAULT_PAINT);
        // setTextScaleX
        DOUBLE_WIDTH_PAINT.setTextScaleX(1F);
    }


    /**
     * Row 0 sets the column count: shorter rows are padded with empty cells and extra cells in
     * longer rows are ignored. An empty table array throws at table[0]. When the table fits,
     * this returns the canvas image itself, overwritten; otherwise it returns a new, taller
     * bitmap.
     */
    public static Bitmap createDynamicTableContentBitmap(CanvasDrawPrint print, String[][] table,
                                                         int rowSpacing, int cellPadding, int[] colWidths,
                                                         StaticLayout.Alignment[] alignments, TextPaint paint) {

        Bitmap canvasImage = print.getCanvasImage();
        int oriWidth = canvasImage.getWidth();
        int oriHeight = canvasImage.getHeight();
        int rows = table.length;
        int headerCols = table[0].length;


        int[] fullColWidths = colWidths;
        StaticLayout.Alignment[] fullAlignments = alignments;
        // Read only in the padding branch, where every given width belongs to a real column.
        int givenWidth = 0;
        for (int i : colWidths){
            givenWidth += i;
        }
        // When the counts already match, the caller's array is used as it is, without a copy.
        if (colWidths.length < headerCols) {
            // 自动补足剩余列宽
            fullColWidths = new int[headerCols];
            System.arraycopy(colWidths, 0, fullColWidths, 0, colWidths.length);
            // The missing columns share the width the given widths leave. For example, width 384
            // with 4 columns and widths 192 and 96 gives the last two columns 48 each.
            int remaining = (oriWidth - givenWidth) / (headerCols - colWidths.length);
            for (int i = colWidths.length; i < headerCols; i++) {
                fullColWidths[i] = remaining;
            }
        } else if (colWidths.length > headerCols) {
            // 截断多余列宽
            fullColWidths = new int[headerCols];
            System.arraycopy(colWidths, 0, fullColWidths, 0, headerCols);
        }

        // 补全 alignments：不足的列设为 ALIGN_NORMAL
        if (alignments.length < headerCols) {
            fullAlignments = new StaticLayout.Alignment[headerCols];
            System.arraycopy(alignments, 0, fullAlignments, 0, alignments.length);
            for (int i = alignments.length; i < headerCols; i++) {
                fullAlignments[i] = StaticLayout.Alignment.ALIGN_NORMAL;
            }
        } else if (alignments.length > headerCols) {
            fullAlignments = new StaticLayout.Alignment[headerCols];
            System.arraycopy(alignments, 0, fullAlignments, 0, headerCols);
        }


        // Starts at rowSpacing to match the first y below. For example, rows whose tallest cells
        // are 24 and 48 px with spacing 4 give 4 + (48 + 4) + (96 + 4) = 156.
        int drawHeight = rowSpacing;
        for (int i = 0; i < rows; i++) {
            int maxLineHeight = getMaxLineHeight(headerCols, fullColWidths, table[i], paint, cellPadding);
            int finalRowHeight = (int) (maxLineHeight*DOUBLE_HEIGHT + rowSpacing);
            drawHeight += finalRowHeight;
        }

        // Never smaller than the canvas image, so a short table still fills the original height
        // with white.
        int finalHeight = Math.max(drawHeight, oriHeight);

        Bitmap bitmap = null;
        // 创建 Bitmap 和 Canvas
        if (finalHeight>  oriHeight){
            bitmap = Bitmap.createBitmap( oriWidth, finalHeight, Bitmap.Config.ARGB_4444);

        }else {
            bitmap = canvasImage;
        }


        Canvas canvas = new Canvas(bitmap);
        // Clears everything already on a reused image before the cells are drawn.
        canvas.drawColor(Color.WHITE);

        int y = rowSpacing;
        for (int i = 0; i < rows; i++) {
            int x = 0;

            for (int j = 0; j < headerCols; j++) {
                String cellText = j < table[i].length ? table[i][j] : "";
                // Padding is taken off both sides for wrapping, but only the left padding shifts
                // the text, through pivotX.
                int textWidth = fullColWidths[j] - cellPadding * 2;

                StaticLayout staticLayout = new StaticLayout(
                        cellText,
                        paint,
                        textWidth,
                        fullAlignments[j],
                        1f,
                        0f,
                        false
                );
                // save and restore confine the scale and translation to this one cell.
                canvas.save();
                // 设置缩放基点（X为单元格内边距处，Y为当前行顶部）
                float pivotX = x + cellPadding;
                float pivotY = y;

                // 执行垂直缩放
                canvas.scale(1F, DOUBLE_HEIGHT, pivotX, pivotY); // Y轴缩放

                // 绘制文本
                canvas.translate(pivotX, pivotY); // 平移坐标系
                staticLayout.draw(canvas);
                canvas.restore();
                x += fullColWidths[j];
            }
            // Uses the same arguments as the sizing pass, so y lands where drawHeight expected;
            // the compound assignment truncates the float sum back to int.
            int nextMaxLineHeight = getMaxLineHeight(headerCols, fullColWidths, table[i], paint, cellPadding);
            y += nextMaxLineHeight*DOUBLE_HEIGHT + rowSpacing;

        }

        return bitmap;
    }

    /**
     * Lays out each column's cell at its padded width, using an empty string where the row is
     * short, and returns the tallest layout height before the vertical stretch.
     */
    private static int getMaxLineHeight(int headerCols, int[] fullColWidths, String[] rowData, TextPaint paint,
                                        int cellPadding) {
        int maxLineHeight = 0;
        for (int j = 0; j < headerCols; j++) {
            String cellText = j < rowData.length ? rowData[j] : "";
            int textWidth = fullColWidths[j] - cellPadding * 2;

            StaticLayout staticLayout = new StaticLayout(
                    cellText,
                    paint,
                    textWidth,
                    StaticLayout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false
            );

            maxLineHeight = Math.max(maxLineHeight, staticLayout.getHeight());
        }
        return maxLineHeight;
    }


}
