import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Hashing and password-based encryption helpers
 */
public final class Encryptor {

    /**
     * Compute the 16-byte digest of the input data, hex-encoded
     */
    public static byte[] md5(byte[] data) {
        MD5Digest digest = new MD5Digest();
        byte[] result = new byte[16];

        // Update with input data
        digest.update(data, 0, data.length);
        // Finalize hash computation
        digest.doFinal(result, 0);

        return Hex.encode(result);
    }

    /**
     * Encrypt data with a key derived from the password and salt
     */
    public final byte[] encrypt(byte[] data, char[] password, byte[] salt) {
        PBEParametersGenerator generator = new PKCS12ParametersGenerator(new SHA1Digest());
        
        // Convert password to bytes: two bytes per char, big-endian, plus a trailing zero char
        byte[] passwordBytes;
        if (password.length > 0) {
            passwordBytes = new byte[(password.length + 1) << 1];
            for (int i = 0; i != password.length; i++) {
                passwordBytes[i << 1] = (byte)(password[i]>>>8);
                passwordBytes[(i << 1) + 1] = (byte)password[i];
            }
        }
        else {
            passwordBytes = new byte[0];
        }
        
        // Initialize generator with password and salt
        generator.init(passwordBytes, salt, 1);
        
        // Generate key for encryption
        byte[] keyBytes = ((KeyParameter)generator.generateDerivedParameters(192)).getKey();
        DESedeParameters.setOddParity(keyBytes);
        DESedeParameters key = new DESedeParameters(keyBytes);
        
        BufferedBlockCipher c = new PaddedBufferedBlockCipher(
            new CBCBlockCipher(new DESedeEngine())
        );
        c.init(true, key); // Set for encryption
        
        byte[] out = new byte[c.getOutputSize(data.length)];
        int len = c.processBytes(data, 0, data.length, out, 0);
        try {
            c.doFinal(out, len);
        } catch (InvalidCipherTextException ex) {
            // Handle encryption error
            out = "Cipher error".getBytes();
            ex.printStackTrace();
        }
        return out;
    }
}
