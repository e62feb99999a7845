/*
 * Lays out and prints one fixed 75x60 label through a PrinterInstance. doPrint first sets the page
 * size, then places text blocks, two separator lines, a barcode and a rotated side note at fixed
 * coordinates, and finally calls print. Only the label number changes between calls; all other
 * content is literal. The page size constants come from MULTIPLE and are shared by every instance.
 */
package com.printer.wifidemo.utils;

import android.content.Context;

import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;

/**
 * 热敏标签打印
 * <p>
 * 打印只是涉及到具体的位置的计算
 * 可以根据标签的设计意图进行打印标签的程序
 */
public class PrintLabel75x60 {
    private static final String TAG = "PrintLabel";
    private static Context mContext;
    /**
     * Scale factor from the 75 and 60 label dimensions to drawing coordinates, giving page_width
     * 75*8 = 600 and page_height 60*8 = 480.
     */
    private static int MULTIPLE = 8;
    private static final int page_width = 75 * MULTIPLE;
    private static final int page_height = 60 * MULTIPLE;

    /**
     * The context goes into a static field, so each new instance replaces the value that all
     * instances see.
     */
    public PrintLabel75x60(Context context) {
        mContext = context;
    }

    /**
     * @param printerInstance 打印对象
     * @param labelNumber     打印的标签序号
     */
    public synchronized void doPrint(PrinterInstance printerInstance, int labelNumber) {
        // 设置纸张的样式
        printerInstance.pageSetup(PrinterConstants.LablePaperType.Size_80mm, page_width, page_height);

        // Boxes are given as left, top, right, bottom. This top band spans y 0 to 50 and stops 48
        // short of the right edge, at x 600-48 = 552.
        printerInstance.drawText(0, 0, page_width - 48, 50, PrinterConstants.PAlign.END,
                PrinterConstants.PAlign.CENTER, "控 市",
                PrinterConstants.LableFontSize.Size_48,
                1, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);

        // The label number is appended after a space, so a labelNumber of 7 prints "20005 7".
        printerInstance.drawText(0, 50, page_width - 48, 120, PrinterConstants.PAlign.CENTER,
                PrinterConstants.PAlign.CENTER, "20005 " + labelNumber,
                PrinterConstants.LableFontSize.Size_64,
                0, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);

        printerInstance.drawText(0, 120, page_width - 64, 180, PrinterConstants.PAlign.CENTER,
                PrinterConstants.PAlign.CENTER, "广东佛山",
                PrinterConstants.LableFontSize.Size_64,
                1, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);

        // Horizontal separator at y 180 under the header rows, ending at x 600-64 = 536 to match
        // the destination box above it.
        printerInstance.drawLine(2, 0, 180, page_width - 64, 180, true);

        printerInstance.drawText(0, 185, 50, 235, PrinterConstants.PAlign.CENTER,
                PrinterConstants.PAlign.END, "区：", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);

        printerInstance.drawText(0, 235, 50, 285, PrinterConstants.PAlign.CENTER,
                PrinterConstants.PAlign.END, "收：", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);

        // The values start at x 50, just right of the 50-wide caption boxes drawn at y 185 and
        // 235.
        printerInstance.drawText(50, 185, "通讯城-华中通讯市",
                PrinterConstants.LableFontSize.Size_48,
                PrinterConstants.PRotate.Rotate_0, 1, 0,
                0);

        printerInstance.drawText(50, 235, "王明王明",
                PrinterConstants.LableFontSize.Size_48,
                PrinterConstants.PRotate.Rotate_0, 1, 0,
                0);

        // This call and the next share the box y 235 to 285 and both align to its end. The
        // trailing spaces keep the caption left of the "1/2" count drawn over it.
        printerInstance.drawText(0, 235, page_width - 64, 285, PrinterConstants.PAlign.END,
                PrinterConstants.PAlign.END, "件数：     ", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);
        printerInstance.drawText(0, 235, page_width - 64, 285, PrinterConstants.PAlign.END,
                PrinterConstants.PAlign.END, "1/2",
                PrinterConstants.LableFontSize.Size_48,
                1, 0, 0, 0,
                PrinterConstants.PRotate.Rotate_0);
        printerInstance.drawLine(2, 0, 285, page_width - 64, 285, true);

        printerInstance.drawText(1, 290, "收：武汉转运场             2020-10-15 10：17",
                PrinterConstants.LableFontSize.Size_24, PrinterConstants.PRotate.Rotate_0, 0, 0, 0);
        printerInstance.drawText(1, 315, "发：东莞科苑城             收货单位：   王明",
                PrinterConstants.LableFontSize.Size_24, PrinterConstants.PRotate.Rotate_0, 0, 0, 0);

        // The barcode fills the bottom 130 units, y 480-130 = 350 to 480, and ends at x 552 like
        // the header band.
        printerInstance.drawBarCode(0, page_height - 130, page_width - 48, page_height,
                PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER,
                0, 0, "12345678912345678912345", PrinterConstants.PBarcodeType.CODE128,
                2, 120,
                PrinterConstants.PRotate.Rotate_0);
        // Rotated 90 degrees and placed at x 600-56 = 544, in the right strip left free by the
        // narrower boxes above.
        printerInstance.drawText(page_width - 56, 400, "服务热线：400-0000-000",
                PrinterConstants.LableFontSize.Size_24,
                PrinterConstants.PRotate.Rotate_90, 1, 0, 0);

        // Sends the page built by the preceding setup and draw calls, so it must come after all of
        // them.
        printerInstance.print(PrinterConstants.PRotate.Rotate_0, 1);
    }
}
