package brivanex.brivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import brivanex.brivanex.FileHandler.DAMEFFileHandler;
import brivanex.brivanex.Repositories.LoggerSettings;

public class FigureFilesTest extends AppTestBase {

    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void chooseListItem(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static String listItem(Activity activity, int listId, int position) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getItem(position).toString();
    }

    private static int listSize(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private void save(BrivaNex mainScreen, String name) throws Exception {
        chooseMenuItem(mainScreen, R.id.save);
        Activity saveScreen = startNext(mainScreen);
        ((EditText) saveScreen.findViewById(R.id.figureName)).setText(name);
        saveScreen.findViewById(R.id.okButton).performClick();
        assertTrue(saveScreen.isFinishing());
    }

    /**
     * Saves the figure of the main screen; a rectangle 300 m north and 100 m east has 700 m along
     * its sides and 30000 m².
     */
    @Test
    public void saveStoresTheCurrentFigureUnderItsName() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);
        save(mainScreen, "Square");
        mainScreen.findViewById(R.id.resetButton).performClick();
        logRectangle(mainScreen, 300, 100);
        save(mainScreen, "Rectangle");

        FigureStore store = new FigureStore(app());
        assertEquals(2, store.getSize());
        assertEquals("Rectangle", store.getName(0));
        assertEquals(30000, store.getFigure(0).getArea(), 5);
        assertEquals("Square", store.getName(1));
        assertEquals(300, store.getFigure(1).getLength(), 0.1);
    }

    @Test
    public void loadShowsTheChosenFigureInViewModeUntilExited() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 300, 100);
        save(mainScreen, "Rectangle");
        mainScreen.findViewById(R.id.resetButton).performClick();
        new FigureStore(app()).addFigure(new Figure(), "Empty");

        chooseMenuItem(mainScreen, R.id.load);
        Activity loadScreen = startNext(mainScreen);
        assertEquals("Empty", listItem(loadScreen, R.id.figureList, 0));
        assertEquals("Rectangle", listItem(loadScreen, R.id.figureList, 1));
        assertFalse(loadScreen.findViewById(R.id.actionButton).isEnabled());
        chooseListItem(loadScreen, R.id.figureList, 1);
        loadScreen.findViewById(R.id.actionButton).performClick();
        returnResult(mainScreen, loadScreen);

        assertEquals(LoggerSettings.MODE_VIEW, LoggerSettings.getInstance().getMode());
        assertEquals("View mode", text(mainScreen, R.id.statusTextView));
        assertEquals("700.0 m", text(mainScreen, R.id.distanceTextView));
        assertTrue(text(mainScreen, R.id.areaTextView).endsWith(" ha"));
        assertNull(mainScreen.findViewById(R.id.startButton));
        assertFalse(drawsTheMarker(mainScreen));
        fixAt(50, 50);
        assertEquals(4, figure().getNumVertices());

        mainScreen.findViewById(R.id.exitViewModeButton).performClick();
        mainScreen.getSupportFragmentManager().executePendingTransactions();
        assertEquals(LoggerSettings.MODE_MEASURE, LoggerSettings.getInstance().getMode());
        assertEquals(0, figure().getNumVertices());
        assertEquals("0.0 m", text(mainScreen, R.id.distanceTextView));
        assertTrue(drawsTheMarker(mainScreen));
        assertNotNull(mainScreen.findViewById(R.id.startButton));
        assertNull(mainScreen.findViewById(R.id.exitViewModeButton));
    }

    @Test
    public void deleteRemovesTheChosenFigureAndClosesWhenNoneIsLeft() throws Exception {
        FigureStore store = new FigureStore(app());
        store.addFigure(new Figure(), "First");
        store.addFigure(new Figure(), "Second");
        BrivaNex mainScreen = startMainScreen();

        chooseMenuItem(mainScreen, R.id.delete);
        Activity deleteScreen = startNext(mainScreen);
        chooseListItem(deleteScreen, R.id.figureList, 0);
        deleteScreen.findViewById(R.id.actionButton).performClick();
        assertEquals(1, listSize(deleteScreen, R.id.figureList));
        assertEquals("First", listItem(deleteScreen, R.id.figureList, 0));
        assertFalse(deleteScreen.isFinishing());

        chooseListItem(deleteScreen, R.id.figureList, 0);
        deleteScreen.findViewById(R.id.actionButton).performClick();
        assertTrue(deleteScreen.isFinishing());
        assertEquals(0, new FigureStore(app()).getSize());
    }

    private Activity export(BrivaNex mainScreen, int formatButtonId, boolean sendCopyByMail, String fileName) throws Exception {
        chooseMenuItem(mainScreen, R.id.export);
        Activity exportScreen = startNext(mainScreen);
        if (sendCopyByMail) {
            exportScreen.findViewById(R.id.sendCopyByMail).performClick();
        }
        exportScreen.findViewById(formatButtonId).performClick();
        ((EditText) exportScreen.findViewById(R.id.filenameEditText)).setText(fileName);
        exportScreen.findViewById(R.id.okButton).performClick();
        return exportScreen;
    }

    @Test
    public void exportWritesKmlWithTheClosedRingAndTheEscapedName() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        Activity exportScreen = export(mainScreen, R.id.kmlButton, false, "Äng & <Łąka>");

        assertTrue(exportScreen.isFinishing());
        Document kml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(app().getExternalFilesDir(null), "Äng & <Łąka>.kml"));
        assertEquals("Äng & <Łąka>", kml.getElementsByTagName("name").item(0).getTextContent());
        assertTrue(kml.getElementsByTagName("description").item(0).getTextContent().contains("m²"));
        String[] points = kml.getElementsByTagName("coordinates").item(0).getTextContent().trim().split("\\s+");
        assertEquals(5, points.length);
        for (int i = 0; i < 5; i++) {
            assertEquals(figure().getVertexLongitude(i % 4) + "," + figure().getVertexLatitude(i % 4) + ","
                    + figure().getVertexAltitude(i % 4), points[i]);
        }
    }

    @Test
    public void exportWritesDamefThatReadsBackAsTheFigure() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        export(mainScreen, R.id.damefButton, false, "square");

        Figure read = DAMEFFileHandler.loadDAMEF(new File(app().getExternalFilesDir(null), "square.damef"));
        assertEquals(4, read.getNumVertices());
        assertEquals(figure().getVertexLatitude(2), read.getVertexLatitude(2), 0);
        assertEquals(figure().getArea(), read.getArea(), 0);
    }

    @Test
    public void exportWithoutAFileNameWritesNothing() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        Activity exportScreen = export(mainScreen, R.id.kmlButton, false, "");

        assertEquals("Please enter a filename.", ShadowToast.getTextOfLatestToast());
        assertFalse(exportScreen.isFinishing());
        assertEquals(0, app().getExternalFilesDir(null).list().length);
    }

    @Test
    public void exportSendsACopyThroughTheFileProvider() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        Activity exportScreen = export(mainScreen, R.id.kmlButton, true, "mailed");

        Intent chooser = shadowOf(exportScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(BuildConfig.APPLICATION_ID, uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/mailed.kml"));
    }

    @Test
    public void importShowsTheChosenDamefFigureInViewMode() throws Exception {
        Figure triangle = new Figure();
        triangle.addVertex(new Coordinate(0, 0), new GPSCoordinate(59, 18, 0));
        triangle.addVertex(new Coordinate(0, 40), new GPSCoordinate(59.0004, 18, 0));
        triangle.addVertex(new Coordinate(30, 0), new GPSCoordinate(59, 18.0005, 0));
        DAMEFFileHandler.writeDAMEF(new File(app().getExternalFilesDir(null), "triangle.damef"), triangle);
        try (FileOutputStream notes = new FileOutputStream(new File(app().getExternalFilesDir(null), "notes.txt"))) {
            notes.write(1);
        }
        BrivaNex mainScreen = startMainScreen();

        chooseMenuItem(mainScreen, R.id.importFigure);
        Activity importScreen = startNext(mainScreen);
        assertEquals(1, listSize(importScreen, R.id.fileListView));
        chooseListItem(importScreen, R.id.fileListView, 0);
        importScreen.findViewById(R.id.okButton).performClick();
        returnResult(mainScreen, importScreen);

        assertEquals("View mode", text(mainScreen, R.id.statusTextView));
        assertEquals("90.0 m", text(mainScreen, R.id.distanceTextView));
        assertEquals("600.0 m²", text(mainScreen, R.id.areaTextView));
        assertNotNull(mainScreen.findViewById(R.id.exitViewModeButton));
    }

    /**
     * Neither a file that is not serialized nor one that holds another object than a figure after
     * the DAMEF type id is taken for a figure.
     */
    @Test
    public void importOfAFileThatIsNotDamefChangesNothing() throws Exception {
        Files.write(new File(app().getExternalFilesDir(null), "broken.damef").toPath(), "not a figure".getBytes(StandardCharsets.UTF_8));
        try (ObjectOutputStream date = new ObjectOutputStream(new FileOutputStream(new File(app().getExternalFilesDir(null), "date.damef")))) {
            date.writeInt(923489123);
            date.writeObject(new Date(0));
        }
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        for (String name : new String[]{"broken", "date"}) {
            ShadowToast.reset();
            chooseMenuItem(mainScreen, R.id.importFigure);
            Activity importScreen = startNext(mainScreen);
            chooseListItem(importScreen, R.id.fileListView, name.equals(listItem(importScreen, R.id.fileListView, 0)) ? 0 : 1);
            importScreen.findViewById(R.id.okButton).performClick();
            returnResult(mainScreen, importScreen);

            assertEquals("Unable to import file.", ShadowToast.getTextOfLatestToast());
            assertTrue(importScreen.isFinishing());
            assertEquals(LoggerSettings.MODE_MEASURE, LoggerSettings.getInstance().getMode());
            assertEquals(4, figure().getNumVertices());
        }
    }

    @Test
    public void aDotInTheFileNameIsKeptInTheExportAndImportLists() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);
        export(mainScreen, R.id.damefButton, false, "Field 1.5");

        chooseMenuItem(mainScreen, R.id.export);
        Activity exportScreen = startNext(mainScreen);
        exportScreen.findViewById(R.id.damefButton).performClick();
        assertEquals("Field 1.5", listItem(exportScreen, R.id.fileListView, 0));

        mainScreen.findViewById(R.id.resetButton).performClick();
        chooseMenuItem(mainScreen, R.id.importFigure);
        Activity importScreen = startNext(mainScreen);
        assertEquals("Field 1.5", listItem(importScreen, R.id.fileListView, 0));
        chooseListItem(importScreen, R.id.fileListView, 0);
        importScreen.findViewById(R.id.okButton).performClick();
        returnResult(mainScreen, importScreen);
        assertEquals(4, figure().getNumVertices());
    }

    @Test
    public void errorEstimateShowsTheAreaErrorForOneAndTenMeters() throws Exception {
        BrivaNex mainScreen = startMainScreen();
        chooseMenuItem(mainScreen, R.id.errorEstimate);
        Activity emptyEstimate = startNext(mainScreen);
        assertEquals("0 m²\n0%", text(emptyEstimate, R.id.errorEstimate1m));

        logRectangle(mainScreen, 300, 100);
        chooseMenuItem(mainScreen, R.id.errorEstimate);
        Activity estimate = startNext(mainScreen);

        // 700 m of sides times the accuracy, over 30000 m²: 2.3 % and 23.3 %.
        String[] oneMeter = text(estimate, R.id.errorEstimate1m).split("[ \n%]+");
        assertEquals(0.07, Double.parseDouble(oneMeter[0]), 0.011);
        assertEquals("ha", oneMeter[1]);
        assertEquals("2", oneMeter[2]);
        String[] tenMeters = text(estimate, R.id.errorEstimate10m).split("[ \n%]+");
        assertEquals(0.7, Double.parseDouble(tenMeters[0]), 0.011);
        assertEquals("23", tenMeters[2]);
    }
}
