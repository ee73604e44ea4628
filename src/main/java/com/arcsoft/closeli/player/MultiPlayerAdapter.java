/*
 * Splits a camera list into pages of up to four items and serves them to a draggable view pager,
 * with pages as rows and the position within a page as the column. Player sub-views are created
 * lazily in getViewAt and cached by camera source id in playerViews, so the same view is reused
 * whenever that camera is shown again. setCurrentPage shows the views of one page and hides all
 * others. The drag callbacks move items within a page or trade them with the neighbouring page,
 * and releaseAll or removeItem destroy cached views. setCameras must run before the row and item
 * callbacks, which index into pages.
 */
package com.arcsoft.closeli.player;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.MultiPlayerSubView;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.widget.draggableviewpager.DragDropAdapter;
import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiPlayerAdapter implements DragDropAdapter{ 
    
    /**
     * Only setCameras and releaseAll lock this list; the other methods read it without locking.
     */
    private final List<PlayerPage> pages = new ArrayList<PlayerPage>();
    private Context context;
    private DraggableViewPager viewPager;
    /**
     * One view per source id; an entry lives until releaseAll or removeItem removes and destroys
     * it.
     */
    private final ConcurrentHashMap<String, MultiPlayerSubView> playerViews = new ConcurrentHashMap<String, MultiPlayerSubView>();
    
    public MultiPlayerAdapter(Context context, DraggableViewPager viewPager){
        this.context = context;
        this.viewPager = viewPager;
    }

    public void setCameras(List<CameraDevice> cameras) {
    	synchronized (pages) {
    		// Cached views are not destroyed here, so a camera that stays in the new list reuses
    		// its view.
    		pages.clear();
            // Four cameras per page, rounded up. For example, 9 cameras give ceil(2.25) = 3 pages
            // holding 4, 4 and 1; an empty list gives no pages.
            int pageCount = (int)  Math.ceil(cameras.size() / 4.0);
    		for (int j = 0; j < pageCount; j++) {
                List<CameraItem> items = new ArrayList<CameraItem>();
                for (int i = 0; i < 4.0; i++) {
                    int index = (int) (j * 4.0 + i);
                    if (index < cameras.size()){
                    	items.add(new CameraItem(cameras.get(index)));
                    }
                }
                PlayerPage page = new PlayerPage();
                page.setItems(items);
                pages.add(page);
            }
    	}
    }
    
    public void setCurrentPage(int page){
    	Logger.debug("MultiPlayerAdapter", "setCurrentPage:"+page);
    	// A page at or past the page count is ignored. A negative page matches no k, so every
    	// page's views are hidden.
    	if(page < pages.size()){
    		for(int k = 0; k<getRowCount(); k++){
    			if(k == page){
    				PlayerPage newCurrentPage = getPage(k);
    				for (int l = 0; l < newCurrentPage.size(); l++) {
                        CameraItem item = getItem(k, l);                      
                        if (item != null) {
                            // Cameras whose view has not been created yet are skipped.
                            MultiPlayerSubView view = playerViews.get(item.getCamera().getSrcId());
                            if (view != null) {
                                view.showPage();
                            }
                        }
                    }
    			}else{
    				PlayerPage newCurrentPage = getPage(k);
    				for (int l = 0; l < newCurrentPage.size(); l++) {
                        CameraItem item = getItem(k, l);
                        if (item != null) {
                            MultiPlayerSubView view = playerViews.get(item.getCamera().getSrcId());
                            if (view != null) {
                                view.hidePage();
                            }
                        }
                    }
    			}
    		}
    	}
    }
    
    public void releaseAll(){
    	synchronized (pages) {
    		for (PlayerPage page : pages){
          	  List<CameraItem> items = page.getItems();
          	  for (CameraItem item : items){
          		  // Removing each view from the map before destroying it means the sweep below
          		  // only reaches views for cameras no longer on any page, so each view is
          		  // destroyed once.
          		  MultiPlayerSubView view = playerViews.remove(item.getCamera().getSrcId());
                    if (view != null) {
                        view.destroy();
                    }
          	  }
          	  items.clear();
            }
    		pages.clear();
    		for (MultiPlayerSubView view : playerViews.values()){
    			view.destroy();
    		}
    		playerViews.clear();
		}
    }
    
    private CameraItem getItem(int row, int col) {
    	return getPageItems(row).get(col);
    }
    
    private PlayerPage getPage(int row) {
    	return pages.get(row);
    }
    
    /**
     * Rows past the end give an empty list, so getItemsInRow returns 0 there. getItem still throws
     * for such a row, since the empty list has no index.
     */
    private List<CameraItem> getPageItems(int row) {
    	return pages.size() > row ? pages.get(row).getItems() : Collections.<CameraItem>emptyList();
    }

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return pages.size();
	}

	@Override
	public int getItemsInRow(int row) {
		return getPageItems(row).size();
	}

	@Override
	public int getItemCount() {
		return 2;
	}

	@Override
	public View getViewAt(int row, int col) {
        // Reuses the cached view when present, and positions its video for the column within a 2
        // by 2 grid.
        CameraDevice camera = getItem(row, col).getCamera();
		MultiPlayerSubView view = playerViews.get(camera.getSrcId());
        if (view == null) {
        	view = createPlayerView(camera);
        }
        positionVideo(view.getView(), col, 2, 2);
        return view.getView();
	}
	
	private MultiPlayerSubView createPlayerView(CameraDevice camera) {
		MultiPlayerSubView view = new MultiPlayerSubView(context, camera);
        view.updateStatusDisplay();
        // Cached before returning so the next getViewAt for this camera finds it.
        playerViews.put(camera.getSrcId(), view);
        return view;
    }
	
    public void positionVideo(View page_view, int position, int maxrow, int maxcol) {
        View videoView = page_view.findViewById(R.id.player_clvp_video);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // vertical
        if (maxrow == 1) {
            // 1 x n split can have 3 one x 3 box
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            // The row branch comes from position against maxcol and the column branch from
            // position % maxcol. For example, in a 2 by 2 grid position 3 satisfies 3 >= (2-1)*2
            // and 3 % 2 = 1, so it takes the last-row and rightmost branches.
            if (position < maxcol ) {
                // first row of box
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else if (position >= (maxrow - 1) * maxcol) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else {
                // middle boxes
                lp.addRule(RelativeLayout.CENTER_VERTICAL);  
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
        }

        // horizontal
        if (maxcol == 1) {
            // n x 1 split can have 3 vertical 3x1 box
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            if (position % maxcol == 0) {
                // leftmost boxes
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else if (position % maxcol == maxcol - 1) {
                // rightmost boxes
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                // middle boxes
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
        }
        // The params object is changed in place and reapplied, because a cached view keeps its
        // params from earlier calls.
        videoView.setLayoutParams(lp);
    }
    
	public void onItemFullScreen(int row, int col, boolean fullScreen) {
		Logger.debug("MultiPlayerAdapter", "onItemFullScreen: page:" + row + " index:" + col);
		// Expects a cached view for every item on the page, since these lookups are used without
		// null checks. Only the full-screen item plays sound; leaving full screen mutes it again.
		CameraItem item = getItem(row, col);
		playerViews.get(item.getCamera().getSrcId()).setMuted(!fullScreen);
		PlayerPage page = getPage(row);
		int n = page.size();
        for (int k = 0; k < n; k++) {
            if (k != col) {
                // Entering full screen hides every other view on the page and its player; leaving
                // reverses this in the opposite order.
                if (fullScreen) {
                    playerViews.get(page.getItems().get(k).getCamera().getSrcId()).hidePage();
                    playerViews.get(page.getItems().get(k).getCamera().getSrcId()).setPlayerHidden(true);	
                } else {
                	playerViews.get(page.getItems().get(k).getCamera().getSrcId()).setPlayerHidden(false);
                	playerViews.get(page.getItems().get(k).getCamera().getSrcId()).showPage();
                }
            }

        }
	}

	@Override
	public void swapItems(int row, int col) {
		int newRow = row -1;
		if(newRow >= 0){
			PlayerPage currentPage = getPage(row);
			PlayerPage prevPage = getPage(newRow);
			CameraItem itemFromPreviousPage = prevPage.removeItem(prevPage.size() - 1);
			prevPage.addItem(currentPage.removeItem(col));
			currentPage.insertItem(col, itemFromPreviousPage);
		}
	}
	
	@Override
	public void insertItem(int row, int col){
		int newRow = row + 1;
		if(newRow < getRowCount()){
			PlayerPage currentPage = getPage(row);
			PlayerPage nextPage = getPage(newRow);
			CameraItem itemFromNextPage = nextPage.removeItem(0);
			nextPage.insertItem(0, currentPage.removeItem(col));
			currentPage.insertItem(col, itemFromNextPage);
		}
	}

	@Override
	public void moveItem(int row, int oldCol, int newCol) {
		PlayerPage page = getPage(row);
		page.swapItems(oldCol, newCol);
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public int getItemsInColumn(int col) {
		return 0;
	}

	@Override
	public Object getItemAt(int row, int col) {
		return getPage(row).getItems().get(col);
	}

	@Override
	public void removeItem(int row) {
		PlayerPage newCurrentPage = getPage(row);
		for (int l = 0; l < newCurrentPage.size(); l++) {
            CameraItem item = getItem(row, l);                      
            if (item != null && playerViews.containsKey(item.getCamera().getSrcId())) {
                playerViews.remove(item.getCamera().getSrcId()).destroy();
            }
        }
	}
}
