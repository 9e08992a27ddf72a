/*
 * Shows one order's header, progress timeline and customer review in an activity, with an
 * advertisement gallery and a way to reorder the same products. The order bean either comes from
 * the launch extras or, in new-order mode, is fetched as the customer's newest order once the root
 * layout has been measured. Each time a bean is installed, loadData fills the header and an
 * OrderProgress task rebuilds the horizontal timeline. From there, confirming receipt runs
 * ChangeStatusTask and opens CommentActivity. It also sets the static isRefresh flag, so the next
 * onResume reloads the order through OrderInfoTask. ProductTask rebuilds the order from the
 * store's current catalogue and opens ToOrderActivity, showing a dialog first if some products are
 * gone. Fields such as headerId, companyId, companyName, popMenu and arraylist are shared by the
 * UI thread callbacks of all these tasks.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.ShareGalleryAdapter;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CommentBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.OrderListDetailBean;
import com.cynonix.anlai.rs.bean.OrderProgressBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.AsyncImageLoader.ImageCallback;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.onekeyshare.OnekeyShare;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose UI fields are bound once in init and then rewritten by whichever AsyncTask last
 * finished on the UI thread, so the displayed state is that of the most recent task result.
 */
public class OrderActivity extends Activity {
    private Context mContext;
    private Bundle bundle;
    private LinearLayout layout_comment_nothing;
    private OrderListDetailBean orderListDetailBean;
    PreferencesHelper preferencesHelper;
    MySQLiteHelper mySQLiteHelper;
    private TextView txt_order_code;
    private TextView txt_order_per;
    private TextView txt_order_phone;
    private TextView txt_order_address;
    private TextView txtIM;
    private TextView text_name;
    private TextView txt_order_date;
    private TextView txt_order_tips;
    public ImageView iv_company;
    private AsyncImageLoader asyncImageLoader;
    private Button btn_Determine;
    private Button btn_back;
    private Button btn_addorder;
    private LinearLayout ll_all;
    private LinearLayout ll_point;
    private LinearLayout firmHint;
    private LinearLayout ll_detail;
    private LinearLayout ll_scroll;
    private LinearLayout ll_comment;
    public ImageView img_order_left;
    public ImageView img_order_right;
    public ImageView img_order_progress;
    private TextView cellphone;
    private TextView createDate;
    private TextView comment;
    private ImageView iv_start1;
    private ImageView iv_start2;
    private ImageView iv_start3;
    private ImageView iv_start4;
    private ImageView iv_start5;
    private LinearLayout scoreLayout;
    private TextView tv_commentCount;
    public RelativeLayout rel_order_progress;
    /**
     * Handler on the main thread, used to poll until the root layout has a size before a popup is
     * anchored to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Dot views under the ad gallery, indexed like the ads; it stays empty when there are fewer
     * than two ads, which makes the selection listener a no-op.
     */
    private List<TextView> textViews = new ArrayList<TextView>();
    private List<ADBean> adBeans = new ArrayList<ADBean>();// 广告
    private ShareGalleryAdapter shareGalleryAdapter;// 广告适配器
    private FrameLayout frame_layout;// 广告FrameLayout
    private LayoutInflater mInflater;
    /**
     * Progress entries of the current order, cleared and refilled by each OrderProgress result;
     * its size decides how many timeline cells are drawn.
     */
    private List<OrderProgressBean> arraylist = new ArrayList<OrderProgressBean>();
    private TextView OrderStrDate;
    private LinearLayout layout_OrderStrDate;
    private HorizontalScrollView ho_scroll;
    private CompanyBean companyBean;
    private AddressBean addressBean = new AddressBean();
    /**
     * Ordered products that no longer exist in the store's catalogue, filled by ProductTask in the
     * background and read again in its onPostExecute.
     */
    private List<ProductBean> lostProductsBean = new ArrayList<ProductBean>();
    /**
     * Shared Intent reused by the detail, back and confirm handlers; some handlers replace it with
     * a fresh Intent before launching.
     */
    private Intent intent = new Intent();
    /**
     * Number of timeline cells to inflate: the entry count when there are at least three,
     * otherwise padded to three, or 0 when there are no entries.
     */
    int arrayListSize;
    /**订单类型*/
    int OrderTotalDetail;
    /**该订单的公司ID*/
    String companyId;
    /**该订单的公司name*/
    String companyName;
    /**订单Id*/
    private int headerId;
    /**订单进度少于3条时为true*/
    boolean isGap = false;
    /**订单进度恰好2条时为true*/
    boolean isGapOne = false;
    /**
     * Current waiting popup; tasks create it in onPreExecute or before execute and close it
     * through CommonWM.closePop when they finish, and onPause closes it as well.
     */
    private PopMenu popMenu;
    /**
     * Delay in milliseconds between checks for a measured root layout in new-order mode.
     */
    private int detchTime = 5;
    /** 刷新订单信息判断 */
    public static boolean isRefresh = false;
    /**
     * Default display, whose width divided by 3 gives each timeline cell's width, so three cells
     * fill the screen.
     */
    Display d;
    private Gallery mGallery;
    /** 分享图片的路径 */
    public static String IMAGE;
    WindowManager wm;
    /**
     * Reads the launch extras, sets up prefs, database, image loader, share SDK and ad gallery,
     * then chooses between showing a passed-in order and waiting to fetch the newest one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the analytics library's error reporting for this activity, paired with the
        // onResume and onPause calls to MobclickAgent.
        MobclickAgent.onError(this);
        mContext = this;
        setContentView(R.layout.activity_order);
        // Preferences file "userInfo" supplies customerId for the newest-order query and
        // SelectCityId for ads and sharing.
        preferencesHelper = new PreferencesHelper(mContext, "userInfo");
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = ((Activity) mContext).getWindowManager();
        d = wm.getDefaultDisplay();
        bundle = OrderActivity.this.getIntent().getExtras();
        // 初始化数据库
        mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
        asyncImageLoader = new AsyncImageLoader();
        ShareSDK.initSDK(this);
        // init must run before any later step here, because loadData, the comment block and the
        // button visibility changes all use the views it binds.
        init();
        mGallery = (Gallery) findViewById(R.id.gallery_ad);
        // 初始化广告adapter
        shareGalleryAdapter = new ShareGalleryAdapter(mContext, adBeans, mGallery);
        mGallery.setAdapter(shareGalleryAdapter);
        mGallery.setOnItemSelectedListener(mGallerySelectListener);
        mGallery.setOnItemClickListener(mGalleryListener);
        // Without extras neither branch runs, so no order is loaded and only the listeners and ads
        // are set up.
        if (bundle != null) {
            orderListDetailBean = (OrderListDetailBean) bundle.getSerializable("orderListDetailBean");
            OrderTotalDetail = bundle.getInt("OrderTotalDetail");
            if (orderListDetailBean != null) {
                headerId = orderListDetailBean.getHeaderId();
                // Appending an empty string turns the id into text for the Bundle extras passed to
                // CommentActivity; a null name becomes the text "null".
                companyId = orderListDetailBean.getCompanyId() + "";
                companyName = orderListDetailBean.getCompanyName() + "";
                loadData();
                // Timeline loading starts only after headerId is set, because OrderProgress
                // queries by that id.
                new OrderProgress().execute();
                    btn_Determine.setVisibility(View.GONE);
                // A store id of 0 or less hides the reorder button, since ProductTask needs a
                // store to read the catalogue from.
                if(orderListDetailBean.getStoreId()<=0)
                {
                   btn_addorder.setVisibility(View.GONE);
                }
                // A review that already exists is shown read-only; otherwise an entry point to
                // write one appears only for status code 12, and for any other status the section
                // is hidden.
                CommentBean customerComment = orderListDetailBean.getCustomerComment();
                if (customerComment != null) {
                    ll_comment.setVisibility(View.VISIBLE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    layout_comment_nothing.setVisibility(View.GONE);
                    // replace strips every literal "null" substring, so a phone stored as the text
                    // "null" shows as empty.
                    cellphone.setText(customerComment.getCallPhone().replace("null", ""));
                    createDate.setText(customerComment.getCreateDate().replace("null", ""));
                    comment.setText(customerComment.getComment().replace("null", ""));
                    // Maps the review score onto the five star image views.
                    CommonUtil.setImgStar(iv_start1, iv_start2, iv_start3, iv_start4, iv_start5, customerComment.getScore());
                } else {
                    // 未点评且订单状态为12时显示点评入口
                    if (orderListDetailBean.getOrderStatus() == 12) {
                        layout_comment_nothing.setVisibility(View.VISIBLE);
                        scoreLayout.setVisibility(View.GONE);
                        ll_comment.setVisibility(View.VISIBLE);
                        // The listener reads the fields headerId, companyId and companyName when
                        // tapped, so it always uses the values from the most recent load.
                        ll_comment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CommentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("headerId", headerId + "");
                                bundle.putString("companyId", companyId);
                                bundle.putString("companyName", companyName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ll_comment.setVisibility(View.GONE);
                    }
                }
            } else {
                // 新建订单时，等布局完成后加载最新的订单
                if (OrderTotalDetail == GlobalVariable.OrderTotalDetail) {
                    // New-order mode: the confirm button takes the place of the reorder button
                    // until the user leaves.
                    btn_Determine.setVisibility(View.VISIBLE);
                    btn_addorder.setVisibility(View.GONE);
                    // PopMenu needs an anchor with a real size, so this runnable repeats every
                    // detchTime ms until ll_all has positive width and height. It then shows the
                    // wait popup and starts OrderListTask.
                    Runnable showPopWindowRunnable = new Runnable() {
                        @Override
                        public void run() {
                            View view = findViewById(R.id.ll_all);
                            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                                popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.please_wait));
                                new OrderListTask().execute();
                            } else {
                                mHandler.postDelayed(this, detchTime);
                            }
                        }
                    };
                    // The first check runs through the handler queue, so it happens after onCreate
                    // returns and the first layout pass has had a chance to run.
                    mHandler.post(showPopWindowRunnable);
                }
            }
        }
        // Listeners are attached after the branches above so that ll_detail and the buttons see
        // the bundle and bean values chosen here.
        listener();
        // Cleared at the end of onCreate so that a value left by an earlier instance does not make
        // the coming onResume reload the order at once.
        isRefresh = false;
    }

    /**
     * Binds every view field from activity_order; all other methods assume these are non-null.
     */
    private void init() {
        OrderStrDate = (TextView) this.findViewById(R.id.OrderStrDate);
        txt_order_code = (TextView) this.findViewById(R.id.txt_order_code);
        txt_order_per = (TextView) this.findViewById(R.id.txt_order_per);
        txt_order_phone = (TextView) this.findViewById(R.id.txt_order_phone);
        txt_order_address = (TextView) this.findViewById(R.id.txt_order_address);
        txtIM = (TextView) this.findViewById(R.id.txtIM);
        text_name = (TextView) this.findViewById(R.id.text_name);
        frame_layout = (FrameLayout) this.findViewById(R.id.frame_layout);
        iv_company = (ImageView) this.findViewById(R.id.iv_company);
        layout_OrderStrDate = (LinearLayout) this.findViewById(R.id.layout_OrderStrDate);
        firmHint = (LinearLayout) this.findViewById(R.id.firmHint);
        ll_all = (LinearLayout) this.findViewById(R.id.ll_all);
        ll_detail = (LinearLayout) this.findViewById(R.id.ll_detail);
        ll_scroll = (LinearLayout) this.findViewById(R.id.ll_scroll);
        btn_Determine = (Button) this.findViewById(R.id.btn_Determine);
        btn_back = (Button) this.findViewById(R.id.btn_back);
        btn_addorder = (Button) this.findViewById(R.id.btn_addorder);
        ll_point = (LinearLayout) this.findViewById(R.id.ll_point);
        ho_scroll = (HorizontalScrollView) this.findViewById(R.id.ho_scroll);
        ll_comment = (LinearLayout) this.findViewById(R.id.ll_comment);
        layout_comment_nothing = (LinearLayout) this.findViewById(R.id.layout_comment_nothing);
        tv_commentCount = (TextView) this.findViewById(R.id.tv_commentCount);
        cellphone = (TextView) this.findViewById(R.id.cellphone);
        createDate = (TextView) this.findViewById(R.id.createDate);
        comment = (TextView) this.findViewById(R.id.comment);
        iv_start1 = (ImageView) this.findViewById(R.id.iv_start1);
        iv_start2 = (ImageView) this.findViewById(R.id.iv_start2);
        iv_start3 = (ImageView) this.findViewById(R.id.iv_start3);
        iv_start4 = (ImageView) this.findViewById(R.id.iv_start4);
        iv_start5 = (ImageView) this.findViewById(R.id.iv_start5);
        scoreLayout = (LinearLayout) this.findViewById(R.id.scoreLayout);
    }

