/*
 * Extracts zip archives into a directory, either from a stream or from a file path, and starts
 * background zip downloads. unzipFile skips any output path that already exists. unzipStream
 * writes each entry to the path returned by entryFile, which resolves canonical paths and rejects
 * entries that land outside the target directory. On failure, a directory this call created is
 * deleted recursively, while one that already existed is only marked deleteOnExit.
 * downloadAndUnzip only starts ZipDownloadThread and performs no extraction itself.
 */
package com.valdatro.handnear.utils;

import android.util.Log;

import com.valdatro.handnear.callback.Deliverer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzipStream(InputStream is, String outPathString) {

        File fileDir = new File(outPathString);
        // The flag records whether this call made the directory, so cleanup removes only what this
        // call created.
        boolean createdDir = !fileDir.exists();
        if (createdDir) {
            fileDir.mkdir();
        }

        ZipInputStream inZip = new ZipInputStream(is);
        FileOutputStream out = null;

        try {
            while (true) {

                ZipEntry zipEntry = inZip.getNextEntry();

                if (zipEntry != null) {
                    String szName = zipEntry.getName();

                    if (zipEntry.isDirectory()) {
                        // Directory entry names end with "/", so "img/" is trimmed to "img" before
                        // mkdirs.
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = entryFile(outPathString, szName);
                        folder.mkdirs();
                    } else {
                        File file = entryFile(outPathString, szName);
                        // Parent folders are not created for file entries, so this relies on a
                        // file's directory entry coming earlier in the archive. Otherwise opening
                        // the stream throws and the whole extraction is rolled back.
                        file.createNewFile();

                        out = new FileOutputStream(file);
                        int len = 0;
                        byte[] buffer = new byte[1024];

                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                        out.close();
                    }
                } else {
                    // End of archive closes the stream here, and finally closes it again.
                    inZip.close();
                    break;
                }
            }
        } catch (Exception ex) {
            if (createdDir) {
                deleteRecursive(fileDir);
            } else {
                fileDir.deleteOnExit();
            }
            Log.d("[error]", ex.getMessage());
        } finally {
            try {
                if (out != null)
                    out.close();
                if (inZip != null)
                    inZip.close();
            } catch (IOException e) {
                Log.d("[error]", e.getMessage());
            }
        }
    }

    private static void deleteRecursive(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        f.delete();
    }

    private static File entryFile(String outPathString, String szName) throws IOException {
        // Canonical paths resolve ".." and symlinks. With base /data/x, the entry "../y" resolves
        // to /data/y and is rejected.
        String basePath = new File(outPathString + File.separator).getCanonicalPath();
        File target = new File(outPathString + File.separator + szName).getCanonicalFile();
        // The trailing separator stops a sibling such as /data/xy from passing the check for
        // /data/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().equals(basePath) && !target.getPath().startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + szName);
        }
        return target;
    }

    public static void unzipFile(String zipFileString, String outPathString) {
        // The existence of the output path alone counts as already extracted.
        if (FileUtils.exists(outPathString)) {
            Log.d("[debug]", "压缩包已解压,取消解压!");
        } else {
            InputStream is = null;
            try {
                is = new FileInputStream(zipFileString);
                unzipStream(is, outPathString);
            } catch (FileNotFoundException ex) {
                Log.d("[error]", ex.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.d("[error]", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * This returns at once. cb later receives the zip's path or "", not any extracted contents.
     */
    public static void downloadAndUnzip(Deliverer cb, String zipUrl) {
        ZipDownloadThread th = new ZipDownloadThread(cb, zipUrl);
        TaskExecutor.executeHttp(th);
    }
}
