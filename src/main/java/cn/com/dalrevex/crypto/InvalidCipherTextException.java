package cn.com.dalrevex.crypto;

/**
 * Thrown when data to be deciphered or unpadded is not valid cipher text.
 */
public class InvalidCipherTextException extends Exception {

    public InvalidCipherTextException(String message) {
        super(message);
    }
}
