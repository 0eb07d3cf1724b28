/*
 * One weather icon in a picker: resID is what is shown, fileName names it, and choosed, the only
 * mutable field, is flipped by setChoosed so a list can mark the picked icon.
 */
package com.valmevik.module_main.bean;

/**
 * fileName is the drawable name sent to the server (e.g. edit_weather_1).
 */
public class WeatherItemBean {
    public final int resID;
    public boolean choosed;
    public final String fileName;

    public WeatherItemBean(int resID, boolean choosed, String fileName) {
        this.resID = resID;
        this.choosed = choosed;
        this.fileName = fileName;
    }

    public int getResID() {
        return resID;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getFileName() {
        return fileName;
    }
}
