/*
 * Holds a mutable row and column pair bound to one DraggableViewPager.
 */
package com.arcsoft.closeli.widget.draggableviewpager;

class GridPosition {
	
	final DraggableViewPager grid;
	public int row, column;

	public GridPosition(DraggableViewPager grid, int row, int column) {
		this.grid = grid;
		this.row = row;
		this.column = column;
	}

}
