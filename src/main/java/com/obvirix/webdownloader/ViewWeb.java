/*
 * Runs the browser screen: a URL field, a WebView with a progress bar, and a list of saved sites
 * kept in SharedPreferences. The constructor wires the field, go button and site list and loads
 * the saved sites, while mWebView is only assigned in initWebView, so every method that loads or
 * navigates needs that call first. Typed addresses, the Enter and Go keys, the go button and list
 * taps all load a page and swap the list for the WebView, and goHome swaps back. Page progress
 * drives the bar, and a finished page posts message 2048 to the handler once per round of progress
 * callbacks.
 */
package com.obvirix.webdownloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One instance is the touch listener for both the URL field and the WebView, the item and
 * long-click listener for the site list, and the click listener for the go button, telling callers
 * apart by the view or position passed in.
 */
public class ViewWeb implements View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    private MainActivity m_mainActivity = null;
    /**
     * Receives the empty message 2048 sent by updateList.
     */
    private MainActivity.MyHandler m_MyHandler;

    private WebView			mWebView;
    private WebSettings		mWebSettings;
    private URLEditText		mEditText;
    private ProgressBar		mProgressBar;

    private String	mInputUrl				=	"http://www.google.com";
    /**
     * Both paths are set to the application's cache directory in initWebView, and the recent path
     * is handed to the WebView as its app cache path.
     */
    private String	mStrBasePath;
    private String	mStrRecentPath;

    /**
     * Starts true so the first finished page posts a message; each progress callback sets it true
     * again and updateList clears it after sending.
     */
    private boolean m_bNeedUpdateList = true;

    private ListView m_WebList;
    /**
     * Backing list given to the adapter; onItemClick indexes it directly by position, while the
     * other methods read and change entries through the adapter.
     */
    private ArrayList<SiteListData> m_ListSites = new ArrayList<SiteListData>();
    private SiteListAdaptor m_SiteListAdaptor;
    private InputMethodManager mInputMethodManager;

    public ViewWeb(MainActivity p_mainActivity, MainActivity.MyHandler p_MyHandler) {
        m_mainActivity = p_mainActivity;
        m_MyHandler = p_MyHandler;

        mEditText = (URLEditText) p_mainActivity.findViewById(R.id.edit_Url);
        mProgressBar = (ProgressBar) p_mainActivity.findViewById(R.id.progressBar);
        m_WebList = (ListView) p_mainActivity.findViewById(R.id.webList);

        m_mainActivity.findViewById(R.id.btn_go).setOnClickListener(this);

        m_SiteListAdaptor = new SiteListAdaptor(m_mainActivity, R.layout.site_list_list, m_ListSites);
        m_WebList.setAdapter(m_SiteListAdaptor);
        // Fills the adapter before the click listeners are attached, so the list starts with
        // either the stored sites or the two default entries.
        loadSiteList();
        m_WebList.setOnItemClickListener(this);
        m_WebList.setOnItemLongClickListener(this);

        mInputMethodManager = (InputMethodManager) p_mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.setOnTouchListener(this);
        mEditText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean bResult = false;
                // Only the key-down event loads, so the matching key-up of the same Enter press
                // does not load the address a second time.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    goInputURL();
                    bResult = true;
                }
                return bResult;
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bResult = false;
                // The keyboard's Go key behaves like Enter and the go button.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    goInputURL();
                    bResult = true;
                }

                return bResult;
            }
        });

        // Starts with the field unfocused; the invisible-then-visible pair leaves it visible and
        // is the same step onTouch applies when the WebView is tapped.
        mEditText.clearFocus();
        mEditText.setVisibility(View.INVISIBLE);
        mEditText.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void initWebView() {
        mWebView = (WebView) m_mainActivity.findViewById(R.id.webview);
        mWebView.setOnTouchListener(this);

        mWebView.setWebChromeClient(new webViewChrome());
        mWebView.setWebViewClient(new webViewClient());

        mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDomStorageEnabled(true);

        mStrBasePath	=	m_mainActivity.getApplicationContext().getCacheDir().getAbsolutePath();

        mStrRecentPath	=	mStrBasePath;

        mWebSettings.setAppCachePath	(mStrRecentPath);
        mWebSettings.setAllowFileAccess	(true);
        mWebSettings.setAppCacheEnabled	(false);
        mWebSettings.setCacheMode		(WebSettings.LOAD_DEFAULT);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setAllowFileAccess(true);

        int myAPI	=	Build.VERSION.SDK_INT;

        // setAllowContentAccess exists from Honeycomb and the file-URL access settings from Jelly
        // Bean, so the nested checks keep each call off devices whose WebSettings lack it; on
        // Jelly Bean and later, file URLs are denied access to other file or universal origins.
        if (myAPI >= Build.VERSION_CODES.HONEYCOMB) {
            mWebSettings.setAllowContentAccess(true);

            if (myAPI >= Build.VERSION_CODES.JELLY_BEAN) {
                mWebSettings.setAllowFileAccessFromFileURLs(false);
                mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        }
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);


    }

    /**
     * Trims cache files, then loads mInputUrl and mirrors it in the field; unlike goInputURL it
     * does not hide the site list or show the WebView.
     */
    public void goDefaultSiste() {
        forceClearCacheFiles();
        mWebView.loadUrl(mInputUrl);
        mEditText.setText(mInputUrl);
        mWebView.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP :
                // Captured before any requestFocus, so selectAll runs only on the tap that first
                // brings focus to the field; tapping an already-focused field keeps its selection.
                boolean hadFocus = v.hasFocus();
                if(v == mWebView) {
                    if(!v.hasFocus()) {
                        v.clearFocus();
                        v.requestFocus();
                    }

                    mEditText.clearFocus();
                    mEditText.setVisibility(View.INVISIBLE);
                    mEditText.setVisibility(View.VISIBLE);
                }
                else if(v == mEditText) {
                    if(!v.hasFocus()) {
                        v.requestFocus();
                    }

                    mWebView.clearFocus();
                    mWebView.setVisibility(View.INVISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();

                    if(!hadFocus) {
                        mEditText.selectAll();
                    }
                }
                break;

            default :
                break;
        }

        return false;
    }

    private void goInputURL() {
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        // Utility.checkURLorQuery returns null for input it rejects, and then nothing is loaded.
        // mInputUrl keeps the last address accepted here, which goDefaultSiste loads again.
        String StrInputUrl = Utility.checkURLorQuery(mEditText.getText().toString());
        if (StrInputUrl != null) {
            mInputUrl = StrInputUrl;
            mEditText.setText(mInputUrl);
            // Passing true also deletes the disk cache, so the new address is fetched fresh.
            mWebView.clearCache(true);

            mWebView.loadUrl(mInputUrl);
            // The list is removed from layout with GONE and the WebView is raised, so the loaded
            // page takes the list's place.
            m_WebList.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.bringToFront();
        }
    }

    private void updateList() {
        if (m_bNeedUpdateList) {
            m_bNeedUpdateList = false;
            // Sent at most once until the next progress callback re-arms the flag, so repeated
            // finish callbacks without new progress post only one message.
            m_MyHandler.sendEmptyMessage(2048);
        }
    }

    class webViewChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            m_bNeedUpdateList = true;
            // Below 100 the bar is shown at a height of 15 and advances, whatever started the
            // load. At 100 it is hidden and shrunk to 0x0 so it takes no layout space.
            if(newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT , 15));
                mProgressBar.setProgress(newProgress);
            }
            else {
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressBar.setLayoutParams(
                        new LinearLayout.LayoutParams(0, 0));
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice what the page asks for; a request for 5,000,000 bytes sets the quota to
            // 10,000,000.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.clearCache(true);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT , 15));
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebSettings.setJavaScriptEnabled(true);

            // Keeps the address field in step with the page that actually finished, including
            // addresses reached by following links.
            mEditText.setText(url);
            updateList();
            super.onPageFinished(view, url);
        }
    }

    /**
     * Any exception from trimming is printed and swallowed, so goDefaultSiste still goes on to
     * load its page.
     */
    private void forceClearCacheFiles() {
        try {
            Utility.trimCache(m_mainActivity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no forward history.
     */
    public void goForward() {
        if(mWebView.canGoForward() == true) {
            mWebView.goForward();
        }
    }

    /**
     * Only swaps views and empties the field; the WebView keeps its page and history.
     */
    public void goHome() {
        mWebView.setVisibility(View.GONE);
        mEditText.setText("");
        m_WebList.setVisibility(View.VISIBLE);
        m_WebList.bringToFront();
    }

    /**
     * Navigates back when history allows and returns true; false tells the caller nothing was
     * done, so it can handle the back press itself.
     */
    public boolean canGoBack() {
        boolean bRet = false;
        if(mWebView.canGoBack() == true) {
            mWebView.goBack();
            bRet = true;
        }

        return (bRet);
    }

    public String getWebUrl() {
        return mWebView.getUrl();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int p_nPosition, long id) {

        // The last entry is the "+ Add Site" item and cannot be deleted
        if (p_nPosition == m_SiteListAdaptor.getCount() - 1)
            return false;

        final int nPosition = p_nPosition;
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(m_mainActivity);
        alertDlg.setTitle("Delete the site");
        alertDlg.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entry is removed only when Delete is pressed, and the shorter list is then
                // rewritten to preferences, lowering the stored count by one.
                m_SiteListAdaptor.remove(m_SiteListAdaptor.getItem(nPosition));
                m_SiteListAdaptor.notifyDataSetChanged();
                saveSiteList();
                dialog.dismiss();
            }
        });
        alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDlg.setMessage("Do you want to delete the site?");
        alertDlg.show();

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int p_nPosition, long id) {

        // The last position is always the add entry. With [Google, + Add Site], tapping position 1
        // opens the add dialog and position 0 loads Google.
        if (p_nPosition == m_ListSites.size() - 1) {
            addSite();
        } else {
            String StrUrl = m_ListSites.get(p_nPosition).getLink();
            if (!StrUrl.startsWith("http://") && !StrUrl.startsWith("https://"))
                StrUrl = "http://" + StrUrl;

            if (StrUrl != null) {
                mEditText.setText(StrUrl);
                // Loads the stored link like a typed address but leaves mInputUrl unchanged, so
                // goDefaultSiste still returns to the last typed address.
                mWebView.clearCache(true);

                mWebView.setVisibility(View.VISIBLE);
                m_WebList.setVisibility(View.GONE);
                mWebView.bringToFront();
                mWebView.loadUrl(StrUrl);
            }
        }
    }

    private void loadSiteList() {

        // Preference keys are nCount and 1-based site_nameN and site_urlN pairs; the trailing add
        // entry is never stored and is appended after loading.
        SharedPreferences pref = m_mainActivity.getSharedPreferences("Site List", Context.MODE_PRIVATE);

        int nCount = pref.getInt("nCount", -1);

        // -1 means no count has ever been saved: Google and the add entry are seeded and saved at
        // once, storing a count of 1.
        if (nCount == -1) {
            m_SiteListAdaptor.add(new SiteListData("Google", "http://www.google.com"));
            m_SiteListAdaptor.add(new SiteListData("+ Add Site", ""));

            saveSiteList();
        } else {
            if (nCount > 0) {
                for (int inxSite = 0; inxSite < nCount; inxSite++) {
                    String StrSiteName = String.format("site_name%d", inxSite + 1);
                    String StrSiteUrl = String.format("site_url%d", inxSite + 1);

                    // A missing key yields the key name itself as the value, so gaps show up as
                    // entries such as "site_name2".
                    String StrSiteNameValue = pref.getString(StrSiteName, StrSiteName);
                    String StrSiteUrlValue = pref.getString(StrSiteUrl, StrSiteUrl);

                    m_SiteListAdaptor.add(new SiteListData(StrSiteNameValue, StrSiteUrlValue));
                }
            }

            m_SiteListAdaptor.add(new SiteListData("+ Add Site", ""));
        }
    }

    /**
     * Writes adapter entries 0 to count-2 under keys 1 to count-1. With [Google, A, + Add Site],
     * nCount is 2, site_name1 is Google and site_name2 is A. Keys past the new count from earlier
     * saves stay stored, but loadSiteList stops at nCount and never reads them.
     */
    void saveSiteList() {
        SharedPreferences pref = m_mainActivity.getSharedPreferences("Site List", Context.MODE_PRIVATE);

        int nCount = m_SiteListAdaptor.getCount();
        SharedPreferences.Editor edit = pref.edit();
        // The trailing "+ Add Site" item is not stored
        edit.putInt("nCount", nCount - 1);

        // With only the add entry present, just a count of 0 is written.
        if (nCount > 1) {
            for (int inxSite = 0; inxSite < nCount - 1; inxSite++) {
                String StrSiteName = String.format("site_name%d", inxSite + 1);
                String StrSiteUrl = String.format("site_url%d", inxSite + 1);

                SiteListData site = m_SiteListAdaptor.getItem(inxSite);

                edit.putString(StrSiteName, site.getDisplayName());
                edit.putString(StrSiteUrl, site.getLink());
            }
        }

        // commit writes synchronously, so the list is stored before the dialog or insert that
        // called this returns.
        edit.commit();
    }

    /**
     * Add passes both fields to addSiteToList without any check, so empty names or addresses are
     * stored too; both buttons hide the keyboard through the URL field's window token.
     */
    public void addSite() {
        LayoutInflater factory = LayoutInflater.from(m_mainActivity);
        final View textEntryView = factory.inflate(R.layout.layout_site_input, null);
        final EditText inputName = (EditText) textEntryView.findViewById(R.id.inputName);
        final EditText inputUrl = (EditText) textEntryView.findViewById(R.id.inputUrl);

        inputName.setText("", TextView.BufferType.EDITABLE);
        inputUrl.setText("", TextView.BufferType.EDITABLE);

        AlertDialog.Builder alert = new AlertDialog.Builder(m_mainActivity);
        alert.setIcon(R.drawable.btn_home_n).setTitle("Add your favorite site")
                .setView(textEntryView)
                .setPositiveButton("Add",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                addSiteToList(inputName.getText().toString(), inputUrl.getText().toString());
                                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,	int whichButton) {
                                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                            }
                        });
        alert.show();
    }

    void addSiteToList(String p_StrName, final String p_StrUrl) {
        // Insert before the trailing "+ Add Site" item
        m_SiteListAdaptor.insert(
                new SiteListData(p_StrName, p_StrUrl),
                m_SiteListAdaptor.getCount() - 1);

        saveSiteList();
    }

    @Override
    public void onClick(View v) {
        // Only the go button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_go:
                goInputURL();
                break;

            default:
                break;
        }
    }

}
