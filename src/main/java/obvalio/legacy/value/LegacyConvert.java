package obvalio.legacy.value;

import obvalio.value.ValueOffset;

/**
 * Helpers for converting legacy values to ObvaLio5 values
 */
public class LegacyConvert {
  /**
   * Given the legacy value and the converted ObvaLio5 value, takes the
   * converted ObvaLio5 value and applies the multiplier and offset, returning
   * a new value which will function the same as the legacy value in ObvaLio5
   * 
   * @param legacy legacy value
   * @param converted converted ObvaLio5 value
   * @return converted ObvaLio5 value with modifications from legacy value
   */
  public static obvalio.value.Value fromLegacy(Value legacy, obvalio.value.Value converted) {
    double offset = legacy.getOffset();
    double mult = legacy.getMultiplier();
    // With offset 0.0 and multiplier 1.0 the converted value is returned unwrapped, so no
    // ValueOffset layer is added.
    if (offset == 0.0 && mult == 1.0) return converted;
    return new ValueOffset(converted, offset, mult);
  }
}
