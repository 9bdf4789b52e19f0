package com.nexus.followup;

import java.net.URI;

import org.json.JSONObject;

/** A merchant connection: the channel's HTTPS base, its code, and whether it registers (enroll). */
final class PairingLink {
    final String base;
    final String code;
    final boolean enroll;

    private PairingLink(String base, String code, boolean enroll) {
        this.base = base;
        this.code = code;
        this.enroll = enroll;
    }

    /** The JSON form {"base":…,"code":…,"mode":…}; null for anything else. */
    static PairingLink parse(String value) {
        try {
            JSONObject json = new JSONObject(value.trim());
            return of(json.optString("base", null), json.optString("code", null),
                    json.optString("mode", null));
        } catch (Exception notJson) {
            return null;
        }
    }

    /** Null unless base is an https URL with a host and code is not empty. */
    static PairingLink of(String base, String code, String mode) {
        if (base == null || code == null || code.trim().isEmpty()) return null;
        try {
            URI uri = new URI(base.trim());
            if (!"https".equals(uri.getScheme()) || uri.getHost() == null) return null;
        } catch (Exception invalid) {
            return null;
        }
        return new PairingLink(base.trim(), code.trim(), "enroll".equals(mode));
    }
}
