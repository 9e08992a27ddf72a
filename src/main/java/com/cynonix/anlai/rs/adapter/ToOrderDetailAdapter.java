/*
 * Feeds an ExpandableListView with order detail rows. Each group is a ProductBean from the list
 * passed in, and its children are that product's AssocBean list. getGroupView and getChildView
 * inflate their own layouts only when no recycled view is given. They cache the looked-up widgets
 * in a ViewHolder stored as the view's tag, then refill every widget from the bean at the
 * requested position. The unit string given to the constructor is prefixed to every price shown,
 * and counts and beans are read from the groups list on each call rather than from a copy.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;

import java.util.ArrayList;
import java.util.List;

public class ToOrderDetailAdapter extends BaseExpandableListAdapter
{
    List<AssocBean> assocBeans = new ArrayList<AssocBean>();

    private Context mContext;

    ExpandableListView mListView;

    /**
     * Shared with the caller; group positions index straight into this list, and child positions
     * index into each product's AssocBean list.
     */
    private List<ProductBean> groups;

    /**
     * Prefix for every money text: the unit price, the line amount and each child's price
     * adjustment.
     */
    private String unit;

    private int number;

    private LayoutInflater mChildInflater;

    private LayoutInflater mGroupInflater;

    /**
     * Both inflaters come from the same system service; groups is kept by reference, so the
     * caller's later edits to it are what the list shows.
     */
    public ToOrderDetailAdapter(Context context, List<ProductBean> groups, ExpandableListView listView, int number,
            String unit)
    {
        mContext = context;
        mChildInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = listView;
        this.groups = groups;
        this.number = number;
        this.unit = unit;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns the AssocBean at childPosition within the product at groupPosition.
        return groups.get(groupPosition).getAssocBeans().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are just the index, so the same id appears in every group; hasStableIds
        // returns false to match.
        return childPosition;
    }

    /**
     * One holder type serves both row kinds. Group rows fill the name, unit price, number, amount,
     * type and top-line fields. Child rows fill the child name, price, number and divider fields
     * plus the two positions. The fields a row kind does not use stay null.
     */
    public final class ViewHolder
    {
        public LinearLayout ll_all;

        public TextView textChildName; // 子数据名称

        public TextView textChildNumber; // 子数据数量

        public TextView textName; // 组数据名称

        public TextView textPrice; // 子数据的加减价格

        // 合计价格
        public TextView text_litle;

        public TextView text_one; // 单价

        public TextView textNumber; // 数量

        public TextView text_producttype; // 产品类型

        public View view_line;

        public int groupPosition; // 位置

        public int childPosition;

        public LinearLayout ll_top_line; // top线 分割组

    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        int count = 0;
        try
        {
            // A missing product or a null AssocBean list counts as 0 children. Any exception while
            // reading also leaves the count at 0, so a group index past the end yields 0 here
            // instead of throwing; for example, a product whose getAssocBeans() is null shows no
            // children.
            count =
                    groups.get(groupPosition) == null ? 0
                            : groups.get(groupPosition).getAssocBeans() == null ? 0 : groups.get(groupPosition)
                                    .getAssocBeans().size();
        } catch (Exception e)
        {
        }

        return count;

    }

    // 获取绑定的group
    @Override
    public Object getGroup(int groupPosition)
    {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    // 组视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        {
            if (convertView == null)
            {
                holder = new ViewHolder();
                // Inflated without a parent; the widgets are looked up once here and reused
                // through the tag on every later recycle.
                convertView = mGroupInflater.inflate(R.layout.item_layout_todetailgroup_view, null);
                holder.textName = (TextView) convertView.findViewById(R.id.textName);
                holder.text_litle = (TextView) convertView.findViewById(R.id.tv_zessj);
                holder.textNumber = (TextView) convertView.findViewById(R.id.tv_textnumber);

                holder.text_one = (TextView) convertView.findViewById(R.id.text_one);
                holder.text_producttype = (TextView) convertView.findViewById(R.id.tv_type);
                holder.ll_all = (LinearLayout) convertView.findViewById(R.id.starveview);

                holder.ll_top_line = (LinearLayout) convertView.findViewById(R.id.ll_top_line);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            // The top separator is hidden for the first group only. Both branches set visibility
            // because a recycled view may still carry the other state.
            if (groupPosition == 0)
            {
                holder.ll_top_line.setVisibility(View.GONE);
            } else
            {
                holder.ll_top_line.setVisibility(View.VISIBLE);
            }

            ProductBean objbean = groups.get(groupPosition);

            holder.textName.setText(objbean.getProductName());

            if ("2".equals(objbean.getProductTypeId()))
            {
                holder.text_one.setText(unit + objbean.getProductPrice());
            } else
            {
                holder.text_one.setText(unit + objbean.getProductPrice());
            }

            holder.textNumber.setText(String.valueOf(objbean.getNumber()));

            // The amount passes through CommonWM.changeDouble and then CommonWM.changeIntOrDouble
            // before the unit is prefixed.
            holder.text_litle.setText(unit
                    + String.valueOf(CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getAmount()))));

            // Type id "1" selects the type_jia label; every other value, including "2", selects
            // type_cay.
            if (objbean.getProductTypeId().equals("1"))
            {
                holder.text_producttype.setText(mContext.getResources().getString(R.string.type_jia));
            } else
            {
                holder.text_producttype.setText(mContext.getResources().getString(R.string.type_cay));
            }
        }
        return convertView;
    }

    // 子视图
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {

        // Any exception while building or filling the row is swallowed, and whatever convertView
        // holds at that point is returned.
        try
        {
            ViewHolder holder = null;

            if (convertView == null)
            {

                try
                {

                    holder = new ViewHolder();

                    convertView = mChildInflater.inflate(R.layout.item_layout_todetailchildview, null);
                    holder.textChildName = (TextView) convertView.findViewById(R.id.textName);
                    holder.textPrice = (TextView) convertView.findViewById(R.id.tv_alertstarve);
                    holder.textChildNumber = (TextView) convertView.findViewById(R.id.text_one);
                    holder.view_line = convertView.findViewById(R.id.view_line);
                    // 给当前的view 绑定 当前所在的 列表 和 行
                    convertView.setTag(holder);

                } catch (Exception e)
                {
                    return convertView;
                }

            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The three texts are blanked first because a recycled view still holds the previous
            // row's values; if a later step throws, the row is left blank rather than stale.
            holder.textPrice.setText("");
            holder.textChildName.setText("");
            holder.textChildNumber.setText("");

            AssocBean objbean = groups.get(groupPosition).getAssocBeans().get(childPosition);

            // Only the first child of each group shows the divider line; the else branch resets it
            // on recycled views.
            if (objbean != null && childPosition == 0)
            {
                holder.view_line.setVisibility(View.VISIBLE);
            } else
            {
                holder.view_line.setVisibility(View.GONE);
            }
            // A price of exactly "0" shows no adjustment. Any other value is labelled with the add
            // or le string according to CommonWM.plusMinus and shown as its absolute value. So
            // "-3.5" prints 3.5 and "2" prints 2.0, with the sign carried only by the label.
            if (!objbean.getPrice().equals("0"))
            {

                if (CommonWM.plusMinus(objbean.getPrice()))
                {
                    holder.textPrice.setText("(" + mContext.getResources().getString(R.string.add) + unit
                            + Math.abs(Double.valueOf(objbean.getPrice())) + ")");
                } else
                {
                    holder.textPrice.setText("(" + mContext.getResources().getString(R.string.le) + unit
                            + Math.abs(Double.valueOf(objbean.getPrice())) + ")");
                }
            } else
            {
                holder.textPrice.setText("");
            }

            holder.textChildName.setText(objbean.getAssocName().toString());
            // Quantity is followed by the part string, so a quantity of 2 shows as "2" plus that
            // text.
            holder.textChildNumber.setText(objbean.getQuantity() + mContext.getResources().getString(R.string.part));

            // Positions are recorded on child rows only, so the row's place can be read back from
            // its tag.
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;

        } catch (Exception e)
        {
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are positions, not tied to the beans, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
