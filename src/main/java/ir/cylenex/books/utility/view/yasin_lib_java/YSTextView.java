/*
 * Shows text built from an XML-like string, as paragraphs from ParagraphParser joined with
 * newlines, and scales all of it with one RelativeSizeSpan clamped to a set range. The scale can
 * also arrive as a broadcast once registerScaleReceiver is called, and that receiver is
 * unregistered on detach. Taps on clickable spans go through a custom movement method. The
 * selection menu gains a share item that sends the selected text, and one optional listener can be
 * told about a ParagraphParser.Run.
 */
package ir.cylenex.books.utility.view.yasin_lib_java;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

public class YSTextView extends AppCompatTextView{
	public BroadcastReceiver backReceiver;
	public BroadcastReceiver scaleReceiver;
	String xmlText;
	float maxScale,minScale;
	public class ShareActionCallback implements ActionMode.Callback {
		@SuppressLint("NewApi")
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// 130 is the id of the share item added in onPrepareActionMode; any other item returns
			// false so the system handles it.
			int id = item.getItemId();
			switch (id) {
			case 130:	            
				shareText(getSelectedString());
				return true;
			default:
				return false;
			}
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			menu.removeItem(130);
			menu.add(0, 130, 0, "Share via")
			.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
			.setIcon(android.R.drawable.ic_menu_share);	            
			// Returns false while still adding an item, so the menu is reported unchanged. Each
			// prepare call replaces the item with id 130.
			return false;
		}
	}

	private String getSelectedString() {
		int selStart, selEnd;
		String selectedText = "";
		if (this.isFocused()) {
			int start = this.getSelectionStart();
			int end = this.getSelectionEnd();
			// Selection ends can come in either order and are -1 with no selection, so they are
			// sorted and floored at 0: start 12 and end 4 give 4..12, while -1 and -1 give an
			// empty string.
			selStart = Math.max(0, Math.min(start, end));
			selEnd = Math.max(0, Math.max(start, end));
			selectedText = super.getText().subSequence(selStart, selEnd).toString().trim(); 
		}
		return selectedText;
	}

	private void shareText(String text)
	{
		// Blank text, from no focus or an all-space selection, starts nothing.
		if (!text.equals(""))
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "رسالهحاج سید علی سیستانی : "+text);
			getContext().startActivity(Intent.createChooser(sendIntent, "Share Via"));
		}    	
	}

	public class LinkTouchMovementMethod extends LinkMovementMethod {
		@Override
		public boolean canSelectArbitrarily() {
			return true;
		}
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Turns view coordinates into layout coordinates: touch x 120 with left padding 16
				// and scrollX 40 gives 144.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Only the first clickable span at the touched offset is used. Down selects its
				// range and up fires it, and both are consumed. Any other action, or a touch off a
				// link, goes to Touch, which scrolls.
				ClickableSpan[] link = buffer.getSpans(off, off,ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);	
					} else if (action == MotionEvent.ACTION_DOWN) {

						Selection.setSelection(buffer,buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));

					}
					return true;
				}
			}



			return Touch.onTouchEvent(widget, buffer, event);
		}

	}
	@SuppressLint("NewApi")
	private void init() {
		clickableListener=null;
		maxScale=10f;
		minScale=0f;
		xmlText="";

		if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			setTextIsSelectable(false);
			setCustomSelectionActionModeCallback(new ShareActionCallback());    	
		}
		// setTextIsSelectable(false) above clears the movement method, so the link method must be
		// set after it.
		setMovementMethod(new LinkTouchMovementMethod());
	}
	public YSTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public YSTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public YSTextView(Context context) {
		super(context);
		init();
	}
	public void registerScaleReceiver()
	{
		scaleReceiver = new BroadcastReceiver(){
			@Override 
			public void onReceive(Context context, Intent intent) { 
				// Expects a float extra named scaleFactor, passed on as an offset to
				// setScaleFactor.
				setScaleFactor(intent.getExtras().getFloat("scaleFactor"));
			}
		};
		getContext().registerReceiver(scaleReceiver, new IntentFilter("scaleFactor"));
	}

	public void setScaleRange(float min,float max)
	{
		minScale=min;
		maxScale=max;
	}
	public void setScaleFactor(float scale)
	{
		// The argument is an offset from normal size: 0.5 gives 1.5. With a range of 0.8..2, -0.5
		// gives 0.5, which is raised to 0.8.
		float scaleFactor=Math.min(1+scale, maxScale);
		scaleFactor=Math.max(scaleFactor, minScale);
		SpannableString ss = new SpannableString(this.getText());
		// Old size spans are removed first so repeated calls replace the size instead of
		// compounding it; this also drops any RelativeSizeSpan that came with the text.
		RelativeSizeSpan[] spans = ss.getSpans(0, ss.length(), RelativeSizeSpan.class);
		for (int i=0;i<spans.length;i++)
			ss.removeSpan(spans[i]);
		ss.setSpan(new RelativeSizeSpan(scaleFactor), 0, ss.length(),Spanned.SPAN_COMPOSING);
		super.setText(ss);
	}
	@Override
	protected void onDetachedFromWindow() {
		// Either receiver may be null or not registered. unregisterReceiver then throws, and the
		// catch keeps detach going; scaleReceiver goes first, as backReceiver is never set.
		try {
			getContext().unregisterReceiver(scaleReceiver);
			getContext().unregisterReceiver(backReceiver);	
		}
		catch (Exception e) {}
		super.onDetachedFromWindow();
	}
	public void setTextFromXml(CharSequence text) {		
		xmlText=text.toString();
		// Opens a paragraph before each footnote number and closes it before each footnote end;
		// the body wrapper then gives the parser one root element.
		xmlText=xmlText.replace("<FootnoteNum", "<p><FootnoteNum");
		xmlText=xmlText.replace("</Footnote>", "</p></Footnote>");		
		SpannableStringBuilder result=new SpannableStringBuilder("");
		String xmlStr = "<body>" + xmlText + "</body>";
		ParagraphParser xmlParser=new ParagraphParser(xmlStr);
		boolean firstInsert=true;
		ArrayList<ParagraphParser.Paragraph> paragraphs=xmlParser.getParagraphs();
		for (int i = 0; i < paragraphs.size(); i++) {
			// Newlines go only between paragraphs, none before the first or after the last.
			if (!firstInsert)
				result.append("\n");
			result.append(xmlParser.getSpannable(i));
			firstInsert=false;
		}
		super.setText(result);	
		// Applies factor 1, clamped into the current range, so new text starts with exactly one
		// size span.
		setScaleFactor(0f);
	}
	private ClickableTextListener clickableListener;
	/**
	 * Holds one listener; a new call replaces it and null clears it. This method and
	 * notifyClickableListener both lock on the view.
	 */
	public synchronized void setClickableTextListener(ClickableTextListener listener) {
		clickableListener=listener;
	}
	public synchronized void notifyClickableListener(ParagraphParser.Run run) {
		if (clickableListener!=null)
		{
			ClickableTextEvent event = new ClickableTextEvent(this,run);
			clickableListener.onClickableText(event);
		}
	}
	public class ClickableTextEvent extends EventObject {
		private ParagraphParser.Run link;
		public ClickableTextEvent(Object source,ParagraphParser.Run link) {
			super(source);
			this.link =link;
		}
		public ParagraphParser.Run getLink() {
			return link;
		}
	}
	public interface ClickableTextListener extends EventListener {
		void onClickableText(ClickableTextEvent event);
	}
}
