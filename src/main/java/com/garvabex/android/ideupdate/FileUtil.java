/*
 * Static helpers for an update's files. They delete a directory tree, read a whole text file,
 * write a string over a file, and extract a zip archive. Reads and writes use the platform default
 * charset, and reading joins lines with the platform line separator. Zip extraction checks each
 * entry path with entryFile before creating anything on disk, so an entry resolving outside the
 * target directory stops extraction.
 */
package com.garvabex.android.ideupdate;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
  private static final String LINE_SEP = System.getProperty("line.separator");

  /**
   * Deletes children depth-first before the directory itself, since delete fails on a non-empty
   * directory; the first failed deletion returns false and leaves the remaining entries in place.
   */
  public static boolean deleteDir(File dir) {
    if (dir == null || !dir.isDirectory()) return false;
    if (!dir.exists()) return true;
    File[] files = dir.listFiles();
    if (files != null && files.length != 0) {
      File[] children = files;
      int count = files.length;

      for(int i = 0; i < count; ++i) {
        File file = children[i];
        if (file.isFile()) {
          if (!file.delete()) {
            return false;
          }
        } else if (file.isDirectory() && !deleteDir(file)) {
          return false;
        }
      }
    }

    return dir.delete();
  }

  /**
   * Returns null for a missing file, an empty file or a read error; otherwise the lines joined by
   * LINE_SEP, so "a\r\nb\n" becomes "a" + LINE_SEP + "b" and a trailing newline is lost.
   */
  public static String readFile2String(File file) throws IOException {
    if (!file.exists()) return null;
    BufferedReader reader = null;

    String result;
    try {
      StringBuilder sb = new StringBuilder();
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

      for(String line = null; (line = reader.readLine()) != null; sb.append(LINE_SEP)) {
        sb.append(line);
      }

      if (sb.length() > 0) {
        // drop the separator appended after the last line
        String s = sb.delete(sb.length() - LINE_SEP.length(), sb.length()).toString();
        return s;
      }

      result = null;
      return result;
    } catch (IOException e) {
      e.printStackTrace();
      result = null;
    } finally {
      if (reader != null) {
        reader.close();
      }

    }

    return result;
  }

  /**
   * Extraction failures, including an entry rejected by entryFile, are printed and rethrown as the
   * IOException they are. Entries already written stay on disk.
   */
  public static void unzip(File zipFile, String unzipDir) throws IOException {
    if (!zipFile.exists()) {
      throw new RuntimeException(zipFile.getPath() + "file not exist");
    } else {
      ZipFile zip = null;

      try {
        zip = new ZipFile(zipFile);

        File dirFile;
        // The loop's update step calls mkdirs on each entry's path after it is handled, which
        // creates directory entries; for a file just written the path already exists and nothing
        // changes.
        for(Enumeration entries = zip.entries(); entries.hasMoreElements(); dirFile.mkdirs()) {
          ZipEntry entry = (ZipEntry)entries.nextElement();
          FileOutputStream outputStream;
          if (entry.isDirectory()) {
            dirFile = entryFile(unzipDir, entry.getName());
          } else {
            dirFile = entryFile(unzipDir, entry.getName());
            // A file entry's parent directory may have no entry of its own, or a later one, so it
            // is created here before the file.
            if (!dirFile.getParentFile().exists()) {
              dirFile.getParentFile().mkdirs();
            }

            dirFile.createNewFile();
            InputStream inputStream = zip.getInputStream(entry);
            try {
              outputStream = new FileOutputStream(dirFile);
              try {
                byte[] buffer = new byte[1024];
                int read;
                while((read = inputStream.read(buffer)) != -1) {
                  outputStream.write(buffer, 0, read);
                }
              } finally {
                outputStream.close();
              }
            } finally {
              inputStream.close();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (e instanceof IOException) throw (IOException) e;
      } finally {
        if (zip != null) {
          try {
            zip.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

      }

    }
  }

  /**
   * Canonical paths resolve "..", so for unzipDir "/data/x" the entry "../y" resolves to "/data/y"
   * and is rejected before any file is created.
   */
  private static File entryFile(String unzipDir, String name) throws IOException {
    String basePath = new File(unzipDir + "/").getCanonicalPath();
    File target = new File(unzipDir + "/" + name);
    String targetPath = target.getCanonicalPath();
    // Comparing against the base plus a separator stops a sibling such as "/data/xy/z" from
    // passing a plain startsWith check against "/data/x".
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new IOException("zip entry outside target dir: " + name);
    }
    return target;
  }

  /**
   * Returns false for null or empty content, a null file, or a file that cannot be created;
   * FileWriter replaces any existing content rather than appending to it.
   */
  public static boolean writeFileFromString(File file, String content) throws IOException {
    if (TextUtils.isEmpty(content)) {
      return false;
    } else if (file == null || !file.exists() && !file.createNewFile()) {
      return false;
    } else {
      boolean result;
      BufferedWriter bw = null;

      try {
        bw = new BufferedWriter(new FileWriter(file));
        bw.write(content);
        boolean written = true;
        return written;
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
      } finally {
        if (bw != null) {
          try {
            bw.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

      }

      return result;
    }
  }
}
