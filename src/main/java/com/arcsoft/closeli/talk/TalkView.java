package com.arcsoft.closeli.talk;

/**
 * 对讲视图
 */
public interface TalkView {

    /**
     * 显示空闲
     */
    void showIdle();

    /**
     * 显示滴答声的聊天时长
     *
     * @param seconds 时间
     */
    void showElapsed(int seconds);

    /**
     * 显示波动图
     *
     * @param outputPointer 指针
     */
    void showOutputLevel(long outputPointer);

    void showTalking();

    void showStopped();

    void showError();


    /**
     * Called from the AudioTalkPresenter constructor so that the view can reach its presenter.
     */
    void setPresenter(TalkPresenter presenter);
}
