package com.evrilix.collect.imageUtils;

/** Static helper methods for formatting GPS coordinates for EXIF metadata. */
public class GPS {

  /**
   * Shared builder, so concurrent convert calls can mix their output.
   */
  private static StringBuilder sb = new StringBuilder(20);
  /**
   * Returns the latitude reference: "S" for negative values, otherwise "N".
   */
  public static String latitudeRef(double latitude) {
    return latitude < 0.0d ? "S" : "N";
  }

  /**
   * Returns the longitude reference: "W" for negative values, otherwise "E".
   */
  public static String longitudeRef(double longitude) {
    return longitude < 0.0d ? "W" : "E";
  }

  /**
   * Converts the absolute value of a coordinate into DMS (degree minute second)
   * rational format: degrees/1,minutes/1,seconds*1000/1000,
   */
  public static final String convert(double latitude) {
    // Truncates rather than rounds, keeping seconds to thousandths. For example, 12.515625 gives
    // "12/1,30/1,56250/1000," with a trailing comma.
    latitude = Math.abs(latitude);
    int degree = (int) latitude;
    latitude *= 60;
    latitude -= (degree * 60.0d);
    int minute = (int) latitude;
    latitude *= 60;
    latitude -= (minute * 60.0d);
    int second = (int) (latitude * 1000.0d);

    sb.setLength(0);
    sb.append(degree);
    sb.append("/1,");
    sb.append(minute);
    sb.append("/1,");
    sb.append(second);
    sb.append("/1000,");
    return sb.toString();
  }

}
