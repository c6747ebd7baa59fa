package vpn.master.free.unblock.proxy.vpnmaster.tunnel;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One direction of the Shadowsocks aes-256-cfb stream cipher. The sender's first output starts
 * with its random 16-byte IV; the receiver takes the first 16 bytes it sees as the IV. CFB128 is
 * run here over AES/ECB so every byte comes out at once (the JDK's AES/CFB holds back partial
 * blocks until a block is full).
 */
public class RabbitVPNShadowsocksCipher {
    public static final int IV_LENGTH = 16;

    private final boolean rabbitvpn_Encrypt;
    private final byte[] rabbitvpn_Key;
    private final byte[] rabbitvpn_Register = new byte[IV_LENGTH];
    private final byte[] rabbitvpn_Stream = new byte[IV_LENGTH];
    private int rabbitvpn_IvRead;
    private int rabbitvpn_Pos;
    private Cipher rabbitvpn_Aes;

    public RabbitVPNShadowsocksCipher(String password, boolean encrypt) throws GeneralSecurityException {
        rabbitvpn_Encrypt = encrypt;
        rabbitvpn_Key = bytesToKey(password, 32);
    }

    /** OpenSSL EVP_BytesToKey with MD5, one round, no salt. */
    public static byte[] bytesToKey(String password, int keyLength) throws GeneralSecurityException {
        byte[] pass = password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] key = new byte[keyLength];
        byte[] last = new byte[0];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (int i = 0; i < keyLength; i += last.length) {
            md5.update(last);
            md5.update(pass);
            last = md5.digest();
            System.arraycopy(last, 0, key, i, Math.min(last.length, keyLength - i));
        }
        return key;
    }

    public byte[] update(byte[] in, int off, int len) throws GeneralSecurityException {
        byte[] iv = new byte[0];
        if (rabbitvpn_Aes == null && rabbitvpn_Encrypt) {
            new SecureRandom().nextBytes(rabbitvpn_Register);
            iv = rabbitvpn_Register.clone();
            rabbitvpn_IvRead = IV_LENGTH;
        }
        while (rabbitvpn_IvRead < IV_LENGTH && len > 0) {
            rabbitvpn_Register[rabbitvpn_IvRead++] = in[off++];
            len--;
        }
        if (rabbitvpn_IvRead < IV_LENGTH) {
            return iv;
        }
        if (rabbitvpn_Aes == null) {
            rabbitvpn_Aes = Cipher.getInstance("AES/ECB/NoPadding");
            rabbitvpn_Aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rabbitvpn_Key, "AES"));
        }
        byte[] out = new byte[iv.length + len];
        System.arraycopy(iv, 0, out, 0, iv.length);
        for (int i = 0; i < len; i++) {
            if (rabbitvpn_Pos == 0) {
                rabbitvpn_Aes.doFinal(rabbitvpn_Register, 0, IV_LENGTH, rabbitvpn_Stream, 0);
            }
            byte b = in[off + i];
            byte o = (byte) (b ^ rabbitvpn_Stream[rabbitvpn_Pos]);
            rabbitvpn_Register[rabbitvpn_Pos] = rabbitvpn_Encrypt ? o : b;
            out[iv.length + i] = o;
            rabbitvpn_Pos = (rabbitvpn_Pos + 1) % IV_LENGTH;
        }
        return out;
    }
}
