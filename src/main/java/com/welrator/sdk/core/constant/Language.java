/*
 * Integer language codes for the SDK, mapped to locales by CountryHelper.initLanguage; DEFAULT and
 * any unmapped code fall back to the device locale.
 */
package com.welrator.sdk.core.constant;

/**
 * 用于设置SDK语言
 */
public class Language {
    public static final int DEFAULT = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int ENGLISH = 2;
    public static final int SIMPLIFIED_CHINESE = 3;

    /**
     * Protected, so these codes are reachable only from this package and from subclasses such as
     * CountryHelper.
     */
    protected static final int JAPANESE = 4;
    protected static final int KOREAN = 5;
    protected static final int THAI = 6;
    protected static final int HINDI = 7;
    public static final int VN = 8;
}
