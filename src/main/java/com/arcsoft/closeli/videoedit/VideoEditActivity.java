/*
 * Lets the user trim a video file: two sliders, both in milliseconds of the video, pick the start
 * and end of the kept part, and the video jumps to a slider's position while it is dragged. The
 * length comes from the longest track MediaExtractor finds. Save runs trim on an AsyncTask, which
 * copies samples into a new MP4 beside the source without re-encoding, and on success returns the
 * launching intent with the new path.
 */
package com.arcsoft.closeli.videoedit;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.loosafe17see.ali.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Cuts a downloaded video (extra "videoFilePath"): two sliders choose where the kept part starts
 * and ends, Save writes it as a new file next to the original ("_edit" added to the name) and
 * returns RESULT_OK with the new file in "videoFilePath".
 */
public class VideoEditActivity extends Activity {
    private String sourcePath;
    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;
    /**
     * Length of the longest track in milliseconds and the max of both sliders; 0 when the file
     * cannot be read.
     */
    private int durationMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourcePath = getIntent().getStringExtra("videoFilePath");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(this);
        root.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rangeText = new TextView(this);
        root.addView(rangeText);
        startBar = new SeekBar(this);
        endBar = new SeekBar(this);
        root.addView(startBar);
        root.addView(endBar);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        root.addView(save);
        setContentView(root);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Keeps start no later than end by moving the other bar to the same value: with
                // end at 5000, dragging start to 7000 sets end to 7000. That setProgress calls
                // back here with fromUser false, and the bars are then equal, so it stops.
                if (startBar.getProgress() > endBar.getProgress()) {
                    if (bar == startBar) {
                        endBar.setProgress(progress);
                    } else {
                        startBar.setProgress(progress);
                    }
                }
                // Only user drags seek, so a bar moved by the code above does not make the video
                // jump.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The listeners are wired before this check; a missing path or one that is not a file
        // closes the screen at once.
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            finish();
            return;
        }
        durationMs = readDurationMs(sourcePath);
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        // End starts at the full length, so the whole video is kept until a slider moves.
        endBar.setProgress(durationMs);
        showRange();
        videoView.setVideoPath(sourcePath);
        videoView.start();
    }

    private void showRange() {
        // Whole seconds, truncated: 7999 ms shows as 7s.
        rangeText.setText((startBar.getProgress() / 1000) + "s - " + (endBar.getProgress() / 1000) + "s");
    }

    private static int readDurationMs(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long longest = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // KEY_DURATION is in microseconds; the longest track wins and is divided down
                    // to milliseconds below.
                    longest = Math.max(longest, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            return (int) (longest / 1000);
        } catch (IOException e) {
            return 0;
        } finally {
            extractor.release();
        }
    }

    private void save() {
        // The long multiply keeps milliseconds times 1000 from overflowing int.
        final long startUs = startBar.getProgress() * 1000L;
        final long endUs = endBar.getProgress() * 1000L;
        String name = new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        // E.g. "clip.3gp" gives "clip_edit.mp4" in the same folder; a name whose only dot is its
        // first character, such as ".v", keeps the whole name.
        final String target = new File(new File(sourcePath).getParentFile(),
                (dot > 0 ? name.substring(0, dot) : name) + "_edit.mp4").getAbsolutePath();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return trim(sourcePath, target, startUs, endUs);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (ok) {
                    // The launching intent is reused as the result, with videoFilePath replaced by
                    // the new file.
                    getIntent().putExtra("videoFilePath", target);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    Toast.makeText(VideoEditActivity.this, R.string.common_setting_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /** Copies the samples between startUs and endUs into a new MP4, without re-encoding. */
    static boolean trim(String source, String target, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> tracks = new HashMap<Integer, Integer>();
            // 1 MiB, raised to the largest KEY_MAX_INPUT_SIZE any track reports, so one buffer
            // holds any sample.
            int bufferSize = 1 << 20;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                // Maps each extractor track to its muxer track, since writeSampleData needs the
                // muxer's index; every track must be added before muxer.start.
                tracks.put(i, muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // Seeks to the sync frame at or before startUs, so the copy begins with a frame that
            // decodes on its own.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // Stops at end of stream (negative size) or at the first sample past endUs.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.offset = 0;
                // Shifts times so the output starts near zero; samples before startUs, reached
                // through the earlier sync frame, are clamped to 0.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                // Release sits in its own try because it can throw after a failed stop; the
                // finally block runs both releases on every path.
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // already stopped badly
                }
            }
        }
    }
}
