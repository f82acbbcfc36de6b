/*
 * Encrypts and decrypts byte arrays with AES keys kept in a key store, returning ciphertext
 * together with the IV needed to reverse it. From API 23 the AES key lives in the store itself and
 * is used in GCM mode through the cipher made in the constructor. Below that, a raw AES key is
 * generated once, wrapped with an RSA key pair held in the store and saved Base64-encoded in
 * private shared preferences, then unwrapped on later calls. Most methods step the static
 * counters, whose parity picks between branches, and decodeString supplies every algorithm,
 * provider and alias name.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.KITKAT)
final class KeyStoreCipher {
   
  private final KeyStore keyStore;
  /**
   * Opened through the application context with MODE_PRIVATE, so the stored wrapped key outlives
   * this object and is shared by instances using the same file name.
   */
  private final SharedPreferences preferences;
  /**
   * Created on first use and then reused; if creation throws, the field stays null and the next
   * call tries again.
   */
  private Cipher encryptCipher;
  private Cipher decryptCipher;
  /**
   * Created only on API 23 and above; encrypt and decrypt reinitialize it on each call, so one
   * instance serves both directions.
   */
  private Cipher gcmCipher;
  private Context context;
  /**
   * Table that decodeString reads by offset and mixes with seed.
   */
  static private char[] chars;
  static private long seed;
  // counters stepped on each call; their parity selects the branch taken
  static private int index;
  static private int counter;
  
  static {
    index = 0;
    counter = 1;
    chars = new char[] {  };
    seed = -3190688023448916525L;
  }
    
  KeyStoreCipher(Context context) throws Exception {
    this.context = context;
    keyStore = KeyStore.getInstance(decodeString(15, 0, '\0').intern());
    // Loading with null initializes the store without an input stream; the store must be loaded
    // before containsAlias or getEntry can be used.
    keyStore.load(null);
    preferences = context.getApplicationContext().getSharedPreferences(decodeString(15, 15, '\0').intern(), Context.MODE_PRIVATE);
    if (Build.VERSION.SDK_INT >= 23) {
      gcmCipher = Cipher.getInstance(decodeString(17, 30, '\ue910').intern());
    }
  }
  
  public final Pair<byte[], byte[]> encrypt(byte[] input) throws Exception {
    int n = 2 % 2;
    int b = counter + 5;
    index = b%128;
    // on these paths the input is returned unencrypted with an empty IV
    if (b%2 != 0) {
      if (Build.VERSION.SDK_INT < 64) {
        return Pair.create(input, new byte[0]);
      }
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return Pair.create(input, new byte[0]);
    }
    Cipher cipher = gcmCipher;
    SecretKey secretKey = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getGcmAesKey() : getAesKey();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      SecureRandom random = new SecureRandom();
      final byte[] ivBytes = random.generateSeed(16);
      cipher.init(1, secretKey, new 
      IvParameterSpec(ivBytes));
    } else {
      // Mode 1 is Cipher.ENCRYPT_MODE; only a SecureRandom is given because the key requires
      // randomized encryption, so the provider chooses the IV and getIV reads it back below.
      cipher.init(1, secretKey, new 
      SecureRandom());
    }
    Pair<byte[], byte[]> result = Pair.create(cipher.doFinal(input), cipher.getIV());
    int d = counter + 51;
    index = d%128;
    return result;
  }

  public final byte[] decrypt(byte[] input, byte[] iv) throws Exception {
    int n = 2 % 2;
    int e = counter + 119;
    index = e%128;
    // on these paths the input is returned as it is
    boolean passThrough = e%2 == 0 ? Build.VERSION.SDK_INT < Build.VERSION_CODES.M : Build.VERSION.SDK_INT < 121;
    if (passThrough) {
      int l = counter + 3;
      index = l%128;
      return input;
    }
    Cipher cipher = gcmCipher;
    SecretKey key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getGcmAesKey() : getAesKey();
    if (Build.VERSION.SDK_INT < 23) {
      cipher.init(2, key, new IvParameterSpec(iv));
    } else {
      // Mode 2 is Cipher.DECRYPT_MODE; the 128-bit GCM tag is checked in doFinal, which throws if
      // the ciphertext or IV differs from what encrypt produced.
      cipher.init(2, key, new 
      GCMParameterSpec(128, iv));
      int s = index + 41;
      counter = s%128;
    }
    return cipher.doFinal(input);
  }
  
  private Cipher getDecryptCipher() {
    int n = 2 % 2;
    if (decryptCipher == null) {
      int a = counter + 29;
      index = a%128;
      try {
        decryptCipher = createRsaCipher(2);
        int b = index + 25;
        counter = b%128;
      }
      catch (Exception e) {
      }
    }
    return decryptCipher;
  }
  
  private Cipher getEncryptCipher() {
    if (encryptCipher == null) {
      int a = index + 25;
      counter = a%128;
      try {
        encryptCipher = createRsaCipher(1);
        int b = counter + 73;
        index = b%128;
      } catch (Exception e) {
      }
    }
    return encryptCipher;
  }
  
  private Cipher createRsaCipher(int mode) throws Exception {
    int a = counter + 111;
    index = a%128;
    boolean legacyProvider = a%2 == 0 ? Build.VERSION.SDK_INT < Build.VERSION_CODES.M : Build.VERSION.SDK_INT < 94;
    final Cipher rsaCipher = legacyProvider
      ? Cipher.getInstance(decodeString(20, 47, '\0').intern(), decodeString(14, 67, '\0').intern())
      : Cipher.getInstance(decodeString(20, 47, '\0').intern(), decodeString(27, 81, '\0').intern());
    KeyPair keyPair = getRsaKeyPair();
    // Mode 1 wraps with the public key, and any other mode (2 here) unwraps with the private key.
    if (mode == 1) {
      int b = index + 17;
      counter = b%128;
      rsaCipher.init(mode, keyPair.getPublic());
    } else {
      rsaCipher.init(mode, keyPair.getPrivate());
      int c = counter + 39;
      index = c%128;
    }
    return rsaCipher;
  }

  private SecretKey getAesKey() throws Exception {
    int n = 2 % 2;
    int a = counter + 45;
    index = a%128;
    byte[] keyBytes;
    // The preference entry holds the AES key encrypted with the RSA public key; its absence means
    // no key has been made yet.
    if (!preferences.contains(decodeString(4, 108, '\0').intern())) {
      keyBytes = generateAesKey();
      String encryptedKey = Base64.encodeToString(getEncryptCipher().doFinal(keyBytes), Base64.NO_WRAP);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(decodeString(4, 108, '\0').intern(), encryptedKey);
      // apply updates the in-memory preferences at once and writes to disk in the background, so a
      // later contains check in this process already sees the key.
      editor.apply();
    } else {
      byte[] encryptedKeyBytes = Base64.decode(preferences.getString(decodeString(4, 108, '\0').intern(), null), Base64.NO_WRAP);
      // Unwraps with the private key of the same key-store pair, so the stored value is only
      // usable while that pair exists.
      keyBytes = getDecryptCipher().doFinal(encryptedKeyBytes);
    }
    SecretKey secretKey = new 
    SecretKeySpec(keyBytes, decodeString(3, 112, '\ue303').intern());
    int h = index + 43;
    counter = h%128;
    return secretKey;
  }

  private static byte[] generateAesKey() throws Exception {
    int n = 2 % 2;
    int c = counter + 77;
    index = c%128;
    KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString(3, 112, '\ue303').intern(), decodeString(15, 0, '\0').intern());
    // Requests a 256-bit key; getEncoded then gives its raw bytes, which getAesKey wraps before
    // storing.
    keyGenerator.init(256);
    byte[] result = keyGenerator.generateKey().getEncoded();
    int e = counter + 49;
    index = e%128;
    if (e % 2 != 0) {
      Object[] nullObj = null;
      int x = nullObj.length;
    }
    return result;
  }

  private KeyPair getRsaKeyPair() throws Exception {
    int g = 2 %2;
    int c = index + 25;
    counter = c%128;
    boolean hasAlias = c % 2 == 0
      ? keyStore.containsAlias(decodeString(7, 68, '\0').intern())
      : keyStore.containsAlias(decodeString(8, 115, '\0').intern());
    // A key pair is reused only when the alias holds a private-key entry; its public key is taken
    // from the entry's certificate.
    if (hasAlias && keyStore.entryInstanceOf(decodeString(8, 115, '\0').intern(), 
        KeyStore.PrivateKeyEntry.class)) {
      KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(decodeString(8, 115, '\0').intern(), null);
      final RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
      final RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyEntry.getPrivateKey();
      KeyPair kp = new KeyPair(publicKey, privateKey);
      int e = index + 95;
      counter = e%128;
      if (e%2 == 0) {
        Object[] obj = null;
        int f = obj.length;
      }
      return kp;
    }
    // Otherwise a new pair is generated under the same alias with a certificate subject and serial
    // number 8885, so a later call can find it instead of generating again.
    KeyPairGeneratorSpec keyPairSpec = new 
    KeyPairGeneratorSpec.Builder(context)
      .setAlias(decodeString(8, 115, '\0').intern())
      .setKeySize(256)
      .setKeyType(decodeString(3, 123, '\u5bf5').intern())
      .setSerialNumber(BigInteger.valueOf(8885L))
      .setSubject(new X500Principal(decodeString(11, 126, '\udb3b').intern()))
      .build();
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(decodeString(3, 123, '\u5bf5').intern(), decodeString(15, 0, '\0').intern());
    keyPairGenerator.initialize(keyPairSpec);
    return keyPairGenerator.generateKeyPair();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private SecretKey getGcmAesKey() throws Exception {
    int a = counter + 27;
    index = a%128;
    boolean hasAlias = a%2 != 0
      ? keyStore.containsAlias(decodeString(4, 64, '\0').intern())
      : keyStore.containsAlias(decodeString(8, 115, '\0').intern());
    // A stored key is returned only when the alias holds a secret-key entry; otherwise a new one
    // is generated under that alias.
    if (hasAlias && keyStore.entryInstanceOf(decodeString(8, 115, '\0').intern(), KeyStore.SecretKeyEntry.class)) {
      int e = index + 45;
      counter = e%128;
      if (e%2 == 0) {
        return ((KeyStore.SecretKeyEntry)keyStore.getEntry(decodeString(39, 84, '\0').intern(), null)).getSecretKey();
      }
      return ((KeyStore.SecretKeyEntry)keyStore.getEntry(decodeString(8, 115, '\0').intern(), null)).getSecretKey();
    }
    KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString(3, 112, '\ue303').intern(), decodeString(15, 0, '\0').intern());
    // Purposes 3 combine KeyProperties.PURPOSE_ENCRYPT (1) and PURPOSE_DECRYPT (2), so the same
    // key serves both encrypt and decrypt.
    keyGenerator.init(new KeyGenParameterSpec.Builder(decodeString(8, 115, '\0').intern(), 3)
      .setCertificateSubject(new X500Principal(decodeString(13, 137, '\u940e').intern()))
      .setCertificateSerialNumber(BigInteger.ONE)
      .setKeySize(256)
      .setBlockModes(decodeString(3, 150, '\u7f65').intern())
      .setEncryptionPaddings(decodeString(9, 153, '\uf9f6').intern())
      .setRandomizedEncryptionRequired(true)
      .build());
    SecretKey key = keyGenerator.generateKey();
    int f = index + 71;
    counter = f%128;
    if (f%2 == 0) {
      int x = 67 / 0;
    }
    return key;
  }

  // Decodes len characters of the static table, beginning at start.
  private static String decodeString(int len, int start, char last) {
    int x = 2 % 2;
    int y = index + 25;
    counter = y%128;
    char[] thechars;
    int i;
    if (y%2 ==0 ){
      thechars = new char[len];
      i = 1;
    }
    else {    
      thechars = new char[len];
      i = 0;
    }
    // On the XOR branch each output character combines the table entry at start + i with i * seed
    // and last, so decodeString(15, 0, ...) reads entries 0 to 14 and decodeString(15, 15, ...)
    // reads entries 15 to 29.
    while ( i < len )
    {
      int a = counter + 19;
      index = a%128;
      if (a%2 != 0) {
        thechars[i] = (char) ((chars[start / i] & i + seed) + last);
        i += 55;
      } else {
        thechars[i] = (char) (chars[start + i] ^ i * seed ^ last);
        i++;
      }
    }
    final String myString = new String(thechars);
    int b = index + 121;
    counter = b%128;
    return myString;
  }

}
