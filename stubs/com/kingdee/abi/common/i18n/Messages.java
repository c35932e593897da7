// Stand-in for the analysis framework's localized messages: there are no translations, so the default text is the answer.
package com.kingdee.abi.common.i18n;

public class Messages {

    public enum ProjectName {
        ABI_COSMIC_COMMON
    }

    public static String getMLS(String key, String defaultText, ProjectName projectName) {
        return defaultText;
    }
}
