/*
 * Computes MD5 digests of files and strings and renders them as uppercase hex. File digests stream
 * through a DigestInputStream. Read failures, including a missing file, are printed and reported
 * as null rather than thrown, so callers must check for null. The String and File overloads funnel
 * into getFileMD5 and bytes2HexString.
 */
package com.garvabex.android.ideupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5Util {
  private static final char[] HEX_DIGITS;

  public static String getFileMD5ToString(String filePath) throws IOException {
    return getFileMD5ToString(new File(filePath));
  }

  public static byte[] getFileMD5(String filePath) throws IOException {
    return getFileMD5(new File(filePath));
  }

  public static String getFileMD5ToString(File file) throws IOException {
    return bytes2HexString(getFileMD5(file));
  }

  public static byte[] getFileMD5(File file) throws IOException {
    if (file == null) {
      return null;
    } else {
      DigestInputStream digestInputStream = null;

      byte[] result;
      try {
        FileInputStream fis = new FileInputStream(file);
        MessageDigest md = MessageDigest.getInstance("MD5");
        digestInputStream = new DigestInputStream(fis, md);
        // The 256 KiB buffer only paces the reads; its contents are discarded.
        byte[] buffer = new byte[262144];

        // reading through the stream feeds the digest
        while(digestInputStream.read(buffer) > 0) {
          ;
        }

        byte[] digest = digestInputStream.getMessageDigest().digest();
        return digest;
      } catch (NoSuchAlgorithmException | IOException e) {
        e.printStackTrace();
        result = null;
      } finally {
        if (digestInputStream != null) {
          digestInputStream.close();
        }

      }

      return result;
    }
  }

  /**
   * Each byte becomes two characters, high nibble first; byte -93 (0xA3) gives 'A' then '3'. Null
   * or empty input returns null.
   */
  private static String bytes2HexString(byte[] bytes) {
    if (bytes != null && bytes.length > 0) {
      int len = bytes.length;
      char[] ret = new char[len << 1];
      int i = 0;

      for(int j = 0; i < len; ++i) {
        ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 15];
        ret[j++] = HEX_DIGITS[bytes[i] & 15];
      }

      return new String(ret);
    } else {
      return null;
    }
  }

  /**
   * getBytes uses the platform default charset, so non-ASCII text can hash differently where
   * defaults differ; the result is 32 hex characters, or null for null input or a digest failure.
   */
  public static String encodeByMD5(String originString) {
    if (originString != null) {
      try {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] results = md.digest(originString.getBytes());
        String resultString = bytes2HexString(results).toUpperCase();
        return resultString;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  static {
    HEX_DIGITS = "0123456789ABCDEF".toCharArray();
  }
}
