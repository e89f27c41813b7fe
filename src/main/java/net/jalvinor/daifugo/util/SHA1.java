/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex.
 */
package net.jalvinor.daifugo.util;

import java.security.MessageDigest;

/**
 * SHA-1ハッシュ値を生成するクラスです．
 *
 */
public class SHA1
{

	/**
	 * 文字列のSHA-1値を算出します．
	 *
	 * @param source 文字列．
	 *
	 * @throws Exception
	 */
	public static String getDigest(String source) throws Exception
	{
	    MessageDigest md = MessageDigest.getInstance("SHA");
	    byte[] digest = source.getBytes();
	    md.update(digest);
	    digest = md.digest();
	    String ret = "";
	    for (byte b : digest)
		ret += String.format("%02x", b);
	    return ret;
	}
}
