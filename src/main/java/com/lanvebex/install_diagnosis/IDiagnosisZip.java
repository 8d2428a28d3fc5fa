/*
 * Declares how diagnosis output is gathered into one zip archive: local files, or entries streamed
 * from another zip, go in under an optional path, and closezipfile finishes the archive.
 */
package com.lanvebex.install_diagnosis;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public interface IDiagnosisZip {
    /**
     * Add a file inside the zip file
     */
    public void addToZipFile(ZipEntry entry, ZipInputStream fileContent, IDiagnosisZip destZip, String destinationFile);

    public void addToZipFile(File fileToZip, ZipOutputStream zipOut);

    public void addToZipFile(File fileToZip, ZipOutputStream zipOut, String path);

    public boolean addzipfile(File file);

    public boolean addzipfile(File file, String path);

    public boolean closezipfile() throws IOException;

    public ZipOutputStream getZipOutputStream();
}
