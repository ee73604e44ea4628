/*
 * Shows a collage of two to nine images read from paths under a base directory from StoragePaths,
 * lets the user pan and pinch-zoom each tile, and renders the finished collage at screen width.
 * setItems loads each file and scales it to one full 16:9 tile. layoutItems then gives each item,
 * by item count, its on-screen rectangle, a crop window (clipArea) and a cropped bitmap. Touch
 * handling picks the tile under the finger, reloads its file at the current zoom, moves or
 * rescales the crop window, bounds it with clampClipArea and swaps in a new crop. getmPuzzleBitmap
 * replays each item's zoom, crop and position at the larger output size onto one white bitmap, and
 * all of these steps read and mutate the caller's PuzzleItem objects.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

import java.io.File;
import java.util.ArrayList;

public class CameraSettingClipImagesPuzzlePreviewView extends View
{	
	/**
	 * Items shown and edited. setItems stores the caller's list as is, so that caller's PuzzleItem
	 * objects get their bitmap, position, clipArea and scale overwritten here.
	 */
	private ArrayList<PuzzleItem> items;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int previewWidth = 0;
	private int previewHeight = 0;
	/**
	 * Gap in pixels between tiles and around the border. It stays the same size in the preview and
	 * in the generated collage, which is why generatePuzzleBitmap corrects for it instead of
	 * scaling it.
	 */
	private int margin = 10;
	/**
	 * Offsets that center the preview inside the view; the constructor makes the view exactly the
	 * preview size, so both come out zero.
	 */
	private int offsetY = 0;
	private int offsetX = 0;
	/**
	 * Size of one full-width 16:9 tile. Each item bitmap is first scaled to this size times the
	 * item's zoom, then cut down to the item's own width and height.
	 */
	private int itemAreaWidth = 0;
	private int itemAreaHeight = 0;
	/**
	 * -1 means no item is selected; a touch landing inside a tile sets it and lifting a pointer
	 * resets it.
	 */
	private int currentIndex = -1; // which item is being dragged
	/**
	 * Finger distance at the previous two-finger event; each pinch step zooms by the ratio of the
	 * new distance to this one.
	 */
	private float lastDistance = 0;
	private String basePath;
	/**
	 * Where the first finger went down; only recorded and logged.
	 */
	private float downX = 0;
	private float downY = 0;
	/**
	 * Pointer position at the previous single-finger event, so each MOVE pans by the change since
	 * the last event rather than since DOWN.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * Last collage built by generatePuzzleBitmap; it is recycled before a new one is made.
	 */
	private Bitmap puzzleBitmap;
	/**
	 * Full display width, used as the width of the generated collage, which is wider than the
	 * preview.
	 */
	private int screenWidth = 0;

	
	/**
	 * Sets none of the sizes or basePath, so they keep their field defaults and items stays null
	 * until setItems.
	 */
	public CameraSettingClipImagesPuzzlePreviewView(Context context)
	{
		super(context);
	}
	
    public CameraSettingClipImagesPuzzlePreviewView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // In layout editor mode nothing below runs, so all sizes stay zero and items stays null.
        if (!isInEditMode())
        {
        	if(items == null)
        	{
        		items = new ArrayList<PuzzleItem>();
        	}
        	
        	screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        	if(DeviceUtils.isPortrait(context))
        	{
        		// Portrait uses three quarters of the screen width; landscape uses three fifths of
        		// the screen height.
        		viewWidth = context.getResources().getDisplayMetrics().widthPixels * 3/4;
        	}
            else
            {
            	viewWidth = context.getResources().getDisplayMetrics().heightPixels * 3/5;
            }
        	
        	previewWidth = viewWidth;
        	// Tall enough for two full-width 16:9 tiles stacked, with a margin above, between and
        	// below. Example: 1080 px portrait width gives viewWidth 810 and tiles (810 - 20) * 9
        	// / 16 = 444 high, so 444 * 2 + 30 = 918.
        	previewHeight = (previewWidth - margin*2) * 9 / 16 * 2 + margin * 3;
        	viewHeight = previewHeight;
        	
        	itemAreaWidth = previewWidth - margin*2;
        	// Same truncating integer math as previewHeight, so one tile here matches the tiles
        	// counted there; in the example this gives 790 by 444.
        	itemAreaHeight = itemAreaWidth * 9/16;
        	offsetY = (viewHeight - previewHeight)/2;
        	offsetX = (viewWidth - previewWidth) / 2;
        	
        	basePath = StoragePaths.getExternalCacheDir();
        }
    } 

    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Reports the fixed size from the constructor whatever the parent allows, overwriting what
		// the super call measured.
		setMeasuredDimension(viewWidth, viewHeight);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The background is filled before the early return, so an empty or single-item list still
		// shows it.
		canvas.drawColor(getResources().getColor(R.color.bright_foreground_light_disabled));
		
		// Bitmaps and positions come from layoutItems, which does nothing for fewer than two
		// items.
		if(items == null || items.size() < 2) return;

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(getResources().getColor(R.color.clr_white));
		
		// White card behind the tiles; the margins between tiles show through as white.
		canvas.drawRect(offsetX, offsetY, offsetX+previewWidth, offsetY+previewHeight, p);
		
		for(int i = 0;i < items.size(); ++i)
    	{
			PuzzleItem iltem = items.get(i);
			
			// Each bitmap is already cut to its tile size, so it is drawn unscaled at the tile's
			// top-left corner.
			canvas.drawBitmap(iltem.bitmap, iltem.position.left, iltem.position.top, null);
    	}
	}
	
    
    /**
     * Picks a branch by item count and gives each item its tile rectangle in view coordinates, its
     * crop window, a zoom of 1 and 1-based column and row indices. From three items up it crops
     * each bitmap with offsets computed for an itemAreaWidth by itemAreaHeight image, so bitmaps
     * must have that size on entry, as setItems makes them. Only counts from two to nine have a
     * branch.
     */
    private void layoutItems()
    {
    	int count = items.size();
        if(count < 2) return;
        // Two items: two full tiles stacked, with a crop window covering the whole bitmap, so
        // nothing is cut.
        if(count == 2)
        {
            for(int i = 0;i < items.size(); ++i)
        	{
        		PuzzleItem iltem = items.get(i);
        		
                iltem.width = itemAreaWidth;
        		iltem.height = itemAreaHeight;

        		int item_left = offsetX + margin;
        		// Row i starts after i tile heights and i + 1 margins; with 444 high tiles the
        		// second starts at 444 + 20 = 464.
        		int item_top = offsetY + i * iltem.height + (i+1) * margin;
        		int item_right = item_left + iltem.width;
        		int item_bottom = item_top + iltem.height;
        		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        		iltem.clipArea = new Rect(0, 0, iltem.width, iltem.height);
        		iltem.scale = 1.0f;
        		iltem.columnIndex = 1;
        		iltem.rowIndex = i+1;
        	}
        }
        else if(count == 3)
        {
        	int item_width = itemAreaWidth;
        	// Three stacked rows share the height minus four margins; in the example (918 - 40) /
        	// 3 = 292.
        	int item_height = (previewHeight - (count+1)*margin)/3;
        	// Offset that centers the shorter crop in the 444 high bitmap: (444 - 292) / 2 = 76.
        	int item_offset_y = (item_width * 9/16 - item_height)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
        		PuzzleItem iltem = items.get(i);
        		
                iltem.width = item_width;
                iltem.height = item_height;
                // Replaces the full bitmap with the centered band; clipArea records where the band
                // sits so later pans and zooms start from it.
                iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, 0, item_offset_y, item_width, item_height);

        		int item_left = offsetX + margin;
        		int item_top = offsetY + i * iltem.height + (i+1) * margin;
        		int item_right = item_left + iltem.width;
        		int item_bottom = item_top + iltem.height;
        		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        		iltem.clipArea = new Rect(0, item_offset_y, iltem.width, iltem.height+item_offset_y);
        		iltem.scale = 1.0f;
        		iltem.columnIndex = 1;
        		iltem.rowIndex = i+1;
        	}
        }        
        else if(count == 4)
        {
        	int item_width = itemAreaWidth;
        	// Four items fill three rows: two full-width rows, then two half-width tiles side by
        	// side, 292 high in the example.
        	int item_height = (previewHeight - (count) * margin)/(count-1);
        	int item_offset_y = (item_width * 9/16 - item_height)/2;
        	// Half-width tile: (790 - 10) / 2 = 390 wide, cropped from the middle of the bitmap at
        	// x = (790 - 390) / 2 = 200.
        	int row_item_width = (itemAreaWidth- margin)/2;
        	int row_item_offset_x = (item_width - row_item_width)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
        		if(i<=1)
        		{
        			PuzzleItem iltem = items.get(i);
        			
                    iltem.width = item_width;
                    iltem.height = item_height;
                    iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, 0, item_offset_y, item_width, item_height);
            		
            		int item_left = offsetX + margin;
            		int item_top = offsetY + i * iltem.height + (i+1) * margin;
            		int item_right = item_left + iltem.width;
            		int item_bottom = item_top + iltem.height;
            		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
            		iltem.clipArea = new Rect(0, item_offset_y, iltem.width, iltem.height+item_offset_y);
            		iltem.scale = 1.0f;
            		iltem.columnIndex = 1;
            		iltem.rowIndex = i+1;
            		
        		}
        		else if(i>=2)
        		{
        			PuzzleItem iltem = items.get(i);
        			
                    iltem.width = row_item_width;
                    iltem.height = item_height;
                    iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, row_item_width, item_height);
            		
            		// i = 2 starts at 10 and i = 3 at 20 + 390 = 410, leaving one margin between
            		// the two bottom tiles.
            		int item_left = offsetX + (i-1) * margin + (i-2) * iltem.width;
            		// Both bottom tiles sit in the third row, after two tile heights and three
            		// margins: 584 + 30 = 614.
            		int item_top = offsetY + (i/2+1) * iltem.height + (i/2+1+1) * margin;
            		int item_right = item_left + iltem.width;
            		int item_bottom = item_top + iltem.height;
            		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
            		iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y);            		
            		iltem.scale = 1.0f;          		
            		// Columns 1 and 2 in row 3; generatePuzzleBitmap uses these indices to correct
            		// for margins.
            		iltem.columnIndex = i-1;
            		iltem.rowIndex = i/2+1+1;
        		}
        	}
        }        
        else if(count == 5)
        {
        	int item_width = itemAreaWidth;
        	// Five items: one full-width tile on top, then two rows of two half-width tiles, all
        	// 292 high in the example.
        	int item_height = (previewHeight - (count-1)*margin)/3;
        	int item_offset_y = (item_width * 9/16 - item_height)/2;
        	int row_item_width = (itemAreaWidth- margin)/2;
        	int row_item_offset_x = (item_width - row_item_width)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
        		if(i==0)
        		{
        			PuzzleItem iltem = items.get(i);
        			
                    iltem.width = item_width;
                    iltem.height = item_height;
                    iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, 0, item_offset_y, item_width, item_height);
            		
            		int item_left = offsetX + margin;
            		int item_top = offsetY + i * iltem.height + (i+1) * margin;
            		int item_right = item_left + iltem.width;
            		int item_bottom = item_top + iltem.height;
            		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
            		iltem.clipArea = new Rect(0, item_offset_y, iltem.width, iltem.height+item_offset_y);
            		iltem.scale = 1.0f;
            		iltem.columnIndex = 1;
            		iltem.rowIndex = i+1;
            		
        		}
        		else 
        		{
        			PuzzleItem iltem = items.get(i);
        			
                    iltem.width = row_item_width;
                    iltem.height = item_height;
                    iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, row_item_width, item_height);
                    // Odd indices fill the left column and even ones the right, so items 1 and 2
                    // form row 2 and items 3 and 4 row 3; i = 1 starts at 292 + 20 = 312 and i = 3
                    // at 584 + 30 = 614.
                    if(i%2==1) //left column
                    {
                		int item_left = offsetX + margin;
                		int item_top = offsetY + (i/2+1) * iltem.height + (i/2+1+1) * margin;
                		int item_right = item_left + iltem.width;
                		int item_bottom = item_top + iltem.height;
                		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
                		iltem.columnIndex = 1;
                		iltem.rowIndex = i/2+1+1;
                    } else {
                		int item_left = offsetX + margin*2 + iltem.width;
                		// For even i the zero-based row is i / 2 - 1 below the top tile, so i = 2
                		// also starts at 292 + 20 = 312, beside item 1.
                		int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
                		int item_right = item_left + iltem.width;
                		int item_bottom = item_top + iltem.height;
                		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
                		iltem.columnIndex = 2;
                		iltem.rowIndex = i/2+1;
                    }

            		iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y);
            		iltem.scale = 1.0f;
           		
        		}
        	}
        }        
        else if(count == 6)
        {
        	int item_width = itemAreaWidth;
        	// Six items: three rows of two half-width tiles; count - 2 here is the four margins.
        	int item_height = (previewHeight - (count-2) * margin)/3;
        	int item_offset_y = (item_width * 9/16 - item_height)/2;
        	int row_item_width = (itemAreaWidth- margin)/2;
        	int row_item_offset_x = (item_width - row_item_width)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
    			PuzzleItem iltem = items.get(i);
    			
                iltem.width = row_item_width;
                iltem.height = item_height;
                iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, row_item_width, item_height);
                // Even indices go left and odd ones right, and i / 2 is the zero-based row.
                if(i%2 == 0) //left column
                {
            		int item_left = offsetX + margin;
            		int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
            		int item_right = item_left + iltem.width;
            		int item_bottom = item_top + iltem.height;
            		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
            		iltem.columnIndex = 1;
            		iltem.rowIndex = i/2+1;
                } else {
            		int item_left = offsetX + margin*2 + iltem.width;
            		int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
            		int item_right = item_left + iltem.width;
            		int item_bottom = item_top + iltem.height;
            		iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
            		iltem.columnIndex = 2;
            		iltem.rowIndex = i/2+1;
                }

        		iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y);
        		iltem.scale = 1.0f;
        	}
        }    
        else if(count == 7)
        {
        	int item_width = itemAreaWidth;
        	// Seven items: the left column holds three tiles 292 high and the right column four
        	// tiles (918 - 50) / 4 = 217 high, each centered vertically in the 444 high bitmap.
        	int item_height = (previewHeight - (4) * margin)/3;
        	int item_height2 = (previewHeight - (5) * margin)/4;
        	int item_offset_y = (itemAreaHeight - item_height)/2;
        	int item_offset_y2 = (itemAreaHeight - item_height2)/2;
        	int row_item_width = (itemAreaWidth- margin)/2;
        	int row_item_offset_x = (item_width - row_item_width)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
        		PuzzleItem iltem = items.get(i);
        		// Items 0, 2 and 4 fill the left column; items 1, 3, 5 and 6 fill the right one.
        		if(i%2==0 && (i!=6))
        		{
        			iltem.width = row_item_width;
        			iltem.height = item_height;
        			iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, row_item_width, item_height);

        			int item_left = offsetX + margin;
        			int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
        			int item_right = item_left + iltem.width;
        			int item_bottom = item_top + iltem.height;
        			iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        			iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y);            		
        			iltem.columnIndex = 1;
        			iltem.rowIndex = i/2+1;

        		}
        		else
        		{
        			iltem.width = row_item_width;
        			iltem.height = item_height2;
        			iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y2, row_item_width, item_height2);

        			int item_left = offsetX + margin * 2 + row_item_width;
        			// i / 2 gives rows 0, 1, 2 and 3 for items 1, 3, 5 and 6, so the last right
        			// tile starts at 3 * 217 + 40 = 691 and ends one margin above the bottom at
        			// 908.
        			int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
        			int item_right = item_left + iltem.width;
        			int item_bottom = item_top + iltem.height;
        			iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        			iltem.clipArea = new Rect(row_item_offset_x, item_offset_y2, iltem.width+row_item_offset_x, iltem.height+item_offset_y2);            		
        			iltem.columnIndex = 2;
        			iltem.rowIndex = i/2+1;

        		}

        		iltem.scale = 1.0f;

        	}
        }
        else if(count == 8)
        {
        	int item_width = itemAreaWidth;
        	// Eight items: four rows of two tiles, 217 high in the example.
        	int item_height = (previewHeight - (5) * margin)/4;
        	int row_item_width = (itemAreaWidth- margin)/2;
        	int row_item_offset_x = (item_width - row_item_width)/2;
        	int item_offset_y = (itemAreaHeight - item_height)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
        		PuzzleItem iltem = items.get(i);
        		{
        			iltem.width = row_item_width;
        			iltem.height = item_height;
        			iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, row_item_width, item_height);

        			if(i%2==0) //left column
        			{
        				int item_left = offsetX + margin;
        				int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
        				int item_right = item_left + iltem.width;
        				int item_bottom = item_top + iltem.height;
        				iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        				iltem.columnIndex = 1;
        				iltem.rowIndex = i/2+1;
        			} else {
        				int item_left = offsetX + margin*2 + iltem.width;
        				int item_top = offsetY + (i/2) * iltem.height + (i/2+1) * margin;
        				int item_right = item_left + iltem.width;
        				int item_bottom = item_top + iltem.height;
        				iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
        				iltem.columnIndex = 2;
        				iltem.rowIndex = i/2+1;

        			}
        			iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y);
        			iltem.scale = 1.0f;
        		}
        	}
        }
        else if(count == 9)
        {
        	// Nine items: a three by three grid of tiles (790 - 20) / 3 = 256 wide and 292 high,
        	// cropped from the bitmap center at x = (790 - 256) / 2 = 267 and y = 76.
        	int item_width = (itemAreaWidth - margin*2)/3;
        	int item_height = (previewHeight - (5-1) * margin)/3;
        	int row_item_offset_x = (itemAreaWidth-item_width)/2;
        	int item_offset_y = (itemAreaHeight - item_height)/2;
            for(int i = 0;i < items.size(); ++i)
        	{
    			PuzzleItem iltem = items.get(i);

    			iltem.width = item_width;
    			iltem.height = item_height;
                iltem.bitmap = Bitmap.createBitmap(iltem.bitmap, row_item_offset_x, item_offset_y, iltem.width, iltem.height);

                int item_left = offsetX + margin;
                // Row comes from i / 3 and column from i % 3; in the example the columns start at
                // 10, 276 and 542.
                int item_top = offsetY + (i/3) * iltem.height + (i/3+1) * margin;
                int item_bottom = item_top + iltem.height;

                if(i%3 == 0) { // first column
                	item_left = offsetX + margin;
                	iltem.columnIndex = 1;
                } else if(i%3 == 1) { // second column
                	item_left = offsetX + margin*2 + iltem.width;
                	iltem.columnIndex = 2;
                } else if (i%3 == 2) { // third column
                	item_left = offsetX + margin*3 + iltem.width*2;
                	iltem.columnIndex = 3;
                }
               	iltem.rowIndex = i/3+1;

                int item_right = item_left + iltem.width;
                iltem.position = new Rect(item_left, item_top, item_right, item_bottom);
                iltem.clipArea = new Rect(row_item_offset_x, item_offset_y, iltem.width+row_item_offset_x, iltem.height+item_offset_y); 
                iltem.scale = 1.0f;
        	}
        }
        // Redraw with the new layout.
        invalidate();
    }

    /**
     * Stores the list, loads and scales each item's file, then lays out the tiles. A list of fewer
     * than two items is stored but nothing is loaded or laid out. When a file is missing or fails
     * to decode, that item keeps whatever bitmap it already had.
     */
    public void setItems(ArrayList<PuzzleItem> array)
    {
    	items = array;
    	if(items.size() < 2) return;
    	for(int i = 0;i < items.size(); ++i)
    	{
    		PuzzleItem iltem = items.get(i);
    		String path = iltem.path;
    		Bitmap bm = loadBitmap(path);
    		if(bm != null)
    		{
    			Logger.log("CameraSettingClipImagesPuzzleView", "bitmap is exist , name is "+path);
    			// Scaled to exactly one tile without filtering, ignoring the image's own aspect
    			// ratio, since layoutItems crops assuming this size.
    			Bitmap bitmap = Bitmap.createScaledBitmap(bm, itemAreaWidth, itemAreaHeight, false);
    			if(bitmap != null)
    			{
    				iltem.bitmap = bitmap;
    			}
    		}
    	}

    	layoutItems();
    }
    
    /**
     * Decodes basePath joined directly to the name with no separator added, so the name must carry
     * any leading separator. Returns null when the file does not exist or does not decode;
     * exceptions are logged and also yield null.
     */
    private Bitmap loadBitmap(String name_)
    {
        File bitmap_file = null;
        Bitmap bitmap = null;
        try
		{
        	String fullPath = basePath + name_;
        	bitmap_file = new File(fullPath);
        	if(bitmap_file.exists())
        	{
        		bitmap = BitmapFactory.decodeFile(fullPath);
        	}
		} catch (Exception e) {
			Logger.log("CameraSettingClipImagesPuzzleView", "file not found."+e.toString());
		}
		return bitmap;
    }



    /**
     * One finger pans the selected tile's crop and two fingers zoom it, while three or more
     * pointers are ignored. Returning true for every event consumes it, so the MOVE and UP events
     * that follow DOWN keep arriving here.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) 
	{
   	 	int action = MotionEventCompat.getActionMasked(event);
   	 	int mPointerCount = event.getPointerCount();
   	 	Logger.log("CameraSettingClipImagesPuzzleView", "point count is "+mPointerCount);
   	 	if(mPointerCount == 1)
   	 	{   	 	
	        switch (action) {
	          case MotionEvent.ACTION_DOWN:
	        	  Logger.log("CameraSettingClipImagesPuzzleView", "Action was DOWN");
	              downX = event.getX();
	              downY = event.getY();
	              lastX = downX;
	              lastY = downY;
	              Logger.log("CameraSettingClipImagesPuzzleView", "mDownX is "+downX+" , mDownY is "+downY);
	              // The first item whose rectangle contains the point is selected; a touch outside
	              // every tile leaves currentIndex as it was, which after an UP is -1.
	              for(int i = 0;i < items.size(); ++i){
	            	  PuzzleItem item = items.get(i);
	            	  int uLeft = item.position.left;
	            	  int uRight = item.position.right;
	            	  int uTop = item.position.top;
	            	  int uBottom = item.position.bottom;
	            	  if(downX >= uLeft && downX <= uRight && downY>=uTop && downY <= uBottom)
	            	  {
	            		  currentIndex = i ;
	            		  Logger.log("CameraSettingClipImagesPuzzleView", "current process index is "+i);
	            		  break;
	            	  }
	              }                           
	              break;
	          case MotionEvent.ACTION_UP:
	        	  Logger.log("CameraSettingClipImagesPuzzleView", "Action was UP");
	              currentIndex = -1;
	              break;
	          case MotionEvent.ACTION_MOVE:
	        	  Logger.log("CameraSettingClipImagesPuzzleView", "Action was MOVE");
	        	  if(currentIndex != -1)
	        	  {
	        		  PuzzleItem cur_item = items.get(currentIndex);
	        		  if(cur_item != null)
	        		  {
	        			  float currentX = event.getX();
	        			  float currentY = event.getY();
	        			  
	        			  Bitmap bitmap = null;
	        			  Bitmap bitmap2 = null;
	        			  // The file is reloaded and scaled to tile size times the zoom on every
	        			  // MOVE, so each crop is cut from the original image, not from the
	        			  // already-cropped bitmap.
	        			  bitmap = loadBitmap(cur_item.path);
	    				  bitmap2 = Bitmap.createScaledBitmap(bitmap, (int)(itemAreaWidth*cur_item.scale), (int)(itemAreaHeight*cur_item.scale), false);
	    				  bitmap.recycle();
	
		        		  float distance_x = currentX - lastX;
		        		  float distance_y = currentY - lastY;
		        		  lastX = currentX;
		        		  lastY = currentY;
		        		  Logger.log("CameraSettingClipImagesPuzzleView", "distance_x is "+distance_x+" , distance_y is "+distance_y);
		            	  
		        		  // The window moves opposite to the finger so the image seems to follow
		        		  // it: a 15 px move right lowers clipArea.left by 15. Fractions are
		        		  // truncated each event while lastX keeps the exact position.
		        		  cur_item.clipArea.left = cur_item.clipArea.left - (int)distance_x;
		        		  cur_item.clipArea.top = cur_item.clipArea.top - (int)distance_y;
	        			  
		        		  // Keeps the window within bitmap2's size so the crop below stays in
		        		  // bounds.
		        		  clampClipArea(cur_item);
		        		  
	        			  Bitmap currentbitmap = Bitmap.createBitmap(bitmap2, cur_item.clipArea.left, cur_item.clipArea.top, cur_item.width, cur_item.height);
	        			  // The old crop is recycled only after the new one exists and is stored
	        			  // before the redraw.
	        			  cur_item.bitmap.recycle();
	        			  cur_item.bitmap = currentbitmap;
	        			  
	        			  invalidate();
	        		  }
	        	  }
	              break;
	        }
   	 	}else if(mPointerCount == 2)
   	 	{
   	 		switch (action & MotionEvent.ACTION_MASK) {
             case MotionEvent.ACTION_MOVE:
            	 if(currentIndex != -1)
            	 {
	            	 // This step's zoom is the new distance over the previous one; fingers going
	            	 // from 200 to 220 px apart give 1.1.
	            	 float lastFingerDis = getFingerDistance(event);
	            	 float offset = lastFingerDis / lastDistance;
	            	 lastDistance = lastFingerDis;
	            	 PuzzleItem cur_item = items.get(currentIndex);
	            	 Bitmap bitmap = null;
	            	 Bitmap bitmap2 = null;
	        		 if(cur_item != null)
	        		 {
	        			 bitmap = loadBitmap(cur_item.path);
	        			 
	        			 cur_item.scale *= offset;
	        			 
	        			 // Zoom stays between 1 and 4 times the tile size.
	        			 if(cur_item.scale < 1.0)
	            		 {
	            			 cur_item.scale = 1.0f;
	            		 }else if(cur_item.scale > 4.0)
	            		 {
	            			 cur_item.scale = 4.0f;
	            		 }
	        			 
	        			 Logger.log("CameraSettingClipImagesPuzzleView", "cur_item.mScale is "+cur_item.scale);
	        			 bitmap2 = Bitmap.createScaledBitmap(bitmap, (int)(itemAreaWidth*cur_item.scale), (int)(itemAreaHeight*cur_item.scale), false);
	    				 bitmap.recycle();

	            		 // Scales the window's center by the step factor so the zoom stays
	            		 // centered on the same image point; left 200, width 390, factor 1.1 gives
	            		 // (200 + 195) * 1.1 - 195 = 239. clampClipArea then resets right and
	            		 // bottom.
	            		 cur_item.clipArea.left = (int)((cur_item.clipArea.left + cur_item.width/2)*offset - cur_item.width/2);
	            		 cur_item.clipArea.top = (int)((cur_item.clipArea.top + cur_item.height/2)*offset - cur_item.height/2);
	            		 
	            		 clampClipArea(cur_item);
	            		        		  
	        			 Bitmap currentbitmap = Bitmap.createBitmap(bitmap2, cur_item.clipArea.left, cur_item.clipArea.top, cur_item.width, cur_item.height);
	        			 cur_item.bitmap.recycle();
	        			 cur_item.bitmap = currentbitmap;

	        			 invalidate();	
	        		 }	
	        		 Logger.log("CameraSettingClipImagesPuzzleView", "scale rate is "+offset);
            	 }
                 break;
             // Records the starting pinch distance. A tile is selected only when both fingers are
             // inside the same one; otherwise the tile picked by the first finger's DOWN stays
             // selected.
             case MotionEvent.ACTION_POINTER_DOWN:
            	 lastDistance = getFingerDistance(event);
            	 Logger.log("CameraSettingClipImagesPuzzleView", "mPointerCount == 2 miCurrentProcessIndex is "+currentIndex);
            	 
           	  	 float mDownX = event.getX(0);
           	  	 float mDownY = event.getY(0);
           	  	 float mDownX1 = event.getX(1);
           	  	 float mDownY1 = event.getY(1);

           	 	 for(int i = 0;i < items.size(); ++i){
           	  	 
           		 	 PuzzleItem item = items.get(i);
           		 	 
           		 	 int uLeft = item.position.left;
           		 	 int uRight = item.position.right;
           		 	 int uTop = item.position.top;
           		 	 int uBottom = item.position.bottom;
           		 	 if(mDownX >= uLeft && mDownX <= uRight && mDownY>=uTop && mDownY <= uBottom
           		 			 && mDownX1 >= uLeft && mDownX1 <= uRight && mDownY1>=uTop && mDownY1 <= uBottom)
           		 	 {
           		 		 currentIndex = i;
           		 		 Logger.log("CameraSettingClipImagesPuzzleView", "current process index is "+i);
           		 		 break;
           		 	 }
           	 	}                                                

                break;
             case MotionEvent.ACTION_POINTER_UP:
            	 // Lifting either finger ends the gesture; the finger still down does not pan
            	 // until a new DOWN selects a tile.
            	 currentIndex = -1;
                 break;
             default:
                 break;
         }
   	 	}
		return true;
	}
    
    /**
     * Makes the crop window exactly width by height and slides it fully inside itemAreaWidth *
     * scale by itemAreaHeight * scale, truncated as the scaled bitmaps in onTouchEvent are. Left
     * and top are kept, right and bottom recomputed from them, then the window is pulled back if
     * past the far edge. Example with scale 1, width 390, itemAreaWidth 790: left 450 gives right
     * 840, clamped to 790 with left 400; left -5 becomes 0 with right 390.
     */
    private void clampClipArea(PuzzleItem cValue)
    {
		  if(cValue.clipArea.left < 0)
		  {
			  cValue.clipArea.left = 0;
			  cValue.clipArea.right = cValue.width;
		  }else
		  {
			  cValue.clipArea.right = cValue.clipArea.left + cValue.width;
		  }
		  if(cValue.clipArea.right > itemAreaWidth*cValue.scale)
		  {
			  cValue.clipArea.right = (int)(itemAreaWidth*cValue.scale);
			  cValue.clipArea.left = cValue.clipArea.right - cValue.width;
		  }else
		  {
			  cValue.clipArea.left = cValue.clipArea.right - cValue.width;
		  }
		  
		  if(cValue.clipArea.top < 0)
		  {
			  cValue.clipArea.top = 0;
			  cValue.clipArea.bottom = cValue.height;
		  }else
		  {
			  cValue.clipArea.bottom = cValue.clipArea.top + cValue.height;
		  }
		  if(cValue.clipArea.bottom > itemAreaHeight*cValue.scale)
		  {
			  cValue.clipArea.bottom = (int)(itemAreaHeight*cValue.scale);
			  cValue.clipArea.top = cValue.clipArea.bottom - cValue.height;
		  }else
		  {
			  cValue.clipArea.top = cValue.clipArea.bottom - cValue.height;
		  }
		  
		  Logger.log("CameraSettingClipImagesPuzzleView", "cur_item.mClipArea.left is "+cValue.clipArea.left+" , cur_item.mClipArea.right is "+cValue.clipArea.right);
		  Logger.log("CameraSettingClipImagesPuzzleView", "cur_item.mClipArea.top is "+cValue.clipArea.top+" , cur_item.mClipArea.bottom is "+cValue.clipArea.bottom);
    }
    
    /**
     * Builds the collage at screen width, on a white bitmap as tall as two stacked 16:9 tiles at
     * that width plus three margins. Each item is reloaded from its file, scaled by its zoom at
     * that size, cropped by its clipArea mapped to that size and drawn at its mapped position. It
     * reads the position, clipArea and indices set by layoutItems and the touch handlers.
     */
    private void generatePuzzleBitmap()
    {
    	if(puzzleBitmap != null) puzzleBitmap.recycle();
    	
    	int generate_bitmap_width = screenWidth;
    	int generate_bitmap_height = (screenWidth - margin*2)*9/16*2 + margin*3;
    	Logger.log("CameraSettingClipImagesPuzzleView", "generate_bitmap_height is "+generate_bitmap_height);
    	puzzleBitmap = Bitmap.createBitmap(generate_bitmap_width, generate_bitmap_height, Bitmap.Config.ARGB_8888);
    	Canvas cvs = new Canvas(puzzleBitmap);
    	cvs.drawColor(Color.WHITE);

        
    	for(int i = 0;i < items.size(); ++i)
    	{	
    		PuzzleItem item = items.get(i);	
			Bitmap dstBitmap = null;
			Bitmap newBitmap = null;
			dstBitmap = loadBitmap(item.path);
			float scale_dst = (float)(generate_bitmap_width-margin*2)/(float)dstBitmap.getWidth();
			Logger.log("CameraSettingClipImagesPuzzleView", "scale_dst is "+scale_dst);
			float scale_preview = (float)(previewWidth-margin*2)/(float)dstBitmap.getWidth();
			Logger.log("CameraSettingClipImagesPuzzleView", "scale_preview is "+scale_preview);
			// The image's own width cancels, so ratio is (screenWidth - 20) / (previewWidth - 20);
			// with 1080 and 810 that is 1060 / 790, about 1.342.
			float ratio = scale_dst/scale_preview;
			Logger.log("CameraSettingClipImagesPuzzleView", "ratio is "+ratio);
			int stretchWidth = (int)((generate_bitmap_width-margin*2)*item.scale);
			Logger.log("CameraSettingClipImagesPuzzleView", "bitmap width is "+stretchWidth);
			Logger.log("CameraSettingClipImagesPuzzleView", "screen width is "+screenWidth);
			// Mirrors the preview's itemArea size times zoom at output size, so preview crop
			// coordinates carry over by multiplying with ratio.
			int stretchHeight = (int)((generate_bitmap_width-margin*2)*9/16*item.scale);
			Logger.log("CameraSettingClipImagesPuzzleView", "bitmap height is "+stretchHeight);
			newBitmap = Bitmap.createScaledBitmap(dstBitmap, stretchWidth, stretchHeight, false); 
			dstBitmap.recycle();		
						
			int bitmap_left = (int)(item.clipArea.left * ratio);
            int bitmap_top = (int)(item.clipArea.top * ratio);
            int bitmap_width = (int)(item.width * ratio);
            int bitmap_height = (int)(item.height * ratio);
            // Multiplying a position by ratio would also grow the margins before it, but margins
            // stay 10 px, so (ratio - 1) * margin is taken off once per column or row. Example:
            // the right tile at 410 in column 2 maps to 410 * 1.342 - 0.342 * 20, about 543.
            float draw_left = (float)item.position.left * ratio - (ratio-1)*margin*item.columnIndex ;
            float draw_top = (float)item.position.top * ratio - (ratio-1)*margin*item.rowIndex;
            Logger.log("CameraSettingClipImagesPuzzleView", "drawBitmap draw_left is "+draw_left+", draw_top is "+draw_top);
            // When the tile's right edge comes within ten margins of the collage edge, its width
            // is cut so it ends one margin before that edge; the bottom check below does the same.
            if((draw_left + bitmap_width + margin*10) > screenWidth)
            {
            	bitmap_width = (int)(screenWidth - draw_left - margin);
            }
            if((draw_top + bitmap_height + margin*10) > generate_bitmap_height)
            {
            	bitmap_height = (int)(generate_bitmap_height - draw_top - margin);
            }
            // Shifts the crop origin back so the crop stays inside the stretched bitmap after the
            // size changes above.
            if((bitmap_left+bitmap_width) > stretchWidth)
            {
            	bitmap_left = stretchWidth - bitmap_width;
            }
            if((bitmap_top+bitmap_height) > stretchHeight)
            {
            	bitmap_top = stretchHeight - bitmap_height;
            }
			Logger.log("CameraSettingClipImagesPuzzleView", "newBitmap left is "+bitmap_left+", top is "+bitmap_top+", newBitmap_width is "+bitmap_width+", newBitmap_height is "+bitmap_height);
			// Each intermediate bitmap is recycled right after use, so only one item's images are
			// held besides the collage.
			dstBitmap = Bitmap.createBitmap(newBitmap, bitmap_left, bitmap_top,  bitmap_width, bitmap_height);
			newBitmap.recycle();
			cvs.drawBitmap(dstBitmap, draw_left, draw_top, null);
			dstBitmap.recycle();
    	}
    }
    
    /**
     * Rebuilds the collage on every call; a bitmap returned by an earlier call is recycled by the
     * next one, so callers must not keep using it.
     */
    public Bitmap getmPuzzleBitmap()
    {
    	generatePuzzleBitmap();
    	return puzzleBitmap;
    }
    
	/**
	 * Straight-line distance between the first two pointers; it is only called while two pointers
	 * are down.
	 */
	private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
