package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.PDFEditor.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The handouts of an event (its dashboard's Handouts tile): listed, and a PDF handout downloaded into the PDF editor. */
@RunWith(RobolectricTestRunner.class)
public class HandoutsTest extends EngageTest {

    @Test
    public void handoutsAreListedAndAPdfOpensInTheEditor() {
        openEvent("jdoe", "demo1234");
        tile("Handouts");
        assertTrue(topShows("Keynote Slides") && topShows("Flood Modelling Workbook"));
        assertTrue(server.getRequests().contains("GetData:GetHandouts"));

        click(top().getView(), "Keynote Slides");
        Intent editor = next(home);
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Keynote Slides", editor.getStringExtra("Header"));
        assertTrue(new File(editor.getStringExtra("FilePath")).exists());
    }
}
