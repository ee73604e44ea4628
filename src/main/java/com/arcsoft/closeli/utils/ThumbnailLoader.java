/*
 * Loads thumbnails for a scrolling list, keeping a ThumbnailBlock for each list position. When the
 * visible range changes, pending block work is cancelled and messages 1 (load) and 2 (decode) are
 * posted to the handler. Each handler pass asks blocks for work, starting with the visible
 * positions and then moving outward one position on each side. It adds the counts the blocks
 * return to pendingLoads and pendingDecodes, and stops at 2 loads or 1 decode. The executor, a
 * soft LRU cache of 32 bitmaps and the per-path failure counts are static, so every loader shares
 * them.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.homelink.AppDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader
{

    private static final BlockingQueue<Runnable> queue;
    private static final ThreadFactory threadFactory;
    static final ThreadPoolExecutor executor;
    static final SoftLruCache<String, Bitmap> cache;
    private static final HashMap<String, Integer> failCounts;
    private int itemCount;
    public boolean active;
    /**
     * firstVisible and lastVisible form a half-open range: the loops visit firstVisible up to
     * lastVisible - 1, and lastVisible itself is the first position below the view.
     */
    int firstVisible;
    int lastVisible;
    boolean empty;
    List<String> pendingPaths;
    SparseBooleanArray requested;
    /**
     * Outward offset where decodeAround resumes its search. It is reset to 1 whenever the range or
     * the item count changes.
     */
    private int ring;
    private final HashMap<Integer, ThumbnailBlock> blocks;
    final ThumbnailCallbacks callbacks;
    final Handler handler;
    final ThumbnailSource source;
    final Context context;
    private static final String TAG;
    private static final int PAGESIZE = 15;
    int pendingLoads;
    int pendingDecodes;

    /**
     * Returns the new count for the key, for example 1 on the first call and 3 on the third. After
     * the third call isFailCountExceeded returns true.
     */
    static int incrementFailCount(String s)
    {
        Integer integer = failCounts.get(s);
        int i;
        if(integer == null)
        {
            failCounts.put(s, Integer.valueOf(1));
            i = 1;
        } else
        {
            failCounts.put(s, Integer.valueOf(1 + integer.intValue()));
            i = 1 + integer.intValue();
        }
        return i;
    }

    static boolean isFailCountExceeded(String s)
    {
        Integer integer = failCounts.get(s);
        boolean flag;
        if(integer != null)
            flag = integer.intValue() >= 3;
        else
            flag = false;
        return flag;
    }

    public ThumbnailLoader(Context context1, ThumbnailSource thumbnailsource, ThumbnailCallbacks thumbnailcallbacks)
    {
        handler = new Handler() {

            public void handleMessage(Message message)
            {
                // Messages are ignored while the list is empty or the loader is inactive. Any
                // unknown `what` value falls through to a load pass.
                if(message == null) {
                    Logger.log("BitmapManager", "thumb--handleMessage: message is null");
                }
                else if(!empty && active)
                    switch(message.what)
                    {
                        default:
                        case 1: // '\001'
                            loadAround();
                            return;

                        case 2: // '\002'
                            decodeAround();
                            return;

                        case 3: // '\003'
                            callbacks.onViewUpdate(active);
                            break;
                    }
            }

        };
        active = true;
        firstVisible = 0;
        // lastVisible starts at the largest int, but `empty` is true, so nothing is scheduled
        // until setItemCount is called.
        lastVisible = 0x7fffffff;
        empty = true;
        pendingPaths = new ArrayList<String>();
        requested = new SparseBooleanArray();
        ring = 1;
        blocks = new HashMap<Integer, ThumbnailBlock>();
        context = context1;
        source = thumbnailsource;
        callbacks = thumbnailcallbacks;
    }


    public ThumbnailLoader(Context context1, ThumbnailSource thumbnailsource)
    {
        this(context1, thumbnailsource, null);
        // Only the two-argument constructor creates the thumbnail directory.
        File file = new File(AppDirs.getThumbnailDir());
        if(!file.exists())
        {
            file.mkdirs();
        }
    }

    public void reset()
    {
        empty = true;
        firstVisible = lastVisible = 0;
        itemCount = 0;
        // reset passes true to release and also clears pendingPaths. setItemCount passes false and
        // keeps that list.
        releaseBlocks(true);
        requested.clear();
        pendingPaths.clear();
        ring = 1;
    }

    private void releaseBlocks(boolean flag)
    {
        for(Iterator iterator = blocks.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry<Integer, ThumbnailBlock> entry = (Map.Entry<Integer, ThumbnailBlock>)iterator.next();
            entry.getValue().release(flag);
        }

        blocks.clear();
    }
   
    public void showThumbnail(int itemPos, ImageView imgV, int defaultIcon) {
        ThumbnailBlock block;

        block = getBlock(itemPos);
        // The block is created or recycled on demand. If it has no bitmap yet, the default icon is
        // shown.
        block.prepare();
        if (block != null && block.bitmap != null) {
            imgV.setImageBitmap(block.bitmap);
            Logger.log("BitmapManager", "thumb--addRequest: setImageBitmap position=" + itemPos + ", blk.mBitmap=" + block.bitmap);
            return;
        }

        imgV.setImageResource(defaultIcon);
        Logger.log("BitmapManager", "thumb--addRequest: setImageResource position=" + itemPos + ", defaultIcon");
    }

    public void setItemCount(int i)
    {
        releaseBlocks(false);
        requested.clear();
        itemCount = i;
        lastVisible = 0;
        firstVisible = 0;
        // A count of zero or less marks the loader as empty, which turns off every scheduling
        // path.
        empty = i <= 0;
        ring = 1;
    }

    public void setVisibleRange(int i, int j)
    {
        // Nothing happens when the range is unchanged or the list is empty, so repeated scroll
        // callbacks with the same range cost nothing.
        if(!empty && (i != firstVisible || j != lastVisible))
        {
            firstVisible = i;
            lastVisible = j;
            ring = 1;
            onRangeChanged();
        }
    }

    private void onRangeChanged()
    {
        cancelPending();
        scheduleLoads();
    }

    private void cancelPending()
    {
        for(Iterator<Map.Entry<Integer, ThumbnailBlock>> iterator = blocks.entrySet().iterator(); iterator.hasNext();)
        {
            iterator.next().getValue().cancel(false);
        }
    }

    /**
     * Example: with visible range 10..19 and 100 items, the pass tallies 10 to 19, then 20 and 9,
     * then 21 and 8, and so on up to 34 and -5. It stops early once pendingLoads reaches 2, or
     * once both sides are out of bounds.
     */
    final void loadAround()
    {
        if(!empty && pendingLoads < 2)
        {
            int i = firstVisible;
            do
            {
                if(i >= lastVisible)
                {
                    int j = 1;
                    do
                    {
                        if(j > PAGESIZE)
                            break;
                        int k = lastVisible - 1 + j;
                        int l = firstVisible - j;
                        if(k >= itemCount && l < 0)
                            break;
                        if(k < itemCount && tallyLoad(k))
                            return;
                        if(l >= 0 && tallyLoad(l))
                            return;
                        j++;
                    } while(true);
                    break;
                }
                if(tallyLoad(i))
                    return;
                i++;
            } while(true);
        }
    }

    /**
     * Visible positions are always tallied. In the outer rings, positions marked in `requested`
     * are skipped.
     */
    final void decodeAround()
    {
        if(!empty && pendingDecodes < 1)
        {
            int i = firstVisible;
            do
            {
                if(i >= lastVisible)
                {
                    int j = ring;
                    int startRing = j;
                    do
                    {
                        int k = lastVisible - 1 + j;
                        int l = firstVisible - j;
                        if(k < itemCount || l >= 0)
                        {
                            // Each pass covers at most 16 rings. For example, starting at ring 1
                            // it handles rings 1 to 16, then posts another message 2 and returns,
                            // so the handler is not held for long.
                            if(Math.abs(j - startRing) > 15)
                            {
                                sendDecodeMessage();
                                return;
                            }
                            j++;
                            if(k < itemCount && !requested.get(k) && tallyDecode(k))
                                return;
                            if(l >= 0 && !requested.get(l) && tallyDecode(l))
                                return;
                            // The ring only advances when neither tally reached the limit, so a
                            // pass that stops at a ring starts again at that same ring next time.
                            ring = j;
                        } else
                        {
                            // Both sides are past the list bounds, so there is nothing left to
                            // decode.
                            return;
                        }
                    } while(true);
                }
                if(tallyDecode(i))
                    return;
                i++;
            } while(true);
        }
    }

    private boolean tallyLoad(int i)
    {
        // The block's return value is added to the running total. The pass stops once two loads
        // are pending.
        pendingLoads = pendingLoads + loadCountOf(i);
        return pendingLoads >= 2;
    }

    private boolean tallyDecode(int i)
    {
        pendingDecodes = pendingDecodes + decodeCountOf(i);
        return pendingDecodes >= 1;
    }

    private int loadCountOf(int i)
    {
        // A block is created or recycled on first use and stored under its position.
        ThumbnailBlock thumbnailblock = blocks.get(Integer.valueOf(i));
        if(thumbnailblock == null)
        {
            thumbnailblock = createOrRecycleBlock(i);
            blocks.put(Integer.valueOf(i), thumbnailblock);
        }
        return thumbnailblock.requestLoad();
    }

    private int decodeCountOf(int i)
    {
        ThumbnailBlock thumbnailblock = blocks.get(Integer.valueOf(i));
        if(thumbnailblock == null)
        {
            thumbnailblock = createOrRecycleBlock(i);
            blocks.put(Integer.valueOf(i), thumbnailblock);
        }
        return thumbnailblock.requestDecode();
    }


    private ThumbnailBlock getBlock(int i)
    {
        ThumbnailBlock thumbnailblock = blocks.get(Integer.valueOf(i));
        if(thumbnailblock == null)
        {
            thumbnailblock = createOrRecycleBlock(i);
            blocks.put(Integer.valueOf(i), thumbnailblock);
        }
        return thumbnailblock;
    }

    // reuses the idle block farthest (more than a page) outside the visible range once the pool is full
    private ThumbnailBlock createOrRecycleBlock(int i)
    {
        // The pool limit is 30 plus the visible span, for example 40 for range 10..19. The
        // distance is 1 + (pos - lastVisible) below the view and firstVisible - pos above it, so
        // position 40 is at distance 21. Busy blocks and visible ones are never chosen. If no
        // block is far enough away, a new block is created even though the pool is already at its
        // limit.
        int j = -1;
        if(blocks.size() < 30 + (lastVisible - firstVisible)) {
            return new ThumbnailBlock(this, i);
        }
        int k = -1;
        for(Integer integer : blocks.keySet())
        {
            if(blocks.get(integer).isBusy())
                continue;
            int l;
            if(integer.intValue() >= lastVisible)
                l = (1 + (integer.intValue() - lastVisible));
            else if(integer.intValue() < firstVisible)
                l = firstVisible - integer.intValue();
            else
                continue;
            if(l > 15 && l > k)
            {
                j = integer.intValue();
                k = l;
            }
        }
        if(j == -1) {
            return new ThumbnailBlock(this, i);
        }
        // The block is removed from its old key here; the caller stores it under the new position.
        ThumbnailBlock thumbnailblock = blocks.remove(Integer.valueOf(j));
        thumbnailblock.reuse(i);
        return thumbnailblock;
    }

    final void scheduleLoads()
    {
        sendLoadMessage();
        sendDecodeMessage();
    }

    final void sendLoadMessage()
    {
        // The hasMessages check keeps at most one load message queued.
        if(!empty && pendingLoads < 2 && !handler.hasMessages(1))
            handler.sendEmptyMessage(1);
    }

    private void sendDecodeMessage()
    {
        if(!empty && pendingDecodes < 1 && !handler.hasMessages(2))
            handler.sendEmptyMessage(2);
    }

    static 
    {
        TAG = ThumbnailLoader.class.getSimpleName();
        // With 5 core threads and this queue of 10, tasks are queued once 5 threads are busy.
        // Extra threads, up to 128, start only when the queue is full, and idle extra threads end
        // after one second.
        queue = new LinkedBlockingQueue<Runnable>(10);
        threadFactory = new ThreadFactory() {

            public Thread newThread(Runnable runnable)
            {
                return new Thread(runnable);
            }

        };
        executor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, queue, threadFactory);
        // The capacity is 32 bitmaps, shared by every loader.
        cache = new SoftLruCache<String, Bitmap>(32);
        failCounts = new HashMap<String, Integer>();
    }

    public Bitmap getCachedBitmap(String path) {
        return cache!=null?cache.get(path):null;
    }
}
