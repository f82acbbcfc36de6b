/*
 * Bit-flag constants select which device and browser attributes are gathered, each a distinct
 * power of two, so callers combine them with OR and test them with AND; composite masks group
 * related flags, and no flag uses bit value 1.
 */
package com.dalsalio.TrustDefenderMobile;

class BaseConfig {
    static final int THM_OPTION_BROWSER_STRING = 2;
    static final int THM_OPTION_MIME_TYPES = 4;
    static final int THM_OPTION_TIME_ZONE = 8;
    static final int THM_OPTION_SCREEN_DIM = 16;
    static final int THM_OPTION_BROWSER_PLUGINS = 32;
    /**
     * Groups the three browser-related bits, 2 | 4 | 32 = 38.
     */
    static final int THM_OPTION_WEBVIEW = (THM_OPTION_BROWSER_STRING | THM_OPTION_MIME_TYPES | THM_OPTION_BROWSER_PLUGINS);
    /**
     * Holds the same bits as the WebView mask, so both equal 38.
     */
    static final int THM_OPTION_VALID_DYNAMIC_INVERSE = THM_OPTION_BROWSER_STRING | THM_OPTION_MIME_TYPES | THM_OPTION_BROWSER_PLUGINS;
    static final int THM_OPTION_TCP_FP = 64;
    static final int THM_OPTION_TCP_TARPIT = 128;
    static final int THM_OPTION_GATHER_URLS = 256;
    static final int THM_OPTION_ALTERNATE_ID = 512;
    /**
     * 256 | 512 = 768, the two dynamic bits that the all-options mask leaves out.
     */
    static final int THM_OPTION_VALID_DYNAMIC = THM_OPTION_GATHER_URLS | THM_OPTION_ALTERNATE_ID;
    static final int THM_OPTION_DNS = 1024;
    static final int THM_OPTION_SELF_HASH = 2048;
    static final int THM_OPTION_INSTALLED_HASH = 4 * 1024;
    static final int THM_OPTION_RUNNING_HASH = 8 * 1024;
    static final int THM_OPTION_CHECK_URLS = 16 * 1024;
    /**
     * Covers both hash checks, 4096 | 8192 = 12288.
     */
    static final int THM_OPTION_ALL_HASH = (THM_OPTION_INSTALLED_HASH | THM_OPTION_RUNNING_HASH);
    // Every option bit from 2 up to 16384, except the dynamic (gather URLs / alternate id) ones
    public static final int THM_OPTION_ALL = (THM_OPTION_BROWSER_STRING | THM_OPTION_MIME_TYPES | THM_OPTION_TIME_ZONE | THM_OPTION_SCREEN_DIM | THM_OPTION_BROWSER_PLUGINS | THM_OPTION_TCP_FP | THM_OPTION_TCP_TARPIT |
            THM_OPTION_DNS | THM_OPTION_SELF_HASH | THM_OPTION_ALL_HASH | THM_OPTION_CHECK_URLS);
}
