/*
 * Lists sample prints, and each click builds a PrintJob and hands it to runPrint. runPrint checks
 * the connection, then runs the job on a new thread against the PrinterInstance.mPrinter read at
 * click time. The samples are a 75x60 label, Lao text sent in blocks as UTF-8, an AlignedTable
 * rendered to a bitmap, and a table drawn by PrinterUtils on a CanvasDrawPrint page.
 */
package com.printer.wifidemo.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.printer.sdk.CanvasDrawPrint;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.printer.wifidemo.R;
import com.printer.wifidemo.bean.AlignedTable;
import com.printer.wifidemo.bean.PrinterState;
import com.printer.wifidemo.utils.LaoPrinterTestSuite;
import com.printer.wifidemo.utils.PrintLabel75x60;
import com.printer.wifidemo.utils.PrinterBlockSender;
import com.printer.wifidemo.utils.PrinterUtils;
import com.printer.wifidemo.utils.Table2Bitmap;
import com.printer.wifidemo.utils.ToastUtils;

/**
 * 打印：打印工具的入口，每张卡片在已连接的打印机上打印一份样例
 */
public class PrintFragment extends Fragment {

    /**
     * 一次打印，在后台线程中对已连接的打印机执行
     */
    private interface PrintJob {
        /**
         * Runs on a background thread, so it may block on printer I/O but must not touch views.
         */
        void print(PrinterInstance printer);
    }

    public PrintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print, container, false);

        // 75x60 标签
        view.findViewById(R.id.ll_lable_print).setOnClickListener(v -> {
            // requireContext is called here on the main thread before the job moves to the worker,
            // because it throws once the fragment is detached.
            PrintLabel75x60 label = new PrintLabel75x60(requireContext());
            runPrint(printer -> label.doPrint(printer, 1));
        });

        // 老挝语发票：PrinterBlockSender 分块发送，每块前查询打印机状态
        view.findViewById(R.id.btn_print_note).setOnClickListener(v -> runPrint(printer -> {
            // The adapter forwards each write and read to the same PrinterInstance, so the
            // sender's status queries and its data share one link.
            PrinterBlockSender sender = new PrinterBlockSender(new PrinterBlockSender.PrinterSendRead() {
                @Override
                public int sendBytesData(byte[] data) {
                    return printer.sendBytesData(data);
                }

                @Override
                public int read(byte[] buf) {
                    return printer.read(buf);
                }
            });
            // 老挝文不在 GBK 中，按 UTF-8 发送
            LaoPrinterTestSuite.runAllTests(text -> sender.printText(text, "UTF-8"));
        }));

        // AlignedTable 经 Table2Bitmap 转成位图打印
        view.findViewById(R.id.btn_print_table_to_bitmap).setOnClickListener(v -> runPrint(printer -> {
            // Comma-separated columns with widths 10, 4 and 6. The 26-character coffee name is
            // longer than its 10-wide column.
            AlignedTable table = new AlignedTable("Item,Qty,Price", ",", new int[]{10, 4, 6}, 0, 1);
            table.setColumnAlign(1, AlignedTable.Align.CENTER);
            table.setColumnAlign(2, AlignedTable.Align.RIGHT);
            table.addRow("Green tea,2,6.00");
            table.addRow("Coffee with milk and sugar,1,12.50");
            Bitmap bitmap = Table2Bitmap.get().draw(table);
            printer.printImage(bitmap, PrinterConstants.PAlign.CENTER, 0, false);
        }));

        // PrinterUtils 在 CanvasDrawPrint 的页面上画表格
        view.findViewById(R.id.btn_canvas_print).setOnClickListener(v -> runPrint(printer -> {
            CanvasDrawPrint canvas = new CanvasDrawPrint();
            canvas.SetPageMode(576, 100);
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            String[][] rows = {
                    {"Item", "Qty", "Price"},
                    {"Green tea", "2", "6.00"},
                    {"Coffee with milk and sugar", "1", "12.50"}
            };
            // Column widths 288, 96 and 192 add up to the 576-dot page width set above.
            // ALIGN_NORMAL, ALIGN_CENTER and ALIGN_OPPOSITE put the name at the start, centre the
            // quantity and push the price to the end.
            Bitmap bitmap = PrinterUtils.createDynamicTableContentBitmap(canvas, rows, 4, 4,
                    new int[]{288, 96, 192},
                    new Layout.Alignment[]{Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER,
                            Layout.Alignment.ALIGN_OPPOSITE},
                    paint);
            printer.printImage(bitmap, PrinterConstants.PAlign.START, 0, false);
        }));
        return view;
    }

    private void runPrint(PrintJob job) {
        PrinterInstance printer = PrinterInstance.mPrinter;
        // A false flag or a null instance ends the request with a toast on the calling thread,
        // before any thread is started.
        if (!PrinterState.isConnected || printer == null) {
            ToastUtils.showErrorToast(getContext(), getString(R.string.toast_connect_printer_first));
            return;
        }
        // The printer reference was captured before the thread starts, so the job uses the
        // instance that passed the check even if mPrinter changes later.
        new Thread(() -> job.print(printer)).start();
    }
}
