/*
 * Groups a set of AssocBean choices under one named group for a product. It also carries the group
 * id, a quantity, a repeat flag as text, a count and an order id. All fields are plain getters and
 * setters, with nothing derived or checked.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

public class AssocGroupBean implements Serializable
{
    private int assocGroupId;

    private String assocGroupName;

    private int assocGroupQty;

    /**
     * Kept as a string, not a boolean; the values it takes are set by whoever fills the bean.
     */
    private String isRepeat;

    private int productId;

    /**
     * Not created here: it is null until setAssocBeans is called, and the caller's list is kept
     * rather than copied.
     */
    private List<AssocBean> assocBeans;

    private int number;

    private long myOrderId;

    public int getAssocGroupId()
    {
        return assocGroupId;
    }

    public void setAssocGroupId(int assocGroupId)
    {
        this.assocGroupId = assocGroupId;
    }

    public String getAssocGroupName()
    {
        return assocGroupName;
    }

    public void setAssocGroupName(String assocGroupName)
    {
        this.assocGroupName = assocGroupName;
    }

    public int getAssocGroupQty()
    {
        return assocGroupQty;
    }

    public void setAssocGroupQty(int assocGroupQty)
    {
        this.assocGroupQty = assocGroupQty;
    }

    public String getIsRepeat()
    {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat)
    {
        this.isRepeat = isRepeat;
    }

    public int getProductId()
    {
        return productId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public List<AssocBean> getAssocBeans()
    {
        return assocBeans;
    }

    public void setAssocBeans(List<AssocBean> assocBeans)
    {
        this.assocBeans = assocBeans;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public long getMyOrderId()
    {
        return myOrderId;
    }

    public void setMyOrderId(long myOrderId)
    {
        this.myOrderId = myOrderId;
    }

}
