/*
 * Holds a horizontal scale factor and a fixed-point key of it in thousandths, which scaleLong
 * multiplies values by; equality compares only scaleX.
 */
package unnamed;

public final class Scale {
  public static final Scale IDENTITY = new Scale(1, 1);

  public final float scaleX;
  public final float scaleY;
  public final int scaleKey;

  public Scale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    // The second argument is ignored; the vertical scale is always 1.
    this.scaleY = 1.0F;
    // Example: scaleX 1.5 gives key 1500, so scaleLong(2) returns 3000, the scaled value times
    // 1000.
    scaleKey = Math.round(scaleX * 1000);
  }

  public long scaleLong(long value) {
    return value * scaleKey;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other == null || Scale.class != other.getClass()) {
      return false;
    } else {
      Scale o = (Scale) other;
      return scaleX == o.scaleX;
    }
  }

  @Override
  public int hashCode() {
    int hash = 17;
    hash = 31 * hash + Float.floatToRawIntBits(scaleX);
    hash = 31 * hash + Float.floatToRawIntBits(scaleY);
    return hash;
  }
}
