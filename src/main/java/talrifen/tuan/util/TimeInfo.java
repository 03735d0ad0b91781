/*
 * Plain holder for a start and end time as longs; both are 0 until set and nothing checks their
 * order.
 */
package talrifen.tuan.util;

public class TimeInfo {

  private long startTime;
  private long endTime;

  public TimeInfo() {
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long time) {
    this.startTime = time;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
}
