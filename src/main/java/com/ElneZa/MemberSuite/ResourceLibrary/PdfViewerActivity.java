package com.ElneZa.MemberSuite.ResourceLibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Shows a PDF ("uri": a file or content Uri) page by page with PdfRenderer, under the title
 * "header"; "isShowShareIcon" adds a share button that hands the Uri to other apps.
 */
public class PdfViewerActivity extends BaseActivity {
    private static final String TAG = "PdfViewerActivity";

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        uri = getIntent().getParcelableExtra("uri");
        String header = getIntent().getStringExtra("header");
        setHeader(header == null ? "" : header);
        changeFontSize(this);

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView imgShare = findViewById(R.id.imgShare);
        imgShare.setText(getMessage(this, "APP_Share"));
        imgShare.setVisibility(getIntent().getBooleanExtra("isShowShareIcon", false) ? View.VISIBLE : View.GONE);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getMessage(PdfViewerActivity.this, "APP_Share")));
            }
        });

        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        TextView txt_error = findViewById(R.id.txt_error);
        try {
            descriptor = getContentResolver().openFileDescriptor(uri, "r");
            renderer = new PdfRenderer(descriptor);
            recycler_view.setAdapter(new PageAdapter());
            txt_error.setVisibility(View.GONE);
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            txt_error.setText(getMessage(this, "fileNotFound"));
            txt_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        super.onDestroy();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setAdjustViewBounds(true);
            page.setPadding(0, 4, 0, 4);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            return renderer.getPageCount();
        }
    }
}
