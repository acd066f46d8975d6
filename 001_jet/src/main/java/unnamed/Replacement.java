/*
 * Loads a report, walks its object tree, and for each object whose named property currently prints
 * as an old string, sets that property to a new string before saving the report to a destination
 * path. main picks a mode by argument count: a change limited to one class, a change applied to
 * every object, or a batch of changes read from a parameter file and split into tokens by parse.
 * Short class names go through the static mapping table before Class.forName. When source and
 * destination are the same path, the original file is renamed to .bak before the save.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptReportPanel;
import jet.util.TreeIterater;

public class Replacement 
{
	/**
	 * Abbreviations accepted on the command line and in parameter files, each mapped to a fully
	 * qualified class name; main prints the keys as the list of valid abbreviations.
	 */
	static final Hashtable mapping;
	static
	{
		mapping = new Hashtable();
		
		mapping.put("Report", "jet.report.JetRptReportPanel");
		mapping.put("SubReport", "jet.report.JetRptSubReport");
		mapping.put("ReportHeader","jet.report.JetRptHeaderPanel");
		mapping.put("ReportFooter","jet.report.JetRptFooterPanel");
		mapping.put("Page","jet.report.JetRptPagePanel");
		mapping.put("PageHeader","jet.report.JetRptPageHeaderPanel");
		mapping.put("PageFooter","jet.report.JetRptPageFooterPanel");
		mapping.put("Group","jet.report.JetRptGroupPanel");
		mapping.put("GroupHeader","jet.report.JetRptGroupHeaderPanel");
		mapping.put("GroupFooter","jet.report.JetRptGroupFooterPanel");
		mapping.put("Detail","jet.report.JetRptDetailPanel");
		mapping.put("Arc","jet.report.JetRptArcShape");
		mapping.put("Box","jet.report.JetRptGTBox");
		mapping.put("Line","jet.report.JetRptLine");
		mapping.put("Oval","jet.report.JetRptOvalShape");
		mapping.put("RoundBox","jet.report.JetRptRoundBoxShape");
		mapping.put("Label","jet.report.JetRptTextField");
		mapping.put("DBField","jet.report.JetRptDBField");
		mapping.put("MediaField","jet.report.JetRptMediaField");
		mapping.put("SystemField","jet.report.JetRptSystemField");
		mapping.put("Parameter","jet.report.JetRptParameterField");
		mapping.put("Image","jet.report.JetRptPicture");
		mapping.put("Text","jet.report.JetRptTextObject");
		mapping.put("ChartPlatform","jet.report.JetRptChartPlatform");
		mapping.put("ChartCoordinatepaper","jet.report.JetRptChartCoordinatepaper");
		mapping.put("ChartLabel","jet.report.JetRptChartLabel");
		mapping.put("ChartLegend","jet.report.JetRptChartLegend");
		mapping.put("CrossTab","jet.report.JetRptCTCrossTab");
		mapping.put("CTAggField","jet.report.JetRptCTAggField");
		mapping.put("CTAggInfo","jet.report.JetRptCTAggInfo");
		mapping.put("CTDBField","jet.report.JetRptCTDBField");
		mapping.put("CTHdDBField","jet.report.JetRptCTHdDBField");
		mapping.put("CTHdTextField","jet.report.JetRptCTHdTextField");
	}
	
	/**
	 * A name missing from mapping is used unchanged, so "Label" resolves to
	 * jet.report.JetRptTextField, while "jet.report.JetRptLine" is passed straight to
	 * Class.forName.
	 */
	public Class getClass(String className) throws ClassNotFoundException
	{
		String realName = (String)mapping.get(className);
		if( realName == null ) realName = className;
		
		return Class.forName(realName);
	}
	
	/**
	 * Splits a line into space-separated tokens, where a token starting with a double quote runs
	 * to the next unescaped quote, with the quotes dropped and each \" reduced to "; for example,
	 * Text "a \"b\"" gives Text and a "b".
	 */
	Vector parse( String aLine )
	{
		Vector result = new Vector();

		char c=0;
		int i=aLine.length();
		// i starts at the line length, so an empty line returns an empty vector, and the loop ends
		// once a delimiter search gives -1.
		while( i != -1 && i > 0 )
		{
			// c is only reassigned while text remains, so on the final pass over an empty
			// remainder it keeps the previous token's first character; either branch then finds no
			// delimiter and sets i to -1.
			while( aLine.length() > 0 && (c = aLine.charAt(0)) == ' ' )
				aLine = aLine.substring(1);
			
			if( c == '\"' )
			{
				i = 1;
				// Each quote preceded by a backslash loses the backslash, which moves the quote
				// one place left, and the search resumes from there for the closing quote.
				while( (i = aLine.indexOf('\"',i)) != -1 && aLine.charAt(i-1) == '\\' )
					aLine = aLine.substring(0,i-1)+aLine.substring(i);
				
				if( i != -1 )
				{
					result.addElement(aLine.substring(1,i));
					aLine = aLine.substring(i+1);
				}
			}
			else
			{
				i = aLine.indexOf(' ',1);
				if( i != -1 )
				{
					result.addElement(aLine.substring(0,i));
					aLine = aLine.substring(i+1);
				}
			}
			// A final unquoted token is added whole, and so is an unterminated quoted token, with
			// its opening quote kept.
			if( i == -1 && aLine.length() > 0 )
				result.addElement(aLine);
		}
		
		return result;
	}
	
		
	public void replace( String source, String dest, String plFileName ) 
		throws ReadFailureException, WriteFailureException, IOException, ClassNotFoundException
	{
		JetRptReportPanel report = (JetRptReportPanel)new ReportLoader(source).loadNoInit();
		LineNumberReader pl = new LineNumberReader(new FileReader(new File(plFileName)));
		String s;
		while( (s=pl.readLine()) != null )
		{
			Vector v = parse(s);
			// With four or more tokens, the first four tokens are read as class name, property,
			// old value and new value. Lines with fewer than three tokens are skipped.
			if( v.size() == 3 ) //no class name given, so every control is checked
				replace(report,null,(String)v.elementAt(0),(String)v.elementAt(1),(String)v.elementAt(2));
			else if( v.size() >= 4 )
				replace(report,getClass((String)v.elementAt(0)),(String)v.elementAt(1),(String)v.elementAt(2),(String)v.elementAt(3));
		}
		// The rename happens after loading, so the report being saved is already in memory when
		// the original becomes the .bak file.
		if( source.equals(dest) ) saveToBack(source);

		save(report,dest);
	}
	
	public void replace( String source, String dest, Class cls, String propName, String oldValue, String newValue ) 
		throws ReadFailureException, WriteFailureException
	{
		JetRptReportPanel report = (JetRptReportPanel)new ReportLoader(source).loadNoInit();
		replace(report,cls,propName,oldValue,newValue);

		if( source.equals(dest) ) saveToBack(source);
		
		save(report,dest);
	}
	
	/**
	 * Objects come from a TreeIterater rooted at obj until next returns null, and a null cls
	 * matches every object. The match uses the property's toString text, so oldValue must equal
	 * that text exactly; objects without the named property give null and are skipped.
	 */
	public void replace( JetObject obj, Class cls, String propName, String oldValue, String newValue )
	{
		TreeIterater ti = new TreeIterater(obj,false,true);
		JetObject jo;
		while( (jo=(JetObject)ti.next()) != null )
		{
			if( cls == null || cls.isInstance(jo) )
			{
				JetProperty prop = jo.nameToProperty(propName);
				if( prop != null && prop.toString().equals(oldValue) ) prop.set(newValue);
			}
		}
	}
	
	/**
	 * Six arguments: source, destination, class, property, old value, new value. Five arguments
	 * drop the class. Three arguments name a parameter file instead. Any other count prints the
	 * usage text.
	 */
	public static void main(String[] args) 
	{
		Replacement r = new Replacement();
		
		switch( args.length )
		{
			case 6://set a property of a class as what you want
			{
				try
				{
					r.replace(args[0],args[1],r.getClass(args[2]),args[3],args[4],args[5]);
				}
				catch( Exception ex ) { ex.printStackTrace(); }
				break;
			}
			case 5://set a property of every control in a report as what you want
			{
				try
				{
					r.replace(args[0],args[1],null,args[2],args[3],args[4]);
				}
				catch( Exception ex ) { ex.printStackTrace(); }
				break;
			}
			case 3://set properties of controls as what you want by using a parameter file
			{
				try
				{
					r.replace(args[0],args[1],args[2]);
				}
				catch( Exception ex ) { ex.printStackTrace(); }
				break;
			}
			default:
			{
				System.out.println("\nYou must provide correct parameters.");
				System.out.println("The parameter formats should be:");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name, class name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     parameter list file name");
				System.out.println("\nThe source file name indicates a report that you want to modify");
				System.out.println("The destination file name indicates a report including your effect");
				System.out.println("If you only modify source report you can provide the ");
				System.out.println("same destination file name as source one.");
				System.out.println("If the sourece report and destination report have the same file name");
				System.out.println("the old report is saved in a .bak file");
				System.out.println("\nThe format of parameter list file should:");
				System.out.println("  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Label Foreground 0x900000 0xff0000 ");
				System.out.println("or");
				System.out.println("  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Foreground 0x900000 0xff0000 ");
				System.out.println("\nYou can use an abbreviation to define the calss name, but only ");
				System.out.println("the following items are available:");
				Enumeration keys = mapping.keys();
				while( keys.hasMoreElements() )
					System.out.println("  "+keys.nextElement());
			}
		}
		
		// Reached after every mode, including the usage text and caught exceptions.
		System.exit(0);
	}
	
	/**
	 * The instance name is the file name without folders or its last extension, so
	 * reports/sales.v2.cls becomes sales.v2. With no separator, lastIndexOf returns -1 and the
	 * whole string is used.
	 */
	void save( JetRptReportPanel report, String dest ) throws ReadFailureException, WriteFailureException
	{
		String name = dest.substring(dest.lastIndexOf(File.separatorChar)+1);
		int i = name.lastIndexOf('.');
		if( i != -1 ) name = name.substring(0,i);
		report.setInstName(name);
		report.beforeSave();
		ReportLoader.save(report,name,dest);
	}
	
	void saveToBack( String file )
	{
		new File(file).renameTo(new File(file+".bak"));
	}
}
