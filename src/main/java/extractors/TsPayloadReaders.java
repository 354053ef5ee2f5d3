package extractors;

/** Makes the payload readers of transport-stream elementary streams; flags tune which are made. */
public final class TsPayloadReaders {
    public final int flags;

    public TsPayloadReaders(int flags) {
        this.flags = flags;
    }
}
