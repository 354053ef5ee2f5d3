package extractors;

import dispatch.TimestampShifter;

import extractor.StreamExtractor;

import parsing.ParserFactory;

/** Extractor for MPEG transport streams. */
public final class TsStreamExtractor implements StreamExtractor {
    public final int mode;
    public final int flags;
    public final ParserFactory subtitleParserFactory;
    public final TimestampShifter timestampShifter;
    public final TsPayloadReaders payloadReaders;

    public TsStreamExtractor(int mode, int flags, ParserFactory subtitleParserFactory, TimestampShifter timestampShifter,
            TsPayloadReaders payloadReaders) {
        this.mode = mode;
        this.flags = flags;
        this.subtitleParserFactory = subtitleParserFactory;
        this.timestampShifter = timestampShifter;
        this.payloadReaders = payloadReaders;
    }
}
