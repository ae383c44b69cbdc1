/*
 * Serves static files packed on the classpath under /yui over HTTP GET. init reads the debug flag
 * from init parameters, and doGet maps the request path info to a classpath resource, answers 404
 * if it is absent, and otherwise streams the bytes.
 */
package de.privinia.yui3.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Small servlet to expose the files built into the jar
 *
 */
public class YUIFileServerServlet extends HttpServlet 
{
	private static final long serialVersionUID = -660994978203882304L;
	private boolean debug=false;
	private boolean cache=true;
	
	
	@Override
	public void init() throws ServletException {
		super.init();
		String debug = getServletConfig().getInitParameter("debug");
		try{
			// parseBoolean does not throw; it yields false for a missing or non-"true" value, so
			// an absent cache parameter also replaces its true default.
			this.debug = Boolean.parseBoolean(debug);
		}catch (Exception ex){
		}
		String cache = getServletConfig().getInitParameter("cache");
		try{
			this.cache = Boolean.parseBoolean(cache);
		}catch (Exception ex){
		}
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String pathInfo = req.getPathInfo();
		// A request to the bare servlet mapping has no path info and gets an empty response.
		if (pathInfo==null){
			return;
		}
		// For example, path info /core.js becomes classpath resource /yui/core.js.
		URL resource = this.getClass().getResource("/yui"+pathInfo);
		if (debug){
			System.out.println(pathInfo+" -> "+resource);
		}
		if (resource==null){
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The container picks the type from the file extension and may return null for unknown
		// ones.
		resp.setContentType(getServletContext().getMimeType(pathInfo));
		InputStream inputStream = resource.openStream();
		try{
			byte[] buffer = new byte[1024];
			int lastRead=-1;
			while ((lastRead=inputStream.read(buffer))!=-1){
				resp.getOutputStream().write(buffer, 0, lastRead);
			}
		}finally{
			inputStream.close();
		}
		
	}
}
