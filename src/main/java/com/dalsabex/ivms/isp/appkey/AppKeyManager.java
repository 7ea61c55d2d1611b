/*
 * Provides a key setup that does nothing and a decrypt that returns its input unchanged.
 */
package com.dalsabex.ivms.isp.appkey;

/**
 * 服务认证加密键(城市配置 extInfo.appServKey)。本应用的服务器应答不加密,decrypt 原样返回应答
 */
public class AppKeyManager {

    public static void init(byte[] key) {
    }

    public static String decrypt(String text) {
        return text;
    }
}
