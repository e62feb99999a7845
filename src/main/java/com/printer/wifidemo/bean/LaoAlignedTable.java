/*
 * Builds a plain-text table with a fixed column count, where each row is either a set of cells or
 * a divider line. render wraps each cell into lines no wider than its column, breaking between
 * user-perceived characters. It then prints as many physical lines as the tallest cell needs,
 * padding every piece by the column's alignment and joining columns with colSpacing spaces. Widths
 * count code points, with nonspacing and combining spacing marks counted as 0, so vowel and tone
 * marks take no column.
 */
package com.printer.wifidemo.bean;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LaoAlignedTable {
    public enum Align { LEFT, CENTER, RIGHT }

    private final List<Row> rows = new ArrayList<>();
    private final int[] colWidths;           // 每列字符宽
    private final Align[] aligns;            // 每列对齐方式
    private int colSpacing = 1;              // 列间空格数

    /* ------------------------------- 构造 ------------------------------- */
    public LaoAlignedTable(int[] colWidths, Align[] aligns) {
        // Both arrays are stored as given, and their shared length fixes the column count that
        // every addRow must match.
        if (colWidths.length != aligns.length) {
            throw new IllegalArgumentException("列宽和对齐数组长度不一致");
        }
        this.colWidths = colWidths;
        this.aligns   = aligns;
    }
    /**
     * Negative values become 0.
     */
    public void setColSpacing(int spaces) { this.colSpacing = Math.max(0, spaces); }

    /* ------------------------------- 行模型 ------------------------------- */
    private static class Row {
        String[] cols;
        String   divider;
    }

    /* ------------------------------- 追加行 ------------------------------- */
    public void addRow(String... cols) {
        if (cols.length != colWidths.length) {
            throw new IllegalArgumentException("列数不匹配");
        }
        Row r = new Row(); r.cols = cols; rows.add(r);
    }
    public void addDivider(char ch) {
        Row r = new Row();
        // The length is fixed now from totalWidth, so a later setColSpacing does not resize this
        // divider; widths {8, 4} with spacing 1 give 13 characters.
        r.divider = buildDivider(ch);
        rows.add(r);
    }

    public String generate() {
        return this.render();
    }

    /* ------------------------------- 生成字符串 ------------------------------- */
    public String render() {
        StringBuilder out = new StringBuilder();

        for (Row row : rows) {
            // 1. 分割线
            if (row.divider != null) { out.append(row.divider).append('\n'); continue; }

            // 2. 普通内容行，需要包裹 & 列对齐
            String[] cols = row.cols;
            List<List<String>> wrapped = new ArrayList<>();
            int maxLines = 0;

            for (int i = 0; i < cols.length; i++) {
                List<String> lines = wrapByWidth(cols[i], colWidths[i]);
                wrapped.add(lines);
                maxLines = Math.max(maxLines, lines.size());
            }

            // 逐行打印
            for (int ln = 0; ln < maxLines; ln++) {
                for (int i = 0; i < wrapped.size(); i++) {
                    // Columns that wrapped into fewer lines print an empty padded cell on the
                    // remaining lines.
                    String seg = ln < wrapped.get(i).size() ? wrapped.get(i).get(ln) : "";
                    out.append(pad(seg, colWidths[i], aligns[i]));
                    // Spacing goes only between columns, so a line matches the divider width when
                    // every piece fits.
                    if (i < wrapped.size() - 1) {
                        out.append(spaces(colSpacing));
                    }
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    /* ------------------------------- 文本包裹 ------------------------------- */
    private List<String> wrapByWidth(String text, int width) {
        List<String> lines = new ArrayList<>();
        // Null or empty text still yields one empty line, so the row prints at least one line.
        if (text == null || text.isEmpty()) {
            lines.add("");
            return lines;
        }

        BreakIterator bi = BreakIterator.getCharacterInstance(Locale.ROOT);
        bi.setText(text);

        StringBuilder cur = new StringBuilder();
        int curWidth = 0;
        int start = bi.first();
        int end   = bi.next();

        while (end != BreakIterator.DONE) {
            String glyph = text.substring(start, end);
            int gw = displayWidth(glyph);

            // 若当前字符加上就超过了列宽，就切行
            if (curWidth + gw > width) {
                // Breaks before the character that would overflow: width 3 and "abcde" give "abc"
                // and "de".
                lines.add(cur.toString());
                cur.setLength(0);
                curWidth = 0;
            }
            cur.append(glyph);
            curWidth += gw;

            start = end;
            end   = bi.next();
        }
        // The final partial line is kept only if it holds something.
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    /* ------------------------------- Helpers ------------------------------- */
    private String buildDivider(char ch) {
        int total = totalWidth();
        StringBuilder sb = new StringBuilder(total);
        for (int i = 0; i < total; i++) sb.append(ch);
        return sb.toString();
    }
    private int totalWidth() {
        return Arrays.stream(colWidths).sum() + colSpacing * (colWidths.length - 1);
    }
    private String pad(String s, int width, Align align) {
        int len = displayWidth(s);
        int pad = width - len;
        // Text already at or over the width is returned unpadded.
        if (pad <= 0) return s;
        switch (align) {
            case LEFT:   return s + spaces(pad);
            case RIGHT:  return spaces(pad) + s;
            case CENTER:
                int l = pad / 2, r = pad - l;
                return spaces(l) + s + spaces(r);
            default:     return s;
        }
    }

    /* 组合符号（如老挝元音变音/声调符号）视作 0 宽 */
    private int displayWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); ) {
            // Steps by code point, so a surrogate pair is measured once.
            int cp = s.codePointAt(i);
            w += charWidth(cp);
            i += Character.charCount(cp);
        }
        return w;
    }
    private int charWidth(int cp) {
        int type = Character.getType(cp);
        // Every other code point, CJK included, counts as 1.
        if (type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK) return 0;
        return 1;
    }
    private String spaces(int n) {
        if (n <= 0) return "";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append(' ');
        return sb.toString();
    }
}
