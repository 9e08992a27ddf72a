/*
 * Holds one add-on choice attached to an ordered product: its name, price adjustment as text,
 * quantity, and the ids of its group, order and products. In ToOrderDetailAdapter each AssocBean
 * becomes a child row. That row shows assocName and quantity, plus the price adjustment unless the
 * price is "0".
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

public class AssocBean implements Serializable
{
    private String description;

    private String productName;

    private String assocGroupName;

    private long myOrderId;

    private int assocId;

    /**
     * Defaults to 0 when never set, and the child row then shows 0 followed by the part string.
     */
    private int quantity;

    private int productAssocGroupId;

    // 是不是圈选1 已圈选，0 未圈选
    private String isDefault;

    // 加菜单
    private String price;

    // 加菜单名称
    private String assocName;

    // 加菜单的菜ID
    private int toProductId;

    private int productId;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getAssocGroupName()
    {
        return assocGroupName;
    }

    public void setAssocGroupName(String assocGroupName)
    {
        this.assocGroupName = assocGroupName;
    }

    public long getMyOrderId()
    {
        return myOrderId;
    }

    public void setMyOrderId(long myOrderId)
    {
        this.myOrderId = myOrderId;
    }

    public int getAssocId()
    {
        return assocId;
    }

    public void setAssocId(int assocId)
    {
        this.assocId = assocId;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public int getProductAssocGroupId()
    {
        return productAssocGroupId;
    }

    public void setProductAssocGroupId(int productAssocGroupId)
    {
        this.productAssocGroupId = productAssocGroupId;
    }

    public String getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }

    /**
     * Kept as text. ToOrderDetailAdapter compares it with "0" and otherwise parses it with
     * Double.valueOf, so the string must hold a number for the price label to appear.
     */
    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    /**
     * Text placed in the child row's name field.
     */
    public String getAssocName()
    {
        return assocName;
    }

    public void setAssocName(String assocName)
    {
        this.assocName = assocName;
    }

    public int getToProductId()
    {
        return toProductId;
    }

    public void setToProductId(int toProductId)
    {
        this.toProductId = toProductId;
    }

    public int getProductId()
    {
        return productId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

}
