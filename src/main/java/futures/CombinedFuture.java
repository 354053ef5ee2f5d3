package futures;

import androidx.concurrent.futures.j_2;

import app.camera.capture.CaptureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.CallbackFutures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * The list of the values of several futures, in their order. It fails with the first failure;
 * completer is attached by CaptureAdapter's default kind.
 */
public final class CombinedFuture {
    public j_2 completer;
    public final ListenableFuture<Object> result;

    public CombinedFuture(List<? extends ListenableFuture<?>> futures, Executor executor) {
        this.result = CallbackFutures.getFuture(new CaptureAdapter(this, 0));
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < futures.size(); i++) {
            values.add(null);
        }
        int[] left = {futures.size()};
        if (left[0] == 0) {
            completer.a(values);
        }
        for (int i = 0; i < futures.size(); i++) {
            final int index = i;
            final ListenableFuture<?> future = futures.get(i);
            future.addListener(() -> {
                try {
                    values.set(index, future.get());
                } catch (ExecutionException e) {
                    completer.b(e.getCause());
                    return;
                } catch (Exception e) {
                    completer.b(e);
                    return;
                }
                synchronized (left) {
                    if (--left[0] == 0) {
                        completer.a(values);
                    }
                }
            }, executor);
        }
    }
}
