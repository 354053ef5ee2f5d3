// Stand-in for Media3 Transformer's Transformer; media3-transformer is not on the class path. It exports by copying the input's samples into an MP4 with MediaExtractor and
// MediaMuxer (a remux: effects and encoder settings are not applied, nothing is re-encoded).
// Listeners hear of the outcome through the app's merged event classes, as in the minified app:
// completion through ActionHandler's export-completed branch, failure through EventTask kind 7.
package androidx.media3.transformer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;

import app.videoedit.ActionHandler;
import com.google.common.collect.ImmutableList;
import dispatch.ListenerSet;
import events.EventTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Transformer {

    /** 0 idle, 1 exporting; 5 and 6 are the resume steps of an export picked up again. */
    public int state;
    public ResultBuilder resultBuilder = new ResultBuilder();
    public Composition composition;
    public Object t;
    public MuxerState muxerState;
    public Resume resume;
    public Object q;
    public final Tracker tracker = new Tracker();
    public final ListenerSet listeners;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String outputPath;
    private volatile Thread worker;
    private volatile int progress;

    Transformer(Context context, List<Object> listeners) {
        this.context = context;
        this.listeners = new ListenerSet(mainHandler);
        for (Object listener : listeners) {
            this.listeners.add(listener);
        }
    }

    /** Starts exporting item to path. */
    public void start(EditedMediaItem item, String path) {
        EditedMediaItemSequenceBuilder sequence = new EditedMediaItemSequenceBuilder(Collections.emptySet());
        sequence.items.addAll(Collections.singletonList(item));
        List<Object> sequences = new ArrayList<>();
        sequences.add(new EditedMediaItemSequence(sequence));
        outputPath = path;
        startInternal(new Composition(sequences), new MuxerState(), null, 0L);
    }

    /** Exports composition from startMs (of its first item) on, with the muxer state and q. */
    public void startInternal(Composition composition, MuxerState muxerState, Object q, long startMs) {
        this.composition = composition;
        this.muxerState = muxerState;
        this.q = q;
        state = 1;
        resultBuilder.reset();
        MediaItem media = ((EditedMediaItem) ((EditedMediaItemSequence) composition.sequences.get(0)).editedMediaItems.get(0)).mediaItem;
        Uri input = media.localConfiguration.uri;
        // startMs counts from the item's clipping start.
        long startUs = (media.clippingConfiguration.startPositionMs + startMs) * 1000L;
        String path = outputPath;
        Thread thread = new Thread(() -> {
            Thread self = Thread.currentThread();
            Exception failure = null;
            try {
                remux(input, path, startUs);
            } catch (Exception e) {
                failure = e;
            }
            Exception outcome = failure;
            mainHandler.post(() -> {
                // A cancelled or replaced export tells nobody.
                if (worker != self) return;
                worker = null;
                if (outcome == null) {
                    resultBuilder.g = path;
                    finish(this);
                } else {
                    // 7001: the muxing failed.
                    fail(new ExportException(outcome.getMessage(), outcome, 7001));
                }
            });
        }, "transformer-export");
        worker = thread;
        thread.start();
    }

    /** Cancels the running export; its listeners hear nothing more and the partial output goes. */
    public void cancel() {
        Thread running = worker;
        worker = null;
        if (running != null) {
            running.interrupt();
            if (outputPath != null) new File(outputPath).delete();
        }
        state = 0;
    }

    /** True when this export resumes an earlier one. */
    public boolean isResumed() {
        return resume != null;
    }

    /** True while an export runs. */
    public boolean isRunning() {
        return state != 0;
    }

    /** Progress state: 2 with the percentage in holder.progress while exporting, else 0 (no export). */
    public int getProgress(ProgressHolder holder) {
        if (worker == null) return 0;
        holder.progress = progress;
        return 2;
    }

    /** Stops the export work after a failure. */
    public void stopWorker() {
        Thread running = worker;
        worker = null;
        if (running != null) running.interrupt();
    }

    /** Finishes the export after the fallback step (see finish). */
    public static void finishAfterFallback(Transformer transformer) {
        finish(transformer);
    }

    /** Finishes the export: the result is built and every listener hears of the completion. */
    public static void finish(Transformer transformer) {
        transformer.resultBuilder.build();
        transformer.state = 0;
        transformer.listeners.send(-1, listener -> new ActionHandler(0, transformer, null).invoke(listener));
    }

    private void fail(ExportException exception) {
        resultBuilder.exception = exception;
        Result result = resultBuilder.build();
        state = 0;
        listeners.send(-1, new EventTask(this, 7, result, exception));
        tracker.reportFailure(-1, exception, result, isResumed());
    }

    private void remux(Uri input, String path, long startUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        // An extractor may serve one selected track at a time: each kept track is read through its own.
        List<MediaExtractor> readers = new ArrayList<>();
        List<Integer> tracks = new ArrayList<>();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, input, null);
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int bufferSize = 1 << 20;
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) continue;
                MediaExtractor reader = new MediaExtractor();
                readers.add(reader);
                reader.setDataSource(context, input, null);
                reader.selectTrack(i);
                if (startUs > 0) reader.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                tracks.add(muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean[] done = new boolean[readers.size()];
            while (!Thread.currentThread().isInterrupted()) {
                // The track whose next sample comes first, so that the tracks stay interleaved.
                int next = -1;
                for (int k = 0; k < readers.size(); k++) {
                    if (!done[k] && (next < 0 || readers.get(k).getSampleTime() < readers.get(next).getSampleTime())) next = k;
                }
                if (next < 0) break;
                MediaExtractor reader = readers.get(next);
                buffer.clear();
                int size = reader.readSampleData(buffer, 0);
                if (size < 0) {
                    done[next] = true;
                    continue;
                }
                boolean key = (reader.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                info.set(0, size, reader.getSampleTime(), key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(tracks.get(next), buffer, info);
                if (durationUs > 0) progress = (int) Math.min(100, reader.getSampleTime() * 100 / durationUs);
                reader.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) muxer.release();
            for (MediaExtractor reader : readers) reader.release();
            extractor.release();
        }
    }

    /** Builds the export result: processed inputs, output path (g), MIME or encoder name (n), outcome, failure. */
    public static final class ResultBuilder {
        public ItemsBuilder processedInputs = new ItemsBuilder();
        public String g;
        public String n;
        public int outcome;
        public ExportException exception;

        /** Clears the builder for a new export. */
        public void reset() {
            processedInputs = new ItemsBuilder();
            g = null;
            n = null;
            outcome = 0;
            exception = null;
        }

        public Result build() {
            return new Result(new ArrayList<>(processedInputs.items), g, n, outcome, exception);
        }
    }

    /** The outcome of an export. */
    public static final class Result {
        public final List<Object> processedInputs;
        public final String output;
        public final String name;
        public final int outcome;
        public final ExportException exception;

        Result(List<Object> processedInputs, String output, String name, int outcome, ExportException exception) {
            this.processedInputs = processedInputs;
            this.output = output;
            this.name = name;
            this.outcome = outcome;
            this.exception = exception;
        }
    }

    /** What an export writes: sequences of edited items. */
    public static final class Composition {
        public final ImmutableList<Object> sequences;

        public Composition(List<Object> sequences) {
            this.sequences = ImmutableList.copyOf(sequences);
        }

        public Builder toBuilder() {
            return new Builder(sequences);
        }

        public static final class Builder {
            private List<Object> sequences;

            Builder(List<Object> sequences) {
                this.sequences = sequences;
            }

            public Builder setSequences(List<?> sequences) {
                this.sequences = new ArrayList<>(sequences);
                return this;
            }

            public Composition build() {
                return new Composition(sequences);
            }
        }
    }

    /** The muxer's step in a resumed export (mode: 1 before the video is appended, 2 after). */
    public static final class MuxerState {
        public int mode = 1;
    }

    /** Where a resumed export picks up: the earlier output and its position in ms. */
    public static final class Resume {
        public final Object earlierOutput;
        public final long positionMs;

        public Resume(Object earlierOutput, long positionMs) {
            this.earlierOutput = earlierOutput;
            this.positionMs = positionMs;
        }
    }

    /** Reports ended exports (progress, failure, result, resumed) to the log. */
    public static final class Tracker {
        public void reportFailure(int progress, ExportException exception, Result result, boolean resumed) {
            android.util.Log.w("Transformer", "export failed at " + progress + "% resumed=" + resumed, exception);
        }
    }
}
