/*
 * Manages the app's folders on external storage and the audio files in them. The path getters
 * build "<storage>/com.calriza.callsup/..." folders and create them on demand, returning null when
 * storage is not mounted or creation fails; getSaveFiles lists such a folder. getAudioData reads
 * recordings from the MediaStore rather than the file system, so a file is listed only once the
 * media scanner has indexed it. deleteFiles deletes each file, rescans its path through
 * updateRecordingToCursor and posts an EventDeleteFile on the default EventBus.
 */
package com.calriza.callsup.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.AudioRecordingBean;
import com.calriza.callsup.event.EventDeleteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Path fragments are joined directly, so audioPath has no trailing slash and the next fragment
     * supplies one: audioPath + recordPath gives "/audio/record/".
     */
    public static final String audioPath = "/audio";
    public static final String recordPath = "/record/";
    public static final String voiceMailPath = "/voiceMail/";
    public static final String cropPhotos = "/cropPhotos/";

    //获取录音文件保存路径
    public static String getAudioFilePath(){
        // Returns null when external storage is not mounted or the directory cannot be created.
        // Otherwise it returns an existing path such as
        // "<storage>/com.calriza.callsup/audio/record/".
        String audioPathStr = null;
        if (mediaMounted() == true) { //判断SD卡是否可用，读写使用
            audioPathStr =  Environment.getExternalStorageDirectory().getPath() + "/com.calriza.callsup" + audioPath + recordPath;
            File fileBase = new File(audioPathStr);
            if (!fileBase.exists()) {
                if (!fileBase.mkdirs()) {
                    return null;
                }
            }
        }
        return audioPathStr;
    }

    //获取留言文件保存路径
    public static String getVoiceMailPath(){
        // Same rules as getAudioFilePath, for "<storage>/com.calriza.callsup/audio/voiceMail/".
        String audioPathStr = null;
        if (mediaMounted() == true) { //判断SD卡是否可用，读写使用
            audioPathStr =  Environment.getExternalStorageDirectory().getPath() + "/com.calriza.callsup" + audioPath + voiceMailPath;
            File fileBase = new File(audioPathStr);
            if (!fileBase.exists()) {
                if (!fileBase.mkdirs()) {
                    return null;
                }
            }
        }
        return audioPathStr;
    }

    //获取裁切照片文件保存路径
    public static String getCropPhotosPath(){
        // Same rules as getAudioFilePath, for "<storage>/com.calriza.callsup/cropPhotos/".
        String cropPathStr = null;
        if (mediaMounted() == true) { //判断SD卡是否可用，读写使用
            cropPathStr =  Environment.getExternalStorageDirectory().getPath() + "/com.calriza.callsup" + cropPhotos;
            File fileBase = new File(cropPathStr);
            if (!fileBase.exists()) {
                if (!fileBase.mkdirs()) {
                    return null;
                }
            }
        }
        return cropPathStr;
    }

    public static String getRealPathFromUri(Uri uri) {
        // The DATA column of the first row is returned, or null when there is no row.
        // getColumnIndexOrThrow throws IllegalArgumentException when the provider lacks that
        // column. The cursor is closed either way.
        Cursor cursor = App.getInstance().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static File[] getAudioRecording(){
        // Null when the folder path is null or cannot be listed.
        return getSaveFiles(getAudioFilePath());
    }

    public static File[] getSaveFiles(String path){
        // No path (storage unmounted or the folder not made) lists nothing, as an unreadable one.
        if (path == null) return null;
        File audioRecordingFile = new File(path);
        // listFiles returns null when the path is not a directory or an I/O error occurs; an empty
        // folder gives an empty array.
        return audioRecordingFile.listFiles();
    }

    /**
     * 获取录音文件列表
     */
    public static List<AudioRecordingBean> getAudioData(Context context){
        LogUtils.d(TAG, "getAudioData");
        // The LIKE filter matches any media path containing "com.calriza.callsup", so files from
        // both the record and voiceMail folders are returned, newest modification first.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + " LIKE '%com.calriza.callsup%'", null,
                        MediaStore.Audio.Media.DATE_MODIFIED + " desc");
        List<AudioRecordingBean> list = new ArrayList<>();
        // Callers get an empty list, not null, when the provider returns no cursor.
        if(cursor == null){
            LogUtils.d(TAG, "getAudioData cursor is null");
            return list;
        }
        try {
            // An exception while reading a row ends the loop; rows read before it stay in the
            // returned list, and the cursor is still closed.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));//文件名
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));//文件大小
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//文件时长
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                AudioRecordingBean audioRecordingBean = new AudioRecordingBean();
                audioRecordingBean.setFileName(name);
                audioRecordingBean.setFileSize(size);
                audioRecordingBean.setFileTime(duration);
                audioRecordingBean.setFilePath(filePath);
                list.add(audioRecordingBean);
            }
        }catch (Exception e){
            LogUtils.d(TAG, "e = " + e);
        }finally {
            cursor.close();
        }
        return list;
    }

    public static void updateRecordingToCursor(Context context, String... paths) {
        // Passing null MIME types lets the scanner infer them. No completion callback is
        // registered, so the scan runs asynchronously and the caller is not told when it ends.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static void deleteFiles(List<AudioRecordingBean> list){
        // Nothing happens for a list that DataUtils.isEmpty rejects.
        if(DataUtils.isEmpty(list)){
            return;
        }
        for(AudioRecordingBean bean : list){
            LogUtils.d(TAG, "bean PATH = " + bean.getFilePath());
            // The delete result is ignored, so the rescan and the event are issued for every bean
            // even if the file was not removed.
            deleteFile(bean.getFilePath());
            //刷新多媒体
            updateRecordingToCursor(App.getInstance(), bean.getFilePath());
            //通知刷新录音界面
            EventBus.getDefault().post(new EventDeleteFile(bean));
        }
    }

    //删除录音文件或其他录音文件
    public static boolean deleteFile(String filePath) {
        // Returns true only when storage is mounted, the path names an existing regular file and
        // File.delete succeeds; directories are never deleted here.
        if (mediaMounted() == true) { //判断SD卡是否可用，读写使用
            File file = new File(filePath);
            if (file.isFile()) {
                if (file.exists()) {
                    return file.delete();
                }
            }
        }
        return false;
    }

    public static boolean fileExists(String filePath) {
        // A null path makes the File constructor throw NullPointerException, which is reported as
        // false.
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    //判断SD卡是否可用
    public static boolean mediaMounted(){
        // Only MEDIA_MOUNTED counts; read-only or absent storage gives false, which makes the path
        // getters return null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }else {
            return false;
        }
    }


}
