package com.torsario.net.bean;

/**
 * What XGFetch answers to JS: resultData holds JSON text (or null).
 */
public class RnBaseBean {
    public String resultCode;
    public String resultDesc;
    /**
     * JSON text as a string, so JS parses it itself.
     */
    public String resultData;

    public RnBaseBean() {
    }
}
