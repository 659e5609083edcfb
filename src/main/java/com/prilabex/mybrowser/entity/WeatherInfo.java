/*
 * Public-field weather record with area, city, an int pm, wendu, weather text, and day and night
 * picture strings.
 */
package com.prilabex.mybrowser.entity;

public class WeatherInfo {
    public String area;
    public String city;
    public int pm;
    public String wendu;
    public String weather;
    public String picDay;
    public String picNight;

    public WeatherInfo() {
    }

    /**
     * Builds a debug string from every field. The temperature entry always prints empty because no
     * field backs it.
     */
    @Override
    public String toString() {
        return "Weather{area='" + this.area + "'city='" + this.city + '\'' + ", pm=" + this.pm + ", wendu='" + this.wendu + '\'' + ", weather='" + this.weather + '\'' + ", picDay='" + this.picDay + '\'' + ", picNight='" + this.picNight + '\'' + ", temperature=''" + '}';
    }
}
