/*
 * Answers every GET with a JavaScript snippet that creates a YUI instance named SeeMeYUI, with
 * debug off, and sets a global LANG of 'en'.
 */
package de.privinia.yui3.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that creates the YUI object to be used to load modules.
 * 
 */
public class YUIResolverServlet extends HttpServlet {
	private static final long serialVersionUID = -8583697156592614166L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/javascript");
		PrintWriter writer = resp.getWriter();
		writer.append("var SeeMeYUI = new YUI({\n");
		// YUI requests module files relative to this base path.
		writer.append("\tbase: '/yui3/',\n");
		writer.append("\tdebug: false\n");
		writer.append("});\n");
		writer.append("var LANG = 'en';");
		writer.flush();
	}
}
