package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.onekeyshare.OnekeyShare;
import com.cynonix.anlai.rs.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 邀请好友页面
 */
public class ShareFriendsActivity extends Activity {
    private Context mContext;
    private Button btn_back, btn_share;
    private PreferencesHelper preferencesHelper;
    /**
     * Path of the PNG used for sharing. initImagePath sets it and resets it to null if writing
     * fails; being static, it is shared by all instances.
     */
    public static String IMAGE;
    private ProgressWebView webview;
    private WebSettings settings;
    /**
     * Share text: a resource default from onCreate, replaced by server data in ActivePageTask.
     */
    private String contentStr = "";
    private String titleStr = "";
    /**
     * Base share link. ActivePageTask appends pageStr[0] to it.
     */
    private String contentUrl = "http://www.demoshop.example/special/140501/index.php?v=2.4&c="; //默认链接
    /**
     * Page path, joined to GlobalVariable.SvrIpPort before loading into the web view.
     */
    private String htmlUrl;
    private ImageView img_Activities;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        mContext = ShareFriendsActivity.this;
        // Initialised before any share call and stopped again in onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.share_friends_activity);
        preferencesHelper = new PreferencesHelper(mContext, "userInfo");
        htmlUrl="http://www.demoshop.example";
        contentStr = mContext.getString(R.string.shareapp_tj);  //默认
        init();
        listener();
        new ActivePageTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private void init() {
        btn_back = (Button) findViewById(R.id.btn_base_back);
        btn_share = (Button) findViewById(R.id.btn_share);
        webview =(ProgressWebView) findViewById(R.id.page_webview);
        img_Activities=(ImageView) findViewById(R.id.img_Activities);
        webview.getSettings().setJavaScriptEnabled(true);
    // Kept so the viewport options can be set after the server page is chosen.
    settings = webview.getSettings();
    }

    private void listener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PNG is written before sharing, so IMAGE points at an existing file or is
                // null.
                initImagePath();
                btn_share();
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    // 一键分享
    private void showShare(boolean silent, String platform) {
        // Declared final so the custom Facebook listener can close the share panel with
        // oks.finish().
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher,
                mContext.getString(R.string.app_name));
        oks.setAddress("");
        oks.setTitle(titleStr);
        oks.setTitleUrl(contentUrl);
        oks.setText(contentStr);
        oks.setImagePath(IMAGE);
        // The same local path is passed as image path, image URL and file path.
        oks.setImageUrl(IMAGE);
        oks.setUrl(contentUrl);
        oks.setFilePath(IMAGE);
        oks.setComment(mContext.getString(R.string.share_comment)); // 评论
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(contentUrl); // 网址
        oks.setVenueName("demoshop");
        oks.setVenueDescription("");
        oks.setDialogMode();
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // Only when SelectCityId is 1000 is a Facebook entry added. It launches ShareFBActivcty
        // with the image, title, link and text as extras, then closes the share panel.
        if (preferencesHelper.getInt("SelectCityId", 0) == 1000) {
            final Bitmap logo_facebook = BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_facebook);
            View.OnClickListener listener_face = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent= new Intent(mContext, ShareFBActivcty.class);
                    intent.putExtra("imageUrl", IMAGE);
                    intent.putExtra("caption", titleStr);
                    intent.putExtra("contentUrl", contentUrl);
                    intent.putExtra("description", contentStr);
                    startActivity(intent);
                    oks.finish();
                }
            };
            oks.setCustomerLogo(logo_facebook, "Facebook", listener_face);
        }
        final Bitmap logo = BitmapFactory.decodeResource(getResources(),
                R.drawable.success);
        String label = getResources().getString(R.string.copyLink);
        // The "copy link" entry copies contentStr, the share text, rather than contentUrl. It uses
        // the older android.text ClipboardManager.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) ShareFriendsActivity.this
                        .getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板

// 执行复制操作
                clip.setText(contentStr);

                CommonWM.showToast(
                        mContext,
                        getResources().getString(R.string.canCopyLink));
            }
        };
        oks.setCustomerLogo(logo, label, listener);

        // 启动分享GUI
        oks.show(mContext);
    }

    /** 初始化图片路径 */
    private void initImagePath() {
        try {
            // External storage is used when it is mounted and its directory exists; otherwise the
            // app's private files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                IMAGE = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/logo_toshare.png";
            } else {
                IMAGE = getApplication().getFilesDir().getAbsolutePath()
                        + "/logo_toshare.png";
            }
            File file = new File(IMAGE);
            // The file is written only when missing, so an existing logo_toshare.png is reused as
            // it is.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure, including I/O errors, leaves IMAGE null, so the share dialog receives
            // null image fields.
            IMAGE = null;
        }
    }

    // 简单跳转到分享界面
    private void btn_share() {
        // 是否静默分享 默认false
        final boolean silent = false;

        showShare(silent, null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    // 获取分享状态
    class ActivePageTask extends AsyncTask<String, String, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // A missing customerId is sent as "0" here. The call's result may be null, which
            // onPostExecute checks.
            String[] pageStr = HttpPostJson.GetActivePage(
                    GlobalVariable.getActivePage,
                    String.valueOf(preferencesHelper.getLong("customerId", 0)),preferencesHelper.getInt("SelectCityId", 0));
            return pageStr;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String[] pageStr) {
            if (pageStr != null) {
                // Indexes 0 to 2 must all be non-null; otherwise the page is left untouched.
                if (pageStr[0] != null && pageStr[1] != null
                        && pageStr[2] != null) {
                    // All three values equal to "3" hide the web view and show a static image. The
                    // CN country locale gets "activities" and every other locale gets
                    // "activities_fualt".
                    if (pageStr[0].equals("3") && pageStr[1].equals("3")
                            && pageStr[2].equals("3")) {
                        webview.setVisibility(View.GONE);
                        img_Activities.setVisibility(View.VISIBLE);
                        if (getResources().getConfiguration().locale
                                .getCountry().equals("CN"))
                            img_Activities
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(R.drawable.activities));
                        else
                            img_Activities
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(R.drawable.activities_fualt));
                    } else {
                        // The share button is made visible only in this branch, so the image-only
                        // case never offers sharing if the layout starts it hidden.
                        if (btn_share.getVisibility() == View.INVISIBLE) {
                            btn_share.setVisibility(View.VISIBLE);
                        }
                        htmlUrl = pageStr[1];
                        // CommonWM builds the share text from pageStr[2] and pageStr[0].
                        // pageStr[0] is also the suffix for the link: for pageStr[0] = "abc",
                        // contentUrl becomes the default link followed by "abc".
                        contentStr =CommonWM.ShareForMine(pageStr[2],pageStr[0]); //分享内容
                        titleStr = mContext.getString(R.string.sharewm);
                        contentUrl += pageStr[0];
                        webview.loadUrl(GlobalVariable.SvrIpPort+htmlUrl); //页面
                        webview.setWebViewClient(new HelloWebViewClient());
                        settings.setUseWideViewPort(true);
                        settings.setLoadWithOverviewMode(true);
                    }
                }
            }

        }

    }
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri= Uri.parse(url);
            if((uri.getScheme().equalsIgnoreCase("51wm")&&uri.getHost().equalsIgnoreCase("share"))||url.indexOf("51wm://share")!=-1){
                initImagePath();
                btn_share();
            }else{
            view.loadUrl(url);
            }
            return true;
        }
    }

}
