package app.callbacks;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

/** Processes captured images on executor and hands them to output (postviews to postviewOutput). */
public final class ImageProcessor {
    public final Executor executor;
    public final Consumer<ImageInput> output;
    public final Consumer<ImageInput> postviewOutput;

    public ImageProcessor(Executor executor, Consumer<ImageInput> output, Consumer<ImageInput> postviewOutput) {
        this.executor = executor;
        this.output = output;
        this.postviewOutput = postviewOutput;
    }
}
