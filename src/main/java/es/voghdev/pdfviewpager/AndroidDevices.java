/*
 * Finds storage roots: the primary external path, fixed once when the class loads, and secondary
 * roots split on ":" from SECONDARY_STORAGE.
 */
package es.voghdev.pdfviewpager;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;

public class AndroidDevices {
    public static final String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getPath();

    public static ArrayList<String> getStorageDirectories() {
        String storages = System.getenv("SECONDARY_STORAGE");
        // An unset variable gives an empty list.
        return new ArrayList<>(Arrays.asList(storages == null ? new String[0] : storages.split(":")));
    }
}
