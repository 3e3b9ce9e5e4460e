package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database;

import com.google.gson.Gson;

/**
 * The one Gson that writes and reads the box lists of the offline database.
 */
public class GsonInstance {
    private static final GsonInstance INSTANCE = new GsonInstance();
    private final Gson gson = new Gson();

    private GsonInstance() {
    }

    public static GsonInstance getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
