/*
 * Sends byte data to a printer in blocks of 1024 bytes, with flow control through a
 * caller-supplied PrinterSendRead. Before each block it sends a status query and reads the reply:
 * it waits while the last status byte is 0, writes once it is 1, and stops on any other value. One
 * deadline, set from timeout when sendChunkWithCode starts, covers the whole payload. The text,
 * feed, init and spacing helpers all go through that method and share its error codes.
 */
package com.printer.wifidemo.utils;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class PrinterBlockSender {

    private final PrinterSendRead printer;
    private static final String TAG = "BlockSender";
    /**
     * Milliseconds for one whole sendChunkWithCode call, covering all of its blocks, not each
     * block on its own.
     */
    private int timeout = 30000;

    private static final int BLOCK_SIZE = 1024;
    private static final long SLEEP_FULL = 50;  // 轮询打印机状态的等待间隔

    // 查询打印机状态
    private static final byte[] CMD_QUERY = new byte[]{0x10, 0x05, 0x01};
    // 换行
    private static final byte[] CMD_LINE_FEED = new byte[]{0x0A};

    // 初始化打印机（ESC @）
    private static final byte[] CMD_INIT = new byte[]{0x1B, 0x40};

    // 设置行间距为 0（ESC 3 0），使文字无空隙
    private static final byte[] CMD_SET_LINE_SPACING = new byte[]{0x1B, 0x33, 0x00};

    /**
     * sendBytesData's count is compared with the block length, and a read result of 0 or less is
     * treated as no reply.
     */
    public interface PrinterSendRead {
        int sendBytesData(byte[] data);

        int read(byte[] buf);
    }

    public PrinterBlockSender(PrinterSendRead printer) {
        this.printer = printer;
    }

    public PrinterBlockSender setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 根据字符数设置超时时间（动态调整）
     *
     * @param charCount 字符数（已包含格式化后的字符）
     */
    public PrinterBlockSender setTimeoutByCharCount(int charCount) {
        // For example, 500 characters gives 30000 + 500 * 20 = 40000 ms.
        int calculatedTimeout = calculateTimeoutByCharCount(charCount);
        this.timeout = calculatedTimeout;
        Log.d(TAG, "根据字符数设置超时时间：" + charCount + "字符 -> " + calculatedTimeout + "ms");
        return this;
    }

    /**
     * 发送一个字节块
     */
    public boolean sendChunk(byte[] data) {
        return sendChunkWithCode(data) == 0;
    }

    /**
     * 发送一个字节块，并返回详细的错误码
     *
     * @param data 要发送的字节块
     * @return 返回错误码：
     * 0 = 成功
     * 2、3、4 = 打印机返回的错误状态
     * 5 = 未确定错误
     * 6 = 超时
     */
    public int sendChunkWithCode(byte[] data) {
        // Null or empty data counts as success without querying the printer.
        if (data == null || data.length == 0) return 0;

        int total = data.length;
        int offset = 0;
        final byte[] blockBuffer = new byte[BLOCK_SIZE];
        // Example: with timeout 30000, a 3000-byte payload goes out as blocks of 1024, 1024 and
        // 952, all within the same 30 s.
        long deadline = System.currentTimeMillis() + timeout;

        while (offset < total) {
            // 超时检查
            if (System.currentTimeMillis() > deadline) {
                return 6; // 超时
            }

            int toWrite = Math.min(total - offset, BLOCK_SIZE);
            System.arraycopy(data, offset, blockBuffer, 0, toWrite);

            // 等待打印机就绪：状态 1 可以发送，状态 0 继续等待，其余为错误
            do {
                // A -1 from queryRaw (no reply) also ends as code 5; the loop stops on status 1 or
                // when the deadline passes.
                int status = queryRaw();
                if (status == 1) {
                    break;
                }
                if (status != 0) {
                    if (status == 2 || status == 3 || status == 4) {
                        return status;
                    }
                    return 5; // 未确定错误
                }
                try {
                    Thread.sleep(SLEEP_FULL);
                } catch (InterruptedException ignored) {
                }
            } while (System.currentTimeMillis() < deadline);

            // 最后检查一次超时，避免在写入前就时间到了
            if (System.currentTimeMillis() > deadline) {
                return 6; // 超时
            }

            // The copy is exactly toWrite long, so a short last block carries no stale bytes left
            // in blockBuffer.
            byte[] writeBytes = new byte[toWrite];
            System.arraycopy(blockBuffer, 0, writeBytes, 0, toWrite);
            int written = printer.sendBytesData(writeBytes);
            // A short write stops with code 5; earlier blocks have already been sent.
            if (written != toWrite) {
                return 5;
            }
            offset += toWrite;
        }
        return 0;
    }


    /**
     * 发送文本
     *
     * @param txt 文本内容
     * @param cs  编码字符集，如 "GBK"、"UTF-8"
     */
    public int printText(String txt, String cs) {
        // On API 9 and later, null or empty text returns 0 without sending a query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && (txt == null || txt.isEmpty())) {
            return 0;
        }
        try {
            byte[] data = txt.getBytes(cs);
            return sendChunkWithCode(data);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "不支持的编码格式: " + cs, e);
            return 5; // 未确定错误
        }
    }

    /**
     * 发送文本（默认使用 GBK 编码）
     *
     * @param txt 文本内容
     */
    public int printText(String txt) {
        return printText(txt, "GBK");
    }

    /**
     * 发送文本并带换行
     *
     * @param txt 文本内容
     * @param cs  编码字符集
     * @return 返回错误码
     */
    public int printTextLine(String txt, String cs) {
        // The line feed is sent only after the text succeeds, as a separate chunk with its own
        // query and its own deadline.
        int ret = printText(txt, cs);
        if (ret != 0) {
            return ret;
        }
        return lineFeed();
    }

    /**
     * 发送文本并带换行（默认使用 GBK 编码）
     *
     * @param txt 文本内容
     */
    public int printTextLine(String txt) {
        return printTextLine(txt, "GBK");
    }

    /**
     * 发送单个换行符
     */
    public int lineFeed() {
        return sendChunkWithCode(CMD_LINE_FEED);
    }

    /**
     * 发送多个换行符
     *
     * @param lines 换行数量
     */
    public int lineFeeds(int lines) {
        // Each feed is its own chunk with its own status query; lines of 0 or less send nothing
        // and return 0.
        for (int i = 0; i < lines; i++) {
            int ret = sendChunkWithCode(CMD_LINE_FEED);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * 初始化打印机，清除缓冲和状态（ESC @）
     */
    public int initPrinter() {
        return sendChunkWithCode(CMD_INIT);
    }

    /**
     * 设置行间距（ESC 3 n），设为 0 使文字无空隙
     *
     * @param dots 点数 0-255，0 表示无空隙
     */
    public int setLineSpacing(int dots) {
        if (dots < 0) dots = 0;
        if (dots > 255) dots = 255;
        // The shared template is cloned so its parameter byte stays 0.
        byte[] cmd = CMD_SET_LINE_SPACING.clone();
        cmd[2] = (byte) dots;
        return sendChunkWithCode(cmd);
    }

    /**
     * 发送查询命令并读取状态，返回最后一个状态字节，失败返回 -1
     */
    private int queryRaw() {
        // Up to 3 query sends, each followed by up to 10 reads 50 ms apart, so a silent printer
        // costs about 1.5 s of sleeping before -1. The last byte of the first non-empty read is
        // the status.
        final int MAX_TRIES = 3;
        for (int attempt = 0; attempt < MAX_TRIES; attempt++) {
            int wrote = printer.sendBytesData(CMD_QUERY);
            if (wrote <= 0) {
                continue;
            }

            byte[] status = new byte[64];
            final int MAX_READ_TRIES = 10;
            for (int i = 0; i < MAX_READ_TRIES; i++) {
                int n = printer.read(status);
                if (n > 0) {
                    return status[n - 1] & 0xFF;
                }
                try {
                    Thread.sleep(SLEEP_FULL);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前设置的超时时间（毫秒）
     */
    public int getCurrentTimeout() {
        return timeout;
    }

    /**
     * 根据字符数计算超时时间
     * 公式：基础超时（30秒）+ 每字符20ms
     *
     * @param charCount 字符数
     * @return 超时时间（毫秒）
     */
    public static int calculateTimeoutByCharCount(int charCount) {
        int base = 30000; // 基础 30 秒
        int perChar = 20;  // 每字符 20ms
        // 5000 characters gives 130000, capped to 120000; the 10 s floor is reached only when
        // charCount is below -1000, because the base is already 30000.
        int timeout = base + charCount * perChar;

        // 限制最小和最大超时时间
        int minTimeout = 10000;  // 最小 10 秒
        int maxTimeout = 120000; // 最大 2 分钟

        if (timeout < minTimeout) timeout = minTimeout;
        if (timeout > maxTimeout) timeout = maxTimeout;

        return timeout;
    }

}
