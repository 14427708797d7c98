/*
 * Event that wraps the affected AudioRecordingBean in a public field set at construction.
 */
package com.calriza.callsup.event;

import com.calriza.callsup.bean.AudioRecordingBean;

/**
 * 删除文本（录音删除后刷新对应列表）
 */
public class EventDeleteFile {
    public AudioRecordingBean recordingBean;

    public EventDeleteFile(AudioRecordingBean recordingBean) {
        this.recordingBean = recordingBean;
    }
}
