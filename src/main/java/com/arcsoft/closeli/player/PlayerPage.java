/*
 * Holds the ordered camera items of one page of the multi-player grid; the adapter moves items
 * within and between pages through its index-based add, insert, remove and swap calls.
 */
package com.arcsoft.closeli.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerPage {
    
    private List<CameraItem> items = new ArrayList<CameraItem>();

    public PlayerPage(){

    }
  
    public List<CameraItem> getItems() {
        return items;
    }
  
    /**
     * Keeps the given list object itself, so later changes through this page also change the
     * caller's list.
     */
    public void setItems(List<CameraItem> items) {
        this.items = items;
    }
    
    public void addItem(CameraItem item){
    	items.add(item);
    }
    
    public void insertItem(int position, CameraItem item){
    	items.add(position, item);
    }
    
    public int size() {
    	return items.size();
    }
    
    public void swapItems(int position1, int position2) {
      Collections.swap(items, position1, position2);
    }
    
    public CameraItem removeItem(int position){  	
    	return items.remove(position);    	
    }
}
