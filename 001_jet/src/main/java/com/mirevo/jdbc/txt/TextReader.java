/*
 * Reads a delimited text file into a TableResult of RecordResult rows whose slots are strings.
 * read builds a reader holding the settings and a SimpleDateFormat for dateFormat; parseTable
 * reads line by line and parseLine splits each line, joining quoted fields that contain the
 * delimiter.
 */
package com.mirevo.jdbc.txt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class TextReader{

	String fileName;
	String dateFormat;
	String delimiter;
	String quote;
	boolean ignoreFirstLine;
	SimpleDateFormat format;
	
	TextReader(String fileName, String dateFormat, String delimiter, String quote, boolean ignoreFirstLine){
		this.fileName = fileName;
		this.dateFormat = dateFormat;
		this.delimiter = delimiter;
		this.quote = quote;
		this.ignoreFirstLine = ignoreFirstLine;
		// An invalid dateFormat pattern throws IllegalArgumentException here, before the file is
		// opened.
		format = new SimpleDateFormat(dateFormat);
	}
	
	public static TableResult read(String fileName, String dateFormat, String delimiter, String quote, boolean ignoreFirstLine) throws IOException{
		
		TextReader textReader = new TextReader(fileName, dateFormat, delimiter, quote, ignoreFirstLine);
		
		return textReader.parseTable();
	}
	
	Object[] parseLine(String line){
		StringTokenizer tokenizer = new StringTokenizer(line, delimiter);
		// countTokens counts delimiters inside quotes too, so for the line "x,y",z the array gets
		// 3 slots and the third stays null.
		String[] tokens = new String[tokenizer.countTokens()];
		Object[] objs = new Object[tokens.length];
		int i=0;
		
		while(tokenizer.hasMoreTokens()){
			tokens[i] = tokenizer.nextToken().trim();
			if(tokens[i].startsWith(quote)){
				// The delimiter is put back when joining, so "\"a,b\"" with "," becomes
				// "a,b". A quote that never closes runs nextToken past the line end and throws
				// NoSuchElementException.
				while(tokens[i].length() < 2*quote.length() || !tokens[i].endsWith(quote)){
					tokens[i] += delimiter + tokenizer.nextToken();
				}
				// A token that is just the quote string keeps joining until a closing quote follows.
				tokens[i] = tokens[i].substring(quote.length(), tokens[i].length()-quote.length());
			}
			// The left index is taken before i++ runs, so tokens[i-1] is that same slot.
			objs[i++] = tokens[i-1];
		}

		return objs;
	}
	
	private TableResult parseTable() throws IOException{
		
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		Vector records = new Vector();
		TableResult table = new TableResult(records, format);
		String line;
		
		// Exactly one line is dropped as a header, even if it is blank.
		if(ignoreFirstLine)
			reader.readLine();
		
		while((line = reader.readLine()) != null){
			// Blank or whitespace-only lines give no record.
			if(line.trim().length() == 0)
				continue;
			
			Object[] objs = parseLine(line);
			// Every record shares this TableResult, which getDate reads its format from.
			records.addElement(new RecordResult(objs, table));
		}
		
		reader.close();
		
		return table;
	}
}
