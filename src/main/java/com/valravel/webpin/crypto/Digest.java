package com.valravel.webpin.crypto;

/**
 * Base of the message digests: subclasses absorb input with update and write the result into
 * output on finish.
 */
public abstract class Digest {

    protected byte[] output;

    protected Digest(int length) {
        output = new byte[length];
    }

    public abstract void reset();

    public abstract void finish();

    public abstract void update(byte input);

    public abstract void update(byte[] input, int offset, int len);

    public void update(byte[] input) {
        update(input, 0, input.length);
    }

    /** Finishes, returns a copy of the result and resets for the next message. */
    public byte[] digest() {
        finish();
        byte[] result = output.clone();
        reset();
        return result;
    }
}
