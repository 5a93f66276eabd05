package ru.torteza.rma.model.keeperpayments.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * Fixed DESede key that seals the kept cart file; it must stay the same across runs, or the
 * saved cart can no longer be read.
 */
public class KeeperKeyUtils {

    public static final Key KEY = new SecretKeySpec(
            "rma-keeper-payments-key!".getBytes(StandardCharsets.US_ASCII), "DESede");
}
