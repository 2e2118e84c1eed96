/*
 * Parses an XML text string with SAX, splits it into Runs of text and groups those Runs into
 * Paragraphs at p element boundaries. Each Run is named after the innermost open element when its
 * text ended and records whether that end was a closing tag. toSpannable turns a Paragraph into
 * styled text by looking up each Run's element in FormatRegistry, so formats must be loaded first.
 * Clickable Runs are attached as spans themselves, so the click handler can hand the Run back to
 * YSTextView.
 */
package ir.cylenex.books.utility.view.yasin_lib_java;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class ParagraphParser extends DefaultHandler{
	
	/**
	 * A stretch of text between two tag boundaries; closing is true when the text ended at the end
	 * tag of elementName.
	 */
	public class Run
	{
		public String elementName;
		public String text;
		public Attributes attributes;
		Boolean closing;
	}
	

	public class Paragraph
	{
		
		List<Run> runs = null;
		public Paragraph()
		{
			runs = new ArrayList<Run>();
		}
		/**
		 * onClick finds the Run span that toSpannable placed over the same range and passes the
		 * first one to the view. It casts the widget to YSTextView and its text to
		 * SpannableString.
		 */
		private ClickableSpan createClickableSpan()
		{
			return new ClickableSpan()
			{
				@Override
				public void onClick(View widget) {
					YSTextView textView = (YSTextView)widget;
					SpannableString s = (SpannableString)textView.getText();
					Run[] spans = s.getSpans(s.getSpanStart(this), s.getSpanEnd(this), Run.class);
					textView.notifyClickableListener(spans[0]);
				}
				@Override
				public void updateDrawState(TextPaint ds) {// override updateDrawState
					ds.setUnderlineText(false); // set to false to remove underline
				}
			};
		}
		/**
		 * Each property has an active value that carries from run to run until a closing run
		 * clears it. Example: <b>x<i>y</i>z</b> yields runs (b,x,open), (i,y,closing) and
		 * (b,z,closing). If only b sets bkcolor, y still gets b's color, the color is cleared
		 * after y and set again by z.
		 */
		public SpannableStringBuilder toSpannable()
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			int count = runs.size();
			Typeface faceActive = null;
			int bkColorActive = -1, txtColorActive = -1, txtSizeActive = -1, styleActive = -1;
			Boolean subscrptActive = false, supscrptActive = false, clickableActive = false, strikeActive = false;
			
			for(int i = 0; i < count; i++)
			{
				Run currentRun = runs.get(i);
				int startIndex = ssb.length();
				String text = currentRun.text;
				ssb.append(text);
				
				// A run with no registered format keeps its text but gets no spans and leaves
				// every active value unchanged.
				FormatRegistry.FormatStyle style = FormatRegistry.getStyle(currentRun.elementName, currentRun.attributes);
				if(style == null)
				{
					if(!FormatRegistry.isParagraphTag(currentRun.elementName))
						Log.e("Format", currentRun.elementName + " format is not defined in Formats file");
					continue;
				}
				if(style.getTypeface() != null)
					faceActive = style.getTypeface(); 
				if(faceActive != null)
				{
					ssb.setSpan(new TypefaceStyleSpan("", faceActive), startIndex, startIndex + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						faceActive = null;
				}
				
				if(style.getBackgroundColor() != -1)
					bkColorActive = style.getBackgroundColor();
				if(bkColorActive != -1)
				{
					ssb.setSpan(new BackgroundColorSpan(bkColorActive), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						bkColorActive = -1;
				}
				if(style.getTextColor() != -1)
					txtColorActive = style.getTextColor();
				if(txtColorActive != -1)
				{
					ssb.setSpan(new ForegroundColorSpan(txtColorActive), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						txtColorActive = -1;
				}
				if(style.getSize() != -1)
					txtSizeActive = style.getSize();
				if(txtSizeActive != -1)
				{
					ssb.setSpan(new AbsoluteSizeSpan(txtSizeActive, true), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						txtSizeActive = -1;
				}
				if(style.getStyle() != -1)
					styleActive = style.getStyle();
				if(styleActive != -1)
				{
					ssb.setSpan(new StyleSpan(styleActive), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						styleActive = -1;
				}
				// Once a flag is on, it stays on for the following runs until a closing run turns
				// it off.
				if(style.isStrikethrough() || strikeActive)
				{
					strikeActive = true;
					ssb.setSpan(new StrikethroughSpan(), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						strikeActive = false;
				}
				if(style.isSuperscript() || supscrptActive)
				{
					supscrptActive = true;
					ssb.setSpan(new SuperscriptSpan(), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						supscrptActive = false;
				}
				if(style.isSubscript() || subscrptActive)
				{
					subscrptActive = true;
					ssb.setSpan(new SubscriptSpan(), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					if(currentRun.closing)
						subscrptActive = false;
				}
				if(style.isClickable() || clickableActive)
				{
					// The Run itself is the span that onClick looks up, and clickable text is
					// tinted with the app's primary color.
					ssb.setSpan(runs.get(i), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(createClickableSpan(), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(Global.appContext.getResources().getColor(R.color.primary_color)), startIndex, startIndex + text.length(),SPAN_EXCLUSIVE_EXCLUSIVE);
					clickableActive = true;
					if(currentRun.closing)
						clickableActive = false;
				}
					
			}
			return ssb;
		}
		public void addRun(String elementName, String text, Attributes attr, Boolean closing)
		{
			Run run = new Run();
			run.elementName = elementName;
			run.text = text;
			run.attributes = attr;
			run.closing = closing;
			runs.add(run);
		}
	}
	/**
	 * Completed paragraphs, appended in document order.
	 */
	private ArrayList<Paragraph> paragraphs;
	private Paragraph currentParagraph = null;

	
	/**
	 * Characters gathered since the last start or end tag.
	 */
	private StringBuilder text;
	/**
	 * Names of open elements; the top names runs that end at a start tag.
	 */
	private Stack<String> tagStack;
	private Stack<Attributes> attributesStack;
	/**
	 * Builds new spans on every call; an out-of-range index gives an empty builder.
	 */
	public SpannableStringBuilder getSpannable(int index)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if(index >= 0 && index < paragraphs.size())
			ssb = paragraphs.get(index).toSpannable();
		return ssb;
	}
	public ArrayList<Paragraph> getParagraphs() { return paragraphs; }
	/**
	 * The whole parse runs in the constructor. Any exception is logged, and only the paragraphs
	 * collected up to that point remain.
	 */
	public ParagraphParser(String txt)
	{
		try
		{
			BufferedReader bufReader = new BufferedReader(new StringReader(txt));
			InputSource inputSource = new InputSource(bufReader);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Runs are named by localName, which a parser fills only when it is namespace-aware.
			spf.setNamespaceAware(true);
	      	SAXParser sp = spf.newSAXParser();
	      	XMLReader xr = sp.getXMLReader();
	      	xr.setContentHandler(this);
	      	xr.parse(inputSource);
		}
		catch(Exception e)
		{
			Log.e("Paragraph", "Exception parse xml :" + e);
		}
	}

	/**
	 * SAX may deliver one text node in several pieces, so each piece is appended rather than
	 * replacing the buffer.
	 */
	@Override
	public void characters(char ch[], int start, int length) {
		
		String str = new String(ch, start, length);
		text.append(str);
	}
	
	/**
	 * Stores the last paragraph when text followed the final p or no p appeared at all.
	 */
	@Override
	public void endDocument() throws SAXException {
		//any unclosed paragraph
		if(currentParagraph.runs.size() != 0)
			paragraphs.add(currentParagraph);
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// A closing run takes the ending element's name and attributes.
		if(text.length() != 0)
			currentParagraph.addRun(localName, text.toString(), attributesStack.peek(), true);
		
		/* add current paragraph to it's array list and create new paragraph*/
		if(localName.equalsIgnoreCase("p") && currentParagraph.runs.size() != 0)
		{
			// Empty paragraphs are never stored, so nested or adjacent p tags create no blanks.
			paragraphs.add(currentParagraph);
			currentParagraph = new Paragraph();
		}
		
		tagStack.pop();
		attributesStack.pop();
		// Reset so text after this end tag starts a new run owned by the parent element.
		text = new StringBuilder("");
	}

	/**
	 * Resets all state so that every parse starts from empty collections.
	 */
	@Override
	public void startDocument() {
		paragraphs = new ArrayList<Paragraph>();
		
		text = new StringBuilder("");
		 currentParagraph = new Paragraph();
		tagStack = new Stack<String>();
		attributesStack = new Stack<Attributes>();
	}

	/**
	 * Text before a start tag becomes a non-closing run of the enclosing element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(text.length() != 0)
			currentParagraph.addRun(tagStack.peek(), text.toString(), attributesStack.peek(), false);
		tagStack.push(localName);
		text = new StringBuilder("");
		// Copied because a SAX parser may reuse the Attributes object after the callback returns.
		attributesStack.push(new AttributesImpl(attributes));
		// A new p also ends the current paragraph, so text that came before it becomes its own
		// paragraph.
		if(localName.equalsIgnoreCase("p") && currentParagraph.runs.size() != 0)
		{
			paragraphs.add(currentParagraph);
			currentParagraph = new Paragraph();
		}
	}

}
