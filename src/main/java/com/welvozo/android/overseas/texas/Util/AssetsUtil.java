/*
 * Reads, lists and copies entries from the app's packaged assets through one AssetManager, which
 * init must store before any other method runs. copyFileFromAssets streams one asset to a file
 * path on disk. copyDirFromAssets walks the asset tree recursively: it creates a folder for each
 * entry that lists children and hands each leaf entry to copyFileFromAssets. Errors are printed
 * and become null, an empty string, false or a plain return instead of being thrown.
 */
package com.welvozo.android.overseas.texas.Util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * Set by init and read by every other method, so those methods must run after init.
     */
    private static AssetManager _assetManager;

    public static void init(AssetManager mgr) {
        _assetManager = mgr;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened; the caller must close the
     * returned stream.
     */
    public static InputStream openFile(String fileName) {
        try {
            return _assetManager.open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean copyFileFromAssets(String srcFilePath, String dstFilePath) {

        try {
            LogUtil.d("copyFileFromAssets", "srcFilePath:" + srcFilePath + ";  dstFilePath:" + dstFilePath);
            // A missing asset gives null here, which fails the copy.
            InputStream inputStream = openFile(srcFilePath);
            File outputFile = new File(dstFilePath);
            // An existing destination file is kept as it is and the method still returns true, so
            // a later call does not rewrite it.
            if (!outputFile.exists()) {
                if (inputStream == null) {
                    return false;
                }
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                // Copies in 1 KB chunks until read returns -1, and each write uses only the bytes
                // actually read; a 2500-byte asset is written as 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the whole asset into a String using the platform default charset; any error, including
     * a missing asset, returns "", so an empty asset and a missing one look the same to the
     * caller.
     */
    public static String readFileFromAssets(String fileName) {
        String result = "";

        try {
            InputStream inputStream = _assetManager.open(fileName);
            // The buffer is sized by the byte count available() reports and is filled by a single
            // read call.
            int fLen = inputStream.available();
            byte[] bytes = new byte[fLen];
            inputStream.read(bytes);
            inputStream.close();
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 拷贝文件夹
     */
    public static void copyDirFromAssets(final String resFilePath, final String dstFilePath) {
        // AssetManager.list returns no children for a plain file, so a non-empty listing is
        // treated as a folder and an empty one goes to copyFileFromAssets as a file.
        try {
            String[] res = _assetManager.list(resFilePath);
            LogUtil.d("++++ copyDirFromAssets", "resFilePath:" + resFilePath + "; dstFilePath:" + dstFilePath);
            String resFileName = resFilePath;
            // Only the last path segment names the destination, so "maps/level1" becomes "level1"
            // under dstFilePath.
            if (resFilePath.contains("/")) {
                resFileName = resFilePath.substring(resFilePath.lastIndexOf(File.separator) + 1);
            }
            LogUtil.d("copyDirFromAssets", "--- resFileName:" + resFileName + "; subItems:" + res.length);
            if (res.length > 0) {
                // Each level nests one folder deeper: copying "maps" into "/data/x" creates
                // "/data/x/maps", and every child is then copied into that folder.
                String subDstFilePath = dstFilePath + File.separator + resFileName;
                LogUtil.d("copyDirFromAssets", "--- subDstFilePath:" + subDstFilePath);
                File subFile = new File(subDstFilePath);

                if (!subFile.exists()) {
                    subFile.mkdirs();
                }
                for (String fileName : res) {
                    LogUtil.d("copyDirFromAssets", "。。。 fileName:" + fileName);
                    copyDirFromAssets(resFilePath + File.separator + fileName, subDstFilePath);
                }
            } else {
                copyFileFromAssets(resFilePath, dstFilePath + File.separator + resFileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits at the last separator and checks whether the parent's listing contains the name, so
     * "fonts/a.ttf" lists "fonts" and looks for "a.ttf"; a path with no separator after its first
     * character is looked up whole in the asset root listing.
     */
    public static boolean isFileExist_Assets(String filePath) {
        try {
            String theFileName = filePath;
            String thePath = "";
            if (filePath.indexOf(File.separator) > 0) {
                thePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
                theFileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            }
            String[] fileNames = _assetManager.list(thePath);
            for (String name : fileNames) {
                LogUtil.d("AssetUtil", name);
                if (name.equals(theFileName)) {
                    LogUtil.d("AssetUtil", theFileName + " is Exist!");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
