/*
 * Wraps the key store and javax.crypto for two jobs: round trips of strings under one key pair
 * kept under a fixed alias, and symmetric encryption with a caller-supplied Base64 key.
 * encryptValue and decryptValue each reload the store into the shared static keyStore and make
 * sure a pair exists under the alias. They then encrypt with the pair's public key or decrypt with
 * its private key, passing ciphertext as Base64 text. generateAesKey, aesEncrypt and aesDecrypt do
 * not touch the key store; they share only the static cipher field. Algorithm, provider, padding
 * and mode names all come from decode.
 */
package com.pelvinex.checkout.utils;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class KeystoreCrypto {

    private static final byte[] encodedTable = {84, 36, -80, 8, -20, -30, 20, -38, -14, -15, 3, -49, -11, -8, -32, 14, -43, -33, -19, -16, -21, -21, -9, -11, -8, -32, 18, -47, -33, -19, -16, -21, -21, -9, -61, -6, -30, -13, -10, -11, 9, -42, -36, 22, -49, -11, -19, -3, -50, -29, -18, -5, -13, -19, -10, -14, -35, -1, 16, -67, 5, -18, -27, -20, -5, -22, -15, -20, -30, -22, -6, -67, 5, -18, -27, -20, -5, -22, -15, -49, 12, -50, 2, -21, 23, -59, -11, -24, -19, -7, -27, -4, -21, 24, -67, 5, -18, -27, -20, -5, -22, -15, -49, -14, -31, -23, -7, -20, -1, -15, 52, -68, -33, -35, -12, 68, -46, -29, -6, -30, -13, -10, -11, -11, -37, -11, -22, 2, -21, -7, -26, -11, -17, 2, 2, -38, -14, -15, 3, -49, -11, -8, -32, 18, -47, -33, -19, -16, -21, -21, -9, -17, 2, -14, -15, -27, 1, -38, -30, -28, -19, -12, -9, 53, -62, -35, -28, -8, 41, -4, -63, 2, -20, -61, -6, -30, -13, -10, -11, 52, -49, -68, -15, -4, -23, -19, -7, -27, -21};
    /**
     * Computed once when the class loads; every key-store call in the class uses this one alias.
     */
    private static String alias = decode(-encodedTable[7], -encodedTable[18], encodedTable[156]-1);

    /**
     * Reassigned by every initKeyStore call, so the two public key-store methods always work on a
     * freshly loaded instance.
     */
    private static KeyStore keyStore = null;
    /**
     * Shared by aesEncrypt and aesDecrypt and overwritten on each of their calls.
     */
    private static Cipher cipher;

    /**
     * Deletes any entry under the alias before ensureKeyPair, so each call generates a new key
     * pair and encrypts with it. Returns Base64 text, or null if encryption throws.
     */
    public static String encryptValue(String value, Context context) {

        initKeyStore();

        if (keyStore != null)
        try {
            // If deleteEntry fails, the error is printed and the flow still goes on to key
            // generation.
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        ensureKeyPair(alias, context);

        return rsaEncrypt(alias, value);
    }

    /**
     * Creates a pair if none exists, then returns the decrypted string, or null when Base64
     * decoding or decryption throws.
     */
    public static String decryptValue(String value, Context context) {

        initKeyStore();

        ensureKeyPair(alias, context);

        return rsaDecrypt(alias, value);
    }

    /**
     * The store is loaded with a null parameter, so no input stream is read. Load errors are
     * caught here and callers go on.
     */
    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(decode(121, encodedTable[6], -encodedTable[14]));
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        try {
            keyStore.load(null);
        } catch (IOException e) {
            decode(86, encodedTable[93], encodedTable[93]);
        } catch (NoSuchAlgorithmException e) {
            decode(76, -encodedTable[12], -encodedTable[18]);
        } catch (CertificateException e) {
            decode(107, -encodedTable[9], -encodedTable[5]);
        }
    }

    /**
     * Returns a new Cipher on each call, or null when the decoded transformation is unavailable.
     * Callers then fail inside their own try block and return null.
     */
    private static Cipher createCipher() {
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(decode(encodedTable[84], -encodedTable[9], -encodedTable[9]));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * A pair is generated only when the alias is missing, and the provider stores it under that
     * alias for later getEntry calls. On API 23 and above, the key is limited to encrypt and
     * decrypt with the decoded padding and block mode. Below that, KeyPairGeneratorSpec, which
     * needs the Context, describes a certificate with a decoded subject, serial 1, valid from now
     * for one calendar year. Any exception is swallowed, which can leave the alias absent.
     */
    private static void ensureKeyPair(String alias, Context context) {
        try {
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator generator = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    generator = KeyPairGenerator.getInstance(decode(-encodedTable[91], -encodedTable[14], -encodedTable[9]), decode(121, encodedTable[6], -encodedTable[14]));
                    generator.initialize(
                            new KeyGenParameterSpec.Builder(
                                    alias,
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setEncryptionPaddings(decode(132, encodedTable[84], -encodedTable[132]))
                                    .setBlockModes(decode(encodedTable[82], -encodedTable[14], -encodedTable[159]))
                                    .build());
                } else {
                    // Generate a key pair for encryption
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    end.add(Calendar.YEAR, 1);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(alias)
                            .setSubject(new X500Principal(decode(encodedTable[156]-1, encodedTable[156]-1, -encodedTable[5])))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                    generator = KeyPairGenerator.getInstance(decode(-encodedTable[91], -encodedTable[14], -encodedTable[9]), decode(121, encodedTable[6], -encodedTable[14]));
                    generator.initialize(spec);
                }

                generator.generateKeyPair();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    private static String rsaEncrypt(String alias, String stringToEncrypt) {
        String encrypted = null;

        try {
            // The public key is read from the entry's certificate, since encryption needs only the
            // public half.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

            Cipher inCipher = createCipher();
            inCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            // getBytes uses the platform default charset, and rsaDecrypt rebuilds the text with
            // new String, which uses the same default.
            byte[] byteEncrypted = inCipher.doFinal(stringToEncrypt.getBytes());
            // Base64.DEFAULT inserts line breaks, and decoding with DEFAULT in rsaDecrypt accepts
            // them.
            encrypted = Base64.encodeToString(byteEncrypted, Base64.DEFAULT);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return encrypted;
    }

    private static String rsaDecrypt(String alias, String stringToDecrypt) {
        String decrypted = null;

        try {
            // The entry is fetched as a plain Entry and cast only at use. A missing alias gives
            // null, and the resulting exception is caught, so the method returns null.
            KeyStore.Entry privateKeyEntry = keyStore.getEntry(alias, null);

            Cipher outCipher = createCipher();
            outCipher.init(Cipher.DECRYPT_MODE, ((KeyStore.PrivateKeyEntry) privateKeyEntry).getPrivateKey());
            byte[] byteEncrypted = outCipher.doFinal(Base64.decode(stringToDecrypt, Base64.DEFAULT));
            decrypted = new String(byteEncrypted);
            decode(encodedTable[163], -encodedTable[18], -encodedTable[49]);

        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return decrypted;
    }

    /**
     * Draws a 256-bit key from a new SecureRandom and returns its encoded bytes as Base64, the
     * form aesEncrypt and aesDecrypt expect for base64Key. Throws if the decoded algorithm name is
     * not supported.
     */
    public static String generateAesKey() throws NoSuchAlgorithmException {
        final SecureRandom r = new SecureRandom();
        final KeyGenerator keyGen = KeyGenerator.getInstance(decode(88, -encodedTable[14], -encodedTable[14]));
        keyGen.init(256, r);
        final Key key = keyGen.generateKey();
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    /**
     * Decodes the key text, wraps all its bytes in a SecretKeySpec and encrypts input in one
     * doFinal. Any failure, such as a key length the algorithm rejects, propagates to the caller.
     * It uses the same decoded transformation and key algorithm as aesDecrypt, so the two methods
     * pair with the same key.
     */
    public static String aesEncrypt(byte[] input, String base64Key) throws Exception {
        byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
        cipher = Cipher.getInstance(decode(151, -encodedTable[9], -encodedTable[14]));
        Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, decode(88, -encodedTable[14], -encodedTable[14]));
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] encrypted = cipher.doFinal(input);

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Reverses aesEncrypt: Base64-decodes the key and the input, decrypts, and builds the text
     * with the platform default charset.
     */
    public static String aesDecrypt(String base64Input, String base64Key) throws Exception {
        cipher = Cipher.getInstance(decode(151, -encodedTable[9], -encodedTable[14]));

        final byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
        final byte[] inputBytes = Base64.decode(base64Input, Base64.DEFAULT);
        final Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, decode(88, -encodedTable[14], -encodedTable[14]));
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] decrypted = cipher.doFinal(inputBytes);

        return new String(decrypted);
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decode(int tableOffset, int lengthOffset, int start) {
        // The result has 35 - lengthOffset bytes, and the first byte is 97 - start. Each next byte
        // subtracts table[155 - tableOffset + i] and 16; reading starts at 155 rather than 154
        // because tableIndex is incremented before use.
        byte[] table = encodedTable;
        int lastIndex = 35 - lengthOffset;
        int tableIndex = 154 - tableOffset;
        int index = -1;
        int value = 97 - start;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        while (true) {
            index++;
            tableIndex++;
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                return new String(decoded, 0).intern();
            }
            value = value - table[tableIndex] - 16;
        }
    }
}
