/*
 * Pairs a timezone string with a timezonevalue string. Both start null, are set only through the
 * setters, and are never converted.
 */
package com.obvara.hanle.events.Model;

public class Timezone {
    private String timezone;
    private String timezonevalue;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezonevalue() {
        return timezonevalue;
    }

    public void setTimezonevalue(String timezonevalue) {
        this.timezonevalue = timezonevalue;
    }
}
