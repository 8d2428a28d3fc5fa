package com.lanvebex.installinfra.tools;

import java.io.File;

public class Utils {

    /**
     * @return the files of dir whose names match the regex, null if dir can't be listed
     */
    public static File[] listFilesMatching(File dir, String regex) {
        return dir.listFiles((folder, name) -> name.matches(regex));
    }
}
