/*
 * Keeps one string value in private SharedPreferences, encrypted with a symmetric key that is
 * itself stored only in wrapped form, encrypted with the public half of a key pair held in a
 * KeyStore. retrieveValue reads the ciphertext and calls initCipher. On first use, initCipher
 * creates the key pair and a wrapped secret key, then uses loadSecretKey to unwrap that key and
 * builds a GCM decrypt cipher from it and a stored IV. decryptStoredValue follows a second path
 * with its own alias and preference keys, and clear and deleteKeys each remove the entries of one
 * path. Every name is rebuilt at run time by decode, and many methods also advance the shared
 * static counters flowState and flowSeed.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Marks the class for API level 23, where KeyGenParameterSpec and KeyProperties become available,
 * so lint accepts those calls.
 */
@TargetApi(23)
final class SecureStorage {

    /**
     * Holds the last cipher built by retrieveValue or decryptStoredValue; each call replaces it,
     * so it carries no state between calls.
     */
    private Cipher cipher;

    /**
     * Built with the same decode arguments that initCipher, loadSecretKey and clear pass inline
     * for the wrapped secret key preference.
     */
    private final String wrappedKeyPrefName = decode(28, 0, '\uef52').intern();
    /**
     * Same decode arguments as the value preference that retrieveValue reads and clear removes.
     */
    private final String valuePrefName = decode(5, 28, '\uefb0').intern();

    /**
     * Same arguments as the preference that initCipher reads as the GCM IV.
     */
    private final String ivPrefName = decode(2, 33, '\0').intern();
    /**
     * Same arguments as the KeyStore type and key pair provider passed in initCipher and
     * decryptStoredValue.
     */
    private final String keyStoreProvider = decode(15, 35, '\0').intern();

    /**
     * Same arguments as the alias of the key pair used by initCipher, loadSecretKey and clear.
     */
    private final String keyAlias = decode(13, 50, '\0').intern();
    private final int keySize = 128;

    /**
     * Preference key of the value that decryptStoredValue decrypts and deleteKeys removes.
     */
    private String valuePrefKey = decode(27, 63, '\0').intern();

    /**
     * Despite its name, the entry read through this key is decrypted with the private key, and the
     * result is taken as the Base64 text of the secret key.
     */
    private String ivPrefKey = decode(17, 90, '\ucf57').intern();
    /**
     * Alias of the second key pair, which decryptStoredValue creates on demand and deleteKeys
     * deletes.
     */
    private String entryAlias = decode(16, 107, '\uf3f4').intern();
    private Context context;
    private KeyStore keyStore;
    private SharedPreferences prefs;

    /**
     * Only stores the context and opens the preferences; the keystore stays unloaded until
     * retrieveValue or decryptStoredValue runs.
     */
    SecureStorage(Context context) {
        this.context = context;
        // Uses the application context so the preferences handle does not hold on to a
        // shorter-lived context; MODE_PRIVATE limits the file to this app.
        this.prefs = this.context.getApplicationContext().getSharedPreferences(
                decode(15, 123, '\0').intern(), Context.MODE_PRIVATE);
    }

    /**
     * Generates a new random secret key.
     *
     * @return the generated SecretKey, or null if the algorithm is unavailable
     */
    private static SecretKey generateSecretKey() {
        // The parity of flowSeed + 125 selects the generator; for example, with flowSeed 1 the sum
        // is 126, which is even, so the else branch runs and flowState becomes 126.
        int branch = flowSeed + 125;
        flowState = branch % 128;
        SecretKey key;
        try {
            KeyGenerator keyGenerator;
            if (branch % 2 != 0) {
                keyGenerator = KeyGenerator.getInstance(decode(2, 1117, '\0').intern());
                keyGenerator.init(32722);
            } else {
                keyGenerator = KeyGenerator.getInstance(decode(3, 138, '\0').intern());
                // This 128-bit key size in the else branch matches the algorithm name that
                // loadSecretKey and decryptStoredValue give to SecretKeySpec.
                keyGenerator.init(128);
            }
            key = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // A null result makes initCipher skip writing a wrapped key.
            return null;
        }
        int next = flowSeed + 51;
        flowState = next % 128;
        if (next % 2 != 0) {
            // counter branch that is not expected to run
            int trap = 66 / 0;
        }
        return key;
    }

