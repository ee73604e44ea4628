/*
 * Declares the data-source contract for a draggable grid: swapping, moving, inserting and removing
 * items, looking up items and views by row and column, and counting items, rows and columns.
 */
package com.arcsoft.closeli.widget.draggableviewpager;

import android.view.View;

public interface DragDropAdapter {
	
	public void swapItems(int originalPosition, int targetPosition);

	public void moveItem(int fromPosition, int toRow, int toColumn);
	
	public void insertItem(int fromRow, int toColumn);
	
	public void removeItem(int position);
	
	public Object getItemAt(int row, int column);

	public View getViewAt(int row, int column);

	public int getItemCount();

	public int getColumnCount();

	public int getItemsInColumn(int column);
	
	public int getRowCount();

	public int getItemsInRow(int row);
	
	public boolean isEmpty();

}
