package com.printer.sdk;

import com.printer.sdk.bean.AlignedTable;

/**
 * 文本表格，PrinterInstance.printTable 以当前字符集打印它的 getTableText()。
 */
public class Table extends AlignedTable {
	public Table(String rowString, String regex, int[] colWidth, int rowSpacing, int colSpacing) {
		super(rowString, regex, colWidth, rowSpacing, colSpacing);
	}
}
