// Part of the VK SDK stand-in (see com.vk.api.sdk.VK).
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    private final String authError;

    public VKAuthException(String authError) {
        super(authError);
        this.authError = authError;
    }

    public String getAuthError() {
        return authError;
    }
}
