/*
 * Records microphone audio into a new cache file for each take and reports every stage through
 * IAudioRecordCallback: ready, start, then success, cancel, fail or max time reached. A non-null
 * recorder is the only sign that a take is running. Stop and release set it back to null, so
 * startRecord, completeRecord and the max-duration handler cannot act twice on one take. The view
 * field just holds whatever row the caller links to the take.
 */
package torvonia.com.net.easynotifies.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.view.View;

import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

/**
 * 按住录音：录音文件写在缓存目录，结果通过 IAudioRecordCallback 回调，view 为正在录音的那一行
 */
public class MyAudioRecorder {

    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File audioFile;
    /**
     * Wall-clock start time, used to compute the reported duration in milliseconds.
     */
    private long startTime;
    private View view;

    public MyAudioRecorder(Context context, RecordType recordType, int maxDurationSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDurationSeconds = maxDurationSeconds;
        this.callback = callback;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord() {
        if (isRecording()) {
            return;
        }
        // Fires before any setup, so it is always followed by either onRecordStart or
        // onRecordFail.
        callback.onRecordReady();
        audioFile = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + recordType.getFileSuffix());
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. A call out of order throws and lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AAC) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(audioFile.getAbsolutePath());
            // Converts seconds to milliseconds; for example, 60 becomes 60000.
            recorder.setMaxDuration(maxDurationSeconds * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        // After stop the recorder is null, so a later completeRecord returns at
                        // once and no success callback follows for this take.
                        stop();
                        callback.onRecordReachedMaxTime(maxDurationSeconds);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            callback.onRecordStart(audioFile, recordType);
        } catch (Exception e) {
            release();
            callback.onRecordFail();
        }
    }

    /**
     * @param cancel true 取消并删除录音，false 保存录音
     */
    public void completeRecord(boolean cancel) {
        if (!isRecording()) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        boolean stopped = stop();
        if (cancel) {
            // A cancelled take's file is deleted whether or not stop succeeded.
            audioFile.delete();
            callback.onRecordCancel();
        } else if (stopped) {
            callback.onRecordSuccess(audioFile, duration, recordType);
        } else {
            // stop() reports failure when MediaRecorder.stop throws, as it does for a take that
            // captured no data.
            callback.onRecordFail();
        }
    }

    public int getCurrentRecordMaxAmplitude() {
        try {
            // Returns 0 when idle or when the recorder throws, so UI polling never sees an
            // exception.
            return recorder == null ? 0 : recorder.getMaxAmplitude();
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean stop() {
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        // Release runs even when stop threw, so the recorder is freed either way.
        release();
        return ok;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
