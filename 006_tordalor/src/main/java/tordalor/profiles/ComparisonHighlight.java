/*
 * Builds a Condition profile. Where ComparisonHighlightPredicate holds for an element, it applies
 * a Queue of PlusXFixed 3.0, Gradient and Dotted; otherwise it falls back to the context's
 * as-seen-on-screen profile bean.
 */
package tordalor.profiles;

import seeme.commons.profile.IProfile;
import seeme.profiles.AsSeenOnScreenProfile;
import seeme.profiles.Condition;
import seeme.profiles.PlusXFixed;
import seeme.profiles.Queue;
import seeme.system.SeeMeContextFactory;

import tordalor.profiles.predicates.ComparisonHighlightPredicate;

/**
 * Erzeugt das Hervorhebungs-Profil für Modell-Vergleiche.
 */
public class ComparisonHighlight {
  public static Condition createProfile() {
    // The ID string has the form of a class's toString, fixed by hand.
    Condition condition = new Condition(new ComparisonHighlightPredicate(), "class tordalor.profiles.ComparisonHighlight"); // ACHTUNG Feste ID.
    condition.setName("Modellvergleich Highlight");
    condition.setYesProfile(new Queue(new IProfile[]{
      new PlusXFixed(3.0F)
      , new Gradient()
      , new Dotted()
      }));
    condition.setNoProfile(SeeMeContextFactory.getContext().getBean("profile_AsSeenOnScreenProfile", AsSeenOnScreenProfile.class));
    condition.setType(0);
    return condition;
  }
}
