/*
 * Static helpers for parsing, hashing and reading bytes: readFileBytes opens a file and hands the
 * stream to readStreamBytes, which drains it in 1 KB chunks and always closes it through
 * closeQuietly. Failures are logged or swallowed rather than thrown, so callers get defaults, null
 * or empty arrays instead of exceptions.
 */
package com.melronia.ggnes;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	/**
	 * Any parse failure, including null or "12a", leaves def unchanged; "42" returns 42.
	 */
	public static int parseIntOrDefault(String val, int def){
		try{
			def = Integer.parseInt(val);
		}catch(Exception err){			
		}
		
		return def;
	}
	
	public static String md5Hex (byte[] data) {
		String result = null;
		try {
			MessageDigest alg = MessageDigest.getInstance("MD5");
			alg.reset();
			alg.update(data);
			byte[] digest = alg.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF maps negative bytes to 0–255, and one-digit results get a
				// leading zero, so each byte gives exactly two hex chars, e.g. 0x0a becomes "0a"
				// and the whole digest 32 chars.
				String hex = Integer.toHexString(0xFF & digest[i]);
				if (hex.length() > 1) sb.append(hex);
				else sb.append('0').append(hex);
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	public static byte[] readFileBytes(File file){
		byte[] bytes = null;
		try {
			FileInputStream fin = new FileInputStream(file);
            bytes = FileUtils.readStreamBytes(fin);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
 		return bytes;
	}

	public static byte[] readStreamBytes(InputStream is){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = is.read(data)) != -1) {
	            bos.write(data, 0, len);
	        }
			Log.d("papaya", "1!!!!here"+bos.size());
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			closeQuietly(is);
		}
		// Reached only when a read throws; anything already buffered is discarded.
		return new byte[0];
	}
}
