package com.arcsoft.closeli.talk;

/**
 * Contract for driving a two-way talk session from a view. AudioTalkPresenter is one
 * implementation.
 */
public interface TalkPresenter {

    /**
     * 开始对讲
     */
    void startTalk();

    /**
     * 停止对讲
     */
    void stopTalk();

    /**
     * 监听事件回调
     *
     * @param listener 事件回调
     */
    void setListener(TalkListener listener);

    /**
     * 该切换是否有效
     *
     * @param enabled 是否启用
     */
    void setEnabled(boolean enabled);

    /**
     * 是否正在对讲
     *
     * @return 是或否
     */
    boolean isTalking();
}