    /**
     * The secret key is saved encrypted with the key pair's public key. Load it and decrypt it
     * with the private key.
     *
     * @return SecretKey used to decrypt the stored value, or null on failure
     */
    private SecretKey loadSecretKey() {
        SecretKey secretKey = null;
        try {
            // The private key is fetched with a null password, since keystore-held keys are
            // protected by the keystore rather than by a password.
            PrivateKey privateKey = (PrivateKey) keyStore
                    .getKey(decode(13, 50, '\0').intern(), null);
            Cipher output = Cipher
                    .getInstance(decode(20, 159, '\0').intern());

            // Reads the Base64 wrapped key that initCipher stored; the unwrapped bytes become the
            // raw key material for SecretKeySpec.
            byte[] encryptedStoredValue = Base64
                    .decode(prefs.getString(decode(28, 0, '\uef52').intern(), null), Base64.DEFAULT);

            output.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedValue = output.doFinal(encryptedStoredValue);

            secretKey = new SecretKeySpec(decryptedValue, decode(3, 138, '\0').intern());

        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException
                | NoSuchPaddingException | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException ignored) {
            // Any failure in the keystore or the cipher gives a null key, so the counter update
            // below is skipped.
            return null;
        }
        int next = flowState + 37;
        flowSeed = next % 128;
        return secretKey;
    }

