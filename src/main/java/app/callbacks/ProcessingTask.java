package app.callbacks;

/** Processes one input on the processor's executor: mode 1 the main image, 0 a postview. */
public final class ProcessingTask implements Runnable {
    public final ImageProcessor processor;
    public final ImageInput input;
    public final int mode;

    public ProcessingTask(ImageProcessor processor, ImageInput input, int mode) {
        this.processor = processor;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            processor.output.accept(input);
        } else {
            processor.postviewOutput.accept(input);
        }
    }
}
