package com.arcsoft.closeli.talk;

/**
 * 对讲控制触发的事件
 */
public interface TalkListener {

    /**
     * 开始对讲
     */
    void onTalkStart();

    /**
     * 停止对讲
     */
    void onTalkStop();
}
