package com.dalsabex.ivms.isp.appkey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务认证加密键(城市配置 extInfo.appServKey),用于解密城市服务器的加密应答(十六进制 AES)
 */
public class AppKeyManager {

    private static byte[] appServKey;

    public static synchronized void init(byte[] key) {
        appServKey = key;
    }

    /**
     * 未设置键时原样返回;应答不是十六进制文本(未加密)时抛出 NumberFormatException
     */
    public static String decrypt(String text) {
        byte[] key = appServKey;
        if (key == null || text == null) {
            return text;
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
