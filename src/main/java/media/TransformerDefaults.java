/*
 * Holds one fixed default k_2 instance and a separate static slot callers may reassign.
 */
package media;

import androidx.media3.transformer.k_2;

public abstract class TransformerDefaults {

  /** Unset until assigned by callers. */
  public static k_2 current;

  public static final k_2 defaults =
      new k_2(
          null,
          24,
          null,
          null);
}
