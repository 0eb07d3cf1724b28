/*
 * Pairs a load state with a list position, so a screen can update just that row as the collect
 * request changes state.
 */
package com.valmevik.module_main.bean;

import app.main.config.LoadState;

/**
 * Outcome of collecting the sticker pack shown at position of the market list.
 */
public class CollectPastePaper {
    public final LoadState status;
    public final int position;

    public CollectPastePaper(LoadState status, int position) {
        this.status = status;
        this.position = position;
    }

    public LoadState getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}
