package com.ElneZa.MemberSuite.SmartScan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The smart scan (lead retrieval) entry of an event's "more" list: opens the QR scanner under the
 * SMART_SCAN module and closes again once the scanner returns.
 */
public class QrCodeSS extends MainFragment {

    private boolean scannerOpened;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
        if (!scannerOpened) {
            scannerOpened = true;
            startActivityForResult(new Intent(getContext(), ScanBarcodeActivity_16.class)
                    .putExtra("isFromSmartScan", true)
                    .putExtra("Header", Header), Constants.ScanQR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.ScanQR) {
            if (getListFragment() != null) getListFragment().popBackStack();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void performOncreate() {
    }
}
