/*
 * Converts a report object read by JetCReader into a textual class-definition format and writes it
 * to a file or standard output. main checks the environment, reads the input, trims the root's
 * instance name, optionally sets CatalogName, then calls the stream form of save. Both save
 * overloads write the number 65541 and a class line, then outJetC recursively emits "set" lines
 * for properties that differ from a freshly constructed instance of the same class. Children of
 * containable objects are written as nested "declare" blocks. formatFormula and formatRtf lay out
 * long string values as runs of quoted lines.
 */
package jet.jetc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.universe.JetUFormula;

import timer.Clocker;

public class b2t {

	private static void outTab(PrintWriter out, int tab) {
		for (int i = 0; i < tab; i++) {
			out.print("    ");
		}
	}

	/**
	 * Splits on CR and LF, so empty lines disappear; each remaining line becomes a quoted literal
	 * ending in an escaped \n, then a real newline and (tab+3)*3 spaces of indent. For example
	 * "a\r\nb" at tab 0 gives "a\n" and "b\n" as two quoted lines, each followed by nine spaces;
	 * the exception from nextToken ends the loop.
	 */
	private static String formatFormula(String str, int tab) {
		String tabString = "";
		for (int i = 0; i < tab + 3; i++) {
			tabString = tabString + "   ";
		}
		String returnStr = "";
		if (str == null) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(str, "\r\n");
		try {
			while (true) {
				String temp = st.nextToken();
				returnStr = returnStr + '"' + temp + "\\n" + '"' + '\n'
						+ tabString;
			}
		} catch (NoSuchElementException e) {
			// no more lines
		}
		return returnStr;
	}

