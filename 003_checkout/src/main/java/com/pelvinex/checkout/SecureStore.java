/*
 * Keeps a name-to-entry map that the constructor loads once from a private app file, and that is
 * rewritten in full in the background after each putEntry. Entries flagged ENCRYPTED or
 * FINGERPRINT are serialized, encrypted with KeyStoreCipher and kept as Base64 text; loadEntry
 * reverses this. FINGERPRINT entries are delivered only after a fingerprint prompt succeeds, which
 * needs an Activity set through setActivity. One reserved key returns a JSON description of the
 * device instead. Every load result, including failures reported as null, reaches the caller
 * through ResultCallback.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class SecureStore implements FingerprintDialog.FingerprintCallback
{
    /**
     * Keyed by entry name, and replaced by an empty map if the file cannot be read. Background
     * writers receive a copy rather than this map.
     */
    private HashMap<String, StoredEntry> entries;
    private Context appContext;
    private String fileName;
    private KeyStoreCipher crypto;
    private Activity activity;

    interface ResultCallback
    {
        void onResult(Object o);
    }

    /**
     * Lets a JSONObject, which is not Serializable, be stored: it is written as its JSON text
     * after the default fields and parsed back on read.
     */
    static final class JsonObjectHolder implements Serializable
    {
        private transient JSONObject json;

        public final JSONObject getJsonObject()
        {
            return json;
        }

        public JsonObjectHolder(JSONObject json)
        {
            this.json = json;
        }

        private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
        {
            objectOutputStream.defaultWriteObject();
            // writeUTF limits the encoded text to 65535 bytes, so larger JSON makes serialization
            // throw.
            objectOutputStream.writeUTF( json.toString() );
        }

        private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
        {
            // A parse failure is swallowed and leaves json null, so getJsonObject can return null
            // after a load.
            objectInputStream.defaultReadObject();
            try
            {
                json = new JSONObject( objectInputStream.readUTF() );
            }
            catch( Exception ex )
            {

            }
        }
    }

    /**
     * Same scheme as JsonObjectHolder, applied to a JSONArray.
     */
    static final class JsonArrayHolder implements Serializable
    {
        private transient JSONArray array;

        public final JSONArray getJsonArray()
        {
            return array;
        }

        public JsonArrayHolder(JSONArray array)
        {
            this.array = array;
        }

        private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
        {
            objectOutputStream.defaultWriteObject();
            objectOutputStream.writeUTF( array.toString() );
        }

        private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
        {
            objectInputStream.defaultReadObject();
            try
            {
                // A parse failure leaves array null.
                array = new JSONArray( objectInputStream.readUTF() );
            }
            catch( Exception ex )
            {

            }
        }
    }

    /**
     * Writes a snapshot map to the store file off the calling thread. params[0] must be
     * Serializable and params[1] the file name. MODE_PRIVATE replaces the file, so each write
     * stores the whole map.
     */
    final class FileWriteTask extends AsyncTask<Object, Void, Void>
    {
        private Void writeFile(Object[] params)
        {
            // An IOException is ignored, so the file can lag behind the in-memory map until a
            // later write succeeds.
            try
            {
                final Serializable serializable = (Serializable)params[0];
                final FileOutputStream fileOutputStream = appContext.openFileOutput((String)params[1], Context.MODE_PRIVATE);

                final ObjectOutputStream objOut = new ObjectOutputStream( fileOutputStream );

                objOut.writeObject( serializable );

                objOut.flush();
                objOut.close();
            }
            catch( IOException e )
            {
                // Ignore
            }
            return null;
        }

        @Override
        protected final Void doInBackground(Object[] params)
        {
            return writeFile( params );
        }
    }

    /**
     * Any failure while reading falls back to an empty map: a missing file, unreadable data, or a
     * stored object that is not a HashMap. An exception from creating KeyStoreCipher is not caught
     * and propagates.
     */
    @SuppressWarnings("unchecked")
    public SecureStore(Context context, String fileName) throws Exception
    {
        appContext = context;
        crypto = new KeyStoreCipher( appContext );
        this.fileName = fileName;
        try
        {
            final FileInputStream inputStream = context.openFileInput( fileName );
            final ObjectInputStream objIn = new ObjectInputStream( inputStream );
            entries = (HashMap<String, StoredEntry>)objIn.readObject();
            objIn.close();
        }
        catch( Exception ex )
        {
            entries = new HashMap<String, StoredEntry>();
        }
    }

    /**
     * Returns true only on API 23 or later, and only when the decoded permission is granted, the
     * manager exists, hardware is detected and at least one fingerprint is enrolled. Every other
     * path falls through to false.
     */
    private boolean isFingerprintReady()
    {
        FingerprintManager fingerprintManager = null;

        final boolean version6 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (version6)
        {
            fingerprintManager = (FingerprintManager) appContext.getSystemService(FingerprintManager.class);

            int i;
            // i is 0 when the permission is granted and 1 otherwise; only case 0 goes on to the
            // hardware checks.
            if (appContext.checkSelfPermission(decodeString(34, 0, '\ube6e').intern()) == PackageManager.PERMISSION_GRANTED)
            {
                i = 0;
            }
            else
            {
                i = 1;
            }
            switch (i)
            {
                case 0:
                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected())
                    {
                        switch (fingerprintManager.hasEnrolledFingerprints() == true ? 1 : 0)
                        {
                            case 1:
                                return true;
                        }
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * A null object deletes the entry. Otherwise the object is stored as is, or encrypted when
     * either flag is set. Both paths then persist a snapshot. flags must not be null, since
     * contains is called on it.
     */
    public final void putEntry(String name, Serializable object, EnumSet<MessageFlag> flags, String message) throws Exception
    {
        if( object == null )
        {
            entries.remove( name );
            new FileWriteTask().execute( new HashMap<String, StoredEntry>( entries ), fileName );  // a copy, as the map may change while it is written
            return;
        }

        final StoredEntry entry = new StoredEntry();
        // The alias becomes the prompt text that loadEntry shows for fingerprint entries.
        entry.setAlias( message );
        entry.setFlags( flags );
        entry.setValue( object );

        final boolean fingerprint = flags.contains( MessageFlag.FINGERPRINT );
        final boolean encrypted = flags.contains( MessageFlag.ENCRYPTED );

        // FINGERPRINT implies encryption. The object is Java-serialized and encrypted, and the two
        // returned arrays replace the plain value as Base64 text in value and salt.
        if( fingerprint || encrypted )
        {
            byte[] data = null;

            final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            final ObjectOutputStream objOut = new ObjectOutputStream( byteOut );

            objOut.writeObject( object );
            objOut.flush();
            data = byteOut.toByteArray();
            objOut.close();

            final Pair<byte[], byte[]> encryptedData = crypto.encrypt( data );
            // Flag 2 is Base64.NO_WRAP, so the strings contain no line breaks; loadEntry decodes
            // them with the same flag.
            final Pair<String, String> result = Pair.create(Base64.encodeToString(encryptedData.first, 2), Base64.encodeToString(encryptedData.second, 2));
            entry.setValue( result.first );
            entry.setSalt( result.second );
        }

        entries.put( name, entry );
        new FileWriteTask().execute( new HashMap<String, StoredEntry>( entries ), fileName );  // a copy, as the map may change while it is written
    }

    /**
     * Results always arrive through callback, and can arrive later, from the fingerprint prompt.
     * The callback receives one of three things. It gets the stored value on success. It gets the
     * device JSON for the reserved key. It gets null when the key is absent, reading or decrypting
     * fails, or fingerprint is required but unavailable or cancelled.
     */
    public final void loadEntry(String key, ResultCallback callback)
    {
        try {
            final StoredEntry entry;
            // A key matching the reserved decoded name, ignoring case, skips the map and builds
            // the device description in the else branch.
            if (!key.equalsIgnoreCase(decodeString(10, 34, '\0').intern())) {
                if ((entry = (StoredEntry) this.entries.get(key)) != null) {
                    Object value;
                    EnumSet<MessageFlag> flags;
                    final boolean useFingerPrint = (flags = entry.getFlags()).contains(MessageFlag.FINGERPRINT);
                    final boolean encrypted = flags.contains(MessageFlag.ENCRYPTED);

                    // Decryption happens before any fingerprint check and uses the salt saved by
                    // putEntry. The bytes are then read back with Java deserialization.
                    if (encrypted || useFingerPrint) {
                        final String result = (String) entry.getValue();
                        final String salt = entry.getSalt();

                        final byte[] encryptedBytes = Base64.decode(result, 2);
                        final byte[] saltBytes = Base64.decode(salt, 2);

                        final byte[] cipherBytes = this.crypto.decrypt(encryptedBytes, saltBytes);

                        final ByteArrayInputStream byteIn = new ByteArrayInputStream(cipherBytes);

                        final ObjectInputStream objIn = new ObjectInputStream(byteIn);

                        value = objIn.readObject();
                    } else {
                        value = entry.getValue();
                    }

                    // Tracing this branch: a plain or encrypted-only entry returns its value, and
                    // a fingerprint entry on a device where isFingerprintReady is false returns
                    // null. Only a fingerprint entry on a ready device falls through to the
                    // prompt.
                    if (!useFingerPrint || !this.isFingerprintReady()) {
                        final boolean requiresFingerprint = useFingerPrint;

                        if ((!requiresFingerprint || !this.isFingerprintReady()) && requiresFingerprint) {
                            callback.onResult(null);
                            return;
                        }
                        callback.onResult(value);
                        return;
                    }

                    final String message;

                    // The saved alias is the prompt text when it is present; otherwise a decoded
                    // default string is used.
                    if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(entry.getAlias())) {
                        message = entry.getAlias();
                    } else {
                        message = decodeString(28, 44, '\ube12').intern();
                    }

                    // Once the prompt is shown, this listener is the only route to callback.
                    // Success passes the already decrypted value and cancel passes null.
                    final FingerprintAuthenticator.AuthListener authListener = new FingerprintAuthenticator.AuthListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                callback.onResult( value );
                            }
                            catch( Exception ex )
                            {
                                callback.onResult( null );
                            }
                        }

                        @Override
                        public void onCancel() {
                            callback.onResult( null );
                        }
                    };

                    // Without an Activity no dialog can be shown, so the load ends as a cancel and
                    // yields null.
                    if( activity == null )
                    {
                        authListener.onCancel();
                    }
                    else
                    {
                        final FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(FingerprintManager.class);

                        // this is passed as the FingerprintDialog.FingerprintCallback that the
                        // class implements.
                        final FingerprintAuthenticator authenticator = new FingerprintAuthenticator(activity, fingerprintManager, authListener, this);

                        authenticator.showDialog(message);
                    }
                } else {
                    callback.onResult(null);
                }
            } else {
                // Builds a JSON object whose keys all come from decodeString. It holds build
                // fields, the package name, whether fingerprint is ready, and an array of three
                // identifier objects.
                final JSONObject objRoot = new JSONObject();

                final JSONObject deviceSerialNumberObj = new JSONObject();
                deviceSerialNumberObj.put(decodeString(3, 72, '\u4400').intern(), decodeString(6, 75, '\ucebe').intern());
                deviceSerialNumberObj.put(decodeString(5, 81, '\u3133').intern(), Build.SERIAL);

                final JSONObject deviceUniqueIdObj = new JSONObject();
                deviceUniqueIdObj.put(decodeString(3, 72, '\u4400').intern(), decodeString(9, 86, '\ud2ee').intern());
                deviceUniqueIdObj.put(decodeString(5, 81, '\u3133').intern(), Settings.Secure.getString(appContext.getContentResolver(), decodeString(10, 95, '\0').intern()));

                final JSONObject deviceImeiObj = new JSONObject();
                deviceImeiObj.put(decodeString(3, 72, '\u4400').intern(), decodeString(4, 105, '\0').intern());

                // The third identifier gets a value only when the decoded permission is granted
                // and getDeviceId does not throw SecurityException. Otherwise that object carries
                // its name alone.
                if (ContextCompat.checkSelfPermission(appContext, decodeString(35, 109, '\u2a3a').intern()) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(decodeString(5, 144, '\u0205').intern());
                    try {
                        deviceImeiObj.put(decodeString(5, 81, '\u3133').intern(), telephonyManager.getDeviceId());
                    } catch (SecurityException denied) {
                        // identifier not available to this app; the entry keeps no value
                    }
                }

                final JSONArray deviceIdentifiers = new JSONArray();
                deviceIdentifiers.put(deviceSerialNumberObj);
                deviceIdentifiers.put(deviceUniqueIdObj);
                deviceIdentifiers.put(deviceImeiObj);

                objRoot.put(decodeString(7, 149, '\0').intern(), decodeString(7, 156, '\0').intern());
                objRoot.put(decodeString(19, 163, '\0').intern(), Build.MANUFACTURER);
                objRoot.put(decodeString(11, 182, '\0').intern(), Build.VERSION.CODENAME);
                objRoot.put(decodeString(14, 193, '\ua2b7').intern(), Build.VERSION.SDK_INT);
                objRoot.put(decodeString(7, 207, '\0').intern(), appContext.getApplicationContext().getPackageName());
                objRoot.put(decodeString(10, 214, '\u8106').intern(), Build.VERSION_CODES.LOLLIPOP);
                objRoot.put(decodeString(14, 224, '\0').intern(), decodeString(5, 238, '\ue8fc').intern());
                objRoot.put(decodeString(10, 243, '\0').intern(), deviceIdentifiers);
                objRoot.put(decodeString(15, 253, '\ubd4e').intern(), Build.MODEL);
                objRoot.put(decodeString(16, 268, '\uf234').intern(), this.isFingerprintReady());
                callback.onResult(objRoot);
            }

        } catch (Exception e) {
            // Any exception, including a cast or stream error on an entry or a JSON error, is
            // reported as null instead of reaching the caller.
            callback.onResult( null );
        }
    }

    /**
     * Needed before loading fingerprint entries; the reference is held until clearActivity is
     * called.
     */
    public final void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public final void clearActivity()
    {
        this.activity = null;
    }

    private static char decodeTable[] = new char[]{};
    private static long decodeSeed = 1141831486725510412L;
    private int superHashCode()
    {
        return super.hashCode();
    }
    /**
     * Builds count chars from decodeTable starting at startPos. Each char is XORed with
     * index*decodeSeed, cut to 16 bits by the char cast, and with code. At index 0 the seed term
     * is 0, so the first char is table[startPos] ^ code. startPos+count must not exceed the table
     * length, or the array access throws.
     */
    private static String decodeString(int count, int startPos, char code)
    {
        final char chars[] = new char[count];

        for( int index = 0; index < count; ++index )
        {
            chars[index] = (char) (decodeTable[startPos + index] ^ (index * decodeSeed) ^ code);
        }

        return new String( chars );
    }
}
