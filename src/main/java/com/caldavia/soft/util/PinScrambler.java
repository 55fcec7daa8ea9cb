package com.caldavia.soft.util;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Handles scrambling of a PIN.
 *
 */
public class PinScrambler {

    private static final PinScrambler INSTANCE = new PinScrambler();

    /**
     * Gets the singleton instance.
     *
     * @return the {@link PinScrambler} singleton instance
     */
    public static PinScrambler getInstance() {
        return INSTANCE;
    }

    private PinScrambler() {

    }

    /**
     * Generates a scrambled PIN value.
     *
     * @param initValue the initial value used for scrambling
     * @param transPin the PIN digits
     * @return SHA-256 hash of scrambled PIN
     * @throws NoSuchAlgorithmException when error occurs at hash generation
     */
    public String scramblePin(String initValue, String transPin) throws NoSuchAlgorithmException {

        // Validate input
        if (initValue == null || initValue.equals(""))
            throw new RuntimeException("initValue is empty.");
        if (transPin == null || transPin.equals(""))
            throw new RuntimeException("transPin is empty.");

        // Parse PIN
        ArrayList<Integer> idxtrans = new ArrayList<>();
        for (int i = 0; i < transPin.length(); i++) {
            String s = transPin.substring(i, i + 1);
            Integer k = Integer.parseInt(s);
            idxtrans.add(k);
        }

        int i, j;

        // Substrings of increasing length 1..10 from the start of initValue
        ArrayList<String> idx16ins = new ArrayList<>();
        i = 1;
        j = 0;
        while (i <= 10) {
            String subInitValue = initValue.substring(j, j + i);
            idx16ins.add(subInitValue);
            j = j + i;
            i++;
        }

        // initValue split into ten equal-length chunks
        ArrayList<String> idx16miss = new ArrayList<>();
        int idx_11 = initValue.length() / 10;
        i = 0;
        j = idx_11 * 10;
        while (i < j) {
            String subInitValue = initValue.substring(i, i + idx_11);
            idx16miss.add( subInitValue);
            i = i + idx_11;
        }

        StringBuilder buff = new StringBuilder();
        for (Integer idx : idxtrans) {
            try {
                buff.append(idx16ins.get(idx)).append(idx).append(idx16miss.get(idx));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return CryptoUtils.sha256Hex(buff.toString()); //所有buff字串做SHA-256運算後的亂數回傳
    }
}
