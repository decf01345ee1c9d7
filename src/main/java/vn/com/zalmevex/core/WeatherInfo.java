/*
 * Holds five strings of one weather reading, set once by the constructor and read back through the
 * getters. Temperature, humidity and pressure are kept as text, with no parsing or units.
 */
package vn.com.zalmevex.core;

/**
 * A weather reading, as DatabaseController.insertdb stores it in the weathers table.
 */
public class WeatherInfo {
    private String location;
    private String country;
    private String temperature;
    private String humidity;
    private String pressure;

    public WeatherInfo(String location, String country, String temperature, String humidity, String pressure) {
        this.location = location;
        this.country = country;
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
    }

    public String getLocation() {
        return location;
    }

    public String getCountry() {
        return country;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }
}
