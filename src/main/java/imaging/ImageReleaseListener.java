/*
 * Forwards ImageWriter image-release notifications to a sequential executor, so the wrapped
 * callback runs there, one task at a time in submission order, instead of on the thread that
 * reported the release.
 */
package imaging;

import dispatch.IndexedRunnable;

import androidx.camera.core.impl.utils.executor.SequentialExecutor;

import android.media.ImageWriter;

import java.util.concurrent.Executor;

public final class ImageReleaseListener implements ImageWriter.OnImageReleasedListener {

  public final ImageWriter.OnImageReleasedListener releaseCallback;
  public final Executor executor;

  public ImageReleaseListener(SequentialExecutor executor,
      ImageWriter.OnImageReleasedListener releaseCallback) {
    this.executor = executor;
    this.releaseCallback = releaseCallback;
  }

  /**
   * Hands the release callback for the given writer to the executor.
   */
  @Override
  public final void onImageReleased(final ImageWriter writer) {
    // The writer is captured in the task, so the callback sees the same writer later on the
    // executor thread.
    executor.execute(new IndexedRunnable(20, releaseCallback, writer));
  }
}
