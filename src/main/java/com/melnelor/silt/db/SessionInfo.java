package com.melnelor.silt.db;

/**
 * Plain holder for one timed session: start, end, duration and four descriptive strings.
 */
public final class SessionInfo
{
    public long duration;
    public long startTime;
    public String category;
    public String label;
    public long endTime;
    public String source;
    public String value;
}
