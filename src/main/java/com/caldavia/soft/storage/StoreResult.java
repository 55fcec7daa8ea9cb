/*
 * Status code plus the value, map or ciphertext a storage step produces.
 */
package com.caldavia.soft.storage;

import java.util.HashMap;

public class StoreResult
    {
    public int          code;
    public byte[]  value;
    HashMap map;
    byte[] encrypted;

    }
