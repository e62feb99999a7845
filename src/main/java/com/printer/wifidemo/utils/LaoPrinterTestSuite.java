/*
 * Builds sample receipts and invoices from LaoAlignedTable rows and sends them as strings to a
 * caller-supplied PrinterInterface, so this class produces only text and the caller owns the
 * printer connection. Each test builds a table from a column-width array and a matching align
 * array, adds header, item, divider and total rows, then passes the table's generate() or render()
 * output to printText. runAllTests chains the invoice test and the large-spacing test. No state is
 * kept between calls: every method creates fresh tables, so the tests can run in any order.
 */
package com.printer.wifidemo.utils;

import android.util.Log;

import com.printer.wifidemo.bean.LaoAlignedTable;

public class LaoPrinterTestSuite {

    /**
     * Helper interface to abstract printer connection
     */
    public interface PrinterInterface {
        /**
         * Called once per chunk, which may be a plain header line, a StringBuilder block or a
         * whole table's output; line breaks arrive as embedded newline characters.
         */
        void printText(String text);
    }

    /**
     * Runs the invoice test and the large column spacing test.
     */
     public static void runAllTests(PrinterInterface printer) {
         // The invoice is printed before the spacing table, so both go to the same
         // PrinterInterface in that order.
         testPrintLaoInvoice(printer);
        testLargeSpacing(printer);
     }

     public static void testPrintLao80mm(PrinterInterface printer) {
         // The three widths add up to 20 + 6 + 14 = 40 characters, not counting the spacing of 2
         // set below; widths and aligns pair by index: item left, count centred, price right.
         int[] widths = {20, 6, 14};
         LaoAlignedTable.Align[] aligns = {
                 LaoAlignedTable.Align.LEFT,
                 LaoAlignedTable.Align.CENTER,
                 LaoAlignedTable.Align.RIGHT
         };

         LaoAlignedTable invoice = new LaoAlignedTable(widths, aligns);

         // Column spacing
         invoice.setColSpacing(2);

         // Header
         invoice.addRow("\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99 (Item)", "\u0e88\u0eb3\u0e99\u0ea7\u0e99", "\u0ea5\u0eb2\u0e84\u0eb2 (Price)");
         // The dash runs are 20, 6 and 14 characters long, the exact width of each column.
         invoice.addRow("--------------------", "------", "--------------");

         // Items
         invoice.addRow("\u0ec0\u0e9a\u0e8d\u0ea5\u0eb2\u0ea7 (Beer Lao)", "2", "30,000");
         // This item cell holds 23 escaped chars against a 20-wide column, and the next two are
         // also long, so these rows test how the table handles overflowing text.
         invoice.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead", "12", "60,000");
         invoice.addRow("\u0e95\u0eb3\u0edd\u0eb2\u0e81\u0eab\u0eb8\u0ec8\u0e87\u0ea5\u0ea7\u0ea1\u0ea1\u0eb4\u0e94\u0e9e\u0eb4\u0ec0\u0eaa\u0e94\u0ec0\u0e9c\u0eb1\u0e94\u0ec6", "1", "45,000");
         invoice.addRow("\u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e9c\u0eb1\u0e94\u0edd\u0eb9\u0e81\u0ead\u0e9a + \u0ec4\u0e82\u0ec8\u0e94\u0eb2\u0ea7", "1", "35,000");

         invoice.addRow("--------------------", "------", "--------------");

         // Total
         invoice.addRow("\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 (Total)", "", "170,000 LAK");

         // The whole table goes out in one printText call after every row is added, so a row added
         // after this line would not be printed.
         printer.printText(invoice.render());
     }

