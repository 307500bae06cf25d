/*
 * Preference key names shared as constants, so every reader and writer of a stored value uses the
 * same string. Renaming one leaves the values already saved under the old name unread.
 */
package com.brisaria.gamesdk.core;

/**
 * Keys of the values the SDK keeps in the default SPUtils preferences.
 */
public final class PrefKeys {
    public static final String userIdKey = "user_id";
    public static final String userTokenKey = "user_token";
    public static final String bindStatusKey = "bind_status";
    public static final String bindListKey = "bind_list";
    public static final String lastLoginTypeKey = "last_login_type";
    public static final String faqsStatusKey = "faqs_status";
    public static final String packageAuditingKey = "package_auditing_status";
    public static final String afTagKey = "af_tag";
    public static final String gpIdKey = "gp_id";
    public static final String uuidKey = "device_uuid";

    private PrefKeys() {
    }
}
