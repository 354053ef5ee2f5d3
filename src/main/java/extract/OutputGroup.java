package extract;

import java.util.function.ObjLongConsumer;

/** The caption outputs of a stream: each gets every caption sample with its time in microseconds. */
public final class OutputGroup {
    public final ObjLongConsumer<byte[]>[] outputs;

    public OutputGroup(ObjLongConsumer<byte[]>[] outputs) {
        this.outputs = outputs;
    }
}
