package tordalor.webdav.dialects;

/**
 * Placeholder dialect without any members.
 */
public class Confluence {

    // TODO support confluence, if required

}
