/*
 * Carries one elapsed time, in milliseconds, under the key "totalTimeInMills".
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

public class ModuleTrackReqBean {

    /**
     * long rather than int: an int holds at most 2,147,483,647 ms, about 24.8 days.
     */
    @SerializedName("totalTimeInMills")
    private long totalTimeInMills;

    public long getTotalTimeInMills() {
        return totalTimeInMills;
    }

    public void setTotalTimeInMills(long totalTimeInMills) {
        this.totalTimeInMills = totalTimeInMills;
    }
}
