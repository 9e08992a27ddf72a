/*
 * Top level of a two-tier hierarchy: each CayOneBean has an id and a name and owns a list of
 * CayTwoBean, each of which lists ProductBean entries. It also carries an int choice flag, a
 * serve-time string and a boolean, all set only through setters.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

public class CayOneBean implements Serializable
{
    private String cayOneId;

    private String cayOneName;

    private int isChoose;

    private String serveTime;

    private boolean bool;

    /**
     * Null until setCayTwoBeans is called; the list passed in is held as is.
     */
    private List<CayTwoBean> cayTwoBeans;

    public List<CayTwoBean> getCayTwoBeans()
    {
        return cayTwoBeans;
    }

    public void setCayTwoBeans(List<CayTwoBean> cayTwoBeans)
    {
        this.cayTwoBeans = cayTwoBeans;
    }

    public String getCayOneId()
    {
        return cayOneId;
    }

    public void setCayOneId(String cayOneId)
    {
        this.cayOneId = cayOneId;
    }

    public String getCayOneName()
    {
        return cayOneName;
    }

    public void setCayOneName(String cayOneName)
    {
        this.cayOneName = cayOneName;
    }

    public int getIsChoose()
    {
        return isChoose;
    }

    public void setIsChoose(int isChoose)
    {
        this.isChoose = isChoose;
    }

    public String getServeTime()
    {
        return serveTime;
    }

    public void setServeTime(String serveTime)
    {
        this.serveTime = serveTime;
    }

    public boolean isBool()
    {
        return bool;
    }

    public void setBool(boolean bool)
    {
        this.bool = bool;
    }

}
