/*
 * Static helpers for turning constant names into labels and back, pairwise equality, list and
 * blank checks, SQL-safe names, ASCII transliteration and AES-GCM encryption. encrypt and decrypt
 * both build their cipher through cipher, which derives the key from the dorsatec.secret system
 * property on each call, so both must run under the same property value.
 */
package com.dorsatec.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.gcardone.junidecode.Junidecode;

/**
 * General utility functions.
 */
public class Utils {

	/**
	 * The system property holding the passphrase that encrypt and decrypt derive their key from.
	 */
	public static final String SECRET_PROPERTY = "dorsatec.secret";
	private static final String DEFAULT_SECRET = "dorsatec";
	/**
	 * decrypt splits the decoded bytes at this offset.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	private Utils() {
		// prevent instantiation
	}

	/**
	 * "CURRENT_USERS" gives "Current Users" and "smtpHost" gives "Smtp Host". Null stays null.
	 */
	public static String toReadableString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder readable = new StringBuilder();
		// Runs of capitals are not split: "HTMLParser" gives "Htmlparser".
		for (String word : str.replace('_', ' ').replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2").trim().split(" +")) {
			// Reached only for empty or blank input, which then gives "".
			if (word.isEmpty()) {
				continue;
			}
			if (readable.length() > 0) {
				readable.append(' ');
			}
			readable.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
		}
		return readable.toString();
	}

	/**
	 * The inverse of toReadableString for constant names: "Current Users" gives "CURRENT_USERS".
	 */
	public static String fromReadableString(String str) {
		// So "Smtp Host" gives "SMTP_HOST", not "smtpHost".
		return str == null ? null : str.trim().toUpperCase().replaceAll(" +", "_");
	}

	/**
	 * Compares the arguments in pairs: the first with the second, the third with the fourth, and
	 * so on. Nulls are equal to each other.
	 */
	public static boolean allEqual(Object... o) {
		// An odd last argument is ignored, so allEqual(a, a, b) is true.
		for (int i = 0; i + 1 < o.length; i += 2) {
			if (!Objects.equals(o[i], o[i + 1])) {
				return false;
			}
		}
		return true;
	}

	public static int allHashCode(Object... o) {
		return Arrays.hashCode(o);
	}

	/**
	 * Returns a new modifiable list of the items.
	 */
	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		// Copied because Arrays.asList alone is fixed-size.
		return new ArrayList<T>(Arrays.asList(items));
	}

	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True for null and for text that is blank.
	 */
	public static boolean isEmpty(String str) {
		// trim removes only characters up to U+0020, so text of non-breaking spaces is not empty.
		return str == null || str.trim().isEmpty();
	}

	/**
	 * Makes a name usable as an SQL table name: lower case, with every character other than a
	 * letter, digit or underscore replaced by an underscore.
	 */
	public static String dbName(String name) {
		// Accented letters become underscores too; a null name throws NullPointerException.
		return name.toLowerCase().replaceAll("[^a-z0-9_]", "_");
	}

	/**
	 * Transliterates the text to ASCII, so "Zürich" gives "Zurich". Null stays null.
	 */
	public static String unidecode(String str) {
		return str == null ? null : Junidecode.unidecode(str);
	}

	/**
	 * Encrypts with AES-GCM under the key derived from the dorsatec.secret system property. The
	 * result is Base64 text of a random IV followed by the cipher text.
	 */
	public static String encrypt(String plain) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A new random IV each call, so the same text encrypts differently every time.
			RANDOM.nextBytes(iv);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// 5 UTF-8 bytes give 12 IV + 5 + 16 tag = 33 bytes, 44 Base64 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Could not encrypt", e);
		}
	}

	/**
	 * Reverses encrypt. The empty text stays empty.
	 */
	public static String decrypt(String encrypted) {
		if (encrypted.isEmpty()) {
			return encrypted;
		}
		try {
			byte[] bytes = Base64.getDecoder().decode(encrypted);
			// A wrong key or altered text fails the GCM tag check and becomes
			// IllegalStateException; bad Base64 throws IllegalArgumentException unwrapped.
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, IV_LENGTH));
			return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Could not decrypt", e);
		}
	}

	private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		byte[] secret = System.getProperty(SECRET_PROPERTY, DEFAULT_SECRET).getBytes(StandardCharsets.UTF_8);
		// First 16 bytes of the SHA-256 digest, so AES-128.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret), 16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag, the 16 bytes that encrypt appends.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
