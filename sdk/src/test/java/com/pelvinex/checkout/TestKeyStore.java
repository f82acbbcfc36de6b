/*
 * Registers a JCA provider under the name "AndroidKeyStore" whose key store and RSA key pair
 * generator keep entries in one static map shared by every instance. After install(), code gets an
 * RSA generator from this provider, initializes it with a KeyGenParameterSpec and generates a
 * pair; Generator records the pair under the spec's alias, and Store reads, lists and deletes what
 * was recorded. Entries last until the next install().
 */
package com.pelvinex.checkout;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's key store for the tests: Robolectric has no Android key store, so this provider
 * stands in for it under the platform's name. It keeps the RSA key pairs it generates in memory
 * under their alias; their certificate only carries the public key.
 */
final class TestKeyStore extends Provider {

    /**
     * A ConcurrentHashMap refuses null keys, so generating a pair before initialize(spec) fails:
     * the alias is still null, and the refusal surfaces as IllegalStateException.
     */
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

    private TestKeyStore() {
        super("AndroidKeyStore", "1.0", "key pairs in memory");
        // The framework builds these classes by reflection from their names, so they stay public,
        // static and with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /**
     * Installs the key store, empty as on a device the app was just installed on. A provider that
     * another test sandbox installed holds that sandbox's classes, so this one replaces it.
     */
    static void install() {
        // Security.addProvider ignores a provider whose name is already installed, so the old one
        // must go first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestKeyStore());
        // Cleared after installing, so each test starts with no aliases.
        ENTRIES.clear();
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            // Only the parameter-spec form carries the alias the entry is stored under.
            throw new UnsupportedOperationException("a key store pair needs its alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec throws ClassCastException here.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The JDK provider is named outright, so this request cannot resolve back to this
                // class's own "KeyPairGenerator.RSA".
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Key size is fixed at 2048; the spec's size is not read.
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                // A second pair under the same alias replaces the first; the chain has one
                // certificate.
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {new PublicKeyCertificate(pair.getPublic())}));
                return pair;
            } catch (Exception e) {
                // getInstance throws checked exceptions that generateKeyPair cannot declare.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // The protection parameter is not checked; an unknown alias gives null.
            return ENTRIES.get(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias gives null, as the KeyStore contract
            // expects.
            return ENTRIES.containsKey(alias) ? ENTRIES.get(alias).getPrivateKey() : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return ENTRIES.containsKey(alias) ? ENTRIES.get(alias).getCertificateChain() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return ENTRIES.containsKey(alias) ? ENTRIES.get(alias).getCertificate() : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation time is kept for generated pairs.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries enter only through Generator; every set and store call is refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removing an unknown alias does nothing.
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // A view of the live key set; the map's iterators do not throw if entries change
            // during enumeration.
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            // Every entry here is a key entry, never a certificate-only one.
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        /**
         * KeyStore requires load before any other call; it reads nothing here, so entries survive
         * it.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * Carries only a public key: getEncoded returns that key's encoding and verify is refused.
     */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "certificate of " + key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
