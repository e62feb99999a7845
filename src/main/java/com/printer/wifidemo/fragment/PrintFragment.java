package com.printer.wifidemo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.printer.wifidemo.R;

/**
 * 打印：打印工具的入口
 */
public class PrintFragment extends Fragment {

    public PrintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print, container, false);
    }
}
