/*
 * Loads text formats from an XML asset into FormatRegistry, one style per element name found under
 * the first Formats element. loadFromAssets reads the whole asset into a string and parses it with
 * DOM. parseChildren then visits each format entry, and parseNode maps each known child tag to a
 * registry call keyed by the entry's element name. The Context is kept in a static field so that
 * parseNode can open font assets. Parse and I/O errors are printed and swallowed, which leaves
 * whatever styles were already registered.
 */
package ir.cylenex.books.utility.view.yasin_lib_java;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormatLoader {

	/**
	 * Set by loadFromAssets and read by parseNode to load typefaces, so parseNode only works after
	 * a load has started.
	 */
	static Context context;
	public static void loadFromAssets(Context tContext, String path)
	{
		context = tContext;
		InputStream is;
		try {

			// The asset is read in one pass into a buffer sized by available(), then decoded with
			// the platform default charset.
			is= context.getAssets().open(path);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String text = new String(buffer);
			DocumentBuilderFactory db=DocumentBuilderFactory.newInstance();
	    	DocumentBuilder dc=db.newDocumentBuilder();
	    	InputSource docSource = new InputSource();
	    	docSource.setCharacterStream(new StringReader(text));
	    	Document doc= dc.parse(docSource);
	    	
	    	// Only the first Formats element is used; any later ones are ignored.
	    	if(doc.hasChildNodes())
				parseChildren(doc.getElementsByTagName("Formats").item(0).getChildNodes());
			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each element child of a format entry sets one property of the style named after the entry,
	 * e.g. <em><size>18</size></em> stores size 18 under "em". Property keys are lowercased so
	 * they match FormatStyle's keys, while the entry name is used exactly as written.
	 */
	private static void parseNode(Node node)
	{
		NodeList nodearray = node.getChildNodes();
		for (int j = 0; j < nodearray.getLength(); j++)
		{
			Node child =nodearray.item(j);
			// Skips whitespace text and comment nodes between property tags.
			if(child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			// Trimmed so values written on their own indented lines still parse as numbers or
			// names.
			String value = child.getTextContent().trim();
			if(child.getNodeName().equalsIgnoreCase("font"))
				try
				{
					// The value is a file name under the assets font folder, e.g. "x.ttf" loads
					// "font/x.ttf". If loading fails, no typeface is set.
					FormatRegistry.setTypeface(node.getNodeName(), Typeface.createFromAsset(context.getAssets(), "font/" + value));
				}
				catch(Exception e)
				{}
			else if(child.getNodeName().equalsIgnoreCase("size"))
				FormatRegistry.setStyleValue(node.getNodeName(), child.getNodeName().toLowerCase(Locale.ENGLISH), Integer.parseInt(value));
			else if(child.getNodeName().equalsIgnoreCase("clickable") || child.getNodeName().equalsIgnoreCase("strike") || child.getNodeName().equalsIgnoreCase("subscrpt") || child.getNodeName().equalsIgnoreCase("supscrpt"))
				if(Integer.parseInt(value) == 0 || Integer.parseInt(value) == 1)
					FormatRegistry.setStyleValue(node.getNodeName(), child.getNodeName().toLowerCase(Locale.ENGLISH), Integer.parseInt(value));
				else
					Log.e("Format", "The value of " + child.getNodeName() +" tag in " + node.getNodeName() + " node should be 0 or 1");
			
			else if(child.getNodeName().equalsIgnoreCase("bkcolor") || child.getNodeName().equalsIgnoreCase("txtcolor") )
			{
				// Expects "R,G,B", e.g. "255, 0, 10" gives three trimmed parts packed by
				// Color.rgb. Any other part count is logged and not stored.
				String[] colorvals = value.split(",");
				if(colorvals.length == 3)
					FormatRegistry.setStyleValue(node.getNodeName(), child.getNodeName().toLowerCase(Locale.ENGLISH), Color.rgb(Integer.parseInt(colorvals[0].trim()), Integer.parseInt(colorvals[1].trim()), Integer.parseInt(colorvals[2].trim())));
				else
					Log.e("Format", "The value of " + child.getNodeName() +" tag in " + node.getNodeName() + " node should be Like R,G,B");
			}
			else if(child.getNodeName().equalsIgnoreCase("style"))
			{

				String key = child.getNodeName().toLowerCase(Locale.ENGLISH);
				if(value.equalsIgnoreCase("B"))
					FormatRegistry.setStyleValue(node.getNodeName(), key, Typeface.BOLD);
				else if(value.equalsIgnoreCase("BI"))
					FormatRegistry.setStyleValue(node.getNodeName(), key, Typeface.BOLD_ITALIC);
				else if(value.equalsIgnoreCase("I"))
					FormatRegistry.setStyleValue(node.getNodeName(), key, Typeface.ITALIC);
				else if(value.equalsIgnoreCase("N"))
					FormatRegistry.setStyleValue(node.getNodeName(), key, Typeface.NORMAL);
				else
					Log.e("Format", "The value of " + child.getNodeName() +" tag in " + node.getNodeName() + " node should be one of these values : B,BI,I,N");
			}
			else
				Log.e("Format", child.getNodeName() + " tag in " + node.getNodeName() + " is not defined");
				
			
		}

		
	}
	private static void parseChildren(NodeList nodearray)
	{
		for (int i = 0; i < nodearray.getLength(); i++)
		{
			Node node=nodearray.item(i); 
			if(node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// An entry with no children creates no registry style at all.
			if(node.hasChildNodes())
				parseNode(node);
		}
	}
}
