/*
 * Decides whether fingerprint login can be offered and prepares an encrypting cipher whose key
 * lives in the Android Keystore and needs user authentication. generateCipher gets a fresh key
 * from generateKey on every call and initializes the cipher with it. puedeUsarse is a separate
 * check that needs no key.
 */
package com.velnelor.sahfer.androidgesrh.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class MyFingerprint {

    private Activity actividad = null;

    public MyFingerprint(Activity actividad) {
        this.actividad = actividad;
    }

    public boolean puedeUsarse() {
        FingerprintManager fingerprintManager = (FingerprintManager) actividad.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) actividad.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true only when there is fingerprint hardware, at least one enrolled fingerprint
        // and a secure lock screen. A key that needs user authentication can't be generated
        // without the lock screen.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure();
    }

    /**
     * An AES/CBC/PKCS7 cipher, as the key is made for, set up to encrypt with a new key; null if
     * either can't be had.
     */
    public Cipher generateCipher() {
        Cipher cipher = null;
        try {
            Cipher aes = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // If generateKey yields null, init throws, and the catch below leaves cipher null.
            aes.init(Cipher.ENCRYPT_MODE, generateKey());
            cipher = aes;
        } catch (Exception ex) {
        }
        return cipher;
    }

    private SecretKey generateKey() {
        KeyGenerator keyGenerator = null;
        try {
            KeyStore.getInstance("AndroidKeyStore");

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The alias is always the same, so each call replaces the key stored under it. Because
            // authentication is required, the cipher can't encrypt until the user authenticates
            // with it, for example through FingerprintManager.authenticate with a CryptoObject.
            keyGenerator.init(new KeyGenParameterSpec.Builder("KEY_NAME", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            return keyGenerator.generateKey();
        } catch (Exception ex) {
            return null;
        }

    }

}
