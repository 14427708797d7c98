/*
 * Records microphone audio as AAC in an ADTS stream to a file in the voicemail folder, named after
 * the number passed to startRecording. Each instance drives one MediaRecorder: startRecording
 * releases any previous recorder before building a new one. stopRecording stops and releases the
 * recorder only while isRecording is set.
 */
package com.calriza.callsup.utils;

import android.media.MediaRecorder;

import java.io.IOException;

public class RecordingUtils {

    /**
     * Set by each startRecording call; null before the first.
     */
    private String outputFilePath;
    private String number;

    private MediaRecorder mediaRecorder;
    private boolean isRecording = false;

    public void startRecording(String num) {

        number = num;

        if (mediaRecorder != null) {
            // The old recorder is released without calling stop().
            mediaRecorder.release();
            isRecording = false;
        }

        mediaRecorder = new MediaRecorder();

        // buildMedia sets the source, format, encoder and output file, which MediaRecorder
        // requires before prepare().
        buildMedia();

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start() returns; an IOException leaves the flag false.
            isRecording = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public void stopRecording() {

        // The flag makes a second stop, or a stop after a failed start, do nothing.
        if ((mediaRecorder != null) && (isRecording)) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Thrown when no audio was recorded yet; the recorder is released all the same.
                e.printStackTrace();
            }
            mediaRecorder.release();
            isRecording = false;
        }

    }

    private void buildMedia() {
        outputFilePath = FileUtils.getVoiceMailPath();
        // For number "123" the file is named "123voicemail.mp3".
        outputFilePath = outputFilePath + "/" + number + "voicemail.mp3";

        //麦克风
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置缓存文件的输出格式:AAC_ADTS
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        //设置音频的编码格式 AAC
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //设置音频编码的比特率
        mediaRecorder.setAudioEncodingBitRate(8000);
        //设置输出文件
        mediaRecorder.setOutputFile(outputFilePath);
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

}
