/*
 * Builds one shopping-cart row per company: its logo, name, full-reduction banner, free-delivery
 * banner, delivery fee, product subtotal, payable total and a nested product ListView run by a
 * ShoppingCarAdapter. When the nested adapter reports a quantity change, the callback updates the
 * product and company amounts in the shared companyBeans list. It then redraws the row's totals
 * and saves the company through MySQLiteHelper. For combo products it also reloads the package
 * groups. For a chosen company it notifies ShoppingActivity. The static ShoppingActivity.boolDel
 * flag picks between the delete icon and the selection icon on every redraw.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.ShoppingActivity;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;

import java.util.List;

/**
 * 购物车中按商家分组的商品列表适配器
 */
public class CompanyProductAdapter extends ArrayAdapter<CompanyBean> {
    /**
     * Context used for inflating, string resources and the nested product adapters.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * List whose child views are searched by URL tag when a logo finishes loading.
     */
    ListView mListView;
    private AsyncImageLoader asyncImageLoader;

    /**
     * Database helper that receives the updated company after each quantity change in the nested
     * list.
     */
    MySQLiteHelper myDB;

    /**
     * Same list object handed to super, so changes made in the callback are seen by getItem as
     * well.
     */
    List<CompanyBean> companyBeans;

    public CompanyProductAdapter(Context context, List<CompanyBean> data,
                                 ListView listView) {
        super(context, 0, data);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListView = listView;

        myDB = MySQLiteHelper.getInstance(mContext);
        companyBeans=data;

        asyncImageLoader = new AsyncImageLoader();
    }

    /**
     * Shared across calls and reassigned on every getView; the quantity callback uses its own
     * holder parameter rather than this field.
     */
    ViewHolder holder = null;

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            // A new row inflates the layout once and caches its views in a holder tag; a recycled
            // row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_shoppingcar, null);
                holder.imagePhoto = (ImageView) convertView.findViewById(R.id.iv_company);

                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

                holder.textName = (TextView) convertView.findViewById(R.id.text_ordercompany);
                holder.text_product = (TextView) convertView.findViewById(R.id.text_product);
                holder.text_send = (TextView) convertView.findViewById(R.id.text_send);
                holder.text_total = (TextView) convertView.findViewById(R.id.text_total);
                holder.listview = (ListView) convertView.findViewById(R.id.listview_item);

                holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);

                holder.ll_man = (LinearLayout) convertView.findViewById(R.id.ll_man);
                holder.text_man = (TextView) convertView.findViewById(R.id.text_man);

                holder.ll_nosendprice = (LinearLayout) convertView.findViewById(R.id.ll_nosendprice);
                holder.text_nosendprice = (TextView) convertView.findViewById(R.id.text_nosendprice);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CompanyBean objbean = getItem(position);

            holder.textName.setText(objbean.getCompanyName());


            //满免
            if (objbean.getReducedAmount() == 0.0) {
                holder.ll_man.setVisibility(View.GONE);
            } else {
                holder.ll_man.setVisibility(View.VISIBLE);
                holder.text_man.setText(mContext.getResources().getString(R.string.shopping_manjian) + objbean.getCurrencyUom() + objbean.getMeetAmountReduced() + mContext.getResources().getString(R.string.shopping_manjian1) + objbean.getCurrencyUom() + Math.abs(objbean.getReducedAmount()));
            }

            // Free-delivery values are parsed with Double.valueOf. A null or non-numeric
            // companyFree or sendPrice ends up in the catch below, which blanks the total for this
            // row and leaves the rest of it drawn.
            try {
            //免配送费
            if (!objbean.getCompanyFree().equals("0")) {
                holder.ll_nosendprice.setVisibility(View.VISIBLE);
                holder.text_nosendprice.setText(mContext.getResources().getString(R.string.shopping_qisong) + objbean.getCurrencyUom() + objbean.getCompanyFree() + mContext.getResources().getString(R.string.shopping_qisong1));
            } else {
                holder.ll_nosendprice.setVisibility(View.GONE);
            }


            holder.text_send.setText(objbean.getCurrencyUom() + objbean.getSendPrice());
            holder.text_product.setText(objbean.getCurrencyUom() + CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getTotalNumber())));

            // The reduction applies only when an offer exists and the subtotal reaches
            // meetAmountReduced. The fee is waived only when a threshold exists and the
            // pre-reduction subtotal reaches it. For example, subtotal 120, threshold 100,
            // reduction 20 and free-from "100" gives 120 - 20 = 100 with no fee. Subtotal 80, no
            // offer, free-from "100" and fee "5" gives 85.
            if (objbean.getReducedAmount() == 0.0 || objbean.getTotalNumber() < objbean.getMeetAmountReduced()) {  //不能参与满免

                //不免邮
                if (objbean.getCompanyFree().equals("0") || objbean.getTotalNumber() < (Double.valueOf(objbean.getCompanyFree()))) {
                    holder.text_total.setText(objbean.getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getTotalNumber() + Double.valueOf(objbean.getSendPrice())))));
                } else {
                    holder.text_total.setText(objbean.getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getTotalNumber()))));
                }
            } else {
                if (objbean.getCompanyFree().equals("0") || objbean.getTotalNumber() < (Double.valueOf(objbean.getCompanyFree()))) {
                    holder.text_total.setText(objbean.getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getTotalNumber() - objbean.getReducedAmount() + Double.valueOf(objbean.getSendPrice())))));
                } else {
                    holder.text_total.setText(objbean.getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(objbean.getTotalNumber() - objbean.getReducedAmount()))));
                }

            }
            } catch (RuntimeException e) {
                Log.w("CompanyProductAdapter", "Cannot compute totals for row " + position, e);
                holder.ll_nosendprice.setVisibility(View.GONE);
                holder.text_total.setText("");
            }


            // Static flag read on each redraw; rows show the delete icon in delete mode and
            // otherwise the selection icon, filled blue1 when isChoose is 1.
            if (ShoppingActivity.boolDel) {

                holder.iv_del.setVisibility(View.VISIBLE);
                holder.iv_choose.setVisibility(View.GONE);

            } else {
                holder.iv_del.setVisibility(View.GONE);
                holder.iv_choose.setVisibility(View.VISIBLE);

                if (objbean.getIsChoose() == 1) {
                    holder.iv_choose.setBackgroundResource(R.drawable.blue1);
                } else {
                    holder.iv_choose.setBackgroundResource(R.drawable.blue);
                }

            }

            // The row holder is stored as the nested list's tag, so anything holding only that
            // ListView can reach this row's views.
            holder.listview.setTag(holder);
            // A fresh product adapter is built on every getView, bound to this company's product
            // list from companyBeans.
            holder.shoppingCarAdapter = new ShoppingCarAdapter(mContext, companyBeans.get(position).getProductBeans(), holder.listview);
            holder.listview.setAdapter(holder.shoppingCarAdapter);
            // Runs after setAdapter so it works from the new product adapter.
            CommonUtil.setListViewHeightBasedOnChildren(holder.listview);

            // Callback from the nested list: key is added to the product's count and postion is
            // the product's index within this company. The captured final position selects the
            // company.
            holder.shoppingCarAdapter.setToOrderOnItemClick(new ShoppingCarAdapter.ToOrderOnItemClick() {
                @Override
                public void ToOrderonItemClick(int key, int postion, ViewHolder holder) {

                    // Count is updated first, because the two following steps read the new count.
                    companyBeans.get(position).getProductBeans().get(postion).setNumber(companyBeans.get(position).getProductBeans().get(postion).getNumber() + key);

                    // The subtotal is adjusted by the difference between the old amount and the
                    // new one, so it must run before setAmount overwrites the old amount. For
                    // example, with price "12.5" and count 2 to 3, the old amount is 25 and the
                    // subtotal goes from 100 to 100 - 25 + 37.5 = 112.5.
                    companyBeans.get(position).setTotalNumber(companyBeans.get(position).getTotalNumber()
                            - companyBeans.get(position).getProductBeans().get(postion).getAmount()
                            + companyBeans.get(position).getProductBeans().get(postion).getNumber() * Double.valueOf(companyBeans.get(position).
                            getProductBeans().get(postion).getProductPrice()));

                    // Amount is stored as count times the parsed price, ready for the next
                    // change's subtraction.
                    companyBeans.get(position).getProductBeans().get(postion).setAmount(companyBeans.get(position).getProductBeans().get(postion).getNumber() * Double.valueOf(companyBeans.get(position).getProductBeans().get(postion).getProductPrice()));
                    holder.text_product.setText(companyBeans.get(position).getCurrencyUom()
                            + CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBeans.get(position).getTotalNumber())));

                    // Same total rules as in getView, applied to the updated subtotal and written
                    // through the holder passed to the callback.
                    if (companyBeans.get(position).getReducedAmount() == 0.0 || companyBeans.get(position).getTotalNumber() < companyBeans.get(position).getMeetAmountReduced()) {  //不能参与满免

                        //不免邮
                        if (companyBeans.get(position).getCompanyFree().equals("0") || companyBeans.get(position).getTotalNumber() < (Double.valueOf(companyBeans.get(position).getCompanyFree()))) {
                            holder.text_total.setText(companyBeans.get(position).getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBeans.get(position).getTotalNumber() + Double.valueOf(companyBeans.get(position).getSendPrice())))));
                        } else {
                            holder.text_total.setText(companyBeans.get(position).getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBeans.get(position).getTotalNumber()))));
                        }
                    } else {
                        if (companyBeans.get(position).getCompanyFree().equals("0") || companyBeans.get(position).getTotalNumber() < (Double.valueOf(companyBeans.get(position).getCompanyFree()))) {
                            holder.text_total.setText(companyBeans.get(position).getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBeans.get(position).getTotalNumber() - companyBeans.get(position).getReducedAmount() + Double.valueOf(companyBeans.get(position).getSendPrice())))));
                        } else {
                            holder.text_total.setText(companyBeans.get(position).getCurrencyUom() + (CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBeans.get(position).getTotalNumber() - companyBeans.get(position).getReducedAmount()))));
                        }
                    }


                    // A combo's parts are reset to the defaults for the new count: in each group
                    // the "Y" part takes the group quantity times the count, the others 0.
                    ProductBean product = companyBeans.get(position).getProductBeans().get(postion);
                    if (product.getProductTypeId().equals("2") && product.getAssocGroupBeans() != null) {
                        for (AssocGroupBean group : product.getAssocGroupBeans()) {
                            for (AssocBean assoc : group.getAssocBeans()) {
                                assoc.setQuantity("Y".equals(assoc.getIsDefault()) ? group.getAssocGroupQty() * product.getNumber() : 0);
                            }
                        }
                    }

                    // The whole company, with its updated counts, amounts and combo parts, is
                    // saved in one call.
                    myDB.UpdateShoppingCom(companyBeans.get(position));

                    // After saving, a combo's groups are replaced with what SelectPackage returns
                    // for this order id and product id, so the in-memory parts match the stored
                    // ones.
                    if (companyBeans.get(position).getProductBeans().get(postion).getProductTypeId().equals("2")) {
                        companyBeans.get(position).getProductBeans().get(postion).setAssocGroupBeans(myDB.SelectPackage(companyBeans.get(position).getMyOrderId(), companyBeans.get(position).getProductBeans().get(postion).getProductId()));
                    }

                    // Only a chosen company sends message 0 to ShoppingActivity after a change.
                    if (companyBeans.get(position).getIsChoose() == 1) {
                        ShoppingActivity.sendEmptyMessage(0);
                    }

                }
            });


            // The URL tag lets the load callback find the right view. If the row has been recycled
            // for another company, the lookup misses and the stale logo is not applied.
            holder.imagePhoto.setTag(GlobalVariable.UrlRes + objbean.getCompanyUrl() + ".png");

            Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlRes + objbean.getCompanyUrl() + ".png", null, holder.imagePhoto, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView) {

                    ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null && imageDrawable != null) {
                        imageViewByTag.setBackgroundDrawable(imageDrawable);
                    }
                }
            });

            // A null return shows the logo_round placeholder; the callback replaces it when the
            // image arrives and a view still carries its URL tag.
            if (cachedImage == null) {
                holder.imagePhoto.setBackgroundResource(R.drawable.logo_round);

            } else {
                holder.imagePhoto.setBackgroundDrawable(cachedImage);
            }
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Listener slot set through setComProOnItemClick; getView does not read it.
     */
    private ComProOnItemClick comProonItemclick;

    public interface ComProOnItemClick {
        void comProOnItemClick(View view, int groupPosition);
    }

    public void setComProOnItemClick(ComProOnItemClick itemclick) {

        comProonItemclick = itemclick;

    }

    /**
     * Caches the row's views and the nested product adapter so recycled rows skip findViewById.
     */
    public final class ViewHolder {

        public ImageView imagePhoto, iv_del, iv_choose;
        public TextView textName, text_product, text_send, text_total, text_nosendprice, text_man;
        public ListView listview;
        public LinearLayout ll_top, ll_man, ll_nosendprice;
        public ShoppingCarAdapter shoppingCarAdapter;

    }
}
