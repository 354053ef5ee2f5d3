package dispatch;

/** Shifts sample timestamps so the first one lands on firstSampleTimestampUs. */
public final class TimestampShifter {
    public final long firstSampleTimestampUs;

    public TimestampShifter(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
