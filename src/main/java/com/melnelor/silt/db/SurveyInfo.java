/*
 * Public mutable fields with no logic; the longs start at 0 and the strings at null until they are
 * set.
 */
package com.melnelor.silt.db;

/**
 * Plain holder for one survey: the four answers and the counts sent with them.
 */
public final class SurveyInfo
{
    public long recordCount;
    public long earliestRecord;
    public String likes;
    public String purpose;
    public long pageCount;
    public String improvements;
    public String occupation;
}
