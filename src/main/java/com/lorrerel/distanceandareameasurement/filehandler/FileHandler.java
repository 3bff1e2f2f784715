/*
 * Exports a Figure to external storage as KML or DAMEF and imports DAMEF files back, driving one
 * shared Dialog through several layouts. export stores the figure and shows a format chooser, then
 * chooseSaveFile swaps in a save layout that lists existing files of that extension and wires the
 * matching ok listener. importDAMEF stores a callback, and chooseLoadFile shows the existing
 * .damef files; the load listener reads the chosen file and passes the figure to the callback. The
 * view fields are reassigned each time a layout is set, so the listeners always read the views of
 * the latest layout.
 */
package com.lorrerel.distanceandareameasurement.filehandler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import brivanex.brivanex.Figure;
import brivanex.brivanex.FileHandler.DAMEFFileHandler;
import brivanex.brivanex.R;
import brivanex.brivanex.UnitHandler;

public class FileHandler{
	//Dialog object
	private Dialog dialog;
	//The application context
	private Context context;
	//List view for the filenames. Used by both save and load.
	private ListView fileListView;
	//EditText for the save filename
	private EditText filenameEditText;
	//Textview for the load filename
	private TextView loadFilenameView;
	//The figure to be saved
	private Figure figure;
	/**
	 * Resolved against the external storage directory by every save, load and listing step, so
	 * files saved here are the ones the choosers list.
	 */
	private final String path_name = "/Android/data/Distance and area measurement/files/";
	/**
	 * Written as the first int of every .damef file and compared on load, so changing it makes all
	 * existing files load as invalid.
	 */
	private final int FILE_TYPE_ID = 923489123;
	
	/**
	 * Set from the checkbox when a format button is clicked and read after a save finishes, so it
	 * keeps its value until the next format choice.
	 */
	private boolean sendCopyByMail;
	/**
	 * Set only by importDAMEF and invoked without a null check when a load succeeds, so
	 * importDAMEF must come before the load ok button is used.
	 */
	private OnImportCallback onImportCallback;
	
