/*
 * Parses help sets like the standard JavaHelp factory but leaves out a search view whose index is
 * missing. Before a search view is added, the factory tries to open the DOCS file under the view's
 * data path, resolved against the help set's URL. If that fails the view is skipped and an info
 * line is logged; every other view is passed on unchanged.
 */
package seeme.help;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpSet;
import javax.help.SearchView;

import org.apache.log4j.Logger;

class FilteringHelpSetFactory extends HelpSet.DefaultHelpSetFactory {
  private static final Logger LOGGER = Logger.getLogger(FilteringHelpSetFactory.class);

  @Override
  public void processView(HelpSet hs, String name, String label,  String type, Hashtable viewAttributes, String data, Hashtable dataAttributes, Locale locale) {
    LOGGER.debug("processView(): name=" + name + "; label=" + label + "; type=" + type + "; data=" + data);
    IOException problemo = null;
    if (type.equals(SearchView.class.getName())) {
      try {
        new URL(hs.getHelpSetURL(), data + "/DOCS").openStream().close();
      } catch (MalformedURLException e) {
        LOGGER.error(e, e);
        problemo = e;
      } catch (FileNotFoundException e) {
        // A missing file is the expected sign of no index, so it is not logged as an error.
        problemo = e;
      } catch (IOException e) {
        LOGGER.error(e, e);
        problemo = e;
      }
    }
    if (null != problemo) {
      LOGGER.info("SearchView deactivated in SeeMe-Help, no search index found." + " (hs=" + hs.getHelpSetURL() +") " + problemo.getMessage());
    } else {
      super.processView(hs, name, label, type, viewAttributes, data, dataAttributes, locale);
    }
  }
}
