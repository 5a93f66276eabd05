package ru.torteza.rma.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BikAccountVerifierTest {

    @Test
    public void correspondentAccountChecksAgainstTheBiksRkcDigits() {
        assertTrue(BikAccountVerifier.verify("044525225", "30101810400000000225", BikAccountVerifier.RKC));
        assertFalse(BikAccountVerifier.verify("044525225", "30101810500000000225", BikAccountVerifier.RKC));
    }

    @Test
    public void settlementAccountChecksAgainstTheBiksLastDigits() {
        assertTrue(BikAccountVerifier.verify("044525225", "40702810938000000001", BikAccountVerifier.KREDIT));
        assertFalse(BikAccountVerifier.verify("044525225", "40702810338000000001", BikAccountVerifier.KREDIT));
    }

    @Test(expected = IllegalArgumentException.class)
    public void accountOfWrongLengthIsRefused() {
        BikAccountVerifier.verify("044525225", "4070281033800000000", BikAccountVerifier.KREDIT);
    }
}
