/*
 * Bare JAXB-annotated transfer object carrying a topic id and query as public fields.
 */
package tordalor.brainstorming.rest;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TopicTO {
    public String id;
    public String query;
}
