package com.arcsoft.closeli.talk;

/**
 * 视频流对讲音频的数据的获取与发送接口
 */
public interface AudioTalkModel {

    /**
     * 停止音频采集工作
     */
    void stopCapture();

    /**
     * 使用所需的输出指针发送音频
     *
     * @param outputPointer 输出指针
     */
    void sendAudio(long outputPointer);

    /**
     * 返回当前的输出指针
     *
     * @return 返回当前的输出指针
     */
    long getOutputPointer();
}
