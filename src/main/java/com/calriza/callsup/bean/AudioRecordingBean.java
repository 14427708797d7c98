package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * An audio file from the media store; fileTime is its duration in ms.
 */
public class AudioRecordingBean extends BaseBean {
    private String fileName;
    private int fileSize;
    private int fileTime;
    private String filePath;

    public AudioRecordingBean() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileTime() {
        return fileTime;
    }

    public void setFileTime(int fileTime) {
        this.fileTime = fileTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
