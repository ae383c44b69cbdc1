/*
 * Exports a model's recorded message tape as an HTML page with one image per selected tape index
 * plus one image of the last tape state. actionPerformed reads the selection and texts from the
 * dialog into fields. startExport then saves the recorder's index and mode, renders images through
 * makeImages, collects comments through importComments, and restores the recorder before
 * createHTML merges the two template files. The fields are shared state filled in this order:
 * itsPattern comes from makeImages and itsComments from importComments, and createHTML needs both.
 */
package tordalor.io.protocol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.ProtocolExport;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.MessageRecorder;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeMessage;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExportManager;
import seeme.io.export.IExporter;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Exports the recorded messages of a model as an HTML protocol page
 * with one image per selected snapshot.
 */
class ExportAction {
	private static final Logger LOGGER = Logger.getLogger(ExportAction.class);
	
    /**
     * Supplies the model, the selection and the texts; it is disposed only after the page has been
     * written.
     */
    private final ProtocolExportDialog itsDialog;
    private String itsDescription;
    private String itsProtocolTitle;
    private String itsFootnote;
    /**
     * Tape indices chosen in the dialog. importComments walks the tape once and matches these in
     * list order, so it relies on them being ascending.
     */
    private List<Integer> itsIndices;
    private String itsFormatFile;
    private String itsHtmlFile;
    private String itsDestinationFile;
    private MessageRecorder mrec;
    /**
     * MessageFormat pattern for image file names, for example "report_{0}.ext" for destination
     * report.html. makeImages uses it to name files and createHTML uses it to reference them.
     */
    private String itsPattern; 
    /**
     * One entry per selected index in selection order; entry i belongs to image number i+1.
     */
    private List<String> itsComments; 

    ExportAction(ProtocolExportDialog aProtocolExportDialog) {
        itsDialog = aProtocolExportDialog;
    }
    
