/*
 * Plain record of a notification for a camera source; state and token are read when deciding
 * whether to open a camera at launch.
 */
package com.arcsoft.ipcameratablet;

class EventRecord
{
    final MainTabletPage owner;
    String srcId;
    int state;
    int code;
    String desc;
    String text;
    String token;
    
    EventRecord(MainTabletPage mainTabletPage)
    {
        owner = mainTabletPage;
    }
}
