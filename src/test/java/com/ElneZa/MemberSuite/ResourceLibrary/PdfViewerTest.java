package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The PDF viewer: a local PDF opened as the resource and handout screens open it. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest extends AppTest {

    /** A one-page PDF file (letter size), written byte by byte with a correct cross-reference table. */
    static File onePagePdf() throws Exception {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 4\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide.pdf");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
        }
        return f;
    }

    private PdfViewerActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class)
                .putExtra("uri", uri).putExtra("header", "Pipe Design Handbook").putExtra("isShowShareIcon", true);
        return Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
    }

    /** The screen's title and its share action (ResourceLibraryTest sees a drawn page). */
    @Test
    public void localPdfOpensUnderItsTitleAndIsSharedAsAStream() throws Exception {
        Uri pdf = Uri.fromFile(onePagePdf());
        PdfViewerActivity viewer = open(pdf);
        assertEquals("Pipe Design Handbook", ((TextView) viewer.findViewById(R.id.txtHeader)).getText().toString());

        viewer.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(pdf, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingFileShowsTheErrorAndNoPages() {
        PdfViewerActivity viewer = open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.pdf")));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.txt_error).getVisibility());
        assertEquals(0, ((RecyclerView) viewer.findViewById(R.id.recycler_view)).getChildCount());
    }
}
