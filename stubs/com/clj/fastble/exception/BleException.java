package com.clj.fastble.exception;

/**
 * Replacement for FastBle's BleException (FastBle is not served by any registry here): why a
 * connect, write or notify failed.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
