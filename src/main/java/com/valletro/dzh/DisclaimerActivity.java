/*
 * Shows a static disclaimer page. After checking that a login URL exists, it joins localised
 * string resources and the installed app version into one HTML document and loads it into a
 * WebView. It issues no network requests, so its HTTP callbacks do nothing.
 */
package com.valletro.dzh;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class DisclaimerActivity extends BaseActivity {
    public static final String TAG = "DisclaimerActivity";
    
    /**
     * Hex colour for section headings in the generated HTML; the markup supplies the leading '#'.
     */
    private static final String TITLE_COLOR = "00578E";
    
    private WebView mWebView;
    
    public void onHttpReceived(String id, List<?> aList) {
    }
    
    @Override
    public void onHttpException() {
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner win = (MWinner) getApplication();
        String loginUrl = win.getLoginUrl();
        // Without a login URL the main menu is restarted and the page is never built.
        if(loginUrl == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            setContentView(R.layout.disclaimer);
            super.initCommonUI();
            
            // Stays empty if the package lookup fails, so the version line then shows only its
            // label.
            String appVersion = "";
            try {
                appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            
            String title = this.getString(R.string.enterprise_disclaimer_title_main);
            String disclaimer = this.getString(R.string.enterprise_disclaimer_disclaimer);
            // Resource strings are joined into the markup as they are, so any HTML inside them is
            // rendered rather than shown as text. Headings use TITLE_COLOR, while sub-headings are
            // bold in the default colour.
            String content = "<html><body>"
                    + "<b><font size=\"3\" color=\"#"+ TITLE_COLOR +"\">"+ title +"</font></b>"
                    + "<br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_version) + " " + appVersion +"</font></b>"
                    + "<br/><br/><b><font size=\"3\" color=\"#"+ TITLE_COLOR +"\">"+ this.getString(R.string.disclaimer_title_disclaimer) +"</font></b>"
                    + "<br/><font size=\"3\">"+ disclaimer +"</font>"
                    + "<br/><br/><b><font size=\"3\" color=\"#"+ TITLE_COLOR +"\">"+ this.getString(R.string.disclaimer_title_device) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_device) +"</font>"
                    + "<br/><br/><b><font size=\"3\" color=\"#"+ TITLE_COLOR +"\">"+ this.getString(R.string.disclaimer_title_information_illustration) +"</font></b>"
                    + "<br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_hk_quote) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_hk_quote) +"</font>"
                    + "<br/><br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_portfolio_anywhere) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_portfolio_anywhere) +"</font>"
                    + "<br/><br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_hk_top_20) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_hk_top_20) +"</font>"
                    + "<br/><br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_listed_ipos) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_listed_ipos) +"</font>"
                    + "<br/><br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_dividend_history) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_dividend_history_1) +"</font>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_dividend_history_2) +"</font>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_dividend_history_3) +"</font>"
                    + "<br/><br/><b><font size=\"3\">"+ this.getString(R.string.disclaimer_sub_title_a_h) +"</font></b>"
                    + "<br/><font size=\"3\">"+ this.getString(R.string.disclaimer_a_h) +"</font>"
                    + "<br/><br/>"
                    + "</body></html>";
            
            mWebView = (WebView)findViewById(R.id.web_view);
            // With a null base URL the string loads as a self-contained document that has no base
            // for relative links; the text is declared as UTF-8.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
}
