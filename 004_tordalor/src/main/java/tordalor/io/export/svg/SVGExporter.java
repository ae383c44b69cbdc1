/*
 * Writes a model as SVG through Batik. Both export methods set up the same transformation: the
 * model bounds' top-left corner becomes the origin, and the zoom comes from the options. Each then
 * draws the model into a TaggedSVGGraphics2D using an unselected profile built from the export
 * profile. The stream variant also draws the layer manager's layers and writes the whole SVG as
 * UTF-8 to the stream. The document variant builds elements in the caller's document and returns
 * the generator root instead.
 */
package tordalor.io.export.svg;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.log4j.Logger;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import plugins.VectorIO;

import seeme.Starter;
import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.impl.AbstractExporterBase;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class SVGExporter extends AbstractExporterBase {

	private static final Logger LOGGER = Logger.getLogger(SVGExporter.class);

	public static final String ID = "svg";

	/**
	 * {@inheritDoc}
	 */
	public void adjustOptions(final IExportOptionsPanel options) {
		options.adjustOptions(true, false, false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return "Scalable Vector Graphics";
	}

	/**
	 * {@inheritDoc}
	 */
	public SeeMeFileFilter getFileFilter() {
		return SeeMeFileFilter.SVG;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getID() {
		return ID;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return "SVG";
	}

	/**
	 * {@inheritDoc}
	 */
	public void export(final Model model, final OutputStream out,
			final IExportOptions options, final URL url)
			throws ExportException, IOException {

		LOGGER.debug("export");
		// Setting the origin and zoom before drawing is what places and scales every shape the
		// model emits.
		final Transformation tr = new Transformation();
		final Rectangle2D.Double bounds = model.getBounds();
		final Point2D.Double origin = new Point2D.Double(bounds.getX(), bounds
				.getY());
		tr.setOrigin(origin);
		tr.setZoom(options.getExportZoom());

		try {

			// Get a DOMImplementation
			final DOMImplementation domImpl = DocumentBuilderFactory
					.newInstance().newDocumentBuilder().getDOMImplementation();
			// This document only gives Batik a factory to create SVG elements with; the stream
			// call later writes the generator's own SVG root.
			final Document document = domImpl.createDocument("blah", "blah",
					null);
			final SVGGeneratorContext ctx = SVGGeneratorContext
					.createDefault(document);
			ctx.setComment("Created by SeeMe-2000 BuildID:"
					+ Starter.getReleaseDate());

			// Passing false keeps text as SVG text elements, so the tagged drawString branch that
			// adds ids and links is the one used.
			final TaggedSVGGraphics2D svgGenerator = new TaggedSVGGraphics2D(
					ctx, false);

			model
					.draw(
							svgGenerator,
							tr,
							SeeMeContextFactory.getContext()
									.getProfileManager()
									.createUnselectedProfile(
											options.getExportProfile()), null);

			// Layers are added after the model, so they come later in the SVG and are painted
			// above it. A null manager just skips them.
			final LayerManager layerManager = SeeMeContextFactory.getContext()
					.getLayerManager();
			if (layerManager != null) {
				layerManager.printLayers(svgGenerator, tr);
			}

			// With CSS on, Batik writes styling into style attributes rather than as separate
			// presentation attributes.
			final boolean useCSS = true; // we want to use CSS style attributes
			final Writer outw = new OutputStreamWriter(out, "UTF-8");
			svgGenerator.stream(outw, useCSS);

			// The stream is flushed but neither it nor the writer is closed, so the caller keeps
			// ownership of the stream.
			out.flush();

		} catch (final SVGGraphics2DIOException e) {
			// Both failure types map to the same localized message, with the original exception
			// kept as the cause.
			throw new ExportException(SeeMeResourceGrabber.getText(
					VectorIO.class, "exportexception.svg"), e);
		} catch (final ParserConfigurationException e) {
			throw new ExportException(SeeMeResourceGrabber.getText(
					VectorIO.class, "exportexception.svg"), e);
		}
	}

	/**
	 * No document builder is created here, so only Batik and I/O failures can occur. Layers are
	 * not drawn on this path.
	 */
	public Element export(final Model model, final Document document,
			final IExportOptions options) throws ExportException, IOException {

		LOGGER.debug("export");
		final Transformation tr = new Transformation();
		final Rectangle2D.Double bounds = model.getBounds();
		final Point2D.Double origin = new Point2D.Double(bounds.getX(), bounds
				.getY());

		tr.setOrigin(origin);
		tr.setZoom(options.getExportZoom());

		final SVGGeneratorContext ctx = SVGGeneratorContext
				.createDefault(document);
		ctx.setComment("Created by SeeMe-2000 BuildID:"
				+ Starter.getReleaseDate());

		final TaggedSVGGraphics2D svgGenerator = new TaggedSVGGraphics2D(ctx,
				false);

		model.draw(svgGenerator, tr, SeeMeContextFactory.getContext()
				.getProfileManager().createUnselectedProfile(
						options.getExportProfile()), null);

		// The root holds everything drawn above, created in the caller's document but not yet
		// attached to it.
		return svgGenerator.getRoot();

	}

	/**
	 * This is the MIME type for the SVG content the export methods produce.
	 */
	public String getContentType() {
	  return "image/svg+xml";
	}

}