    //Save figure to KML format
	private View.OnClickListener saveKMLOkButtonListener = new View.OnClickListener() {
		 public void onClick(View v) {
			// The user types a name without extension, and the format's extension is appended, so
			// "field" becomes "field.kml".
			String filename = filenameEditText.getText().toString();
			if(!filename.equals("")){
				filename = filename +".kml";
				// Writing needs fully mounted storage; read-only and other states each get their
				// own toast instead.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					try{
						File sdCard = Environment.getExternalStorageDirectory();
						File dir = new File (sdCard, path_name);
						// If mkdirs fails, only a toast is shown and the write is still tried in
						// dir; any resulting IOException is caught below.
						if(!dir.exists()){
							if(dir.mkdirs()){
								Toast toast = Toast.makeText(context, "Directory created", Toast.LENGTH_LONG);
						    	toast.show();
							}
							else{
								Toast toast = Toast.makeText(context, "Directory not created", Toast.LENGTH_LONG);
						    	toast.show();
							}
						}
						File file = new File(dir, filename);
						// FileOutputStream truncates an existing file, so picking a listed name
						// overwrites that file.
						if(!file.exists()){
							file.createNewFile();
						}
						FileOutputStream f = new FileOutputStream(file);
			            Writer writer = new OutputStreamWriter(f, StandardCharsets.UTF_8);
			            
			            
			            // The placemark name is the HTML-encoded typed name, so characters such as
			            // < or & keep the XML valid. Each value is cut to two decimals with
			            // (int)(100*x)/100.0, which truncates rather than rounds: an area of
			            // 12345.678 m² gives 1234567/100.0 = 12345.67, and 1.2345678 ha gives
			            // 1.23. The HTML summary sits inside CDATA so its tags and entities are
			            // not parsed as KML.
			            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			            		+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"\n"
				            	+ "\txmlns:gx=\"http://www.google.com/kml/ext/2.2\">\n"
						        + "<Document>\n"
			            		+ "\t<Style id=\"transparentPolygon\">\n"
			            		+ "\t\t<LineStyle>\n<color>FF0000FF</color>\n<width>4</width>\n"
			            		+ "\t\t</LineStyle>\n"
			            		+ "\t\t<PolyStyle>\n"
			            		+ "\t\t\t<color>7FFF0000</color>\n"
			            		+ "\t\t</PolyStyle>\n"
			            		+ "\t</Style>\n"
			            		+ "<Placemark>\n"
				            	+ "<name>"+TextUtils.htmlEncode(filenameEditText.getText().toString()) +"</name>"
			            		+ "<visibility>1</visibility>\n"
				            	+ "<description><![CDATA["
				            	+"<b>Area:</b><br>"
				            	+ "&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()))/100.0 +context.getResources().getString(R.string.area_unit_square_meter)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/10000))/100.0 +context.getResources().getString(R.string.area_unit_hectare)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/1000000))/100.0 +context.getResources().getString(R.string.area_unit_square_kilometermeter)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/UnitHandler.FOOT_IN_METER/UnitHandler.FOOT_IN_METER))/100.0 +context.getResources().getString(R.string.area_unit_square_foot)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/UnitHandler.YARD_IN_METER/UnitHandler.YARD_IN_METER))/100.0 +context.getResources().getString(R.string.area_unit_square_yard)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/UnitHandler.ACRE_IN_SQUARE_METER))/100.0 +context.getResources().getString(R.string.area_unit_acre)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getArea()/UnitHandler.MILE_IN_METER/UnitHandler.MILE_IN_METER))/100.0 +context.getResources().getString(R.string.area_unit_square_mile)
				            	+"<br><b>Distance:</b><br>"
				            	+ "&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getLength()))/100.0 +context.getResources().getString(R.string.length_unit_meter)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getLength()/1000))/100.0 +context.getResources().getString(R.string.length_unit_kilometer)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getLength()/UnitHandler.FOOT_IN_METER))/100.0 +context.getResources().getString(R.string.length_unit_foot)	
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getLength()/UnitHandler.YARD_IN_METER))/100.0 +context.getResources().getString(R.string.length_unit_yard)
				            	+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;" +(int)(100*(figure.getLength()/UnitHandler.MILE_IN_METER))/100.0 +context.getResources().getString(R.string.length_unit_mile)
				            	+"]]></description>\n"
			            		+ "\t<styleUrl>#transparentPolygon</styleUrl>"
			            		+ "\t<Polygon>"
			            		+ "\t\t<outerBoundaryIs>"
			            		+ "\t\t\t<LinearRing>\n"
			            		+ "\t\t\t\t<tessellate>1</tessellate>\n"
			            		+ "\t\t\t\t<altitudeMode>clampToGround</altitudeMode>\n"
			            		+ "\t\t\t\t<coordinates>\n");
					        // KML expects each tuple in longitude, latitude, altitude order, one
					        // vertex per line.
					        for(int n=0;n<figure.getNumVertices();n++) {
			            		writer.write("\t\t\t\t\t"
			            				+ figure.getVertexLongitude(n) +", "
			            				+ figure.getVertexLatitude(n) +", "
			            				+ figure.getVertexAltitude(n) + "\n");  
					        }
					        //Close the ring by repeating the first vertex
					        if(figure.getNumVertices()>0){
			            		writer.write("\t\t\t\t\t"
			            				+ figure.getVertexLongitude(0) +", "
			            				+ figure.getVertexLatitude(0) +", "
			            				+ figure.getVertexAltitude(0) + "\n");  
					        }
			            		// With no vertices, the coordinates element is written empty.
			            		writer.write("\t\t\t\t</coordinates>\n"
			            		+ "\t\t\t</LinearRing>\n"
			            		+ "\t\t</outerBoundaryIs>"
			            		+ "\t</Polygon>"
			            		+ "</Placemark>\n"
			            		+ "</Document>\n"
			            		+ "</kml>\n");
					        // Closing the writer also closes the underlying FileOutputStream.
					        writer.flush();
					        writer.close();
					        // The send intent is built only after the file is closed, so the
					        // attachment is complete; the chooser lets the user pick the app that
					        // receives the file URI.
					        if(sendCopyByMail==true){
						        String filePath=file.getAbsolutePath();
						        Intent i = new Intent(Intent.ACTION_SEND);
						        i.setType("application/octet-stream");
						        i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + filePath)); 
						        context.startActivity(Intent.createChooser(i,"Email:"));
					        }
					}
		            catch(IOException o){
						Toast toast = Toast.makeText(context, "The file could not be saved.\nReason: An IOException occured.", Toast.LENGTH_LONG);
				    	toast.show();
		            }
				}
				else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					Toast toast = Toast.makeText(context, "Error: The storage space is read only.", Toast.LENGTH_LONG);
			    	toast.show();
				}
				else{
					Toast toast = Toast.makeText(context, "Error: Unable to save file.\nMake sure external memory is available.", Toast.LENGTH_LONG);
			    	toast.show();
				}
				// Once a name was given, the dialog closes whatever the outcome; an empty name
				// keeps it open so the user can type one.
				dialog.cancel();
			}
			else{
				Toast toast = Toast.makeText(context, "Please enter a filename.", Toast.LENGTH_SHORT);
		        toast.show();
			}
		}
	};
	
	//Save figure to DAMEF format
	public View.OnClickListener saveDAMEFOkButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			String filename = filenameEditText.getText().toString();
			if(!filename.equals("")){
				// Same naming and storage checks as the KML save, with the .damef extension.
				filename = filename +".damef";
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					try {
						File sdCard = Environment.getExternalStorageDirectory();
						File dir = new File (sdCard, path_name);
						if(!dir.exists()){
							if(dir.mkdirs()){
								Toast toast = Toast.makeText(context, "Directory created", Toast.LENGTH_LONG);
						    	toast.show();
							}
							else{
								Toast toast = Toast.makeText(context, "Error: Directory not created", Toast.LENGTH_LONG);
						    	toast.show();
							}
						}
						File file = new File(dir, filename);
						if(!file.exists()){
							file.createNewFile();
						}
						
						FileOutputStream f = new FileOutputStream(file);
			            OutputStream buffer = new BufferedOutputStream(f);
			            // The object stream writes its own header when it is built, so the loader
			            // must read through an object stream too.
			            ObjectOutput output = new ObjectOutputStream(buffer);
			            try {
			            	//Write filetype identification number and then the figure object
			            	output.writeInt(FILE_TYPE_ID);
			            	// The loader reads in this same order: the int first, then the object.
			            	output.writeObject(figure);
			    		} finally {
			    			// Closing in finally flushes the buffered bytes and closes f, even
			    			// when writeObject throws.
			    			output.close();
			    		}
			            if(sendCopyByMail==true){
					        String filePath=file.getAbsolutePath();
					        Intent i = new Intent(Intent.ACTION_SEND);
					        i.setType("application/octet-stream");
					        i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + filePath)); 
					        context.startActivity(Intent.createChooser(i,"Email:"));
				        }
					} catch (Exception e) {
						Toast toast = Toast.makeText(context, "An error occured: "+ e.toString(), Toast.LENGTH_LONG);
				    	toast.show();
					}
				}
				else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					Toast toast = Toast.makeText(context, "Error: The storage space is read only.", Toast.LENGTH_LONG);
			    	toast.show();
				}
				else{
					Toast toast = Toast.makeText(context, "Error: Unable to save file.\nMake sure external memory is available.", Toast.LENGTH_LONG);
			    	toast.show();
				}
				dialog.cancel();
			}
			else{
				Toast toast = Toast.makeText(context, "Please enter a filename.", Toast.LENGTH_SHORT);
		        toast.show();
			}
		}
    };
    
  //Load a new figure from DAMEF format
    private View.OnClickListener loadOkButtonListener = new View.OnClickListener() {
		 public void onClick(View v) {
			// The name comes only from a list click, and it has no extension, so ".damef" is
			// appended next.
			String filename = loadFilenameView.getText().toString();
			if(!filename.equals("")){
				filename = filename +".damef";
				String state = Environment.getExternalStorageState();
				// Reading also works on read-only storage, so both mounted states are accepted
				// here.
				if (Environment.MEDIA_MOUNTED.equals(state)||Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
					try {
						File sdCard = Environment.getExternalStorageDirectory();
						File dir = new File (sdCard, path_name);
						File file = new File(dir, filename);
						FileInputStream f = new FileInputStream(file);
						InputStream buffer = new BufferedInputStream(f);
						ObjectInput input = new DAMEFFileHandler.FigureInputStream(buffer);
		            	//Read filetype identification number and check if it is equal to the current value
		            	int temp_file_type_id = input.readInt();
						if(temp_file_type_id==FILE_TYPE_ID){
		            		try{
		            			Figure newFigure = (Figure) input.readObject();
			            		// The callback receives the new figure; this class does not keep
			            		// it.
			            		onImportCallback.onImport(newFigure);
		            		}catch(ClassNotFoundException e){
		            			Toast.makeText(context, "Error: The file is not valid.\nUpdating to the latest version of the application might help.", Toast.LENGTH_LONG).show();
		            		}
		            		finally{
		            			// Closes the stream after both a successful read and a
		            			// ClassNotFoundException.
		            			input.close();
		            		}
						}
						else{
							// On an id mismatch the stream is closed before the error is shown,
							// since the finally above does not cover this branch.
							input.close();
							Toast toast = Toast.makeText(context, "Error: The file is not valid.\nUpdating to the latest version of the application might help.", Toast.LENGTH_LONG);
							toast.show();
						}
					}
					catch(IOException e){
						// A missing file shows up here as FileNotFoundException, a subclass of
						// IOException, along with read and header errors.
						Toast toast = Toast.makeText(context, "The file could not be imported.\nReason: An IOException occured.\n"+e.toString(), Toast.LENGTH_LONG);
				    	toast.show();
					}
				}
				else {
					Toast toast = Toast.makeText(context, "Error: Unable to read file.\nMake sure external memory is available.", Toast.LENGTH_LONG);
			    	toast.show();
				}
				// The dialog closes after any attempt once a file was selected.
				dialog.cancel();
			}
			else{
				Toast toast = Toast.makeText(context, "Please select a file.", Toast.LENGTH_LONG);
		        toast.show();
			}
		}
    };
    
    /**
     * Carries the chosen extension from the format buttons to chooseSaveFile.
     */
    private class ExtensionButtonListener implements View.OnClickListener{
    	String extension;
    	
    	public ExtensionButtonListener(String extension){
    		this.extension=extension;
    	}
    	
    	public void onClick(View v) {
    		// The checkbox belongs to the format layout, so it must be read before chooseSaveFile
    		// replaces the content view.
    		CheckBox check = dialog.findViewById(R.id.sendCopyByMail);
    		sendCopyByMail=check.isChecked();
    		dialog.cancel();
    		// Reuses the same dialog: cancel hides it, and chooseSaveFile sets a new layout and
    		// shows it again.
    		chooseSaveFile(extension);
    	}
    }
    
	/**
	 * Receives the figure read from a valid DAMEF file.
	 */
	public interface OnImportCallback{
		public void onImport(Figure figure);
	}
	
    //The cancel button
    View.OnClickListener cancelButtonListener = new View.OnClickListener() {
	      public void onClick(View v) {
	    	  // Only hides the dialog; the figure and callback fields stay set.
	    	  dialog.cancel();
	      }
    };
    
  //Add a filename when an item is clicked in the save view
    AdapterView.OnItemClickListener saveFileListListener = new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	  // List items are names with the extension already cut, so the save listener's append
	    	  // restores it: "park.kml" is listed as "park" and saved again as "park.kml".
	    	  String filename = fileListView.getAdapter().getItem(position).toString();
	    	  filenameEditText.setText(filename);
	      }
    };
    
    //Add a filename when an item is clicked in the load view
    AdapterView.OnItemClickListener loadFileListListener = new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	  String filename = fileListView.getAdapter().getItem(position).toString();
	    	  // Fills the read-only name view, which is the only way to choose the file to load.
	    	  loadFilenameView.setText(filename);
	      }
    };
    
  //File filtering class
    private class ExtensionFilter implements FilenameFilter{
        private String filter_extension;
    	public ExtensionFilter(String filter_extension){
    		this.filter_extension=filter_extension;
    	}
    	
		@Override
		public boolean accept(File dir, String name){
			// Names without a period return -1 and are rejected.
			int extensionLength = getExtensionLength(name);
			if(extensionLength==-1)
				return false;
			// For "park.damef", the length is 10 and the period is at 4, so the last 6 characters
			// give ".damef", which matches.
			String extension = name.substring(name.length()-extensionLength, name.length());
			return extension.equals(filter_extension);
		}
    }
    
    //Constructor
	public FileHandler(Context context, Dialog dialog){
		// One dialog is reused for every layout; the figure, the callback and the mail flag start
		// empty until export or importDAMEF sets them.
		this.context=context;
		this.dialog=dialog;
		figure=null;
		onImportCallback=null;
		sendCopyByMail = false;
	}
	
	//Choose file format
	public void export(Figure figure){
		// Stored for the save listeners, which read it only when their ok button is clicked.
		this.figure = figure;
		dialog.setTitle("Choose file format");
        // The layout must be set before findViewById, or the buttons are not found.
        dialog.setContentView(R.layout.export_format);
		Button kmlButton = dialog.findViewById(R.id.kmlButton); 
		Button damefButton = dialog.findViewById(R.id.damefButton);
		// Each button gets its own listener holding its extension.
		kmlButton.setOnClickListener(new ExtensionButtonListener(".kml"));
		damefButton.setOnClickListener(new ExtensionButtonListener(".damef"));
		dialog.show();
	}
	
	private void chooseSaveFile(String extension){
		// Setting the layout first means fileListView and filenameEditText now refer to the save
		// layout's views, which the listeners read later.
		dialog.setContentView(R.layout.save_file);
		
		dialog.setTitle(context.getString(R.string.choose_file_name));
		dialog.setCancelable(true);
		
		fileListView = dialog.findViewById(R.id.fileListView); 
		fileListView.setOnItemClickListener(saveFileListListener);
		
		filenameEditText = dialog.findViewById(R.id.filenameEditText);
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
	    
	    File dir;
	    String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdCard = Environment.getExternalStorageDirectory();
			dir = new File (sdCard, path_name);
			// When the directory is missing or storage is not mounted, the list stays empty but
			// the dialog still opens.
			if(dir.exists()){
		        // Only files with the chosen format's extension are listed, shown without it.
		        File[] files = dir.listFiles(new ExtensionFilter(extension)); 
		        for(int n = 0; n < files.length; n++){
		        	adapter.add(cutExtension(files[n].getName()));
		        }
			}
        }
				
		fileListView.setAdapter(adapter);
		
		Button okButton = dialog.findViewById(R.id.okButton); 
		Button cancelButton = dialog.findViewById(R.id.cancelButton);
		
		// Picks the ok listener for the format; any other extension shows a toast and returns
		// before the cancel button is wired or the dialog is shown.
		if(extension==".kml"){
			okButton.setOnClickListener(saveKMLOkButtonListener);
		}
		else if(extension==".damef"){
			okButton.setOnClickListener(saveDAMEFOkButtonListener);
		}
		else{
			Toast toast = Toast.makeText(context, "An error occured in FileHandler.chooseSaveFile().\nInvalid filename extension.", Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		cancelButton.setOnClickListener(cancelButtonListener);
		
		dialog.show();
	}
	
	/**
	 * Stores the callback before the chooser opens, so the load listener can reach it.
	 */
	public void importDAMEF(OnImportCallback onImportCallback){
		this.onImportCallback = onImportCallback;
		chooseLoadFile();
	}
	
	public void chooseLoadFile(){
		dialog.setContentView(R.layout.load_file);
		dialog.setTitle(context.getString(R.string.choose_file));
		dialog.setCancelable(true);
		
		fileListView = dialog.findViewById(R.id.fileListView); 
		fileListView.setOnItemClickListener(loadFileListListener);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
	    
	    File dir;
	    String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdCard = Environment.getExternalStorageDirectory();
			dir = new File (sdCard, path_name);
			if(dir.exists()){
		        // Lists only .damef files, because KML files cannot be loaded back.
		        File[] files = dir.listFiles(new ExtensionFilter(".damef")); 
		        for(int n = 0; n < files.length; n++){
		        	adapter.add(cutExtension(files[n].getName()));
		        }
			}
        }
		
		fileListView.setAdapter(adapter);
		
		loadFilenameView = dialog.findViewById(R.id.loadFilenameView);
		// Clears any earlier choice, so pressing ok without a click asks the user to select a
		// file.
		loadFilenameView.setText("");
		
		Button okButton = dialog.findViewById(R.id.okButton); 
		Button cancelButton = dialog.findViewById(R.id.cancelButton);
		
		okButton.setOnClickListener(loadOkButtonListener);
		cancelButton.setOnClickListener(cancelButtonListener);
		
		dialog.show();
	}
	
	//Remove the extension from the end of the filename
	private String cutExtension(String filename){
		// Only the last extension is removed: "a.b.kml" becomes "a.b", and names without a period
		// are returned unchanged.
		int periodAt = filename.lastIndexOf(".");
		if (periodAt != -1)
		{
			return filename.substring(0, periodAt);
		}
		return filename;
	}
	
	//Get the length of the extension of a filename
	private int getExtensionLength(String filename){
		int periodAt = filename.lastIndexOf(".");
		if (periodAt != -1)
		{
			// Equals length minus the period index, so the period counts: "a.kml" gives 5 - 1 = 4,
			// and "name." gives 1.
			return -(periodAt-filename.length());
		}
		return -1;
	}
}
