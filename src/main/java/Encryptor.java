import a.a.b.b_2;
import a.a.b.d_2;

/**
 * Hashing and password-based encryption helpers
 */
public final class Encryptor {

    /**
     * Compute the 16-byte digest of the input data, hex-encoded
     */
    public static byte[] md5(byte[] data) {
        a.a.b.a.c digest = new a.a.b.a.c();
        byte[] result = new byte[16];

        // Update with input data
        digest.a(data, 0, data.length);
        // Finalize hash computation
        digest.b(result, 0);

        return a.a.a.f.a(result);
    }

    /**
     * Encrypt data with a key derived from the password and salt
     */
    public final byte[] encrypt(byte[] data, char[] password, byte[] salt) {
        a.a.b.i generator = new a.a.b.e.a_2(new a.a.b.a.b());
        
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
        generator.a(passwordBytes, salt, 1);
        
        // Generate key for encryption
        byte[] keyBytes = ((a.a.b.b.e)generator.a(192)).a();
        a.a.b.b.c.a(keyBytes);
        a.a.b.b.c key = new a.a.b.b.c(keyBytes);
        
        d_2 c = new a.a.b.c.b(
            new a.a.a.a_2(new a.a.b.d.a_2())
        );
        c.a(true, key); // Set for encryption
        
        byte[] out = new byte[c.a(data.length)];
        int len = c.a(data, 0, data.length, out, 0);
        try {
            c.a(out, len);
        } catch (b_2 ex) {
            // Handle encryption error
            out = new String("Cipher error").getBytes();
            ex.printStackTrace();
        }
        return out;
    }
}
