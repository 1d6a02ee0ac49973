/*
 * Hosts a web page for card binding inside a WebView, loading the URL passed in the intent extras
 * under "redirect_url" with JavaScript and zoom enabled. From API 17 the activity itself is
 * exposed to page scripts under the name "android". The Back key and the header close action step
 * back through the page history before leaving. Once bindSucceeded is true, Back sends message 81
 * to the handler and asks whether to return, with the positive answer handled by
 * ShortPayBindDialogListener. onCreateHook forwards the stored extras to RechargeResultActivity
 * and finishes this screen.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnolor.ucard.R;

public class ShortPayBindActivity extends CommonActivity {
    private WebView webView;

    private Bundle extras;

    private WebSettings webSettings;

    private String redirectUrl;

    /**
     * Package-private flag read by onKeyDown; while it is false, Back only walks the web history.
     */
    boolean bindSucceeded;

    /**
     * The handler is built around this activity and receives message 81 when Back is pressed after
     * a successful bind.
     */
    private Handler handler = new ShortPayBindHandler(this);



    @Override
    protected final void initContent() {
    }

    @Override
    public final void onCreateHook() {
        super.onCreateHook();
        // Forwards the extras captured in onCreate; if the launching intent had no extras, the
        // value passed here is null.
        startActivity(new Intent(this, RechargeResultActivity.class)
                .putExtras(extras));
        finish();
    }

    @Override
    protected final void closeActivity() {
        // Steps back one page at a time and only closes once the first loaded page is showing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortpay_bind);
        setHeader(true, getResources()
                .getString(R.string.BANGDING_WEISONGYIKA_TAG),
                -1);

        restoreParams();
        extras = getIntent().getExtras();
        
        // Without a redirect_url, the view is never looked up or loaded, so webView stays null.
        if(extras != null && extras.containsKey("redirect_url")){
	        redirectUrl = getIntent().getExtras().getString("redirect_url");
	
	        webView = (WebView) findViewById(R.id.shortpay_bind_container);
	        webView.setWebViewClient(new ShortPayBindWebViewClient(this));
	        webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        // Below API 17 every public method of the activity, getClass() too, is open to the
	        // scripts of any page the view follows; from 17 on only annotated methods are.
	        if (Build.VERSION.SDK_INT >= 17) {
	            webView.addJavascriptInterface(this, "android");
	        }
	        webSettings.setBuiltInZoomControls(true);
	        webSettings.setLightTouchEnabled(true); // 设置触摸点高亮
	        webSettings.setSupportZoom(true);
	        webView.requestFocus();
	        webView.setHapticFeedbackEnabled(false); // 关闭触摸震动
	        // 打开该页面
	        webView.loadUrl(redirectUrl);
        }
        
        showMenuDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is consumed (result true) whenever the page has history; in every other case the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (bindSucceeded) {
                handler.sendEmptyMessage(81);
                new AlertDialog.Builder(ShortPayBindActivity.this)
                        .setTitle("提示")
                        .setMessage("是否返回商户界面")
                        .setPositiveButton("是 ", new ShortPayBindDialogListener(this))
                        .setCancelable(false)
                        .setNegativeButton("否",
                                null).create().show();
            } else if (webView.canGoBack()) {
                // 后退到上个页面
                webView.goBack();
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
