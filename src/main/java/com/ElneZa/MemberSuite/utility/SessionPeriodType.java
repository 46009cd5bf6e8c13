package com.ElneZa.MemberSuite.utility;

/**
 * Where a session stands against the current time: over, running now, the next one to start, or later.
 */
public enum SessionPeriodType {
    PAST, CURRENT, NEXT, FUTURE
}
