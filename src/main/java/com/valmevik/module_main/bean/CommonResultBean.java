/*
 * Wraps one final message string so that it can be posted as a single object.
 */
package com.valmevik.module_main.bean;

/**
 * A message for the screen, posted by BaseViewModel.postMessage.
 */
public class CommonResultBean {
    public final String message;

    public CommonResultBean(String message) {
        this.message = message;
    }
}
