/*
 * Hosts four IP-configuration pages in a ViewPager2 whose swiping is turned off, so the bottom
 * navigation and selectIpAndGoToConfig are the only ways to change page. Fragment fields are
 * filled as FragmentStateAdapter creates pages, and also through onAttachFragment for the set-IP
 * page. The activity holds state that other code can reach through public members: a scanned-IP
 * set, a four-thread executor and a main-thread Handler. onDestroy stops the executor and clears
 * the Handler, so work queued through them is dropped once the activity goes away.
 */
package com.printer.wifidemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.printer.wifidemo.fragment.DhcpFragment;
import com.printer.wifidemo.fragment.EasyConfigFragment;
import com.printer.wifidemo.fragment.ScanIpFragment;
import com.printer.wifidemo.fragment.SetIpFragment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机IP配置主界面（ViewPager2 - 4个页面）
 * 包含：SCAN、IP设置、DHCP、一键设置
 */
public class PrinterConfigActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private BottomNavigationView bottomNav;

    // 4个Fragment
    private ScanIpFragment scanIpFragment;
    private SetIpFragment setIpFragment;
    private DhcpFragment dhcpFragment;
    private EasyConfigFragment easyConfigFragment;

    /**
     * These fields are assigned when createFragment runs, so each may be null until its page has
     * been created. Pages restored after recreation skip createFragment; setIpFragment is also
     * assigned in onAttachFragment.
     */
    private Set<String> scannedIpSet = new HashSet<>();

    /**
     * Stores the given reference as is, with no copy; a null argument makes the getter return
     * null.
     */
    public void setScannedIpSet(Set<String> ipSet) {
        this.scannedIpSet = ipSet;
    }

    /**
     * Returns the live set, so changes made by a caller show up in later calls.
     */
    public Set<String> getScannedIpSet() {
        return scannedIpSet;
    }

    /**
     * Fixed at four threads; tasks beyond four wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer_config);

        initViews();
        initViewPager();
        initBottomNav();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        bottomNav = findViewById(R.id.bottomNav);

        // 返回按钮
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    private void initViewPager() {
        viewPager.setUserInputEnabled(false);
        // A limit of 4 with 4 pages keeps every page alive once created, so leaving a page does
        // not destroy its state.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 4;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        scanIpFragment = new ScanIpFragment();
                        return scanIpFragment;
                    case 1:
                        setIpFragment = new SetIpFragment();
                        return setIpFragment;
                    case 2:
                        dhcpFragment = new DhcpFragment();
                        return dhcpFragment;
                    case 3:
                        easyConfigFragment = new EasyConfigFragment();
                        return easyConfigFragment;
                    // Not reached while getItemCount returns 4.
                    default:
                        return new ScanIpFragment();
                }
            }
        });
    }

    private void initBottomNav() {
        // Each item switches to its page; returning false leaves any other item unselected.
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_scan) {
                viewPager.setCurrentItem(0);
                return true;
            } else if (itemId == R.id.nav_setip) {
                viewPager.setCurrentItem(1);
                return true;
            } else if (itemId == R.id.nav_dhcp) {
                viewPager.setCurrentItem(2);
                return true;
            } else if (itemId == R.id.nav_easy_config) {
                viewPager.setCurrentItem(3);
                return true;
            }
            // Returning false leaves any unknown item unselected and the current page unchanged.
            return false;
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pages restored by the framework after recreation skip createFragment, so without this
        // the field could stay null and the IP would not be passed on.
        if (fragment instanceof SetIpFragment) {
            setIpFragment = (SetIpFragment) fragment;
        }
    }

    /**
     * Switches to the set-IP page and hands it the IP; if that page has not yet been created or
     * attached, the IP is silently dropped.
     */
    public void selectIpAndGoToConfig(String ip) {
        viewPager.setCurrentItem(1);
        // Keeps the navigation highlight in step with the page; the listener it triggers sets page
        // 1 again, which has no further effect.
        bottomNav.setSelectedItemId(R.id.nav_setip);
        if (setIpFragment != null) {
            setIpFragment.setTargetIp(ip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks and discards queued ones.
        executor.shutdownNow();
        // A null token removes every pending callback and message on this Handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of calling the default back handling.
        finish();
    }
}
