package com.ElneZa.MemberSuite.PDFEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Opens a handout PDF ("FilePath", titled "Header") for annotation: a tap on a page asks for a
 * text (TextEditorDialogFragment) and writes it there; Save stores the pages as the cache file
 * "Edit_" + "FileName", which the handout screens offer as the edited copy.
 */
public class EditImageActivity extends BaseActivity {
    private static final String TAG = "EditImageActivity";

    private final ArrayList<Bitmap> pages = new ArrayList<>();
    private RecyclerView recycler_view;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        String filePath = getIntent().getStringExtra("FilePath");
        fileName = getIntent().getStringExtra("FileName");
        String header = getIntent().getStringExtra("Header");
        setHeader(header == null ? "" : header);
        changeFontSize(this);

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView imgSave = findViewById(R.id.imgSave);
        imgSave.setText(getMessage(this, "APP_Save"));
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pages.add(bitmap);
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            ShowAlert(getMessage(this, "fileNotFound"));
        }
        recycler_view.setAdapter(new PageAdapter());
    }

    /**
     * Writes text at (x, y) of the page, given as fractions of the page's size.
     */
    public void addText(int pageIndex, float x, float y, String text, int colorCode, int fontSize, int fontStyle) {
        Bitmap page = pages.get(pageIndex);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorCode);
        paint.setTextSize(fontSize * 2);
        paint.setTypeface(Typeface.defaultFromStyle(fontStyle));
        new Canvas(page).drawText(text, x * page.getWidth(), y * page.getHeight(), paint);
        recycler_view.getAdapter().notifyItemChanged(pageIndex);
    }

    /**
     * The edited copy, page sizes as in the original.
     */
    public File save() {
        File out = CommonFunctions.GetCatcheFilePathWithoutUpdate("Edit_" + fileName, this);
        PdfDocument document = new PdfDocument();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            for (int i = 0; i < pages.size(); i++) {
                Bitmap bitmap = pages.get(i);
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth() / 2, bitmap.getHeight() / 2, i + 1).create());
                page.getCanvas().scale(0.5f, 0.5f);
                page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
            }
            document.writeTo(stream);
            Toast.makeText(this, getMessage(this, "APP_Save"), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            ShowAlert(getMessage(this, "APP_Something_Wrong"));
        } finally {
            document.close();
        }
        return out;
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

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(pages.get(position));
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        return true;
                    final int pageIndex = holder.getAdapterPosition();
                    final float x = event.getX() / Math.max(1, v.getWidth());
                    final float y = event.getY() / Math.max(1, v.getHeight());
                    TextEditorDialogFragment.show(EditImageActivity.this).setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onDone(String inputText, int colorCode, int fontSize, int fontStyle) {
                            addText(pageIndex, x, y, inputText, colorCode, fontSize, fontStyle);
                        }
                    });
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
