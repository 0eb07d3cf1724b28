/*
 * Reads a single int, num, which is 0 until it is set.
 */
package com.valmevik.module_main.bean;

/**
 * Answer to a publish: num = the user's page count after it (shown as "第N手帐").
 */
public class CreateHandBookResult {
    public int num;

    public int getNum() {
        return num;
    }
}
