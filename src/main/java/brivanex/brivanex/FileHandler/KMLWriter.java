/*
 * Writes a figure as a KML document with one styled placemark. The document has a header defining
 * a line and fill style, the escaped name, and an HTML description of area and perimeter in
 * several units. It ends with a polygon whose ring lists the vertices and then repeats the first
 * one.
 */
package brivanex.brivanex.FileHandler;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import brivanex.brivanex.Figure;
import brivanex.brivanex.R;
import brivanex.brivanex.UnitHandler;

public class KMLWriter {

    public static void writeKML(Context context, File file, Figure fig, String name) throws IOException {
        //Create the file;
        FileOutputStream fos = new FileOutputStream(file);
        // The writer encodes as UTF-8 so the bytes match the encoding declared in the XML header
        // written next.
        Writer out = new OutputStreamWriter(fos, StandardCharsets.UTF_8);


        //Write the KML header.
        out.write(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<kml xmlns=\"http://www.opengis.net/kml/2.2\"\n" +
                        "\txmlns:gx=\"http://www.google.com/kml/ext/2.2\">\n" +
                        "<Document>\n" +
                        "\t<Style id=\"transparentPolygon\">\n" +
                        "\t\t<LineStyle>\n" +
                        "<color>FF0000FF</color>\n" +
                        "<width>4</width>\n" +
                        "\t\t</LineStyle>\n" +
                        "\t\t<PolyStyle>\n" +
                        "\t\t\t<color>7FFF0000</color>\n" +
                        "\t\t</PolyStyle>\n" +
                        "\t</Style>\n");

        //Write the name, a short description then the polygon data.
        out.write("<Placemark>\n");
        // The name is the only user-supplied text, so it is the only part escaped. A null name
        // comes back null, and concatenation then writes the word "null".
        out.write("<name>" + escapeXml(name) + "</name><visibility>1</visibility>\n");
        // The description sits in CDATA, so its HTML tags and &nbsp; entities need no escaping.
        // getArea is treated as square meters and getLength as meters, converted with
        // UnitHandler's constants. Values are truncated, not rounded, to two decimals: an area of
        // 12345.678 gives 12345.67 square meters and, after dividing by 10000, 1.23 hectares.
        out.write("<description><![CDATA[<b>Area:</b><br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100)/100. + context.getResources().getString(R.string.area_unit_square_meter) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/10000.)/100. + context.getResources().getString(R.string.area_unit_hectare) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/1000000.)/100. + context.getResources().getString(R.string.area_unit_square_kilometermeter) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/UnitHandler.FOOT_IN_METER/UnitHandler.FOOT_IN_METER)/100. + context.getResources().getString(R.string.area_unit_square_foot) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/UnitHandler.YARD_IN_METER/UnitHandler.YARD_IN_METER)/100. + context.getResources().getString(R.string.area_unit_square_yard) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/UnitHandler.ACRE_IN_SQUARE_METER)/100. + context.getResources().getString(R.string.area_unit_acre) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getArea()*100/UnitHandler.MILE_IN_METER/UnitHandler.MILE_IN_METER)/100. + context.getResources().getString(R.string.area_unit_square_mile) + "<br>"                 + "<b>Distance:</b><br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getLength()*100)/100. + context.getResources().getString(R.string.length_unit_meter) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getLength()*100/1000.)/100. + context.getResources().getString(R.string.length_unit_kilometer) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getLength()*100/UnitHandler.FOOT_IN_METER)/100. + context.getResources().getString(R.string.length_unit_foot) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getLength()*100/UnitHandler.YARD_IN_METER)/100. + context.getResources().getString(R.string.length_unit_yard) + "<br>"
                + "&nbsp;&nbsp;&nbsp;&nbsp;" + (int)(fig.getLength()*100/UnitHandler.MILE_IN_METER)/100. + context.getResources().getString(R.string.length_unit_mile) + "]]></description>\n");
        // styleUrl points at the "transparentPolygon" style declared in the header. clampToGround
        // makes viewers drape the outline on the terrain, ignoring the altitude values written
        // below.
        out.write("\t<styleUrl>#transparentPolygon</styleUrl>" +
                "\t<Polygon>" +
                "\t\t<outerBoundaryIs>" +
                "\t\t\t<LinearRing>\n" +
                "\t\t\t\t<tessellate>1</tessellate>\n" +
                "\t\t\t\t<altitudeMode>clampToGround</altitudeMode>\n" +
                "\t\t\t\t<coordinates>\n");
        // KML coordinates go longitude first, then latitude, then altitude, separated by commas
        // with no spaces.
        for (int i = 0; i < fig.getNumVertices(); i++) {
            out.write("\t\t\t\t\t" + fig.getVertexLongitude(i) + "," + fig.getVertexLatitude(i) + "," + fig.getVertexAltitude(i) + "\n");
        }
        // A KML LinearRing must end on its first coordinate, so the first vertex is written again.
        // A figure with no vertices leaves the ring empty.
        if (fig.getNumVertices() > 0){
            out.write("\t\t\t\t\t" + fig.getVertexLongitude(0) + "," + fig.getVertexLatitude(0) + "," + fig.getVertexAltitude(0) + "\n");
        }
        out.write("\t\t\t\t</coordinates>\n\t\t\t</LinearRing>\n\t\t</outerBoundaryIs>\t</Polygon></Placemark>\n" +
                "</Document>\n" +
                "</kml>\n");
        // The flush pushes any buffered text out, and closing the writer also closes the
        // underlying file stream.
        out.flush();
        out.close();
    }

    // Escape characters that would break the XML element content.
    private static String escapeXml(String text) {
        if (text == null) return null;
        // Ampersands are replaced first, because replacing them later would turn the "&" of "&lt;"
        // into "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
