/*
 * Builds the profile page. The language card defers to MainActivity.showLanguageDialog. The log
 * radio group mirrors the "printerlog" preference, writes it back and switches ZLog file saving to
 * match. The version line shows the package's versionName.
 */
package com.printer.wifidemo.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.printer.sdk.utils.recordlog.ZLog;
import com.printer.wifidemo.MainActivity;
import com.printer.wifidemo.R;
import com.printer.wifidemo.utils.PrefUtils;

/**
 * 我的：语言切换、打印机日志开关、版本信息
 */
public class ProfileFragment extends Fragment {

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        view.findViewById(R.id.card_language).setOnClickListener(v ->
                ((MainActivity) requireActivity()).showLanguageDialog());

        // "printerlog": 0 = 打开日志保存（默认），1 = 关闭
        RadioGroup rgPrinterLog = view.findViewById(R.id.rg_printer_log);
        // The saved choice is checked before the listener is attached, so restoring it does not
        // rewrite the preference or toggle ZLog.
        rgPrinterLog.check(PrefUtils.getInt(requireContext(), "printerlog", 0) == 0 ? R.id.rb_log_open : R.id.rb_log_close);
        rgPrinterLog.setOnCheckedChangeListener((group, checkedId) -> {
            boolean open = checkedId == R.id.rb_log_open;
            // The preference is written before ZLog is switched. Any stored value other than 0
            // reads back as closed.
            PrefUtils.setInt(requireContext(), "printerlog", open ? 0 : 1);
            if (open) {
                ZLog.openSaveToFile();
            } else {
                ZLog.closeSaveToFile();
            }
        });

        TextView tvAppVersion = view.findViewById(R.id.tv_app_version);
        try {
            tvAppVersion.setText(requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, a string resource is shown instead of the version.
            tvAppVersion.setText(R.string.version_default_value);
        }
        return view;
    }
}
