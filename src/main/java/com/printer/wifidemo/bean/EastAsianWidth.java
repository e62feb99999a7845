/*
 * Measures and cuts strings by display columns, stepping through user-perceived characters with a
 * root-locale BreakIterator. Each character's width comes from widthOf: 0 for some Thai marks and
 * control codes, 2 for the listed CJK, Hangul and fullwidth ranges, and 1 otherwise.
 */
package com.printer.wifidemo.bean;

import java.text.BreakIterator;
import java.util.Locale;

public final class EastAsianWidth {
    private EastAsianWidth() {}

    /* ---------- 公开 API ---------- */

    /** 按“全角 2、半角 1”统计可视长度（语言无关）。 */
    public static int visualLength(String src) {
        if (src == null || src.isEmpty()) return 0;
        int len = 0;
        BreakIterator it = BreakIterator.getCharacterInstance(Locale.ROOT);
        it.setText(src);
        for (int s = it.first(), e = it.next(); e != BreakIterator.DONE;
             s = e, e = it.next()) {
            // Only the cluster's first code point is weighed, so a base letter followed by
            // combining marks counts once.
            len += widthOf(src.substring(s, e));
        }
        return len;
    }

    /**
     * 取从头开始、可视宽度不超过 maxWidth 的最大子串。
     * 若原串宽度已不足 maxWidth，返回完整字符串。
     */
    public static String visualSubstring(String src, int maxWidth) {
        // A null input returns null, while visualLength treats null as 0.
        if (src == null) return null;
        BreakIterator it = BreakIterator.getCharacterInstance(Locale.ROOT);
        it.setText(src);

        int width = 0;
        int start = it.first();
        int end = it.next();

        // Stays 0 if the first character already exceeds maxWidth, which gives an empty string.
        int lastSafe = 0;
        while (end != BreakIterator.DONE) {
            width += widthOf(src.substring(start, end));
            // Stops before the character that crosses the limit: "中文ab" with maxWidth 3 keeps 中
            // (2), adds 文 to reach 4, and returns "中".
            if (width > maxWidth) break;
            lastSafe = end;
            start = end;
            end = it.next();
        }
        return src.substring(0, lastSafe);
    }

    /* ---------- 字符宽度计算（带泰文修正） ---------- */
    private static int widthOf(String ch) {
        int cp = ch.codePointAt(0);

        /* 泰语 */
        if (cp == 0x0E31) return 0;
        if (cp >= 0x0E47 && cp <= 0x0E4E) return 0;
        if (cp >= 0x0E34 && cp <= 0x0E3A) return 0;
        if (cp >= 0x0E47 && cp <= 0x0E4E) return 0;

        /* C0 控制符 */
        if (cp <= 0x1F || (cp >= 0x7F && cp <= 0x9F)) return 0;

        /* 全角字符 */
        if (cp >= 0x1100 && cp <= 0x115F) return 2;   // Hangul Jamo
        if (cp >= 0x2E80 && cp <= 0x9FFF) return 2;   // CJK
        if (cp >= 0xA960 && cp <= 0xA97F) return 2;   // Hangul Jamo Extended-A
        if (cp >= 0xAC00 && cp <= 0xD7AF) return 2;   // Korean syllables
        if (cp >= 0xF900 && cp <= 0xFAFF) return 2;   // CJK Compatibility Ideographs
        if (cp >= 0xFE10 && cp <= 0xFE19) return 2;   // Vertical forms
        if (cp >= 0xFE30 && cp <= 0xFE6F) return 2;   // CJK Compatibility Forms / Small Form Variants

        /* 全角标点/符号 */
        if (cp >= 0xFF00 && cp <= 0xFF60) return 2;   // Fullwidth forms
        if (cp >= 0xFFE0 && cp <= 0xFFE6) return 2;

        /* 默认半角 */
        return 1;
    }
}
