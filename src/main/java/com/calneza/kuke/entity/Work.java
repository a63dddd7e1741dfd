/*
 * Musical work record with an id, two names, a description, an opus number and the year composed,
 * all stored as strings. Unlike Catalogue and WorkCat, its name getters have no fallback.
 */
package com.calneza.kuke.entity;

public class Work {
    private String workId;
    private String workName;
    private String workCName;
    private String workDesc;
    private String opusNum;
    private String yearComposed;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    /**
     * Returned as it is, even when workCName is empty and workName is set.
     */
    public String getWorkCName() {
        return workCName;
    }

    public void setWorkCName(String workCName) {
        this.workCName = workCName;
    }

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getOpusNum() {
        return opusNum;
    }

    public void setOpusNum(String opusNum) {
        this.opusNum = opusNum;
    }

    public String getYearComposed() {
        return yearComposed;
    }

    public void setYearComposed(String yearComposed) {
        this.yearComposed = yearComposed;
    }
}