    /**
     * Prints the invoice in four stages, each its own printText call in fixed order: title lines,
     * a supplier and buyer block, an item table and a totals table.
     */
    public static void testPrintLaoInvoice(PrinterInterface printer) {

        // The title is centred by hand with leading spaces, not by a table.
        printer.printText("      \u0ec3\u0e9a\u0ec0\u0e81\u0eb1\u0e9a\u0ec0\u0e87\u0eb4\u0e99\u0ead\u0eb2\u0e81\u0ead\u0e99\n");
        printer.printText("        TAX INVOICE\n");
        // The second newline leaves a blank line before the supplier and buyer block.
        printer.printText("   (\u0ead\u0eb2\u0e81\u0ead\u0e99\u0ea1\u0eb9\u0e99\u0e84\u0ec8\u0eb2\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1 / VAT)\n\n");

        // Supplier and buyer lines are joined into one string so the printer receives them as a
        // single chunk; each line carries its own newline.
        StringBuilder sb = new StringBuilder();

        sb.append("\u0e9c\u0eb9\u0ec9\u0e82\u0eb2\u0e8d / Supplier : Example Trading\n");
        sb.append("\u0ec0\u0ea5\u0e81\u0e9b\u0eb0\u0e88\u0ecd\u0eb2\u0e95\u0ebb\u0ea7\u0e9c\u0eb9\u0ec0\u0eaa\u0e8d\u0ead\u0eb2\u0e81\u0ead\u0e99 / TIN : 000000000000\n");
        sb.append("\u0ec2\u0e97 / Tel : 00000000000\n");
        sb.append("\u0e97\u0eb5\u0ec8\u0ea2\u0eb9\u0ec8 / Address : \n");
        sb.append("100 Example Street, Sample Town,\n");
        // The double newline separates the supplier lines from the buyer lines.
        sb.append("Example District, Sample City\n\n");

        sb.append("\u0e9c\u0eb9\u0ec9\u0e8a\u0eb7\u0ec9 / Buyer : TIN22byte\n");
        sb.append("\u0ec0\u0ea5\u0e81\u0e9b\u0eb0\u0e88\u0ecd\u0eb2\u0e95\u0ebb\u0ea7\u0e9c\u0eb9\u0ec0\u0eaa\u0e8d\u0ead\u0eb2\u0e81\u0ead\u0e99 / TIN :\n");
        // This long buyer line does not go through a table, so any wrapping is left to the
        // printer.
        sb.append("\u0eae\u0ec9\u0eb2\u0e99\u0e82\u0eb2\u0e8d\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e94\u0eb7\u0ec8\u0ea1 \u0ec1\u0ea5\u0eb0 \u0ead\u0eb2\u0eab\u0eb2\u0e99\u0ec0\u0eae\u0eb1\u0e94\u0ec3\u0eab\u0ec9\u0e94\u0eb5 \u0eae\u0ec9\u0eb2\u0e99\u0e82\u0eb2\u0e8d\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87\u0e94\u0eb7\u0ec8\u0ea1 \u0ec1\u0ea5\u0eb0 \u0ead\u0eb2\u0eab\u0eb2\u0e99\u0ec0\u0eae\u0eb1\u0e94\u0ec3\u0eab\u0ec9\u0e94\u0eb5   / TIN :\n");
        sb.append("1234567890123456789012\n");
        sb.append("\u0e97\u0eb5\u0ec8\u0ea2\u0eb9\u0ec8 / Address : NA\n");
        sb.append("\u0ea7\u0eb1\u0e99\u0e97\u0eb5 / Date : 22 Dec 2025 19:02:44\n");

        printer.printText(sb.toString());

        // Widths 22 + 6 + 10 = 38 characters, aligned left, centre and right.
        LaoAlignedTable table =
                new LaoAlignedTable(
                        new int[]{22, 6, 10},
                        new LaoAlignedTable.Align[]{
                                LaoAlignedTable.Align.LEFT,
                                LaoAlignedTable.Align.CENTER,
                                LaoAlignedTable.Align.RIGHT
                        }
                );

        // Only a divider is added and no item rows, so whatever generate() returns comes from that
        // divider alone.
        table.addDivider('-');

        printer.printText(table.generate());

        // Two columns of 30 and 10, 40 in total: labels left, amounts right-aligned.
        LaoAlignedTable totals =
                new LaoAlignedTable(
                        new int[]{30, 10},
                        new LaoAlignedTable.Align[]{
                                LaoAlignedTable.Align.LEFT,
                                LaoAlignedTable.Align.RIGHT
                        }
                );

        totals.addRow("\u0ea5\u0ea7\u0ea1 / Subtotal", "100.00");
        totals.addRow("\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ebc\u0eb8\u0e94 / Discount", "0.00");
        totals.addRow("\u0e84\u0ec8\u0eb2\u0e9a\u0ecd\u0ea5\u0eb4\u0e81\u0eb2\u0e99 / Service Charge", "0.00");
        totals.addRow("\u0ead\u0eb2\u0e81\u0ead\u0e99\u0ea1\u0eb9\u0e99\u0e84\u0ec8\u0eb2\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1 / VAT (10%)", "10.00");
        totals.addRow("\u0ead\u0eb2\u0e81\u0ead\u0e99\u0e8a\u0ebb\u0ea1\u0ec3\u0e8a\u0ec9 / Excise Tax", "10.00");
        // The eight-digit value fills 8 of the value column's 10 characters, a number close to the
        // column width.
        totals.addRow("\u0ead\u0eb2\u0e81\u0ead\u0e99\u0e8a\u0ebb\u0ea1\u0ec3\u0e8a\u0ec9 / Excise Tax", "10101010");
        // The divider separates the charge lines from the grand-total rows.
        totals.addDivider('-');
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 / Grand Total", "120.00");
        // The labels of this row and the next three exceed the 30-wide label column; the next
        // label, for example, is 9 escaped chars, a space, 13 more escaped chars and 13 for "/
        // Grand Total", 36 in all.
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 \u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94/ Grand Total", "120.00");
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 \u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97/ Grand Total", "120.00");
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 \u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1/ Grand Total", "300");
        // The value here is 22 escaped chars against the 10-wide value column, so both cells of
        // this row overflow.
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94 \u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97/ Grand Total", "\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94");
        // This label is 22 chars and fits, so only the 22-char value overflows.
        totals.addRow("\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94/ Grand Total", "\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94\u0ea5\u0ea7\u0ea1\u0e97\u0eb1\u0e87\u0edd\u0ebb\u0e94");
        totals.addDivider('-');

        // The totals reach the printer after the item table, completing the invoice.
        printer.printText(totals.generate());
    }


