/*
 * Wraps Encrypt for request signing with a Base64 encoder and a digest cut to its first 16
 * characters, or empty if the digest is shorter or null.
 */
package com.sydelix.mmpay;

import com.ralnevan.android.utils.Encrypt;

public final class SignUtils
{

  public static String md5Prefix(String input)
  {
    String s = Encrypt.getInstance().encryptMD5(input);
    if (s == null || s.length() < 16)
      s = "";
    else
      s = s.substring(0, 16);
    return s;
  }

  public static String encodeBase64(String input)
  {
    return Encrypt.getInstance().encryptBase64(input);
  }

}
