/*
 * Greedily wraps text into lines no wider than maxWidth, measuring one character at a time with
 * the given paint. On overflow it breaks at the latest space or tab after the line start and drops
 * that character; otherwise it breaks just before the overflowing character. The result always has
 * at least one entry, which is an empty string for null or empty text.
 */
package com.printer.wifidemo.utils;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本断行工具
 * 
 * 根据文本内容和最大宽度将文本拆分为多行
 */
public class TextBreakUtil {

    /**
     * 将文本按给定宽度拆分为多行
     * 按字符宽度断行，超宽时优先在最近的空格或制表符处断开
     * 
     * @param text 文本内容
     * @param maxWidth 最大宽度（像素）
     * @param paint 用于测量文本宽度的画笔
     * @return 断行后的各行文本
     */
    public static List<String> breakIntoLines(String text, float maxWidth, TextPaint paint) {
        List<String> result = new ArrayList<>();
        if (text == null || text.length() == 0) {
            result.add("");
            return result;
        }

        char[] chars = text.toCharArray();
        float lineWidth = 0;
        int lineStart = 0;
        // 0 also means that no break has been seen yet; a space at the line's first position is
        // never used, because the test needs lastBreakIndex > lineStart.
        int lastBreakIndex = 0;
        
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            float charWidth = paint.measureText(chars, i, 1);
            
            // 记录空格位置
            if (c == ' ' || c == '\t') {
                lastBreakIndex = i;
            }
            
            if (lineWidth + charWidth > maxWidth) {
                // 需要换行
                if (lastBreakIndex > lineStart) {
                    // 在空格处换行（不包含空格）
                    result.add(new String(chars, lineStart, lastBreakIndex - lineStart));
                    // With 10 px characters and maxWidth 40, "ab cd" overflows at "d", emits "ab",
                    // restarts at "c" and ends as ["ab", "cd"].
                    lineStart = lastBreakIndex + 1; // 跳过空格
                } else {
                    // 在当前字符之前换行（当前字符不包含）
                    result.add(new String(chars, lineStart, i - lineStart));
                    lineStart = i; // 当前字符放到下一行
                }
                // 重新计算当前行宽度（从lineStart到i）
                lineWidth = paint.measureText(chars, lineStart, i - lineStart + 1);
            } else {
                lineWidth += charWidth;
            }
        }
        
        // 添加最后一行
        if (lineStart < chars.length) {
            result.add(new String(chars, lineStart, chars.length - lineStart));
        }
        
        if (result.isEmpty()) {
            result.add("");
        }
        
        return result;
    }
}
