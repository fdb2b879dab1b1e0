package com.mivaro.statistics.beans;

/**
 * A net check the app asks for: the domain to probe, the kind of failure seen (reported as the
 * code when the call failed) and the trace code the result is filed under.
 */
public class InfoEntry extends RequestEntry {

    private final int type;

    private final String dataKey;

    public InfoEntry(String domain, int type, String tracecode) {
        this.type = type;
        this.dataKey = tracecode;
        setRequestHostUrl(domain != null && !domain.contains("://") ? "http://" + domain : domain);
    }

    public void setSuccess(boolean success) {
        // Success clears the code; failure stores the type as text, e.g. 3 becomes "3".
        setExceptionCode(success ? "" : String.valueOf(type));
    }

    public String getDataKey() {
        return dataKey;
    }

    /** The app asked for this check, so it is not held back by the 30-minute repeat window. */
    @Override
    public boolean ignoreInterval() {
        return true;
    }
}
