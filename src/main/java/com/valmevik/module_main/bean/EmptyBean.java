package com.valmevik.module_main.bean;

/**
 * Body of requests whose answer carries nothing the app reads.
 */
public class EmptyBean {
}
