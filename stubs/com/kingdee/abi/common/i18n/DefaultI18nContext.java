// Stand-in for the analysis framework's i18n context: the locale of a user context.
package com.kingdee.abi.common.i18n;

import java.util.Locale;

public class DefaultI18nContext {
    private final Locale locale;

    public DefaultI18nContext(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