    /**
     * Runs after onCreate and after returning from other screens; it refreshes the ads each time
     * and reloads the order only when isRefresh was set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 这里时刻刷新广告
        new ShareTask().execute();
        // ChangeStatusTask sets this before opening CommentActivity, so coming back from the
        // review screen runs OrderInfoTask once and the flag is then cleared.
        if (isRefresh) {
            // 评论界面跳转过来时需要刷新订单信息
            new OrderInfoTask().execute();
            isRefresh = false;
        }
    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        // Fills the header views from orderListDetailBean; it is called again with each new bean,
        // so every field here is overwritten and none is appended.
        txt_order_code.setText(orderListDetailBean.getOrderCode());
        txt_order_per.setText(orderListDetailBean.getContactPerson());
        txt_order_phone.setText(orderListDetailBean.getContactPhone());
        // The displayed address is the delivery address followed directly by getField39, with no
        // separator.
        txt_order_address.setText(orderListDetailBean.getDeliveryAddress() + orderListDetailBean.getField39());
        text_name.setText(orderListDetailBean.getCompanyName());
        // The date row shows getField24 only when getField23 is exactly "Y"; null or any other
        // value hides it.
        if ((orderListDetailBean.getField23() != null) && (orderListDetailBean.getField23().equals("Y"))) {
            layout_OrderStrDate.setVisibility(View.VISIBLE);
            OrderStrDate.setText(orderListDetailBean.getField24());
        } else {
            layout_OrderStrDate.setVisibility(View.GONE);
        }
        // The logo URL is built as GlobalVariable.UrlRes + companyImageUrl + ".png". loadDrawable
        // returns a drawable at once when it has one; otherwise it returns null and later delivers
        // the image to the callback.
        Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlRes + orderListDetailBean.getCompanyImageUrl()
                + ".png", null, iv_company, new ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView) {
                // The callback writes straight to iv_company rather than the imageView argument,
                // and ignores a null drawable so the placeholder stays.
                if ((iv_company != null) && (imageDrawable != null)) {
                    iv_company.setBackgroundDrawable(imageDrawable);
                }
            }
        });
        // Placeholder until the asynchronous load calls back; a drawable returned at once is used
        // right away.
        if(cachedImage == null){
            iv_company.setBackgroundResource(R.drawable.basiclistitem);
        }else{
            iv_company.setBackgroundDrawable(cachedImage);
        }
    }

    /**
     * 设置各按钮的点击事件
     */
    private void listener() {
        // Writes the current bean into the bundle received at launch before opening the detail
        // screen. The detail view therefore gets the latest bean even after OrderInfoTask or
        // OrderListTask replaced it.
        ll_detail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                intent.setClass(mContext, OrderListDetailActivity.class);
                bundle.putSerializable("orderListDetailBean", orderListDetailBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Opens IMActivity with the order id as a string extra "orderId".
        txtIM.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IMActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", headerId + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The back button mirrors onKeyDown: in new-order mode it opens MainTabActivity on the tab
        // held in GlobalVariable.NewMainTab instead of only finishing.
        btn_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clears the global company bean held for the ordering flow whenever the user
                // leaves this screen by this button.
                GlobalVariable.ToOrderCompanyBean = null;
                if (OrderTotalDetail == GlobalVariable.OrderTotalDetail) {
                    intent = new Intent(mContext, MainTabActivity.class);
                    startActivity(intent);
                    // MainTabActivity reads this static to pick its tab; startActivity only queues
                    // the launch, so setting it right after the call still happens before the new
                    // screen starts.
                    MainTabActivity.NewMainTab = GlobalVariable.NewMainTab;
                    finish();
                } else {
                    finish();
                }
            }
        });
        btn_Determine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored estimated delivery time, then returns to MainTabActivity
                // showing the order list tab.
                preferencesHelper.setString("strEstimatedDeliveryTime", "");
                intent = new Intent(mContext, MainTabActivity.class);
                MainTabActivity.NewMainTab = GlobalVariable.NewOrderList;
                startActivity(intent);
                finish();
            }
        });
        btn_addorder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Ignores taps while a wait popup is showing, so repeated taps do not start
                // several ProductTask runs at once.
                if (popMenu == null || !popMenu.isShowing()) {
                    popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.please_wait));
                    new ProductTask().execute();
                }
            }
        });
    }

    /**
     * 确认收货对话框
     */
    private void dialog() {
        // Asks the user to confirm receipt; only the positive button starts ChangeStatusTask, and
        // cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.is_receipt));
        builder.setTitle(mContext.getResources().getString(R.string.prompt));
        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new ChangeStatusTask().execute();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 按返回键时判断跳转方向
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, which is only acted on at ACTION_DOWN. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same routing as btn_back, except that GlobalVariable.ToOrderCompanyBean is not
            // cleared here.
            if (OrderTotalDetail == GlobalVariable.OrderTotalDetail) {

                intent = new Intent(mContext, MainTabActivity.class);
                startActivity(intent);
                MainTabActivity.NewMainTab = GlobalVariable.NewMainTab;
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 没有商品，不能添加套餐提示对话框
     *
     * @param mContext
     * @param message
     */
    public void showNotProductDialog(Context mContext, String message) {
        // Single-button dialog shown by ProductTask when none of the ordered products remain in
        // the catalogue.
        Dialog dialog = new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }

    /**
     * 部分商品缺失时的提示对话框，确认后跳转下单
     *
     * @param mContext
     * @param title
     * @param message
     * @param companyBean
     * @param addressBean
     */
    public void showIntentDialog(final Context mContext, String title, String message, final CompanyBean companyBean, final AddressBean addressBean) {
        // Two-button dialog listing missing products. Choosing goToOrder opens ToOrderActivity
        // with the beans built by ProductTask, which hold only the products still found; cancel
        // only closes it.
        Dialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.goToOrder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the direct path in ProductTask.onPostExecute, this path neither
                        // sets the GlobalVariable order address fields nor passes a storeId extra.
                        Intent intent = new Intent(mContext, ToOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("companyBean", companyBean);
                        bundle.putSerializable("addressBean", addressBean);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    // 初始化分享路径
    private String initImagePath() {
        // Picks a place for the local share image and creates it once from the launcher icon, then
        // stores the path in the static IMAGE and returns it.
        try {
            // Uses the external storage root when it is mounted and exists, otherwise the app's
            // private files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logo_toshare.png";
            } else {
                IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/logo_toshare.png";
            }
            File file = new File(IMAGE);
            // An existing file is reused as is; only a new file is written, by decoding the
            // launcher icon and compressing it as PNG (the 100 quality value does not change PNG
            // output).
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, including file creation or decoding, leaves IMAGE null, and that null
            // is passed to showShare as the logo path.
            IMAGE = null;
        }
        return IMAGE;
    }

    /**
     * 调用分享
     *
     */
    private void showShare(boolean silent, String platform, final String contentStr, String imageUrl, String logo) {
        // Builds a share dialog. contentStr is the text, imageUrl the remote image and logo the
        // local image path, which is also used as the file path; title, link and site are fixed
        // values and app strings.
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
        oks.setAddress("");
        oks.setTitle(mContext.getString(R.string.app_name));
        oks.setTitleUrl("http://www.share-site.example/inviteLink.php?v=2.4");
        oks.setText(contentStr);
        oks.setImagePath(logo);
        oks.setImageUrl(imageUrl);
        oks.setUrl("http://www.share-site.example/inviteLink.php?v=2.4");
        oks.setFilePath(logo);
        oks.setComment(mContext.getString(R.string.share));
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-site.example/inviteLink.php?v=2.4");
        oks.setVenueName("demoapp");
        oks.setVenueDescription("");
        // The silent flag and, when not null, the target platform are passed straight on to
        // OnekeyShare; callers here pass false and null.
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // The extra custom share entry is added only when the stored SelectCityId is exactly 1000;
        // the default 0 or any other city leaves the standard dialog.
        int cityId =preferencesHelper.getInt("SelectCityId",0);
        if(cityId==1000) {
            // 将默认图片转化为Bitmap
            Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_fb);
            // 监听分享按钮点击事件方法
            OnClickListener facebookShareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 这里设置跳转到界面
                    Intent intent = new Intent(mContext, ShareFBActivcty.class);
                    // 向下一个界面传值
                    intent.putExtra("imageUrl", IMAGE);

                    // Fixed caption text passed as an extra to the custom share screen.
                    String caption = "叫外賣用我要外賣";
                    intent.putExtra("caption", caption);
                    intent.putExtra("contentUrl", "http://www.share-site.example/inviteLink.php?v=2.4");
                    intent.putExtra("description", contentStr);

                    startActivity(intent);
                    // Closes the share dialog after handing off to ShareFBActivcty, so the two
                    // screens are not left open together.
                    oks.finish();
                }
            };
            // Adds a custom entry with its own icon and label to the share dialog; tapping it runs
            // the listener above instead of the SDK's own sharing.
            oks.setCustomerLogo(photo, "Facebook", facebookShareListener);
        }
        // Called with mContext, which is this activity, so the dialog is attached to the current
        // screen.
        oks.show(mContext);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Closes any wait popup before the window goes to the background, since the popup is
        // anchored to this activity's layout.
        CommonWM.closePop(popMenu);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    /**
     * 确认收货线程
     */
    class ChangeStatusTask extends AsyncTask<String, String, Boolean> {
        /**
         * Posts the receipt confirmation for headerId; any exception is swallowed and leaves
         * result false, which shows the failure toast.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                result = HttpPostJson.changeStatus(mContext, GlobalVariable.changeHeaderStatus, headerId + "");
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Creates the wait popup on the UI thread before the request starts; onPostExecute
            // closes it.
            popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.please_wait));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CommonWM.closePop(popMenu);
            try {
                if (result) {
                    // Set before opening CommentActivity so that onResume, on return, reloads the
                    // order with OrderInfoTask and shows the new review state.
                    isRefresh = true;
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("headerId", headerId + "");
                    bundle.putString("companyId", companyId);
                    bundle.putString("companyName", companyName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    CommonWM.showToast(mContext, mContext.getResources().getString(R.string.confirmed_success));
                } else {
                    CommonWM.showToast(mContext, mContext.getResources().getString(R.string.confirmed_failed));
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * 这个是在点击确认收货后进入评论界面需要刷新订单信息，显示出已评和未评的状态
     */
    public class OrderInfoTask extends AsyncTask<String, String, OrderListDetailBean> {
        /**
         * Fetches one order by headerId; an IOException leaves the result null, and onPostExecute
         * then runs the fallback branch.
         */
        @Override
        protected OrderListDetailBean doInBackground(String... arg0) {
            OrderListDetailBean tempBeans = null;
            try {
                tempBeans = HttpPostJson.GetOrderInfo(mContext, GlobalVariable.getOrderInfo, headerId + "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tempBeans;
        }

        @Override
        protected void onPreExecute() {
            // The popup anchors to ll_all, which is measured by the time onResume runs after
            // returning from another screen.
            popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.please_wait));
        }

        @Override
        protected void onPostExecute(OrderListDetailBean result) {
            CommonWM.closePop(popMenu);
            if (result != null) {
                // Installs the fresh bean and repeats the onCreate setup: ids, header, timeline
                // and review section. The reorder button's visibility is not recomputed here.
                orderListDetailBean = result;
                headerId = orderListDetailBean.getHeaderId();
                companyId = orderListDetailBean.getCompanyId() + "";
                companyName = orderListDetailBean.getCompanyName() + "";
                loadData();
                // A new OrderProgress run clears ll_scroll and rebuilds the timeline, so the
                // receipt button goes away once the status is no longer 66.
                new OrderProgress().execute();
                btn_Determine.setVisibility(View.GONE);
                CommentBean customerComment = orderListDetailBean.getCustomerComment();
                if (customerComment != null) {
                    ll_comment.setVisibility(View.VISIBLE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    layout_comment_nothing.setVisibility(View.GONE);
                    cellphone.setText(customerComment.getCallPhone().replace("null", ""));
                    createDate.setText(customerComment.getCreateDate().replace("null", ""));
                    comment.setText(customerComment.getComment().replace("null", ""));
                    CommonUtil.setImgStar(iv_start1, iv_start2, iv_start3, iv_start4, iv_start5, customerComment.getScore());
                    // Replaces any earlier listener that opened CommentActivity, so an existing
                    // review can't be opened for writing again.
                    ll_comment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // 未点评且订单状态为12时显示点评入口
                    if (orderListDetailBean.getOrderStatus() == 12) {
                        layout_comment_nothing.setVisibility(View.VISIBLE);
                        scoreLayout.setVisibility(View.GONE);
                        ll_comment.setVisibility(View.VISIBLE);
                        ll_comment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CommentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("headerId", headerId + "");
                                bundle.putString("companyId", companyId);
                                bundle.putString("companyName", companyName);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ll_comment.setVisibility(View.GONE);
                    }
                }
            } else {
                // 新建订单时，等布局完成后加载最新的订单
                if (OrderTotalDetail == GlobalVariable.OrderTotalDetail) {
                    // With no order returned in new-order mode, it falls back to polling for the
                    // layout and fetching the newest order, the same as in onCreate. Otherwise a
                    // no_order toast is shown.
                    btn_Determine.setVisibility(View.VISIBLE);
                    btn_addorder.setVisibility(View.GONE);
                    // Same layout-polling runnable as in onCreate; it reschedules itself every
                    // detchTime ms until ll_all has a size.
                    Runnable showPopWindowRunnable = new Runnable() {
                        @Override
                        public void run() {
                            View view = findViewById(R.id.ll_all);
                            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                                popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.please_wait));
                                new OrderListTask().execute();
                            } else {
                                mHandler.postDelayed(this, detchTime);
                            }
                        }
                    };
                    mHandler.post(showPopWindowRunnable);
                } else {
                    // 不是新建订单时，提示无该订单
                    CommonWM.showToast(mContext, mContext.getResources().getString(R.string.no_order));
                }
            }
        }
    }

    /**
     * 订单列表获取线程
     */
    class OrderListTask extends AsyncTask<String, String, List<OrderListDetailBean>> {
        /**
         * Requests the customer's order list with fixed "1" and "1" arguments, and the
         * onPostExecute code uses only the first entry. Exceptions leave the initial empty list,
         * so nothing is loaded.
         */
        @Override
        protected List<OrderListDetailBean> doInBackground(String... params) {
            List<OrderListDetailBean> orderListDetailBeans = new ArrayList<OrderListDetailBean>();
            try {
                // customerId falls back to -3 when the preference is missing.
                orderListDetailBeans = HttpPostJson.GetOrderList(mContext, GlobalVariable.HeaderList,
                        preferencesHelper.getLong("customerId", -3) + "", 1 + "", 1 + "");
            } catch (Exception e) {
            }
            return orderListDetailBeans;
        }

        @Override
        protected void onPostExecute(List<OrderListDetailBean> result) {
            CommonWM.closePop(popMenu);
            // An empty list leaves the screen without an order; a non-empty one installs its first
            // bean exactly as onCreate does for a passed-in order.
            if (result.size() > 0) {
                orderListDetailBean = result.get(0);
                headerId = orderListDetailBean.getHeaderId();
                companyId = orderListDetailBean.getCompanyId() + "";
                companyName = orderListDetailBean.getCompanyName() + "";
                loadData();
                new OrderProgress().execute();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 订单状态信息获取线程
     */
    class OrderProgress extends AsyncTask<String, String, List<OrderProgressBean>> {
        /**
         * Held as a field so onPostExecute can index it directly; it stays null when the request
         * throws.
         */
        List<OrderProgressBean> orderProgressBeans;
        @Override
        protected List<OrderProgressBean> doInBackground(String... params) {
            try {
                // The request uses the headerId current at the time the background work runs.
                orderProgressBeans = HttpPostJson.orderProgress(GlobalVariable.getOrder, headerId + "");
            } catch (Exception e) {
            }
            return orderProgressBeans;
        }
        @Override
        protected void onPostExecute(List<OrderProgressBean> result) {
            // The shared list is cleared first, so a failed request (null result) leads to an
            // empty timeline, not stale entries.
            arraylist.clear();
            if (result != null) {
                arraylist.addAll(result);
            }
            try {
                if ((arraylist.size() != 0) && (arraylist != null)) {
                    ll_scroll.removeAllViews();
                    // Three or more entries get one cell each. Fewer are padded to three cells: 1
                    // entry gives 1+2=3, 2 entries give 2+1=3, and the extra cells become waiting
                    // placeholders.
                    if (arraylist.size() >= 3) {
                        isGap = false;
                        arrayListSize = arraylist.size();
                    } else {
                        isGap = true;
                        // isGapOne separates the one-entry case (two placeholders) from the
                        // two-entry case (one placeholder).
                        if (arraylist.size() == 1) {
                            isGapOne = false;
                        } else if (arraylist.size() == 2) {
                            isGapOne = true;
                        }
                        if (!isGapOne)
                            arrayListSize = arraylist.size() + 2;
                        else {
                            arrayListSize = arraylist.size() + 1;
                        }
                    }
                } else {
                    // With no entries no cells are drawn, but the receipt button and scroll below
                    // still run.
                    arrayListSize = 0;
                }
                // Each cell is a fresh activity_order_progress view. The ImageView and TextView
                // fields are pointed at the current cell's children, so the setters below affect
                // only this cell.
                for (int i = 0; i < arrayListSize; i++) {
                    View view = mInflater.inflate(R.layout.activity_order_progress, null);
                    img_order_left = (ImageView) view.findViewById(R.id.img_order_left);
                    img_order_progress = (ImageView) view.findViewById(R.id.img_order_progress);
                    rel_order_progress = (RelativeLayout) view.findViewById(R.id.rel_order_progress);
                    img_order_right = (ImageView) view.findViewById(R.id.img_order_right);
                    txt_order_tips = (TextView) view.findViewById(R.id.txt_order_tips);
                    txt_order_date = (TextView) view.findViewById(R.id.txt_order_date);
                    // Each cell is one third of the display width, e.g. 360 px wide gives 120 px
                    // cells, so three cells fill the screen width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(d.getWidth() / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    // The first cell always shows entry 0 in grey with a start cap. Its right
                    // connector is order_done only when there is a single entry, which links it to
                    // the first waiting placeholder.
                    if (i == 0) {
                        img_order_left.setBackgroundResource(R.drawable.order_start);
                        if (!isGap) {
                            img_order_right.setBackgroundResource(R.drawable.order_ing);
                        } else {
                            if (isGapOne) {
                                img_order_right.setBackgroundResource(R.drawable.order_ing);
                            } else {
                                img_order_right.setBackgroundResource(R.drawable.order_done);
                            }
                        }
                        txt_order_tips.setText(orderProgressBeans.get(i).getStrOrderState());
                        txt_order_tips.setTextColor(0xFF808080);
                        txt_order_date.setText(orderProgressBeans.get(i).getStrOrderState_Date());
                        txt_order_date.setTextColor(0xFF808080);
                    } else {
                        if (!isGap) {
                            img_order_left.setBackgroundResource(R.drawable.order_ing);
                            img_order_right.setBackgroundResource(R.drawable.order_ing);
                            txt_order_tips.setText(orderProgressBeans.get(i).getStrOrderState());
                            txt_order_date.setText(orderProgressBeans.get(i).getStrOrderState_Date());
                            // With three or more entries the last cell gets the end cap, e.g. 5
                            // entries give end caps on cell 4.
                            if (i + 1 == arraylist.size()) {
                                img_order_left.setBackgroundResource(R.drawable.order_ing);
                                img_order_right.setBackgroundResource(R.drawable.order_done_end);
                            }
                        } else {
                            img_order_left.setBackgroundResource(R.drawable.order_ing);
                            img_order_right.setBackgroundResource(R.drawable.order_ing);
                            if (!isGapOne) {
                                // One-entry case: cells 1 and 2 are placeholders with the waiting
                                // icon, and cell 2 (size+1) gets the end cap; their text views
                                // keep the layout's defaults.
                                if (i >= arraylist.size()) {
                                    img_order_left.setBackgroundResource(R.drawable.order_done);
                                    img_order_right.setBackgroundResource(R.drawable.order_done);
                                    rel_order_progress.setBackgroundResource(R.drawable.order_ing_small);
                                    img_order_progress.setImageResource(R.drawable.order_waiting);
                                    if (i == arraylist.size() + 1) {
                                        img_order_right.setBackgroundResource(R.drawable.order_done_end);
                                    }
                                }
                            } else {
                                // Two-entry case: cell 1 shows entry 1 with an order_done right
                                // connector, and cell 2 is the single waiting placeholder with the
                                // end cap.
                                if (i == arraylist.size()) {
                                    img_order_left.setBackgroundResource(R.drawable.order_done);
                                    img_order_right.setBackgroundResource(R.drawable.order_done_end);
                                    rel_order_progress.setBackgroundResource(R.drawable.order_ing_small);
                                    img_order_progress.setImageResource(R.drawable.order_waiting);
                                } else {
                                    txt_order_tips.setText(orderProgressBeans.get(i).getStrOrderState());
                                    txt_order_date.setText(orderProgressBeans.get(i).getStrOrderState_Date());
                                    if (i == arraylist.size() - 1) {
                                        img_order_right.setBackgroundResource(R.drawable.order_done);
                                    }
                                }

                            }
                        }
                    }
                    ll_scroll.addView(view);
                }
                // Status code 66 appends a button cell after the timeline that opens the receipt
                // confirmation dialog, and shows the firmHint banner; any other status hides the
                // banner.
                if (orderListDetailBean.getOrderStatus() == 66) {
                    View view = mInflater.inflate(R.layout.activity_order_progress_botton, null);
                    Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                            btn_confirm.setOnClickListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    dialog();
                                }
                            });
                    ll_scroll.addView(view);
                    firmHint.setVisibility(View.VISIBLE);
                } else {
                    firmHint.setVisibility(View.GONE);
                }
                // Posted so the scroll happens after ll_scroll is measured with its new cells,
                // bringing the newest entries and any button into view.
                ho_scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        ho_scroll.scrollTo(ll_scroll.getWidth(), 0);
                    }
                });
            } catch (Exception e) {
                e.toString();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 订单点餐提示框线程
     */
    class ProductTask extends AsyncTask<String, String, OrderListDetailBean> {
        /**
         * Builds a reorder from this order: fetches the store info, the store's current products
         * and this order's detail, keeps the items still sold at current prices, and fills
         * companyBean and addressBean for ToOrderActivity.
         */
        @Override
        protected OrderListDetailBean doInBackground(String... params) {
            OrderListDetailBean getOrderListDetailBean = new OrderListDetailBean();
            // Cleared at the start of each run, so missing products from an earlier tap are not
            // listed again.
            lostProductsBean.clear();
            try {
                companyBean = new CompanyBean();
                companyBean = HttpPostJson.GetCompanyStoreInfo(GlobalVariable.getCompanyInfo, orderListDetailBean.getCompanyId() + "",
                        orderListDetailBean.getStoreId() + "");
                // A store response without a company id returns null, and onPostExecute shows the
                // network error toast.
                if (companyBean.getCompanyId() == null) {
                    return null;
                }
                // Uses the current time in milliseconds as the id of the new order draft.
                companyBean.setMyOrderId(System.currentTimeMillis());
                List<ProductBean> productsBean = HttpPostJson.getOneCampayProduct(mContext, companyBean.getCompanyId(),
                        companyBean.getStoreId());
                getOrderListDetailBean = HttpPostJson.GetOrderListDetail(mContext, GlobalVariable.orderListDetail, headerId);
                List<ProductBean> rightProductsBean = new ArrayList<ProductBean>();
                // Each ordered product is matched by productId against the catalogue; the first
                // match wins, and unmatched items go to lostProductsBean.
                for (int i = 0; i < getOrderListDetailBean.getProductBeans().size(); i++) {
                    boolean isfind = false;

                    for (int j = 0; j < productsBean.size(); j++) {
                        if (getOrderListDetailBean.getProductBeans().get(i).getProductId().equals(productsBean.get(j).getProductId())) {
                            // A missing price or the text "null" keeps the old price and amount.
                            // Otherwise amount = price × number, e.g. price "12.5" and number 2
                            // give 25.0.
                            if ((productsBean.get(j).getProductPrice() != null) && (!productsBean.get(j).getProductPrice().equals("null"))) {
                                getOrderListDetailBean.getProductBeans().get(i).setProductPrice(productsBean.get(j).getProductPrice());
                                getOrderListDetailBean.getProductBeans().get(i).setAmount(
                                        Double.valueOf(productsBean.get(j).getProductPrice()) * getOrderListDetailBean.getProductBeans().get(i).getNumber());
                            }
                            getOrderListDetailBean.getProductBeans().get(i).setProductName(productsBean.get(j).getProductName());
                            rightProductsBean.add(getOrderListDetailBean.getProductBeans().get(i));
                            isfind = true;
                            break;
                        }
                    }
                    // isfind stays false only when no catalogue entry has the same productId.
                    if (!isfind) {
                        lostProductsBean.add(getOrderListDetailBean.getProductBeans().get(i));
                    }
                }
                // From here the order's product list holds only matched items, and companyBean
                // receives that list.
                getOrderListDetailBean.setProductBeans(rightProductsBean);
                companyBean.setProductBeans(getOrderListDetailBean.getProductBeans());
                double totalAmount = 0;
                // Total is the sum of the kept items' amounts, e.g. 25.0 + 8.0 = 33.0, stored as
                // the string "33.0" and also as companyBean's total.
                for (int i = 0; i < getOrderListDetailBean.getProductBeans().size(); i++) {
                    totalAmount += getOrderListDetailBean.getProductBeans().get(i).getAmount();
                }
                getOrderListDetailBean.setTotalAmout(String.valueOf(totalAmount));
                companyBean.setTotalNumber(totalAmount);
                addressBean = getOrderListDetailBean.getAddressBean();
                // Item count is the sum of quantities, e.g. numbers 2 and 1 give 3.
                int number = 0;
                for (int i = 0; i < getOrderListDetailBean.getProductBeans().size(); i++) {
                    number += getOrderListDetailBean.getProductBeans().get(i).getNumber();
                }
                companyBean.setNumber(number);
            } catch (Exception e) {
                e.printStackTrace();
                getOrderListDetailBean = null;
            }
            return getOrderListDetailBean;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(OrderListDetailBean getOrderListDetailBean) {
            try {
                CommonWM.closePop(popMenu);
                // Null means the store had no company id or an exception occurred during any of
                // the requests.
                if (getOrderListDetailBean == null) {
                    CommonWM.showToast(mContext, R.string.network_Error);
                    return;
                }
                String lostProducts = "";
                // Joins the missing product names, one per line, for the dialog message.
                for (int i = 0; i < lostProductsBean.size(); i++) {
                    lostProducts += lostProductsBean.get(i).getProductName() + "\n";
                }
                // No missing items: open ToOrderActivity directly. Some missing: show a dialog
                // listing them. All missing, so nothing left to order: show the no-product dialog
                // instead.
                if (lostProductsBean.size() <= 0) {
                    Intent intent = new Intent(mContext, ToOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("companyBean", companyBean);
                    bundle.putSerializable("addressBean", addressBean);
                    // The order's address, city and coordinates are also copied into
                    // GlobalVariable before launching, alongside the Bundle extras.
                    GlobalVariable.orderAddress = addressBean.getAddress();
                    GlobalVariable.orderCity = addressBean.getCity();
                    GlobalVariable.orderLongitude = addressBean.getLongitude();
                    GlobalVariable.orderLatitude = addressBean.getLatitude();
                    bundle.putString("storeId", getOrderListDetailBean.getStoreId() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (getOrderListDetailBean.getProductBeans().size() <= 0) {
                        showNotProductDialog(mContext, mContext.getResources().getString(R.string.no_product));

                    } else {
                        showIntentDialog(mContext, mContext.getResources().getString(R.string.no_product1), lostProducts, companyBean, addressBean);
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /** 获取广告 */
    public class ShareTask extends AsyncTask<String, String, List<ADBean>> {
        /**
         * Fetches ads for the stored city id (default 0) with a fixed "70" argument; an
         * IOException leaves the empty list.
         */
        @Override
        protected List<ADBean> doInBackground(String... arg0) {
            List<ADBean> adBeans = new ArrayList<ADBean>();
            try {
                adBeans = HttpPostJson.getGuangGao(GlobalVariable.GetGuanggaoUrl, preferencesHelper.getInt("SelectCityId", 0), "70");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return adBeans;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<ADBean> objlist) {
            // Refills the list given to the adapter in onCreate, rather than replacing the field,
            // then rebuilds the dots and notifies the adapter at the end.
            adBeans.clear();
            // 前释放掉原来ll_point里面所拥有的底部小圆点
            ll_point.removeAllViews();
            // 清空旧的小圆点集合，后面重新添加
            textViews.clear();
            // With no ads the whole ad frame is hidden; with one ad it is shown without dots.
            if (objlist.size() > 0) {
                frame_layout.setVisibility(View.VISIBLE);
                adBeans.addAll(objlist);
                // 大于1个就自动添加上小圆点
                if (objlist.size() > 1) {
                    // 添加底部小圆点
                    // 只有一个时候不添加小圆点
                    for (int i = 0; i < objlist.size(); i++) {
                        TextView textView = new TextView(mContext);
                        // Each dot is 5 dp square with 2 dp margins on every side, converted to
                        // pixels for the device.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.convertDipOrPx(mContext, 5), CommonUtil.convertDipOrPx(mContext,
                                5));
                        lp.setMargins(CommonUtil.convertDipOrPx(mContext, 2), CommonUtil.convertDipOrPx(mContext, 2),
                                CommonUtil.convertDipOrPx(mContext, 2), CommonUtil.convertDipOrPx(mContext, 2));
                        textView.setLayoutParams(lp);
                        // 当前选中项对应的小圆点显示为选中状态
                        if (mGallery.getSelectedItemPosition() == i) {
                            textView.setBackgroundResource(R.drawable.ic_actionbar_spotone_selected);
                        } else {
                            textView.setBackgroundResource(R.drawable.ic_actionbar_spotone_normal);
                        }
                        ll_point.addView(textView);
                        // 前把小圆点添加到集合里，给后面自定义mGallery滑动过程中 小圆点改变背景图使用
                        textViews.add(textView);
                    }
                }
            } else {
                frame_layout.setVisibility(View.GONE);
            }
            shareGalleryAdapter.notifyDataSetChanged();
        }
    }

    // 广告默认第一个小圆点处于选中状态及滑动过程中该change事件实现使用
    private AdapterView.OnItemSelectedListener mGallerySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        // Highlights the dot at the selected position and resets the rest. A position outside
        // textViews matches no dot, and with fewer than two ads the list is empty.
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            for (int i = 0; textViews.size() > i; i++) {
                if (i == pos) {
                    textViews.get(i).setBackgroundResource(R.drawable.ic_actionbar_spotone_selected);
                } else {
                    textViews.get(i).setBackgroundResource(R.drawable.ic_actionbar_spotone_normal);
                }
            }
        }
    };
    // 点击广告调用分享的sdk分享界面
    private AdapterView.OnItemClickListener mGalleryListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The ad's description becomes the share text, its URL the share image URL, and
            // initImagePath provides the local image, creating it on first use.
            ADBean adBean = (ADBean) parent.getItemAtPosition(position);
            // 注意getUrl 在ADBean这个实体里对应的就是分享图片的地址
            showShare(false, null, adBean.getDesc(), adBean.getUrl(), initImagePath());
        }
    };
}
