/*
 * Derives one AES key per process from a fixed prefix, the device id and a stored random salt.
 * With that key it encrypts and decrypts strings as Base64 text, and also whole streams.
 * getSecretKey caches the key in a static field, so its first call fixes the key for every
 * instance and also creates and saves the salt if none exists. The class also supplies SHA-1 hex
 * hashing for request signing, and the xor helper that builds the class constants from byte pairs.
 */
package com.lorsavia.android.AccountingToday.auth;

import com.android.vending.licensing.util.Base64;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
	private static final String TAG = "EncryptionHelper";
	
	public static boolean enabled = true;
    final static byte[] maskedKeyA = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    final static byte[] maskedKeyB = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Built at class load and used as the start of the passphrase in getSecretKey.
	 */
	public static final String KEY_PREFIX = xorBytes(maskedKeyA, maskedKeyB);

	/**
	 * Once set, getSecretKey returns this same key for the life of the process, whatever the salt
	 * or id become later.
	 */
	private static SecretKeySpec cachedKey = null;
	
	private final ThreadLocal<Cipher> encryptCipher = new ThreadLocal<Cipher>();
	private final ThreadLocal<Cipher> decryptCipher;

	public EncryptionHelper() {
		encryptCipher.set(newEncryptCipher());
		// Assigned before getDecryptCipher runs, so that method finds an empty ThreadLocal and
		// builds a new cipher to store.
		decryptCipher = new ThreadLocal<Cipher>();
		decryptCipher.set(getDecryptCipher());
	}
	
	/**
	 * Returns a new cipher in encrypt mode on each call, or null if the key or cipher setup
	 * throws.
	 */
	public static Cipher newEncryptCipher() {
		Cipher encryptCipher = null;
		try {
			SecretKey key = getSecretKey();
			encryptCipher = getAesCipher();
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
	        
		} catch(Exception e) {
			e.printStackTrace();
			encryptCipher = null;
		}
		return encryptCipher;		
	}
	
	/**
	 * Reuses the cipher cached for the calling thread; other threads get a new one on each call. A
	 * null return makes decrypt fail inside its try and give null.
	 */
	public Cipher getDecryptCipher() {
		Cipher decryptCipher = null;
		try {
			if (this.decryptCipher == null || this.decryptCipher.get() == null) {
				SecretKey key = getSecretKey();
				decryptCipher = getAesCipher();
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
			} else {
				decryptCipher = this.decryptCipher.get();
			}
		} catch(Exception e) {
			e.printStackTrace();
			decryptCipher = null;
		}
		return decryptCipher;		
	}
	
	private static Cipher getAesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Both directions use this same transformation string, so they agree on mode and padding.
		return Cipher.getInstance("AES");
	}
	
	public static SecretKey getSecretKey() throws NoSuchAlgorithmException, 
			NoSuchProviderException, InvalidKeySpecException, UnsupportedEncodingException {
		SecretKeySpec key = null;
		if (cachedKey != null) {
			key = cachedKey;
		} else {
	        byte[] input = null;

	        byte[] salt = null;
	        String saltString = "";
	        String keyString = KEY_PREFIX + AuthenticationHelper.getPhoneId();
			try {
				// get or generate the salt and add the phoneId to the passphrase
		        LorsaviaApplication app = (LorsaviaApplication)LorsaviaApplication.getAppContext();
				saltString = app.getSalt();
				// A new 4-byte salt is saved Base64-encoded so that the same key comes out after a
				// restart. If anything here throws, salt stays null and only the passphrase is
				// hashed.
				if (saltString == null) {
					Logger.debug(TAG, "generating new salt ");
					SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
					byte[] newSalt = new byte[4];
					sr.nextBytes(newSalt);
					saltString = Base64.encode(newSalt);
					app.setSalt(saltString);
					app.savePreferences();
					salt = newSalt;
				} else {
					salt = Base64.decode(saltString);
				}
				Logger.debug(TAG, "salt: " + saltString);
			} catch(Exception e) {
				e.printStackTrace();
			}
	        
			// Generate Key with SHA-256 algorithm using Passphrase and Salt. Use
			// 128 if 256 is not available, otherwise use what is available.
			try {
				MessageDigest md;
				try {
					md = MessageDigest.getInstance("SHA256");
				} catch (Exception ex256) {
					md = MessageDigest.getInstance("SHA128");
				}
				md.reset();
				if (salt != null) {
					md.update(salt);
				}			
				md.update(keyString.getBytes("UTF-8"), 0, keyString.length());
				input = md.digest();
			} catch (Exception ex) {
				// Used only if hashing itself fails: the raw bytes of salt text plus passphrase,
				// sized to 32 bytes below.
				input = (saltString + keyString).getBytes("UTF-8");
			}
			
	        // Android 256 bit = 32 bytes
			byte[] rawKey = new byte[256/8];
			// A 32-byte digest is used as is. Shorter input is padded with 0x01 and longer input
			// is cut to 32 bytes. Example: 20 input bytes leave bytes 20 through 31 set to 0x01.
			if (input.length == 32) {
				rawKey = input;
			} else {
				// Build our 256bit length properly (32 bytes)
				for (int i=0; i<rawKey.length; i++) {
					if (input.length > i) {
						rawKey[i] = input[i];
					} else {
						rawKey[i] = 0x01;
					}
				}
			}
			
			cachedKey = new SecretKeySpec(rawKey, "AES");

			key = cachedKey;
		}	        
        return key;
    }

	/**
	 * Values shorter than 128 bytes are NUL-padded to 128, so every short value gives ciphertext
	 * of the same length. If anything throws, the original value is returned.
	 */
	public synchronized String encrypt(String value) {
		String encrypted = value;
		byte[] inputBytes = null;
		try {
			inputBytes = value.getBytes("UTF-8");
			
			// enforce a minimum size
			if (inputBytes.length < 128) {
				byte[] tmpBytes = new byte[128];
				for (int i=0; i<tmpBytes.length; i++) {
					if (i < inputBytes.length) {
						tmpBytes[i] = inputBytes[i];
					} else {
						tmpBytes[i] = '\0';
					}
				}
				inputBytes = tmpBytes;
			}
			
			Cipher encryptCipher = newEncryptCipher();
			byte[] resultBytes = encryptCipher.doFinal(inputBytes);
			// Base64 keeps the binary ciphertext intact as text.
			encrypted = Base64.encode(resultBytes);
		} catch (Exception e) {
			Logger.error(TAG, Logger.stackTraceOf(e));
		}
		
		return encrypted;
	}
	
	public synchronized String decrypt(String value) {
		// A value that cannot be decrypted gives null.
		String decrypted = null;
		try {
			Cipher decryptCipher = getDecryptCipher();
			// Expects the Base64 text that encrypt produces.
			byte[] outputBytes = decryptCipher.doFinal(Base64.decode(value));
			// drops the NUL padding that encrypt adds to short values
			decrypted = new String(outputBytes, "UTF-8").replaceAll("\0+$", "");
		} catch (Exception e) {
			Logger.error(TAG, Logger.stackTraceOf(e));
		}
		
		return decrypted;
	}

	/**
	 * Each character is drawn from the 62 letters and digits; a size of 0 gives an empty string.
	 */
	public static String randomString(SecureRandom sr, int size) {
		char[] buf = new char[size];
		for (int i=0; i<buf.length; i++) {
			buf[i] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(
					sr.nextInt("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length()));
		}
		return new String(buf);
	}
		
	/**
	 * The finally block closes the cipher stream once it exists, which writes the final padded
	 * block, and then closes pIn. Failures are only logged as warnings.
	 */
	public static void encryptStream(InputStream pIn, OutputStream pOut, Cipher cipher) {
		OutputStream out = pOut;
		try {
			Logger.debug(TAG, "Encrypting " + pOut.toString());
			
		    byte[] buffer = new byte[1024];
		    CipherOutputStream cOut = new CipherOutputStream(pOut, cipher);
		    out = cOut;
		        
			// readBytes starts at 0, so the first pass writes nothing. Reading then stops when
			// read returns -1.
			for (int readBytes=0; readBytes>=0; readBytes=pIn.read(buffer)) {
		    	cOut.write(buffer,0,readBytes);
		    }
			
			Logger.debug(TAG, "Encrypted " + cOut.toString());
		    
		} catch (Exception e) {
			Logger.warn(TAG, e.getMessage());
		} finally {
			try {
				out.close();
				pIn.close();
			} catch (IOException e2) {		    	
			}
		}

	}

	/**
	 * Closes only pOut, and only when copying completes; pIn is left to the caller.
	 */
	public static void decryptStream(InputStream pIn, OutputStream pOut, Cipher cipher) {

	    try {
		    byte[] buffer = new byte[1024];

		    CipherInputStream cIn = new CipherInputStream(pIn, cipher);
		    
		    for (int readBytes=0; readBytes>=0; readBytes=cIn.read(buffer)) {
		    	pOut.write(buffer,0,readBytes);
		    }
		        
		    pOut.close();
		} catch (IOException e) {
			
		}
	}

	/**
	 * Writes two lowercase hex digits per byte, high nibble first, and the inner loop runs exactly
	 * twice. Example: byte -1 is promoted to an int, shifted and masked to 15, so it becomes "ff".
	 */
	private static String toHex(byte[] pBuf) {
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < pBuf.length; i++) {
			int j = (pBuf[i] >>> 4) & 0xf;
			for (int k = 0;; k++) {
				if (0 <= j && j <= 9) {
					strbuf.append((char)(j + '0'));
				} else {
					strbuf.append((char)(j + 'a' - 10));
				}
				j = pBuf[i] & 0xf;
				if (k >= 1) {
					break;
				}
			}
		}
		return strbuf.toString();
	}
	
	/**
	 * Returns 40 lowercase hex characters, or null if hashing throws.
	 */
	public static String sha1Hex(String val) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(val.getBytes("UTF-8"), 0, val.length());
			result = toHex(md.digest());
		} catch (Exception e) {
			Logger.error(TAG, Logger.stackTraceOf(e));
		}
		return result;
	}

	/**
	 * The output length follows key, and the xored bytes are read back as UTF-8.
	 */
	public static String xorBytes(byte[] key, byte[] mask) {
		byte[] result = new byte[key.length];
		for (int i=0; i<key.length; i ++) {
			result[i] = (byte)(key[i] ^ mask[i]);
		}
		String value = null;
		try {
			value = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * If UTF-8 encoding throws, key is returned unchanged.
	 */
	public static String xorString(String key, String mask) {
		String result = key;
		try {
			result = xorBytes(key.getBytes("UTF-8"), mask.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void logBytes(byte[] obj) {
		StringBuilder builder = new StringBuilder();
		for (int i=0; i<obj.length; i ++) {
			// Prints signed decimal values, so bytes above 127 appear negative.
			builder.append(obj[i] + " ");
		}
		Logger.debug(TAG, "BYTES: " + builder.toString());
	}

}
