/*
 * Holds decoding state for one subtitle stream: five integer-keyed lookup tables, a fixed play
 * resolution, the parsed column format and one pending event.
 */
package subtitle;

import android.util.SparseArray;

import events.SubtitleEvent;

/** Decoding state for one subtitle stream. */
public final class SubtitleDecoderState {
  public final SparseArray styles;
  public final SparseArray fonts;
  public final SparseArray colors;
  public final SparseArray margins;
  public final SparseArray effects;
  /**
   * Fixed at construction, while the five tables start empty.
   */
  public final int playResX;
  public final int playResY;

  /**
   * Null until assigned; SubtitleFormat.parse can also yield null when required columns are
   * missing.
   */
  public SubtitleFormat format;

  public SubtitleEvent pendingEvent;

  public SubtitleDecoderState(int playResX, int playResY) {
    this.playResX = playResX;
    this.playResY = playResY;

    styles = new SparseArray<>();
    fonts = new SparseArray<>();
    colors = new SparseArray<>();
    margins = new SparseArray<>();
    effects = new SparseArray<>();
  }
}
