/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key and IV held in
 * the object. encrypt returns Base64 text, and deEncrypt decodes that Base64 and turns it back
 * into a UTF-8 string.
 */
package com.xg.storage.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object  EncryptUtils {
    private var sKey = "AES_KEY_16_BYTES"  //key
    private var ivParameter = "AES_IV_16_BYTES_"

    @Throws(Exception::class)
    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val raw = sKey.toByteArray(Charsets.UTF_8)
        val skeySpec = SecretKeySpec(raw, "AES")
        val iv = IvParameterSpec(ivParameter.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        val charSet = Charset.forName("utf-8")
        val encrypted = cipher.doFinal(plainText.toByteArray(charset = charSet))
        // Base64.DEFAULT wraps long output with line breaks; deEncrypt decodes with the same flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    fun deEncrypt(cipherText: String): String {
        var text = ""
        // Any exception, such as bad Base64 or bad padding, is caught and the initial empty text
        // is returned, so an empty result may also mean failure.
        try {
            val charSet = Charset.forName("ASCII")
            val raw = sKey.toByteArray(charset = charSet)
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(ivParameter.toByteArray(Charsets.UTF_8))
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
            val encrypted = Base64.decode(cipherText, Base64.DEFAULT)
            val original = cipher.doFinal(encrypted)
            val charsetName = Charset.forName("utf-8")
            text = String(original, charset = charsetName)
        } catch (ex: Exception) {
        }
        return text
    }

}
