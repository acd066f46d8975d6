package com.mirevo.jdbc.txt;

import java.text.DateFormat;
import java.util.Vector;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

/**
 * The records (RecordResult) of a text file, with the date format they parse dates with.
 */
public class TableResult implements JCollection {
	Vector records;
	DateFormat format;

	public TableResult(Vector records, DateFormat format) {
		// The Vector is kept, not copied; hasNext reads its size on each call, so records added
		// during iteration are reached.
		this.records = records;
		this.format = format;
	}

	public int size() {
		return records.size();
	}

	public JIterator getIterator() {
		return new JIterator() {
			int row = 0;

			public boolean hasNext() {
				return row < records.size();
			}

			public Object next() {
				return records.elementAt(row++);
			}
		};
	}
}
