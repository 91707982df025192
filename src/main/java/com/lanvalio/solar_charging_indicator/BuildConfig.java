package com.lanvalio.solar_charging_indicator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
