/*
 * Maps column names in a subtitle Format line to their zero-based positions. Names are trimmed and
 * compared without case. Unknown names are ignored, and absent optional columns stay -1.
 */
package subtitle;

import android.text.TextUtils;

import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;

/** Column layout of a subtitle "Format:" line. */
public final class SubtitleFormat {

  /** Parses a "Format:" line; returns null if the start, end or text column is missing. */
  public static SubtitleFormat parse(String subtitle) {
    // A line without the Format: prefix throws IllegalArgumentException instead of returning null.
    Preconditions.checkArgument(subtitle.startsWith("Format:"));
    // Strips the seven-character prefix. For example, "Format: Layer, Start, End, Style, Text"
    // gives layer 0, start 1, end 2, style 3, text 4 and fieldCount 5.
    String[] parts = TextUtils.split(subtitle.substring(7), ",");
    int layer = -1;
    int start = -1;
    int end = -1;
    int style = -1;
    int text = -1;
    for (int i = 0; i < parts.length; ++i) {
      // A repeated name keeps the position of its last occurrence.
      switch (Ascii.toLowerCase(parts[i].trim())) {
        case "layer": layer = i; break;
        case "start": start = i; break;
        case "end": end = i; break;
        case "style": style = i; break;
        case "text": text = i; break;
      }
    }
    return (start != -1 && end != -1 && text != -1)
        ? new SubtitleFormat(layer, start, end, style, text, parts.length)
        : null;
  }

  public final int layer;
  public final int start;
  public final int end;
  public final int style;
  public final int text;
  /**
   * Counts every column, unknown names included, so it can exceed the number of recognised
   * indices.
   */
  public final int fieldCount;

  public SubtitleFormat(int layer, int start, int end, int style, int text, int fieldCount) {
    this.layer = layer;
    this.start = start;
    this.end = end;
    this.style = style;
    this.text = text;
    this.fieldCount = fieldCount;
  }
}
