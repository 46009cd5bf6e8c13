package com.ElneZa.MemberSuite.host;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The host has no PDF renderer (the device's native pdfium): opening a document fails as an
 * unreadable one does on a device (IOException), and the viewer shows its message. Registered for
 * every test and the launcher in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class HostPdfRendererShadow {
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        throw new IOException("no PDF renderer on this host");
    }
}
