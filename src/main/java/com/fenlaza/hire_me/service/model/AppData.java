/*
 * Keeps one process-wide AppData that holds the current DriverInfo and stores it with Java
 * serialization in a file in the app's private files directory. getInstance records the Context.
 * On its first call it reads the saved object, and it starts a fresh instance when the file is
 * missing or cannot be read. setDriver and clearData write to the file at once through saveData,
 * which uses the static Context that getInstance set. Only the non-static driver1 field is written
 * to the file.
 */
package com.fenlaza.hire_me.service.model;

import android.content.Context;

import com.fenlaza.hire_me.utils.DriverInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Static variables are not serializable, therefore we must store some of information in other way.
 */
public class AppData implements Serializable {

    // Variables not marked with transient will be serialized.
    // Should put any non-serializable instances in be "transient" instead.

    private static transient AppData trackRouteSaveData;
    /**
     * Name of the file under getFilesDir that both loading and saving use. If it is renamed, data
     * saved under the old name is no longer read.
     */
    private static final transient String filename = "saved_driver_info";
    /**
     * Replaced on every getInstance call, so saveData writes through whichever Context was passed
     * last.
     */
    private static transient Context context;

    /**
     * The only state written to the file. If DriverInfo cannot be serialized, writeObject throws
     * an IOException and saveData returns false.
     */
    private DriverInfo driver1;

    public static AppData getInstance(Context c) {
        context = c;

        // The file is loaded once per process. Later calls return the cached instance even if the
        // file has changed since.
        if (trackRouteSaveData == null) {
            trackRouteSaveData = loadSavedInstance(c, filename);

            if (trackRouteSaveData == null) {
                trackRouteSaveData = new AppData();
            }
        }

        return trackRouteSaveData;
    }

    /**
     * Returns null when the file does not exist. Read and class-lookup failures print a stack
     * trace and also return null, so getInstance falls back to a new AppData.
     */
    private static AppData loadSavedInstance(Context context, String filename) {
        AppData instance = null;

        File dir = context.getFilesDir();
        File file = new File(dir, filename);

        if (!file.exists()) {
            return null;
        }

        try (FileInputStream fin = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fin)) {
            instance = (AppData) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        return instance;
    }

    public DriverInfo getDriver() {
        // Reads from the shared singleton rather than this. The two are the same object when the
        // caller got it from getInstance.
        return trackRouteSaveData.driver1;
    }

    public void setDriver(DriverInfo driver) {
        // Writes through to the file at once. The boolean that saveData returns is not passed on
        // to the caller.
        trackRouteSaveData.driver1 = driver;
        saveData();
    }

    public boolean clearData() {
        driver1 = null;
        return saveData();
    }

    /**
     * Save object to file in app.
     *
     * @return saving result
     */
    public boolean saveData() {
        // Depends on getInstance having set the static context before the first save.
        File dir = context.getFilesDir();
        File file = new File(dir, filename);
        try {
            // Replaces the whole file on each save. Any IOException is printed and reported as
            // false.
            ObjectOutputStream fos = new ObjectOutputStream(new FileOutputStream(file));
            fos.writeObject(this);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
