package seeme.model.structure.attributeable;

/**
 * Link from an element to a file, a web page or another model. Its value is the link name, which
 * its display shows; its content (see {@link #getContent()}) holds destination and application
 * too.
 */
public class LinkSpecification extends StandardSpecification
{
	private static final long serialVersionUID = -3603416785302244467L;

	private static final String NAME_PART = "LINK_NAME:";

	private static final String APPLICATION_PART = "LINK_APPLICATION:";

	private static final String URL_PART = "LINK_URL:";

	private String linkname;

	private String destination;

	private String application;

	/**
	 * @param value "(LINK_NAME:name;LINK_APPLICATION:application;LINK_URL:url)", the application
	 *        part being optional
	 * @throws AttributeParsingException if the value does not have that form
	 */
	public LinkSpecification(String value) throws AttributeParsingException
	{
		// The value is passed as null because getValue is answered from the link name, not from
		// the base class.
		super("LINK", null);
		parse(value);
	}

	/**
	 * Splits the value; the url is the last part, so it may hold any character.
	 */
	private void parse(String value) throws AttributeParsingException
	{
		String v = value == null ? "" : value.trim();
		if (!v.startsWith("(") || !v.endsWith(")"))
		{
			throw new AttributeParsingException("Link nicht in Klammern: " + value);
		}
		String body = v.substring(1, v.length() - 1);
		// For example, "(LINK_NAME:Spec;LINK_APPLICATION:editor;LINK_URL:file.txt)" gives the name
		// "Spec", the application "editor" and the destination "file.txt".
		int urlIndex = body.lastIndexOf(URL_PART);
		if (urlIndex < 0 || !body.startsWith(NAME_PART))
		{
			throw new AttributeParsingException("Link ohne " + NAME_PART + " oder " + URL_PART + ": " + value);
		}
		String url = body.substring(urlIndex + URL_PART.length());
		String rest = stripSeparator(body.substring(0, urlIndex));
		String app = "";
		int applicationIndex = rest.lastIndexOf(APPLICATION_PART);
		// The application marker counts only after the name marker. Without it the application is
		// "".
		if (applicationIndex >= NAME_PART.length())
		{
			app = stripSeparator(rest.substring(applicationIndex + APPLICATION_PART.length()));
			rest = stripSeparator(rest.substring(0, applicationIndex));
		}
		// The name is whatever remains after the marker and may be empty.
		linkname = rest.substring(NAME_PART.length());
		application = app;
		destination = url;
	}

	private static String stripSeparator(String s)
	{
		// Only one trailing ';' is removed.
		return s.endsWith(";") ? s.substring(0, s.length() - 1) : s;
	}

	public String getLinkname()
	{
		return linkname;
	}

	public void setLinkname(String linkname)
	{
		this.linkname = linkname;
	}

	/**
	 * The url or file the link leads to.
	 */
	public String getDestination()
	{
		return destination;
	}

	public void setDestination(String destination)
	{
		this.destination = destination;
	}

	/**
	 * The application that opens the destination; empty if the system's default is used.
	 */
	public String getApplication()
	{
		return application;
	}

	public void setApplication(String application)
	{
		this.application = application;
	}

	public boolean isApplicationSet()
	{
		// A blank application counts as unset, so getContent leaves the application part out.
		return application != null && application.trim().length() > 0;
	}

	/**
	 * The link name, which the display shows and edits.
	 */
	@Override
	public String getValue()
	{
		return linkname;
	}

	@Override
	public void setValue(String value)
	{
		// Only the name changes; destination and application stay.
		linkname = value;
	}

	@Override
	public String getText()
	{
		return linkname;
	}

	/**
	 * "LINK:(LINK_NAME:name;LINK_APPLICATION:application;LINK_URL:url)", the application part
	 * left out when no application is set.
	 */
	@Override
	public String getContent()
	{
		// The result has the form that createSpecification(text) reads back into an equal link.
		StringBuilder sb = new StringBuilder(getKey()).append(":(");
		sb.append(NAME_PART).append(linkname).append(';');
		if (isApplicationSet())
		{
			sb.append(APPLICATION_PART).append(application).append(';');
		}
		sb.append(URL_PART).append(destination).append(')');
		return sb.toString();
	}
}