    /**
     * Appends spaces until s is at least length chars long, and a longer s comes back unchanged,
     * never cut; padRight("ab", 5) gives "ab   ". Length is measured in UTF-16 chars.
     */
    private static String padRight(String s, int length) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Builds the leading spaces first, stopping once spaces plus s reach length, then appends s;
     * padLeft("ab", 5) gives "   ab", and an s of 5 or more chars gets no spaces.
     */
    private static String padLeft(String s, int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() + s.length() < length) {
            sb.append(" ");
        }
        return sb.append(s).toString();
    }
    /**
     * Test 1: Small spacing between columns.
     * Item: 22 chars, Qty: 8 chars, Price: 12 chars.
     */
    private static void testSmallSpacing(PrinterInterface printer) {
        // Item left, quantity centred, amount right, paired by index with the widths below.
        LaoAlignedTable.Align[] aligns = {LaoAlignedTable.Align.LEFT, LaoAlignedTable.Align.CENTER, LaoAlignedTable.Align.RIGHT};
        
        // Small total width: 22 + 8 + 12 = 42 characters
        LaoAlignedTable table = new LaoAlignedTable(new int[]{22, 8, 12}, aligns);

        printer.printText("\n--- TEST 1: SMALL SPACING (1) ---\n");
        table.addRow("ITEM DESCRIPTION", "QTY", "AMOUNT");
        // One 27-char name repeated three times with no separator, 81 chars in all, against a
        // 22-wide column.
        table.addRow("Beer Lao Gold Special 640mlBeer Lao Gold Special 640mlBeer Lao Gold Special 640ml", "10", "250,000");
        // The doubled backslash in the source puts one literal backslash between the Latin and
        // escaped parts.
        table.addRow("Khao Phad Moo Grob Extra\\\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7", "1", "45,000");
        table.addRow("Khao Phad Moo Grob Extra\\\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d", "1", "45,000");
        table.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\\\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d", "0", "45,000");
        table.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d", "11", "45,000");
        // A short escaped run repeated many times, then more escaped text: a single long cell with
        // no spaces.
        table.addRow("\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab", "22", "45,000");
        // A three-char cell well under 22 wide gives a short row to compare against the long ones.
        table.addRow("\u0e99\u0ec9\u0eb3", "2", "45,000");
        table.addRow("english", "3", "45,000");
        table.addRow("TOTAL LAK", "", "295,000");
        // generate() is called twice: once for this error-level log under the tag
        // testSmallSpacing, and once for the printer.
        Log.e("testSmallSpacing", "testSmallSpacing: " +table.generate() );

        printer.printText(table.generate());
    }

    /**
     * Test 2: Large spacing between columns.
     * Item: 13 chars, Qty: 5 chars, Price: 10 chars.
     */

    private static void testLargeSpacing(PrinterInterface printer) {
        LaoAlignedTable.Align[] aligns = {LaoAlignedTable.Align.LEFT, LaoAlignedTable.Align.CENTER, LaoAlignedTable.Align.RIGHT};
        // Widths 13 + 5 + 10 = 28 characters, narrower than the other tables.
        LaoAlignedTable table = new LaoAlignedTable(new int[]{13, 5, 10}, aligns);

        printer.printText("\n--- TEST 2: LARGE SPACING (4) ---\n");
        table.addRow("MENU", "QTY", "PRICE");
        // Escaped text runs straight into Latin words with no space between them.
        table.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8Iced Coffee", "2", "30,000");
        // The + joins two literals into one cell string, so the whole value sits in the 13-wide
        // item column.
        table.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8" +
                "Hot Green Tea", "1", "15,000");

        printer.printText(table.generate());
    }

    /**
     * Test 3: Extreme spacing and wrapping check.
     * Uses very long strings to verify word-wrapping within columns.
     */
    private static void testExtremeWrapping(PrinterInterface printer) {
        LaoAlignedTable.Align[] aligns = {LaoAlignedTable.Align.LEFT, LaoAlignedTable.Align.CENTER, LaoAlignedTable.Align.RIGHT};
        // Narrow columns to force wrapping: 15 | 10 | 10
        LaoAlignedTable table = new LaoAlignedTable(new int[]{15, 10, 10}, aligns);

        printer.printText("\n--- TEST 3: EXTREME WRAPPING ---\n");
        // Every cell here exceeds its width: 31, 24 and 21 chars against 15, 10 and 10.
        table.addRow("VeryLongProductNameThatWillWrap", "SpecialNoteThatIsTooLong", "100,000100,000100,000");
        // The item is 32 escaped chars against 15, and the note is 14 against 10, so both wrap
        // while the 6-char price fits.
        table.addRow("\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec8", "\u0e81\u0eb0\u0ea5\u0eb8\u0e99\u0eb2\u0eaa\u0ebb\u0ec8\u0e87\u0e94\u0ec8\u0ea7\u0e99", "50,000");

        printer.printText(table.generate());
    }

    /**
     * Test 4 and 5: Two-column layout (Label | Value).
     */
    private static void testTwoColumnLayout(PrinterInterface printer) {
        LaoAlignedTable.Align[] aligns = {LaoAlignedTable.Align.LEFT, LaoAlignedTable.Align.CENTER, LaoAlignedTable.Align.RIGHT};

        LaoAlignedTable table = new LaoAlignedTable(new int[]{10, 28}, aligns);

        printer.printText("\n--- TEST 4: TWO COLUMN LAYOUT ---\n");
        // "CUSTOMER:" is 9 chars, so it fits the 10-wide label column.
        table.addRow("CUSTOMER:", "Mr. John Sample");
        // The address is 53 chars against the 28-wide value column.
        table.addRow("ADDRESS:", "Example Village, Unit 1, Sample District, Sample City");
        table.addRow("REMARK\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d:", "Please handle the package with extra care.");

        printer.printText(table.generate());
        // Four newlines leave blank paper between the two layouts.
        printer.printText("\n\n\n\n");

        LaoAlignedTable.Align[] aligns2 = {LaoAlignedTable.Align.LEFT, LaoAlignedTable.Align.RIGHT};
        // Same 10 and 28 widths and same rows as above, but the value column is right-aligned, so
        // the two printouts can be compared line for line.
        LaoAlignedTable rightAlignedTable = new LaoAlignedTable(new int[]{10, 28}, aligns2);

        printer.printText("\n--- TEST 5: TWO COLUMN LAYOUT ---\n");
        rightAlignedTable.addRow("CUSTOMER:", "Mr. John Sample");
        rightAlignedTable.addRow("ADDRESS:", "Example Village, Unit 1, Sample District, Sample City");
        rightAlignedTable.addRow("REMARK\u0e99\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d\u0ec9\u0eb3\u0e94\u0eb7\u0ec8\u0ea1\u0e9a\u0ecd\u0ea5\u0eb4\u0eaa\u0eb8\u0e94\u0e95\u0eb2\u0eab\u0ebb\u0ea7\u0ec0\u0eaa\u0eb7\u0ead\u0e82\u0eb0\u0edc\u0eb2\u0e94\u0ec3\u0eab\u0e8d:", "Please handle the package with extra care.");

        printer.printText(rightAlignedTable.generate());
        // Trailing newlines leave blank paper after the last table.
        printer.printText("\n\n\n\n");
    }
}