	public static void main(String[] args) {
		try {
			String resultString = ReportEnv.checkEnv();
			if (resultString != null) {
				System.out.println(resultString);
				return;
			}
			String out = null;
			String in = null;
			JetObject root = null;
			// Only the forms "in -o out" and "in" are accepted; any other arguments leave in null,
			// and main returns without output.
			if (args.length == 3 && args[1].equals("-o")) {
				out = args[2];
				in = args[0];
			} else if (args.length == 1) {
				in = args[0];
			}
			if (in != null) {
				Clocker clr = new Clocker();

				JetCReader jr = new JetCReader();
				// args[0] equals in for both accepted argument forms.
				root = jr.read(args[0]);
				String universeName = jr.getUniverseName(args[0]);
				clr.output(">>>> read time ");
				clr.reset();

				if (root instanceof JetRootable) {
					root.createNamingSystem();
				}

				OutputStream os = null;

				if (out == null) {
					os = System.out;
				} else {
					os = new FileOutputStream(out);
				}
				// A non-rootable root takes its name from the output path, or the input path when
				// writing to stdout, cut at the first dot, so "dir/sales.v2.rpt" becomes "sales".
				// A dot at index 0 is ignored, so ".rpt" stays whole.
				if (!(root instanceof JetRootable)) {
					String path = out == null ? in : out;
					File file = new File(path);
					String fileName = file.getName();
					int dotIndex = fileName.indexOf(".");
					String newFileName = null;
					if (dotIndex > 0) {
						fileName = fileName.substring(0, dotIndex);
						newFileName = fileName;
					} else {
						newFileName = fileName;
					}
					root.setInstName(newFileName);
				} else {
					// Rootable roots keep their own instance name, with everything from the first
					// dot removed.
					String fileName = root.getInstName();
					int dotIndex = fileName.indexOf(".");
					if (dotIndex > 0) {
						fileName = fileName.substring(0, dotIndex);
						root.setInstName(fileName);
					}
				}
				if (universeName != null) {
					JetProperty p = root.nameToProperty("CatalogName");
					if (p != null) {
						p.set(universeName);
					}
				}
				save(root, os, root.getInstName());
				clr.output(">>> output time");
				if (os != System.out) {
					os.close();
				}
				// Reached only when reading and writing succeed; exceptions are printed and
				// logged, and main returns instead.
				System.exit(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			JDebug.WARNING(e);
		}
	}

	/**
	 * Cuts the value into quoted pieces of at most 80 characters with no \n escapes, each followed
	 * by a newline and indent. For example, 170 characters gives pieces of 80, 80 and 10. The last
	 * piece is written even when empty.
	 */
	private static String formatRtf(String str, int tab) {
		if (str == null) {
			return "";
		}
		String tabString = "";
		for (int i = 0; i < tab + 3; i++) {
			tabString = tabString + "   ";
		}
		String returnStr = "";
		String temp = "";
		int subLen = 80;
		// split into quoted chunks of at most 80 characters
		while (str.length() > subLen) {
			temp = str.substring(0, subLen);
			returnStr = returnStr + '"' + temp + '"' + '\n' + tabString;
			str = str.substring(subLen, str.length());
		}
		returnStr = returnStr + '"' + str + '"' + '\n' + tabString;
		return returnStr;
	}

	/**
	 * Always writes an extends clause naming the object's runtime class. Closing the PrintWriter
	 * also closes the underlying stream, including System.out when main passes it.
	 */
	public static void save(JetObject obj, OutputStream o, String clsName) {
		PrintWriter out = new PrintWriter(o);
		out.println("" + 65541);
		out.println("class " + clsName + " extends "
				+ obj.getClass().getName() + " {");
		outJetC(out, obj, 0, false);
		out.println("}");
		out.close();
	}

	public static String save(JetObject obj, String path, String fileName)
			throws IOException {
		File oldFile = null;
		String ext = fileName.toLowerCase().endsWith(".rpt") ? "" : ".rpt";
		fileName += ext;
		// The existing file is checked under the name with its ".rpt" suffix, the file written
		// below, so "a" checks and replaces "a.rpt".
		oldFile = new File(path + fileName);
		if (oldFile.exists()) {
			if (oldFile.canWrite()) {
				oldFile.delete();
			} else {
				throw new IOException("The file is read-only, can not save!");
			}
		}
		OutputStream o = new FileOutputStream(path + fileName);
		PrintWriter out = new PrintWriter(o);
		// The class name is the file name up to its first dot.
		String fName = oldFile.getName();
		int index;
		index = fName.indexOf(".");
		if (index != -1) {
			fName = fName.substring(0, index);
		}
		out.println("" + 65541);
		// Report panels get no extends clause; other objects extend their runtime class.
		out.println("class "
				+ fName
				+ ((obj instanceof JetRptReportPanel) ? "" : (" extends " + obj
						.getClass().getName())) + " {");
		outJetC(out, obj, 0, false);
		out.println("}");
		out.close();
		return fileName;
	}

	private static void outJetC(PrintWriter out, JetObject obj, int tab,
			boolean contain) {
		if (contain) {
			outTab(out, tab);
			out.println("declare " + obj.getClass().getName() + " "
					+ obj.getInstName() + " = {");
		}
		// a fresh instance supplies the default values; unchanged properties are skipped
		JetObject dummy = null;
		try {
			dummy = (JetObject) obj.getClass().newInstance();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
		// Keys come from the default instance, so obj must provide a property under every one of
		// those names.
		Enumeration keys = dummy.getProperties().keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JetProperty p = obj.nameToProperty(key);
			JetProperty p1 = dummy.nameToProperty(key);
			if (key.equalsIgnoreCase("currentState"))
				continue;
			// Properties bound to another object are written as $$ plus that object and are not
			// compared with defaults.
			if (p.isChangeByOther()) {
				outTab(out, tab + 1);
				out.print("set " + key + " = ");
				out.println("$$" + p.getChangeByObject() + ";");
			} else {
				// References are always written using their string form, even when they equal the
				// default.
				if (p1 instanceof JetReference) {
					outTab(out, tab + 1);
					out.print("set " + key + " = ");
					out.println("" + p + ";");
				} else {
					String str = p.toUnitString();
					// A JetChangeBy property with no unit string is left out.
					if (p instanceof JetChangeBy && str == null) {
						continue;
					}
					// Formula info is always written in quotes, whether or not it matches the
					// default.
					if (p instanceof FormulaInfo) {
						outTab(out, tab + 1);
						out.println("set " + key + " = " + "\"" + str + "\""
								+ ";");
						continue;
					}
					// A value equal to the default is skipped; when the default has no unit
					// string, the value is always written.
					String str1 = p1.toUnitString();
					if (str1 != null) {
						if (str.equals(str1)) {
							continue;
						}
					}
					outTab(out, tab + 1);
					out.print("set " + key + " = ");
					// String-like types are quoted. Expressions of both formula kinds and the
					// RTFProperty of text objects get the multi-line layouts instead.
					if (p instanceof JetString
							|| p instanceof JetColor
							|| p instanceof JetRTFProperty
							|| p instanceof JetEnumeration
							|| p instanceof JetVector) {
						if (obj instanceof JetRptFormula
								&& key.equals("Expression")) {
							str = formatFormula(str, tab);
							out.println(str + ";");
						} else if (obj instanceof JetRptTextObject
								&& key.equals("RTFProperty")) {
							str = formatRtf(str, tab);
							out.println(str + ";");
						} else if (obj instanceof JetUFormula
								&& key.equals("Expression")) {
							str = formatFormula(str, tab);
							out.println(str + ";");
						} else {
							out.println('"' + str + '"' + ";");
						}
					} else if (str != null) {
						out.println("" + str + ";");
					} else {
						// Any other type without a unit string stops the whole save with an Error.
						throw new Error("no value of prop: " + key);
					}
				}
			}
		}
			// Children follow all of the object's own properties, each in a declare block indented
			// one level deeper.
			if (obj instanceof JetContainable) {
				Enumeration se = ((JetContainable) obj).getChildren()
						.elements();
				while (se.hasMoreElements()) {
					Object o = se.nextElement();
					if (o instanceof JetObject) {
						outJetC(out, ((JetObject) o), tab + 1, true);
					}
				}
			}
		
		if (contain) {
			outTab(out, tab);
			out.println("};");
		}
	}
}
