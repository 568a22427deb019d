/*
 * A tab bar that paints a numbered badge over the top-right corner of each tab whose count is
 * above zero. Counts are kept in map, keyed by tab index. setBadgeAtIndex stores a count and
 * forces that tab to redraw, and drawChild reads the count back while the tab is drawn.
 */
package badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import com.brinelin.BrineLin.R;

import java.util.HashMap;

public class BadgeTabWidget extends TabWidget 
{
	HashMap<Integer, Badge> map = new HashMap<Integer,Badge>();
	
	public BadgeTabWidget(Context context) 
	{
		super(context);
	}

	public BadgeTabWidget(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) 
	{
		boolean res = super.drawChild(canvas, child, drawingTime);
		
		int index = 0;
		// Finds the index of the child being drawn; a child that is not found falls back to index
		// 0 and shows tab 0's badge.
		for (int i = 0; i < this.getTabCount(); ++i)
		{
			if (getChildAt(i) == child)
			{
				index = i;
				break;
			}
		}
		
		int num = getBadgeNumAtIndex(index);
		if (num > 0)
		{
			Bitmap badge = BitmapFactory.decodeResource(this.getResources(), R.drawable.badge);
			// The badge is scaled to 30x22 and placed at the top, 2 pixels in from the child's
			// right edge.
			badge = Bitmap.createScaledBitmap(badge, 30, 22, true);
			
			int top = 0;
			int left = child.getRight() - badge.getWidth() - 2;
			
			canvas.drawBitmap(badge, left,top, new Paint());
			
			Typeface font = Typeface.create("Verdana", Typeface.BOLD); 
			
			Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pnt.setTypeface(font);
			pnt.setTextSize(11);
			pnt.setARGB(255, 255, 255, 255);
			
			String text = num + "";
			Rect bounds = new Rect();
			pnt.getTextBounds(text, 0, text.length(), bounds);
			
			// Centres the number on the badge; for text 8 pixels high, the baseline is 11 + 4 - 3
			// = 12.
			int realTop = (badge.getHeight() / 2) + (bounds.height() / 2) - 3;
			int realLeft = (badge.getWidth() / 2) + left + 1 - (bounds.width() / 2);
			canvas.drawText(text, realLeft, realTop, pnt);
		}
		
		return res;
	}

	private class Badge
	{
		int num = 0;
		
		public Badge()
		{
			
		}
		
		public void setNum(int num)
		{
			this.num = num;
		}
		
		public int getNum()
		{
			return num;
		}
	}
	
	public int getBadgeNumAtIndex(int index)
	{
		Badge b = map.get(index);
		return (b == null) ? 0 : b.getNum();
	}
	
	public void setBadgeAtIndex(int num, int index)
	{
		Badge b = map.get(index);
		if (b == null)
		{
			b = new Badge();
			map.put(index, b);
		}
		b.setNum(num);
		// Toggling visibility invalidates the tab, so drawChild runs again with the new count; a
		// count of 0 hides the badge, and index must be an existing tab.
		getChildAt(index).setVisibility(View.INVISIBLE);
		getChildAt(index).setVisibility(View.VISIBLE);
	}	
}
