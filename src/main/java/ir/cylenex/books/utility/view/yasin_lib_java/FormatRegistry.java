/*
 * Keeps a static map from element name to FormatStyle. FormatLoader fills it through setTypeface
 * and setStyleValue, and ParagraphParser reads it through getStyle. Each FormatStyle starts with
 * every property at -1, meaning unset.
 */
package ir.cylenex.books.utility.view.yasin_lib_java;

import android.graphics.Typeface;

import java.util.HashMap;

import org.xml.sax.Attributes;

public class FormatRegistry {
	

	/**
	 * A non-static inner class, so creating one needs an enclosing FormatRegistry instance. This
	 * is why the setters build a throwaway registry.
	 */
	public class FormatStyle
	{
		private  HashMap<String, Integer> values = new HashMap<String, Integer>();
		private Typeface typeface = null;
		FormatStyle()
		{
			// These keys are the full set the accessors read; putValue can add other keys, but
			// nothing reads them.
			values.put("bkcolor", -1);//-1 means that the value is not set
			values.put("txtcolor", -1);
			values.put("size", -1);
			values.put("style", -1);
			values.put("supscrpt", -1);//0 means that the value is not active
			values.put("subscrpt", -1);
			values.put("clickable",-1);
			values.put("strike", -1);
		}
		Integer getBackgroundColor(){return values.get("bkcolor");}
		void setTypeface(Typeface t) { typeface = t; }
		void putValue(String key, Integer value){values.put(key, value);} 
		Integer getTextColor(){return values.get("txtcolor");}
		Integer getSize(){return values.get("size");}
		Integer getStyle(){return values.get("style");}
		/**
		 * The flag accessors treat both -1 (unset) and 0 as off, so only a stored 1 turns a flag
		 * on.
		 */
		Boolean isSuperscript() {return !(values.get("supscrpt") == -1 || values.get("supscrpt") == 0);}
		Boolean isSubscript() {return !(values.get("subscrpt") == -1 || values.get("subscrpt") == 0);}
		
		Boolean isClickable() {return !(values.get("clickable") == -1 || values.get("clickable") == 0);}
		Boolean isStrikethrough() {return !(values.get("strike") == -1 || values.get("strike") == 0);}
		Typeface getTypeface() {return typeface;}
	}
	private static HashMap<String, FormatStyle> styles = new HashMap<String, FormatStyle>();
	
	/**
	 * The attributes are ignored. The lookup is case-sensitive on the tag and returns null for an
	 * unregistered tag.
	 */
	public static FormatStyle getStyle(String tag, Attributes attributes)
	{
		if(styles.containsKey(tag))
		{
			return styles.get(tag);
		}
		else
			return null;
	}
	public static Boolean isParagraphTag(String tag)
	{
		// Matched case-insensitively; toSpannable uses this to avoid logging paragraph-level tags
		// that have no format.
		return tag.equalsIgnoreCase("P") || tag.equalsIgnoreCase("Body");
	}
	public static void setTypeface(String key, Typeface typeface)
	{
		FormatStyle style = null;
		if(FormatRegistry.styles.containsKey(key))
			style = FormatRegistry.styles.get(key);
		else 
		{
			FormatRegistry registry = new FormatRegistry();
			style =  registry.new FormatStyle();
		}
		style.setTypeface(typeface);
		FormatRegistry.styles.put(key, style);
	}
	/**
	 * Here value is the property key and val is its number. The style is created on first use for
	 * the tag, and later calls update the same instance.
	 */
	public static void setStyleValue(String key, String value, int val)
	{
		FormatStyle style = null;
		if(FormatRegistry.styles.containsKey(key))
			style = FormatRegistry.styles.get(key);
		else 
		{
			FormatRegistry registry = new FormatRegistry();
			style =  registry.new FormatStyle();
		}
		style.putValue(value, val);
		FormatRegistry.styles.put(key, style);
	}
}
