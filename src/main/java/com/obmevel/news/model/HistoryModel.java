/*
 * Gson fills each field by its JSON name from one element of taskList. Every value, seconds and
 * levelNo included, stays text. AdManager keeps a field of its own for each of these except isDone
 * and isPerform. The getters and setters only pass the fields through.
 */
package com.obmevel.news.model;

/**
 * One bonus task of the user, with its state: isDone "true", "false" or "reject", and isPerform
 * "1" for the one to perform next.
 */
public class HistoryModel {
    private String adsTask;
    private String levelNo;
    /**
     * Text, so any number in it must be parsed by the reader.
     */
    private String seconds;
    private String taskOn;
    private String taskName;
    private String url;
    /**
     * HistoryFragment matches this ignoring case; null or any unlisted value shows as Pending.
     */
    private String isDone;
    private String adType;
    private String taskString;
    private String isPerform;

    public String getAdsTask() {
        return adsTask;
    }

    public void setAdsTask(String adsTask) {
        this.adsTask = adsTask;
    }

    public String getLevelNo() {
        return levelNo;
    }

    public void setLevelNo(String levelNo) {
        this.levelNo = levelNo;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getTaskOn() {
        return taskOn;
    }

    public void setTaskOn(String taskOn) {
        this.taskOn = taskOn;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTaskString() {
        return taskString;
    }

    public void setTaskString(String taskString) {
        this.taskString = taskString;
    }

    public String getIsPerform() {
        return isPerform;
    }

    public void setIsPerform(String isPerform) {
        this.isPerform = isPerform;
    }
}
