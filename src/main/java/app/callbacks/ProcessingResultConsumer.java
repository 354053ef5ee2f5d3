/*
 * Takes images that arrive for a capture request and either queues them for processing or closes
 * them if the request was aborted. Kind 0 handles the main image and queues a ProcessingTask with
 * mode 1. Any other kind handles the postview image, logs when it is discarded and queues with
 * mode 0.
 */
package app.callbacks;

import androidx.core.util.Consumer;

public final class ProcessingResultConsumer implements Consumer {

    public final int kind;
    public final ImageProcessor processor;

    public ProcessingResultConsumer(ImageProcessor processor, int kind) {
        this.kind = kind;
        this.processor = processor;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                ImageInput input = (ImageInput) value;
                if (input.request.state.aborted) {
                    // Closing releases the image held for an aborted request. Without this, this
                    // path would never release it.
                    input.image.close();
                } else {
                    ImageProcessor imageProcessor = this.processor;
                    // The work runs on the processor's executor, not on the thread that delivered
                    // the image.
                    imageProcessor.executor.execute(new ProcessingTask(imageProcessor, input, 1));
                }
                break;
            default:
                ImageInput postviewInput = (ImageInput) value;
                if (postviewInput.request.state.aborted) {
                    // Only the postview path logs a discard; the main-image path closes its image
                    // without logging.
                    com.bumptech.glide.AppHelpers.logDebug("ProcessingNode", "The postview image is closed due to request aborted");
                    postviewInput.image.close();
                } else {
                    ImageProcessor postviewProcessor = this.processor;
                    postviewProcessor.executor.execute(new ProcessingTask(postviewProcessor, postviewInput, 0));
                }
                break;
        }
    }
}
