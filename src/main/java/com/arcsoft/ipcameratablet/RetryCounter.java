/*
 * Holds a retry count for the owning page, starting at three.
 */
package com.arcsoft.ipcameratablet;

final class RetryCounter
{
    final MainTabletPage owner;
    public int retries;
    
    public RetryCounter(MainTabletPage mainTabletPage, String s)
    {
        owner = mainTabletPage;
        retries = 3;
    }
}
