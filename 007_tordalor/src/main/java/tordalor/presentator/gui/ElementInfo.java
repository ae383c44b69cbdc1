/*
 * Looks up a help text for one model element from the resource bundle and shows it in a modal
 * PresentatorDialog. The element's type string picks the bundle key; standard relations are
 * resolved further by the direction of their anchor points and the types of the elements at each
 * end. All texts are read with Presentator.class as the bundle anchor, so the keys must exist in
 * the Presentator resource bundle.
 */
package tordalor.presentator.gui;

import javax.swing.JFrame;

import plugins.Presentator;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * In this class the help texts to the elements are generated.
 * For this we test with an if-else different cases of element types.
 *
 */
public class ElementInfo {

    private ElementInfo() { }

    public static void showElementHelp(Element el) {
        // Hilfetext im Gegensatz zum ModellerInfo Text:
        //	-- Hilfe für den Benutzer,
        //	-- immer so, dass es verständlich ist
        //	-- Nur für wichtige Elemente wird ein Text geliefert

    	String helpText = "";

        // An element with a null type skips every lookup, yet the dialog is still opened below
        // with the initial text.
        if (el.getType() != null) {
            // Type strings are compared exactly and in this order; the first match wins, and a
            // type that matches none falls through to the nohelp key at the end of the chain.
            if (el.getType().equals("CANVASCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.cc");
            }else if (el.getType().equals("ROLE")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.r");
            }else if (el.getType().equals("ACTIVITY")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.a");
                //.....................
                // Connectoren
                //.....................
            }else if (el.getType().equals("ENTITY")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.e");
            }else if (el.getType().equals("METABASICELEMENT")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.mbe");
            }else if (el.getType().equals("ANDCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.and");
            }else if (el.getType().equals("ORCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.or");
            }else if (el.getType().equals("EXORCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.xor");
            }else if (el.getType().equals("EMPTYCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.open");
            }else if (el.getType().equals("OPTIONALCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.opt");
            }else if (el.getType().equals("SYNCCONNECTOR")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.sync");
            // Modifier
            }else if (el.getType().equals("BASICMODIFIER")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.m");
            }else if (el.getType().equals("RELATIONMODIFIER")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.rm");
            }else if (el.getType().equals("ELEMENTMODIFIER")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.em");
            //.....................
            // Relationen
            //.....................
            }else if (el.getType().equals("ENTITY_ON_RELATION")) {
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.eor");
            }else if (el.getType().equals("STANDARDRELATION")) {
                // Only elements of type STANDARDRELATION reach this cast, so such elements must be
                // Relation instances or a ClassCastException is thrown.
                Relation rel = (Relation) el;
                AnchorPoint ap1 = rel.getAnchorPoint1();
                AnchorPoint ap2 = rel.getAnchorPoint2();
                // Ermittle Richtung der Relation
                int j = 0;
                // j counts the anchor points that are heads: 0 means no direction, 2 means both
                // ends are heads, and only 1 gives a directed relation.
                if (ap1.isHead()) {
                    j++;
                }
                if (ap2.isHead()) {
                    j++;
                }
                // Undirected and double-headed relations get a single text and do not look at the
                // connected element types.
                if (j == 0) {
                    helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.unspezrel");
                }else if (j == 2) {
                    helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.doublerel");
                }else {
                    // ap1 soll immer das von und ap2 das zu Ziel sein
                    if (ap1.isHead()) {
                        ap1 = rel.getAnchorPoint2();
                        ap2 = rel.getAnchorPoint1();
                    }
                    // von Rolle
                    if (ap1.getParent().getType().equals("ROLE")) {
                        if (ap2.getParent().getType().equals("ROLE")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.rr1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.rr2"));
                        }else if ("ACTIVITY".equals(ap2.getParent().getType())) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ra1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ra2"));
                        }else if (ap2.getParent().getType().equals("ENTITY")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.re1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.re2"));
                        }
                    // von Aktivität
                    }else if (ap1.getParent().getType().equals("ACTIVITY")) {
                        if (ap2.getParent().getType().equals("ROLE")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ar1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ar2"));
                        }else if (ap2.getParent().getType().equals("ACTIVITY")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.aa1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.aa2"));
                        }else if (ap2.getParent().getType().equals("ENTITY")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ae1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ae2"));
                        }
                        // von Entität
                    }else if (ap1.getParent().getType().equals("ENTITY")) {
                        if (ap2.getParent().getType().equals("ROLE")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.er1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.er2"));
                        }else if (ap2.getParent().getType().equals("ACTIVITY")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ea1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ea2"));
                        }else if (ap2.getParent().getType().equals("ENTITY")) {
                        	helpText = (SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ee1") + "\n\n" +
                        	SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.ee2"));
                        }
                    }else {
                    	// Reached only when the source element is none of the three known types;
                    	// the target type is not examined in that case.
                    	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.standard");
                    }
                }

            }else if (el.getType().equals("METARELATION")) {
            	helpText =  SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.metarel");
            }else if (el.getType().equals("INHERITANCERELATION")) {
            	helpText =  SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.vererbrel");
            }else if (el.getType().equals("AGGREGATIONRELATION")) {
            	helpText =  SeeMeResourceGrabber.getText(Presentator.class, "pres.rel.aggrel");
            //.....................
            // sonstige Elemente
            //.....................
            }else if (el.getType().equals("TEXTCONTAINER")) {
            	helpText =  SeeMeResourceGrabber.getText(Presentator.class, "pres.el.tc");
            }else if (el.getType().equals("SEGMENTLINE")) {
            	helpText =  SeeMeResourceGrabber.getText(Presentator.class, "pres.el.segmentline");

            }else {
            	// Any unlisted type gets the generic no-help text rather than an empty dialog.
            	helpText = SeeMeResourceGrabber.getText(Presentator.class, "pres.el.nohelp");
            }
        }

        // The frame is never made visible; it only serves as the dialog's owner and carries the
        // 16-pixel application icon.
        javax.swing.JFrame elementHelpFrame = new javax.swing.JFrame();
        elementHelpFrame.setIconImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
        PresentatorDialog messageNew = new PresentatorDialog(elementHelpFrame, SeeMeResourceGrabber.getText("element.info"), helpText);
        // PresentatorDialog is modal, so this call blocks until the user dismisses the dialog, and
        // callers continue only afterwards.
        messageNew.setVisible(true);
    }

}
