/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using fixed key and IV
 * constants and Base64 text for the ciphertext; StorageValueConverter calls it for entries whose
 * isEncrypt flag is set.
 */
package app.storage2

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypto {
    /**
     * AES accepts only 16-, 24- or 32-byte keys and CBC needs a 16-byte IV, so changing the
     * lengths of these strings makes cipher.init throw.
     */
    private const val KEY = "AES_KEY_16_BYTES"
    private const val IV = "AES_IV_16_BYTES_"

    /**
     * 加密字符串
     */
    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val raw = KEY.toByteArray()
        val skeySpec = SecretKeySpec(raw, "AES")
        val iv = IvParameterSpec(IV.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
        val encrypted = cipher.doFinal(plainText.toByteArray(Charset.forName("utf-8")))
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    /**
     * 解密字符串
     */
    fun decrypt(cipherText: String): String {
        // Any failure, such as bad Base64 or wrong padding, is caught, and the empty initial value
        // is returned instead of an exception.
        var decryptedString = ""
        try {
            val raw = KEY.toByteArray(Charset.forName("ASCII"))
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv = IvParameterSpec(IV.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
            val encrypted = Base64.decode(cipherText, Base64.DEFAULT)
            val original = cipher.doFinal(encrypted)
            decryptedString = String(original, Charset.forName("utf-8"))
        } catch (ex: Exception) {
        }
        return decryptedString
    }

}
