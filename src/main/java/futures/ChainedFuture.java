package futures;

import androidx.concurrent.futures.Completer;

import app.camera.capture.CaptureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.CallbackFutures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future to chain on: it either wraps a given future, or (no-argument constructor) is completed
 * through completer, which CaptureAdapter kind 2 attaches once.
 */
public class ChainedFuture implements ListenableFuture<Object> {
    public Completer completer;
    private final ListenableFuture<?> delegate;

    public ChainedFuture(ListenableFuture<?> delegate) {
        this.delegate = delegate;
    }

    public ChainedFuture() {
        this.delegate = CallbackFutures.getFuture(new CaptureAdapter(this, 2));
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
