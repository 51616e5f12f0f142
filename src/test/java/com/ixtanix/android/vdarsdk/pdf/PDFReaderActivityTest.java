/*
 * Drives PDFReaderActivity through ACTION_VIEW intents for a PDF on the local stub server or for a
 * local file, and checks the result. Success shows a PDFView with the document's pages; failure
 * shows an error AlertDialog whose positive button finishes the activity. setUp makes AsyncTask
 * work run at once on the calling thread, so inside the open helper the download completes during
 * setup and idling the main looper delivers its result. One test instead holds the work back and
 * finishes it after a pause and resume.
 */
package com.ixtanix.android.vdarsdk.pdf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFReaderActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        // Runnable::run makes each AsyncTask run synchronously where it is submitted, so no test
        // has to wait on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void aPdfLinkIsDownloadedAndShown() {
        PDFReaderActivity reader = open(Uri.parse("http://localhost:18080/web/roadworks.pdf"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The PDFView must be the first child of the content root, or this cast fails;
        // roadworks.pdf has two pages.
        PDFView view = (PDFView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, view.getPageCount());
    }

    @Test
    public void aPdfStillDownloadingWhenTheUserSwitchesAwayIsShownOnReturn() {
        List<Runnable> downloads = new ArrayList<>();
        // Replaces the synchronous executor from setUp: the download is only collected here, so it
        // is still pending while the activity pauses and resumes.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<PDFReaderActivity> reader = Robolectric.buildActivity(PDFReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:18080/web/roadworks.pdf"))).setup();
        reader.pause().resume();
        // The download finishes only after the return; idling the main looper then hands its
        // result to the resumed activity.
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((PDFView) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0)).getPageCount());
    }

    @Test
    public void aMissingDocumentOrOneThatIsNoPdfShowsTheErrorAndDismissCloses() throws Exception {
        PDFReaderActivity reader = open(Uri.parse("http://localhost:18080/web/missing.pdf"));
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A missing remote file adds its HTTP status, here 404, to the fixed text; the non-PDF
        // file below gets the fixed text alone.
        assertEquals("The document cannot be opened: HTTP 404", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dismiss handling is posted, so the looper must run before isFinishing can be
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());

        // Named .pdf but holding plain text, so only the content, not the name, can make it fail.
        File notPdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        Files.writeString(notPdf.toPath(), "plain text");
        open(Uri.fromFile(notPdf));
        error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The document cannot be opened.", shadowOf(error).getMessage().toString());
    }

    private PDFReaderActivity open(Uri uri) {
        PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // Setup runs create, start and resume; idling then runs whatever the activity posted, such
        // as attaching the view or showing the error dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }
}
