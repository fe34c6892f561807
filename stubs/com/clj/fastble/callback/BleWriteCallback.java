package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Replacement for FastBle's write callback (FastBle is not served by any registry here).
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
