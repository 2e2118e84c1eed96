/*
 * Shows a path as a row of buttons, one per level, held in a stack and mirrored in the path layout
 * with the newest button first and given the last-button background. addButton pushes a level and
 * popToLevel trims back to one. A click trims to the clicked button's level, then passes that
 * button's entry to every registered listener. Each button's view id equals its stack index, which
 * popToLevel relies on.
 */
package ir.cylenex.books.utility.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

public class AddressBarView extends FrameLayout {
	/**
	 * level is the stack index when the entry was made; id is the caller's value from addButton,
	 * separate from the button's view id.
	 */
	public class PathEntry
	{
		String title;
		int level,id;
		public PathEntry(String title,int level,int id)
		{
			this.title=title;
			this.level=level;
			this.id=id;
		}
		public String getTitle()
		{
			return title;
		}
		public int getLevel()
		{
			return level;
		}
		public int getId()
		{
			return id;
		}
	}
	public class PathEvent extends EventObject
	{
		private PathEntry entry;
		public PathEvent(Object source,PathEntry entry)
		{
			super(source);
			this.entry=entry;
		}
		public PathEntry getEntry()
		{
			return entry;
		}
	}
	public interface PathListener extends EventListener
	{
		void onPathChanged(PathEvent event);
	}
	View barView;
	Stack<Button> buttons;
	LinearLayout pathLayout;
	private List<PathListener> listeners = new ArrayList<PathListener>();
	public AddressBarView(Context context) {
		super(context);
		init();
	}
	public AddressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AddressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init()
	{
		LayoutInflater inflater = (LayoutInflater) Global.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
	        barView = inflater.inflate(R.layout.view_address_bar, this, true);
		}
		pathLayout=(LinearLayout)barView.findViewById(R.id.address_bar_path_layout);	
		buttons=new Stack<Button>();
	}	
	private synchronized void notifyListeners(PathEntry entry) {
		PathEvent event = new PathEvent(this,entry);
		for (PathListener listener : listeners) {
			listener.onPathChanged(event);
		}
	}
	public void popToLevel(int level)
	{
		// The top id is the top index, so with buttons at levels 0..2 and level 0 this gives 2
		// pops. level must lie in 0..getLevel(): peek throws on an empty stack, and get throws for
		// an index outside the stack.
		int numPops=buttons.peek().getId()-level;
		buttons.get(level).setBackgroundResource(R.drawable.adreessbarlast);
		if (buttons.peek().getId()>level)
		{
			for (int i=0;i<numPops;i++)
			{
				buttons.pop();
				// Newer buttons sit at lower child indexes, so removing child 0 on each pop keeps
				// the layout in step with the stack.
				pathLayout.removeViewAt(0);
			}
		}
	}
	public void popToLevelIf(int level,boolean condition) {
		if (condition)
			popToLevel(level);
	}
	public synchronized void addListener(PathListener listener) {
		listeners.add(listener);
	}
	public void addButton(String title,int id)
	{
		final Button b=new Button(Global.appContext);
		// The level is the size before the push, e.g. 2 when two buttons exist, so it matches the
		// new button's index and the view id set below.
		PathEntry pe=new PathEntry(title,buttons.size(),id);
		
		int level=getLevel();
		if (level>-1)
			buttons.get(level).setBackgroundResource(R.drawable.adreessbar);
		
		buttons.push(b);
		b.setTag(pe);
		b.setText(title);
	    b.setTextSize(17); 
		b.setTypeface(Global.sansFont);
		b.setTextColor(Color.WHITE);
		b.setId(getLevel());
		b.setBackgroundResource(R.drawable.adreessbarlast);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the last button pops nothing but still notifies listeners.
				popToLevel(v.getId());
				notifyListeners((PathEntry)v.getTag());			
			}
		});		
		pathLayout.addView(b,0);		
	}
	public int getEntryId(int level)
	{
		return ((PathEntry)buttons.get(level).getTag()).id;
	}
	public Stack<Button> getButtons()
	{
		return buttons;
	}
	public int getLevel()
	{		
		return buttons.size()-1;
	}
	public void setButtons(Stack<Button> buttons)
	{
		this.buttons=buttons;
	}
}
