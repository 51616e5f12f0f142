/*
 * Holds a seven-entry all-days mask and a TimeRange value type for start and end times kept as
 * strings.
 */
package app.core;

/**
 * Week day mask and time range helpers.
 */
public final class WeekMask {

  public static final boolean[] ALL_DAYS = {true, true, true, true, true, true, true};

  public static final class TimeRange {
    public final String start;
    public final String end;

    // "24:00" is stored as "23:59" and written back as "24:00" in toString()
    public TimeRange(String start, String end) {
      // Mapping 24:00 to 23:59 makes ranges built with either value identical.
      this.start = start.equals("24:00") ? "23:59" : start;
      this.end = end.equals("24:00") ? "23:59" : end;
    }

    @Override
    public String toString() {
      return (start.equals("23:59") ? "24:00" : start) + ";" + (end.equals("23:59") ? "24:00" : end);
    }

    @Override
    public boolean equals(Object obj) {
      // Equality and hashing both go through toString, so ("08:00", "24:00") and ("08:00",
      // "23:59") both print 08:00;24:00 and compare equal.
      return obj != null && getClass() == obj.getClass() && this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
      return toString().hashCode();
    }
  }

}
