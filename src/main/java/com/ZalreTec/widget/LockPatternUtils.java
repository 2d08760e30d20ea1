package com.ZalreTec.widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Helper that turns a lock pattern into a SHA-1 hex string, so the pattern can be
 * stored and compared without keeping the cells themselves.
 */
public class LockPatternUtils {

	public static String patternToSha1(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