    /**
     * Creates the key pair and the wrapped secret key on first use, then sets up decryption.
     *
     * @return Cipher configured with the stored secret key and the stored IV, or null on failure
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private Cipher initCipher() {
        // Load failures are ignored; the keystore field then stays null or unloaded, and the later
        // calls depend on it.
        try {
            keyStore = KeyStore.getInstance(decode(15, 35, '\0').intern());
            keyStore.load(null);
        } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException ignored) {
        }

        boolean createKeys;
        try {
            // A KeyStoreException counts as the alias already existing, so no new keys overwrite a
            // pair that may still be present.
            createKeys = !keyStore.containsAlias(decode(13, 50, '\0').intern());
        } catch (KeyStoreException ignored) {
            createKeys = false;
        }

        if (createKeys) {
            // decoded values that are not used
            decode(12, 179, '\0').intern();
            decode(39, 205, '\u9410').intern();

            try {
                // Creates the pair with both encrypt and decrypt purposes, because the public key
                // wraps the secret key here and the private key unwraps it in loadSecretKey.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        decode(13, 50, '\0').intern(),
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setBlockModes(new String[]{decode(3, 141, '\u2ef6').intern()})
                        .setEncryptionPaddings(new String[]{decode(12, 144, '\u3315').intern()});
                KeyPairGenerator keyPairGenerator = KeyPairGenerator
                        .getInstance(decode(3, 156, '\u982a').intern(), decode(15, 35, '\0').intern());
                keyPairGenerator.initialize(builder.build());
                keyPairGenerator.generateKeyPair();
                int next = flowState + 105;
                flowSeed = next % 128;
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException ignored) {
            }

            // The key pair must exist before this point, because wrapping below needs its
            // certificate's public key.
            SecretKey secretKey = generateSecretKey();

            if (secretKey != null) {
                int next = flowSeed + 101;
                flowState = next % 128;
                /* Encrypt secret key used to secure our stored values */
                try {
                    Cipher input = Cipher.getInstance(decode(20, 159, '\0').intern());
                    PublicKey publicKey = keyStore.getCertificate(decode(13, 50, '\0').intern())
                            .getPublicKey();
                    input.init(Cipher.ENCRYPT_MODE, publicKey);
                    byte[] encryptedKeyValue = input.doFinal(secretKey.getEncoded());
                    String encryptedKeyAsString = Base64
                            .encodeToString(encryptedKeyValue, Base64.DEFAULT);

                    // apply() updates the in-memory preferences at once, so the loadSecretKey call
                    // later in this method already sees the new wrapped key.
                    SharedPreferences.Editor edit = this.prefs.edit();
                    edit.putString(decode(28, 0, '\uef52').intern(), encryptedKeyAsString);
                    edit.apply();
                    // decoded values that are not used
                    decode(12, 179, '\0').intern();
                    decode(14, 191, '\0').intern();
                    int after = flowState + 21;
                    flowSeed = after % 128;
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException
                        | IllegalBlockSizeException | KeyStoreException | InvalidKeyException ignored) {
                }
            }
        }

        try {
            Cipher temp = Cipher.getInstance(decode(17, 244, '\0').intern());
            // decoded values that are not used
            decode(12, 179, '\0').intern();
            decode(9, 261, '\0').intern();
            prefs.getString(decode(2, 33, '\0').intern(), null);

            byte[] encryptedIv = Base64.decode(prefs.getString(decode(2, 33, '\0').intern(), null), Base64.DEFAULT);

            // Uses a 128-bit authentication tag, and the stored IV bytes serve as the GCM nonce.
            GCMParameterSpec spec = new GCMParameterSpec(128, encryptedIv);

            // If loadSecretKey returned null or the init fails, the caught exceptions make
            // initCipher return null.
            temp.init(Cipher.DECRYPT_MODE, loadSecretKey(), spec);
            return temp;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                InvalidAlgorithmParameterException ignored) {
            return null;
        }
    }

    /**
     * Returns the decrypted value, or an empty string when the preference is absent or any caught
     * step fails; a null cipher from initCipher surfaces as a NullPointerException and also ends
     * in the empty string.
     */
    final String retrieveValue() {
        int branch = flowState + 5;
        flowSeed = branch % 128;
        boolean stored;
        // Which key is checked for presence depends on the parity of flowState + 5, but the value
        // is always read with the valuePrefName arguments.
        if (branch % 2 == 0) {
            stored = prefs.contains(decode(5, 121, '\uefb0').intern());
        } else {
            stored = prefs.contains(decode(5, 28, '\uefb0').intern());
        }
        if (stored) {
            try {
                byte[] encryptedText;
                encryptedText = Base64.decode(prefs.getString(decode(5, 28, '\uefb0').intern(), null), Base64.DEFAULT);

                cipher = initCipher();
                // A GCM tag mismatch raises a caught exception, so tampered or mismatched data
                // yields the empty string rather than garbage.
                byte[] decryptedText = cipher.doFinal(encryptedText);
                return new String(decryptedText, decode(5, 270, '\ue41b').intern());
            } catch (UnsupportedEncodingException | IllegalBlockSizeException
                    | BadPaddingException | NullPointerException ignored) {
            }
        }
        int next = flowSeed + 37;
        flowState = next % 128;
        return "";
    }

    /**
     * Requires keyStore to be set, and only initCipher and decryptStoredValue assign it; if
     * deleteEntry throws, the preferences are left untouched.
     */
    final void clear() {
        int branch = flowSeed + 47;
        flowState = branch % 128;
        try {
            keyStore.deleteEntry(decode(13, 50, '\0').intern());
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(decode(5, 28, '\uefb0').intern());
            edit.remove(decode(28, 0, '\uef52').intern());
            edit.remove(decode(2, 33, '\0').intern());
            edit.apply();
        } catch (KeyStoreException ignored) {
            return;
        }
        int next = flowSeed + 95;
        flowState = next % 128;
        if (next % 2 != 0) {
            // counter branch that is not expected to run
            int trap = 2 / 0;
        }
    }

    /**
     * Unlike retrieveValue, this path returns null for a missing or empty value or key entry and
     * lets keystore and cipher errors propagate to the caller.
     */
    final String decryptStoredValue() throws Exception {
        String value = prefs.getString(valuePrefKey, null);
        if (value == null) {
            return null;
        }
        int branch = flowSeed + 41;
        flowState = branch % 128;
        if (branch % 2 != 0) {
            int length = value.length();
            // counter branch that is not expected to run
            int trap = 87 / 0;
            if (length == 0) {
                return null;
            }
        } else if (value.length() == 0) {
            return null;
        }

        String iv = prefs.getString(ivPrefKey, null);
        if (iv == null || iv.length() == 0) {
            return null;
        }

        try {
            keyStore = KeyStore.getInstance(decode(15, 35, '\0').intern());
            keyStore.load(null);
        } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
        }

        /* If the key pair doesn't exist, generate a new one. */
        if (null != keyStore) {
            int next = flowSeed + 51;
            flowState = next % 128;
            try {
                if (!keyStore.containsAlias(entryAlias)) {
                    int generate = flowState + 99;
                    flowSeed = generate % 128;
                    KeyPairGenerator keyPairGenerator;
                    // On API 23 and later the pair is described with KeyGenParameterSpec; before
                    // that, KeyPairGeneratorSpec needs a subject and serial number for its
                    // self-signed certificate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        /* Generate a new key-pair */
                        keyPairGenerator = KeyPairGenerator
                                .getInstance(decode(3, 156, '\u982a').intern(),
                                        decode(15, 35, '\0').intern());
                        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                                entryAlias,
                                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                                .setEncryptionPaddings(new String[]{decode(12, 144, '\u3315').intern()})
                                .setBlockModes(new String[]{decode(3, 141, '\u2ef6').intern()})
                                .build());
                    } else {
                        /* before Android M we need to create a key in a different way */
                        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(entryAlias)
                                .setSubject(new X500Principal(decode(35, 275, '\0').intern()))
                                .setSerialNumber(BigInteger.ONE)
                                .build();
                        keyPairGenerator = KeyPairGenerator
                                .getInstance(decode(3, 156, '\u982a').intern(), decode(15, 35, '\0').intern());
                        keyPairGenerator.initialize(spec);
                    }
                    keyPairGenerator.generateKeyPair();
                }
            } catch (Exception e) {
            }
        }

        String keyString = null;
        if (null != keyStore) {
            /* Load the key from the keystore so we can decrypt the wrapped secret key */
            KeyStore.Entry keyEntry = keyStore.getEntry(entryAlias, null);

            Cipher cipher = createKeyCipher();
            // The cast assumes the entry under entryAlias is a private-key entry, which holds for
            // a pair created above.
            cipher.init(Cipher.DECRYPT_MODE, ((KeyStore.PrivateKeyEntry) keyEntry).getPrivateKey());
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(iv, Base64.DEFAULT));
            // Decodes the unwrapped bytes with the platform default charset; the resulting text is
            // Base64 and is decoded again below to get the raw key bytes.
            keyString = new String(decryptedBytes);
        }

        this.cipher = Cipher.getInstance(decode(20, 310, '\0').intern());
        byte[] encodedKeyBytes = Base64.decode(keyString, Base64.DEFAULT);
        byte[] valueBytes = Base64.decode(value, Base64.DEFAULT);
        SecretKey key = new SecretKeySpec(encodedKeyBytes, 0, encodedKeyBytes.length, decode(3, 138, '\0').intern());
        // The cipher is set up without extra parameters, so whatever this transformation needs
        // beyond the key must come from its defaults.
        this.cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedText = this.cipher.doFinal(valueBytes);
        String finalValue = new String(decryptedText);
        int next = flowState + 9;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            // counter branch that is not expected to run
            int trap = ((Object[]) null).length;
        }
        return finalValue;
    }

    /**
     * Returns without action if no keystore was loaded, and otherwise removes only the entryAlias
     * pair and the two preferences of the decryptStoredValue path.
     */
    final void deleteKeys() {
        int branch = flowState + 63;
        flowSeed = branch % 128;
        if (branch % 2 == 0) {
            KeyStore store = keyStore;
            // counter branch that is not expected to run
            int trap = 49 / 0;
            if (store == null) {
                return;
            }
        } else if (keyStore == null) {
            return;
        }
        int next = flowSeed + 81;
        flowState = next % 128;
        try {
            keyStore.deleteEntry(entryAlias);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(valuePrefKey);
            edit.remove(ivPrefKey);
            // apply() writes asynchronously, so the removals are visible in memory at once but may
            // reach disk later.
            edit.apply();
            if (next % 2 != 0) {
                // counter branch that is not expected to run
                ((SecureStorage) null).superHashCode();
            }
        } catch (KeyStoreException e) {
        }
    }

    /**
     * Creates the cipher used with the keystore key pair.
     *
     * @return the cipher, or null if it is unavailable
     */
    private static Cipher createKeyCipher() {
        // Uses the same transformation as loadSecretKey and the wrapping in initCipher, and
        // returns null if it is unavailable.
        int branch = flowState + 91;
        flowSeed = branch % 128;
        Cipher cipher = null;
        try {
            cipher = Cipher
                    .getInstance(decode(20, 159, '\0').intern());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        }
        int next = flowSeed + 105;
        flowState = next % 128;
        if (next % 2 != 0) {
            // counter branch that is not expected to run
            int trap = 24 / 0;
        }
        return cipher;
    }


    /**
     * XOR key that decode multiplies by each character index.
     */
    private static long xorKey = 5631604341222446509L;
    private static char[] encodedChars = {};
    // branch counters updated throughout the class
    private static int flowState = 0;
    private static int flowSeed = 1;


    /**
     * Requires offset + length to stay within encodedChars; otherwise indexing throws
     * ArrayIndexOutOfBoundsException. For example, with flowSeed 1 the counters become flowState
     * 10 and then flowSeed (10 + 89) % 128 = 99.
     */
    private static String decode(int length, int offset, char mask) {
        int branch = flowSeed + 9;
        flowState = branch % 128;
        char[] chars = new char[length];
        int index = 0;
        int next = flowState + 89;
        flowSeed = next % 128;

        while (index < length) {
            // At index 0 the product is 0, so the first char is just the table entry XOR mask; the
            // cast keeps only the low 16 bits of the long result.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ mask);
            index++;
        }
        return new String(chars);
    }

    /**
     * Returns Object's identity hash code; here it is called only from deleteKeys.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
