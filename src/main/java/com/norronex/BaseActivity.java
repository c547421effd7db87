/*
 * Base activity that records the most recently created instance in a static field and keeps a
 * service named com.service.InstallService running. On create it registers a receiver for the
 * minute time tick and checks the service at once; each later tick checks again and starts the
 * service if it is absent. On destroy it unregisters the receiver and clears the static reference,
 * but only if that reference still points at this instance.
 */
package com.norronex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Set on every create and cleared only by that same instance, so destroying an older activity
     * does not wipe a newer one's value.
     */
    public static BaseActivity lastInitActivity = null;
    HomeKeyEventBroadCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity.lastInitActivity = this;
        receiver = new HomeKeyEventBroadCastReceiver();
        // TIME_TICK is sent once a minute and only to receivers registered in code, like this one.
        registerReceiver(receiver, new IntentFilter
                (Intent.ACTION_TIME_TICK));
        checkService();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        if (lastInitActivity == this) {
            lastInitActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Scans every running service, with Integer.MAX_VALUE lifting the count limit, for the class
     * name com.service.InstallService. If none matches, it starts this app's INSTALL_SERVICE
     * action.
     */
    protected void checkService() {

        ActivityManager myManager = (ActivityManager) this.getSystemService
                (Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningService =
                myManager.getRunningServices(Integer.MAX_VALUE);
        boolean isRun = false;
        // The loop keeps going after a match, and isRun only ever changes from false to true.
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.service.InstallService".equals(runningService.get(i).service.getClassName())) {
                System.out.println("安装卸载服务在运行");
                isRun = true;
            }
        }
            if (!isRun) {
            Intent i = new Intent("com.appdiy.INSTALL_SERVICE");
            // setPackage makes the intent explicit, which newer Android versions require before
            // startService accepts it.
            i.setPackage(getPackageName());
            startService(i);
        }


    }


    /**
     * 监听主页按钮的广播
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        // home键
        static final String SYSTEM_RECENT_APPS = "recentapps";// 长按home键

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra
                        (SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals
                            (SYSTEM_HOME_KEY)) {
                        // home键被点击
                        Log.e(SYSTEM_HOME_KEY, "home键被点击");
                    } else if (reason.equals
                            (SYSTEM_RECENT_APPS)) {
                        // 长按home键
                        Log.e(SYSTEM_HOME_KEY, "长按home键");

                    }
                }
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // Each tick runs the same check, so a stopped service is started again within
                // about a minute while an activity is alive.
                checkService();
            } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            }
        }
    }



    private Toast toast;
    private String tip;

    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (toast != null) {
                toast.cancel();
            }
            if (tip != null) {
                toast = Toast.makeText(
                        getApplicationContext(),
                        tip,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,
                        0, 0);
                toast.show();
            }

        }
    };

}
