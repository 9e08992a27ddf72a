/*
 * Second tier under CayOneBean: an id and a name, the ProductBean list it owns, an int choice
 * flag, a number, a serve-time string and a boolean. Every field is set only through its setter,
 * so object fields start null, ints start at 0 and the boolean starts false.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

public class CayTwoBean implements Serializable
{
    private String cayTwoId;

    private String cayTwoName;

    private int isChoose;

    private int number;

    private String serveTime;

    private boolean bool;

    /**
     * Null until setProductBeans is called. The caller's list is held by reference, so later
     * changes to that list show here.
     */
    private List<ProductBean> productBeans;

    public List<ProductBean> getProductBeans()
    {
        return productBeans;
    }

    public void setProductBeans(List<ProductBean> productBeans)
    {
        this.productBeans = productBeans;
    }

    public String getCayTwoId()
    {
        return cayTwoId;
    }

    public void setCayTwoId(String cayTwoId)
    {
        this.cayTwoId = cayTwoId;
    }

    public String getCayTwoName()
    {
        return cayTwoName;
    }

    public void setCayTwoName(String cayTwoName)
    {
        this.cayTwoName = cayTwoName;
    }

    public int getIsChoose()
    {
        return isChoose;
    }

    public void setIsChoose(int isChoose)
    {
        this.isChoose = isChoose;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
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
