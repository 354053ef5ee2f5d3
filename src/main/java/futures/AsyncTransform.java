package futures;

import com.google.common.util.concurrent.Q_2;

/** Maps an input to a future of the result. */
public interface AsyncTransform {
    Q_2 apply(Object input);
}
