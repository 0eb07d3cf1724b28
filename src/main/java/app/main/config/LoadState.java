/*
 * Three steps of one request: START while it runs, then SUCCESS or FAILED.
 */
package app.main.config;

/**
 * State of a request shown in the list (e.g. collecting a sticker pack).
 */
public enum LoadState {
    START, SUCCESS, FAILED
}
