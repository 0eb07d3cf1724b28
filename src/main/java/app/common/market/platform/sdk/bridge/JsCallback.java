/*
 * JsBridge invokes the three log callbacks on the UI thread; sendMessageToWeb goes the other way,
 * toward the page.
 */
package app.common.market.platform.sdk.bridge;

/**
 * The page hosting a JsBridge: answers the web page and receives its logs.
 */
public interface JsCallback {
    void sendMessageToWeb(String message);

    void onDebugLog(String msg);

    void onErrorLog(String msg);

    void onAaaLog(String msg);
}
