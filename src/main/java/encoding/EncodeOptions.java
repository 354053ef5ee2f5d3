package encoding;

import java.util.HashMap;
import java.util.Map;

/** Named options an encoder may read. */
public final class EncodeOptions {
    public final Map<String, Object> values = new HashMap<>();
}
