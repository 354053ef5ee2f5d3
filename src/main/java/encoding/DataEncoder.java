package encoding;

import java.io.File;

/** Writes data to a file; false when it could not. */
public interface DataEncoder {
    boolean encode(Object data, File file, EncodeOptions options);
}
