// Stand-in for the Ezviz SDK's Config: its logging switch.
package com.videogo.constant;

public class Config {
    public static boolean LOGGING = false;
}
