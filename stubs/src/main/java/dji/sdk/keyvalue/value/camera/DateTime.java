// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.DateTime (a capture time from the camera), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public class DateTime {
    private final Integer year;
    private final Integer month;
    private final Integer day;
    private final Integer hour;
    private final Integer minute;
    private final Integer second;

    public DateTime(Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public Integer getYear() { return year; }
    public Integer getMonth() { return month; }
    public Integer getDay() { return day; }
    public Integer getHour() { return hour; }
    public Integer getMinute() { return minute; }
    public Integer getSecond() { return second; }
}
