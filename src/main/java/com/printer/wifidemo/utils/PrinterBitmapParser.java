package com.printer.wifidemo.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印机返回图像数据解析工具类
 * 解析打印机返回的字节数组中的图像数据，生成 Bitmap
 */
public class PrinterBitmapParser {

    /**
     * A row frame, as PrinterInstance.printhorizontalLine sends it, is 0x16 0x48 followed by 72
     * row bytes (and then 0x15 n, a feed, before the next frame).
     */
    private static final int FRAME_HEADER_1 = 0x16; // 第0字节：22
    private static final int FRAME_HEADER_2 = 0x48; // 第1字节：72

    /**
     * 从字节数组中解析出 Bitmap
     *
     * @param data 打印机返回的原始字节数组
     * @return 解析后的 Bitmap，如果解析失败返回 null
     */
    public static Bitmap parseToBitmap(byte[] data) {
        // Input shorter than 2 bytes cannot hold a header and returns null, the same as when no
        // row matches.
        if (data.length < 2) {
            return null;
        }

        // 第一步：收集所有符合帧头条件的数据行
        List<byte[]> matchedRows = new ArrayList<>();

        for (int i = 0; i < data.length - 2; i++) {
            int header0 = data[i] & 0xFF;
            int header1 = data[i + 1] & 0xFF;

            if (header0 == FRAME_HEADER_1 &&
                    header1 == FRAME_HEADER_2) {

                int dataStart = i + 2;
                int frameDataLength = 72; // 每行 72 字节

                // A header whose 72 bytes run past the end is skipped, so a truncated last row is
                // dropped.
                if (dataStart + frameDataLength <= data.length) {
                    byte[] rowData = new byte[frameDataLength];
                    System.arraycopy(data, dataStart, rowData, 0, frameDataLength);
                    matchedRows.add(rowData);
                    // Scanning resumes right after the row, so header-like bytes inside row data
                    // are never matched.
                    i = dataStart + frameDataLength - 1;
                }
            }
        }

        if (matchedRows.isEmpty()) {
            return null;
        }

        // 第二步：创建 Bitmap
        int width = 576; // 72字节 * 8像素
        int height = matchedRows.size(); // 行数 = 匹配到的数据包数
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 第三步：填充像素数据
        for (int rowIndex = 0; rowIndex < matchedRows.size(); rowIndex++) {
            byte[] rowData = matchedRows.get(rowIndex);
            for (int byteIndex = 0; byteIndex < rowData.length; byteIndex++) {
                int byteVal = rowData[byteIndex] & 0xFF;
                // 每个字节包含 8 个像素，从最高位到最低位
                for (int bit = 0; bit < 8; bit++) {
                    // Bit 7 lands at x offset 0, so the most significant bit is leftmost. Example:
                    // byte 0x80 at byteIndex 0 blackens only x = 0.
                    int pixelX = byteIndex * 8 + (7 - bit); // 从左到右
                    int pixelY = rowIndex; // 第 y 行

                    boolean isBlack = (byteVal >> bit & 0x01) == 1;
                    int color = isBlack ? Color.BLACK : Color.WHITE;
                    bitmap.setPixel(pixelX, pixelY, color);
                }
            }
        }

        return bitmap;
    }

    /**
     * 保存 Bitmap 到系统默认存储位置
     *
     * @param bitmap 要保存的 Bitmap
     * @return 保存后的文件路径，如果保存失败返回 null
     */
    public static String saveBitmapToDefaultPath(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        File picturesDir = new File(Environment.getExternalStorageDirectory(), "PrinterImages");

        // 创建目录
        if (!picturesDir.exists()) {
            // The mkdirs result is not checked. If it fails, opening the stream throws and the
            // method returns null.
            picturesDir.mkdirs();
        }

        // 生成文件名（覆盖模式，每次保存同一个文件）
        String fileName = "printer_image" + ".png";
        File imageFile = new File(picturesDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