    /**
     * An empty selection returns before any state is read or changed. Any exception from the
     * export is logged and shown as an error message, not rethrown.
     */
    public void actionPerformed(String aFormatFile, String aHtmlFile, String aDestinationFile) {
        mrec = itsDialog.itsModel.getMessageRecorder();
        itsIndices = itsDialog.readIndices();
        if(itsIndices.isEmpty()) {
            return;
        }
        itsProtocolTitle = itsDialog.readProtocolTitle();
        itsDescription = itsDialog.getDescription();
        itsFootnote = itsDialog.getFootnote();
        itsFormatFile = aFormatFile;
        itsHtmlFile = aHtmlFile;
        itsDestinationFile = aDestinationFile;
        try {
            startExport();
        }catch (Exception e) {
			LOGGER.warn(e,e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_file_error"));
        }
    }

	/**
	 * Renders the snapshot images, restores the recorder state and writes the protocol page.
	 * @throws ExportException
	 * @throws IOException
     */
    private void startExport() throws ExportException, IOException
    {
		LOGGER.debug("startExport - ENTERING");
        // The index and mode are saved so the finally block can put the recorder back after
        // makeImages has moved it along the tape.
        int currentIndex = mrec.getCurrentIndex();
        int modus = mrec.getModus();
        itsComments = new ArrayList<>();
        // Mode 2 is replay, according to the switch below; any other mode is switched to replay
        // before the tape is played back.
        if(modus != 2){
            mrec.switchToReplayMode();
        }

        DefaultExportOptions exportOptions = new DefaultExportOptions();
        exportOptions.setExportProfile(SeeMeContextFactory.getContext().getProfileManager().getExportProfile());
        // Images use exporter ID "gif" at the main view's current zoom, so their scale matches the
        // view.
        exportOptions.setExporterID("gif");
        double zoom = SeeMeContextFactory.getContext().getMainView().getZoom();
        exportOptions.setExportZoom(zoom);
        
        // The finally block restores the recorder even if rendering or comment collection throws;
        // the exception then reaches actionPerformed and createHTML is skipped.
        try {
        makeImages(exportOptions);
        importComments();
        } finally {
        
        // Replays to the saved index, then re-enters the saved mode; highlight mode also
        // re-highlights that index. A mode outside 1 to 3 throws, and that exception replaces any
        // exception already in flight.
        mrec.playTapeToIndex(currentIndex); 
		mrec.setCurrentIndex(currentIndex);
		switch(modus) {
			case 1:{ // record mode
				mrec.switchToRecordMode();
				break;
			}
			case 2:{ // replay mode
				mrec.switchToReplayMode();
				break;
			}
			case 3:{ // highlight mode
				mrec.switchToHighlightMode();
				mrec.highlightMessageEffectAtIndex(currentIndex);
				break;
			}
			default:
				throw new IllegalStateException("MessageRekorder war in einem ungültigen Zustand.");
		}
        }
		// Reached only if images, comments and the recorder restore all succeeded.
		createHTML(exportOptions);
    }

	/**
	 * Collects the comments up to each selected index into one entry per selected index.
     */
    private void importComments() {
        // k counts the filled entries; ende is the selected index at which the text gathered so
        // far is closed into an entry.
        int k = 0;
        int ende = itsIndices.get(0);
        String comment = "";
        // Runs from index 0 to the last selected index, so comments between two selected indices
        // go into the later entry. With selection [2, 5], comments at 0 to 2 form entry 0 and
        // comments at 3 to 5 form entry 1.
        for(int i = 0; i <= itsIndices.get(itsIndices.size()-1); i++) {
	        if(mrec.getTape().isIndexOfMakroMessage(i)) {
	            String help = mrec.getCommentsInMakro(i);
	            String help2;
	            int pos = -1;
	            // Splits macro comments at "*": the text up to the character before the star is
	            // kept, and reading resumes two characters after it. Trace: "ab * cd * ef" becomes
	            // "ab<br><br>cd<br><br>ef<br><br>".
	            while(help.indexOf("*") != -1) {
	                pos = help.indexOf("*");
	                help2 = help.substring(0,pos-1);
	                help = help.substring(pos+2, help.length());
	                comment = comment + help2 + "<br><br>";
	            }
	            // The rest after the last star is added only if a star was found, so a macro
	            // comment without one adds nothing.
	            if(pos != -1)
	                comment = comment + help + "<br><br>";
	        }else if(mrec.getTape().isIndexOfTextCommentMessage(i)) {
	            String help = mrec.getActualComments(i);
	            // Drops the "Comment: " prefix that getActualComments puts before the text, in the
	            // editor's language.
	            help = StringUtils.remove(help, SeeMeResourceGrabber.getText("COMMENT") + ": ");
	            comment = comment + help + "<br><br>";
	        }
	        // At a selected index the gathered text becomes the next entry, even if it is empty.
	        if (i == ende) {
		        // Strips the trailing "<br><br>" (8 characters). An empty entry stays empty.
		        comment = StringUtils.removeEnd(comment, "<br><br>");
		        itsComments.add(k, comment);
		        k++;
		        // Keeps ende from being read past the end of the list after the last entry.
		        if(k < itsIndices.size())
		            ende = itsIndices.get(k);
		        comment = "";
		    }
        } 
    }

    /**
	 * @param exportOptions
	 * @throws ExportException
	 * @throws IOException
     */
    private void makeImages(IExportOptions exportOptions) throws ExportException, IOException {
    	
        /* Dateiname Muster für Generator */
    	String name = new File(itsDestinationFile).getName();
    	// ".html" is removed first, then ".htm", so both "p.html" and "p.htm" give the base name
    	// "p".
    	name = StringUtils.removeEnd(name, ".html");
    	name = StringUtils.removeEnd(name, ".htm");
    	
    	IExportManager exportManager = SeeMeContextFactory.getContext().getExportManager();
    	// The file extension comes from the exporter registered under the options' exporter ID.
    	String ext = ((IExporter) exportManager.getExporters().get(exportOptions.getExporterID())).getFileFilter().getExtension();

		name = name + "_{0}" + "." + ext;
		
    	itsPattern = name; 

        // Images are written into the same folder as the destination HTML file.
        File folder = new File(itsDestinationFile).getParentFile();
        
        ProgressiveWindow progressiveWindow = ProgressiveWindow.createProgressiveWindow(
        		SeeMeContextFactory.getContext().getSeeMeFrame(), SeeMeResourceGrabber.getText("action.SaveNow"));
        // A single callback instance is reused for every image in this run.
        GUIHelper.StateFullOverwriteCallBack callback = new GUIHelper.StateFullOverwriteCallBack();
        progressiveWindow.setVisible(true);
        try  {
			// Image numbers are 1-based: with three selected indices the files are _1, _2 and _3,
			// and the final image is _4.
			for(int i = 1; i <= itsIndices.size(); i++) {
				// Replays the tape to the index and keeps the recorder's current index in step
				// with the rendered state.
				Model mx = mrec.playTapeToIndex(itsIndices.get(i-1));
				mrec.setCurrentIndex(itsIndices.get(i-1));
				
				String thispath = new File(folder, MessageFormat.format(itsPattern, i)).getAbsolutePath();
				SeeMeURL seeMeUrl = SeeMeURL.newInstance(
						thispath, "seeme.io.file.FileSystemRepository");
				exportManager.export(mx, seeMeUrl, exportOptions, callback);
				progressiveWindow.setProgressStep(20f);
			}
			//letzer
			Model mx = mrec.playTapeToIndex(mrec.getLastIndex());
			mrec.setCurrentIndex(mrec.getLastIndex());
			
			String thispath = new File(folder, MessageFormat.format(itsPattern, itsIndices.size()+1)).getAbsolutePath();
			SeeMeURL seeMeUrl = SeeMeURL.newInstance(
					thispath, "seeme.io.file.FileSystemRepository");
			exportManager.export(mx, seeMeUrl, exportOptions, callback);
        }finally {
        	// The progress window is hidden even when an export throws.
        	progressiveWindow.setVisible(false);
        }
    }

    /**
     * @throws ExportException
     */
    private void createHTML(IExportOptions exportOptions) throws ExportException {

        // Set once any template line contains <TITLE> in any letter case. If that line comes
        // before the title marker, no generated title tag is written.
        boolean title = false;
        String t_in = "";
        String d_in = "";

        try {
            // The format file supplies the marked sections; the HTML template is copied line by
            // line into the destination.
            BufferedReader infile_t = new BufferedReader(new FileReader(itsFormatFile));
            BufferedReader infile_d = new BufferedReader(new FileReader(itsHtmlFile));
            BufferedWriter outfile_p = new BufferedWriter(new FileWriter(itsDestinationFile));
            // Each marker resets to this mark and searches from the start of the format file. A
            // reset fails with an IOException if more than 65535 characters have been read since
            // the mark.
            infile_t.mark(65535);
            // Only the first marker found in a line applies, checked in the order title, head,
            // image, final image, footnote; the marker line itself is never written.
            while ((d_in = infile_d.readLine()) != null) {
                if( (d_in.toUpperCase().indexOf("<TITLE>")) >= 0) {
                    title = true;
                }
                if ( (d_in.indexOf(Constants.SEEME_PROTOCOL_TITLE)) >= 0) {
                    //TITLE von t_in zu d_in einbinden
                    infile_t.reset();
                    // Skips to the TITLE_START line, then copies the lines up to TITLE_END,
                    // writing the protocol title in place of a line equal to TITLE.
                    while (!(t_in = infile_t.readLine()).contains(Constants.TITLE_START))  { }
                    if(!title) {//einfügen des <TITLE> Tags, falls es nicht bereits vorhanden ist
                        outfile_p.write("<title>" + SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_title") +
                                        "</title>");
                        outfile_p.newLine();
                    }
                    while (!(t_in = infile_t.readLine()).contains(Constants.TITLE_END)) {
                        if (t_in.equals(Constants.TITLE)) {
                            outfile_p.write(itsProtocolTitle);
                        }else {
                            outfile_p.write(t_in);
                        }
                        outfile_p.newLine();
                    }
                } else
                    if ( (d_in.indexOf(Constants.SEEME_PROTOCOL_HEAD)) >= 0) {
                        // With an empty or null description the marker line is dropped and no head
                        // section is written.
                        if(itsDescription != null && !itsDescription.equals("")) {
                            //Beschreibung von t_in zu d_in einbinden
                            infile_t.reset();
                            while (!(t_in = infile_t.readLine()).contains(Constants.HEAD_START))  { }
                            while (!(t_in = infile_t.readLine()).contains(Constants.HEAD_END)) {
                                if (t_in.equals(Constants.HEAD)) {
                                    outfile_p.write(itsDescription);
                                }else {
                                    outfile_p.write(t_in);
                                }
                                outfile_p.newLine();
                            }
                        }
                    } else
                        if( (d_in.indexOf(Constants.SEEME_PROTOCOL_IMAGE_X)) >= 0) {
                            // Writes the image section once per comment entry: with two entries it
                            // references images _1 and _2, each followed by its own comment.
                            for(int i = 0; i <= itsComments.size()-1; i++) {
                                infile_t.reset();
                                while (!(t_in = infile_t.readLine()).contains(Constants.IMAGE_X_START))  { }
	            	            while (!(t_in = infile_t.readLine()).contains(Constants.IMAGE_X_END)) {
		                            if (t_in.equals(Constants.IMAGE_X)) {

		                            	outfile_p.write("<img src=\"" + MessageFormat.format(itsPattern, i+1) + "\">");

		                            }else if (t_in.equals(Constants.COMMENT_X)) {
                                        outfile_p.write(itsComments.get(i));
		                            }else {
		                                outfile_p.write(t_in);
		                            }
		                            outfile_p.newLine();
		                        }
                            }
                        } else
                            if( (d_in.indexOf(Constants.SEEME_PROTOCOL_IMAGE_FINAL)) >= 0) {
                                infile_t.reset();
                                while (!(t_in = infile_t.readLine()).contains(Constants.IMAGE_FINAL_START))  { }
		                        while (!(t_in = infile_t.readLine()).contains(Constants.IMAGE_FINAL_END)) {
		                            if (t_in.equals(Constants.IMAGE_FINAL)) {

		                            	// The number size+1 matches the final file from makeImages
		                            	// when itsComments holds one entry per selected index.
		                            	outfile_p.write("<img src=\"" + MessageFormat.format(itsPattern, itsComments.size()+1) + "\">");

		                            }else {
		                                outfile_p.write(t_in);
		                            }
		                            outfile_p.newLine();
		                        }
                            }else
                                if( (d_in.indexOf(Constants.SEEME_PROTOCOL_FOOTNOTE)) >= 0) {
                                    // As with the description, an empty or null footnote leaves
                                    // out both the section and the marker line.
                                    if(itsFootnote != null && !itsFootnote.equals("")) {
                                        //Fußnote von t_in zu d_in einbinden
                                        infile_t.reset();
                                        while (!(t_in = infile_t.readLine()).contains(Constants.FOOTNOTE_START))  { }
	            	                    while (!(t_in = infile_t.readLine()).contains(Constants.FOOTNOTE_END)) {
		                                    if (t_in.equals(Constants.FOOTNOTE)) {
                                                outfile_p.write(itsFootnote);
		                                    }else {
		                                        outfile_p.write(t_in);
		                                    }
		                                    outfile_p.newLine();
		                                }
                                    }
                                }
                else {
                	outfile_p.write(d_in);
                    outfile_p.newLine();
                }
            }
            // The dialog saves its entries and is disposed only after a complete write; after an
            // IOException it stays open and an error is shown.
            outfile_p.close();
            infile_d.close();
            infile_t.close();
            itsDialog.saveEntries();
            itsDialog.dispose();

        }catch (IOException e) {
			LOGGER.error(e,e);
            SeeMeMessage.displayError(SeeMeResourceGrabber.getText(ProtocolExport.class, "Protocol_error"));
        }
    }

}
