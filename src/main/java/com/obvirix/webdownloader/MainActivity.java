/*
 * Hosts the app's single screen. onCreate loads the saved options and creates one MyHandler, which
 * it gives to the web and download views. It then adds a banner ad and builds ViewMain from those
 * parts. GetFileSize posts numbered messages to MyHandler, which runs on the main thread and sends
 * each code to a one-line method here that calls ViewDownload. Options are saved on pause and
 * before the back-button exit. Both exit paths kill the process outright instead of finishing the
 * activity.
 */
package com.obvirix.webdownloader;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity {

    /**
     * The request code that onRequestPermissionsResult matches on.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ViewMain m_ViewMain;
    private ViewWeb m_ViewWeb;
    private ViewDownload m_ViewDownload;
    private AdView m_adView = null;
    /**
     * Set by the first back press and cleared 2000 ms later. A second press inside that window
     * exits.
     */
    private boolean m_doubleBackToExitPressedOnce = false;
    private MyHandler m_MyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_main);

        Option.getInstatnce().loadOption(MainActivity.this);

        // This must be created before ViewWeb and ViewDownload, which both take it. addAds must
        // also run before ViewMain is built, because ViewMain receives m_adView.
        m_MyHandler = new MyHandler(this);
        m_ViewWeb = new ViewWeb(this, m_MyHandler);
        m_ViewDownload = new ViewDownload(this, m_MyHandler);

        addAds();

        m_ViewMain = new ViewMain(this, m_ViewWeb, m_ViewDownload, m_adView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the activity returns to the foreground. So on each return the
        // web view is reinitialised, showDownloadItem(0) is called, the web page is shown and
        // permissions are checked again.
        m_ViewWeb.initWebView();
        m_ViewDownload.showDownloadItem(0);
        m_ViewMain.showWeb();

        verifyStoragePermissions(this);
    }

    private void addAds() {

        m_adView = new AdView(this);
        m_adView.setAdSize(AdSize.BANNER);
        m_adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The banner goes into the layoutforbanner frame, pinned top-center. It is brought to the
        // front so it draws over the frame's other children.
        FrameLayout layoutForBanner = (FrameLayout) findViewById(R.id.layoutforbanner);
        layoutForBanner.addView(m_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        m_adView.loadAd(adRequest);

        m_adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        m_adView.setVisibility(View.VISIBLE);
        m_adView.bringToFront();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving here covers ordinary backgrounding. The kill paths below end the process at once,
        // so the back-button exit saves before killing.
        Option.getInstatnce().saveOption(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // When the web view reports it can go back, the press ends here and the exit countdown is
        // not started.
        if (m_ViewWeb.canGoBack()) {
            return;
        }

        if (m_doubleBackToExitPressedOnce) {
            Option.getInstatnce().saveOption(MainActivity.this);

            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        } else {
            m_doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press back one more time to exit", Toast.LENGTH_SHORT).show();
            // A Handler made with no arguments uses the current thread's looper. Here that is the
            // main thread, so the flag reset runs there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1, 2 and 3 are the cases that onOptionsItemSelected switches on.
        menu.add(0, 1, 0, "Home").setIcon(R.drawable.menu_home);
        menu.add(0, 2, 1, "Forward").setIcon(R.drawable.menu_forward);
        menu.add(0, 3, 2, "Exit").setIcon(R.drawable.menu_exit);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                m_ViewMain.showWeb();
                m_ViewWeb.goHome();
                break;
            case 2:
                m_ViewWeb.goForward();
                break;
            case 3:
                // Like the back-button exit, this path saves the options before killing the process.
                Option.getInstatnce().saveOption(MainActivity.this);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for both storage permissions only when write permission is missing and no rationale is
     * due. When shouldShowRequestPermissionRationale returns true, nothing is requested and
     * nothing is shown.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // request
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    int permissionResult = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
     * activity alive. Once the activity has been collected, incoming messages are dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mMainActivity;

        MyHandler(MainActivity p_MainActivity) {
            mMainActivity = new WeakReference<MainActivity>(p_MainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity lMainActivity = mMainActivity.get();
            if (lMainActivity != null) {
                // The message codes are as follows. 100 adds an item, using obj and arg1 as its
                // type. 2048 rebuilds the list for the current page. 999 redraws the list. 200 and
                // 300 mark a URL's download as succeeded or failed. 400 sets a URL's progress from
                // arg1. The casts require senders to put a String URL in obj for codes 200, 300
                // and 400.
                switch (msg.what) {
                    case 100:
                        lMainActivity.addList(msg.obj, msg.arg1);
                        break;
                    case 2048:
                        lMainActivity.updateList();
                        break;
                    case 999:
                        lMainActivity.redrawList();
                        break;
                    case 200:
                        lMainActivity.setDownload((String) msg.obj, true);
                        break;
                    case 300:
                        lMainActivity.setDownload((String) msg.obj, false);
                        break;
                    case 400:
                        lMainActivity.setDownloadProgress((String) msg.obj, msg.arg1);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public void addList(Object p_obj, int p_nType) {
        m_ViewDownload.addList(p_obj, p_nType);
    }

    public void updateList() {
        // The page URL is read from the web view when the message is handled, not when it was
        // sent.
        m_ViewDownload.updateList(m_ViewWeb.getWebUrl());
    }

    public void redrawList() {
        m_ViewDownload.redrawList();
    }

    public void setDownload(String p_StrUrl, boolean p_bSuccess) {
        m_ViewDownload.setDownload(p_StrUrl, p_bSuccess);
    }

    public void setDownloadProgress(String p_StrUrl, int p_nProgress) {
        m_ViewDownload.setDownloadProgress(p_StrUrl, p_nProgress);
    }

}
