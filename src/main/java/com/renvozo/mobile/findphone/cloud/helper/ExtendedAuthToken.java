/*
 * Immutable pair of an auth token and a security string that converts to and from one comma-joined
 * string. toPlain writes the token, a comma, then the security value. parse splits on commas and
 * accepts exactly two parts, so for a token tA and a security value sB, parse(toPlain()) rebuilds
 * an equal object.
 */
package com.renvozo.mobile.findphone.cloud.helper;

import android.text.TextUtils;

public final class ExtendedAuthToken {
    private static final String SP = ",";

    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken build(String authToken, String security) {
        return new ExtendedAuthToken(authToken, security);
    }

    /**
     * Returns null for null or empty input, and for any split that does not give exactly two
     * parts. For example, a value with an extra comma gives three parts. split drops trailing
     * empty parts, so a,b, still parses as two, while a, gives one and returns null.
     */
    public static ExtendedAuthToken parse(String str) {
        ExtendedAuthToken result = null;
        if (!TextUtils.isEmpty(str)) {
            String[] raws = str.split(SP);
            if (raws.length == 2) {
                result = new ExtendedAuthToken(raws[0], raws[1]);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExtendedAuthToken that = (ExtendedAuthToken) o;

        if (authToken != null ? !authToken.equals(that.authToken) : that.authToken != null)
            return false;
        if (security != null ? !security.equals(that.security) : that.security != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31*hash(authToken)+hash(security), treating a null field as 0, so objects that
        // equals matches get the same hash.
        int result = 0;
        if (authToken != null) {
            result = 31 * authToken.hashCode();
        }
        if (security != null) {
            result = result + security.hashCode();
        }
        return result;
    }

    /**
     * StringBuilder writes a null field as the text null, which parse would then read back as a
     * literal value.
     */
    public String toPlain() {
        return new StringBuilder().append(authToken).append(SP)
                .append(security).toString();
    }
}
