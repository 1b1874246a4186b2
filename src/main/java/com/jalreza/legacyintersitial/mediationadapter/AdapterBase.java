/*
 * Base class for mediation adapters built from a string map of parameters. Callers pass a listener
 * to the public fetch, which stores it and then delegates to the subclass's protected fetch.
 * Subclasses report results back through onRecived, onFailed and onClosed.
 */
package com.jalreza.legacyintersitial.mediationadapter;

import android.app.Activity;

import java.util.Map;

public abstract class AdapterBase {
    public interface AdapterListener {
        void onReceived();
        void onFailed();
        void onClosed();
    }
    private Map<String, String> param = null;
    private AdapterListener listener = null;
    public AdapterBase(Map<String, String> params) {
        setParameters(params);
    }
    protected Map<String,String> getParameters() {
        return param;
    }
    private void setParameters(Map<String, String> params) {
        param = params;
    }
    public void fetch(Activity activity, AdapterListener listener) {
        // The listener is stored before delegating, so callbacks fired synchronously inside the
        // subclass fetch reach it.
        this.listener = listener;
        fetch(activity);
    }
    
    protected abstract void fetch(Activity activity);

    /**
     * The listener is null until the public fetch runs, so a callback before then throws
     * NullPointerException.
     */
    protected void onRecived() {
        listener.onReceived();
    }
    protected void onFailed() {
        listener.onFailed();
    }
    protected void onClosed() {
        listener.onClosed();
    }
}
