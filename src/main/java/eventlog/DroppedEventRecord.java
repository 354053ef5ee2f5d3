/*
 * Immutable record pairing a timestamp with the reason a log event was dropped.
 */
package eventlog;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public final class DroppedEventRecord {
  public final long timestamp;
  public final LogEventDropped.Reason reason;

  public DroppedEventRecord(long timestamp, LogEventDropped.Reason reason) {
    this.timestamp = timestamp;
    this.reason = reason;
  }
}
