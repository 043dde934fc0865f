/*
 * Loads the page whose address is passed in the fragment arguments under URL into a WebView with
 * JavaScript enabled, sending an HTTP Basic Authorization header built from the current person's
 * user name and stored encrypted password.
 */
package com.melbelio.android.ui.injury;

import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbelio.android.R;
import com.melbelio.android.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_webview)
public class SimpleWebView extends BaseFragment {

    public static final String URL = "url";

    @ViewById(R.id.webview)
    WebView webView;


    @Override
    public void onStart() {
        super.onStart();
        try {
            // An empty WebViewClient keeps followed links inside this WebView rather than handing
            // them to another app.
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.getSettings().setJavaScriptEnabled(true);


            Map<String, String> headers = new HashMap<String, String>();
            String toBeEncoded = getMainApplication().getPersonMobile().getUserName() + ":" + getMainApplication().getPersonMobile().getEncryptedPwd();
            // NO_WRAP keeps the Base64 text on one line, since a line break would break the header
            // value; "name:pwd" becomes "Basic " followed by its encoding.
            String basicAuthenticationAsString = "Basic " + Base64.encodeToString(toBeEncoded.getBytes("UTF-8"), Base64.NO_WRAP);
            headers.put("Authorization", basicAuthenticationAsString);

            webView.loadUrl(getArguments().getString(URL), headers);
        } catch (UnsupportedEncodingException e) {
        }
    }
}
