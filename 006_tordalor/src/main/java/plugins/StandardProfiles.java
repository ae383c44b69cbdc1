/*
 * Plug-in that, on init, wraps each of a fixed set of display profiles in a DefaultProfileProvider
 * and registers it under the profile provider service name, and on shutdown unregisters the same
 * set. The profiles fall into two groups: ones for particular output devices, and decorative ones
 * that change strokes, paints, text size, knobs or shadows. The plug-in keeps no state of its own.
 * Init and shutdown each build new profile objects, so the two methods must list the same profiles
 * with the same arguments to stay in step.
 */
package plugins;

import seeme.commons.profile.IProfileProvider;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.profiles.DefaultProfileProvider;
import seeme.profiles.PlusXFixed;

import tordalor.profiles.BrighterBlueAndRedX;
import tordalor.profiles.ComparisonHighlight;
import tordalor.profiles.ConstantTextSize;
import tordalor.profiles.Dotted;
import tordalor.profiles.ElementShadows;
import tordalor.profiles.Embed3D;
import tordalor.profiles.Gradient;
import tordalor.profiles.NoElementStrokes;
import tordalor.profiles.NoKnobs;
import tordalor.profiles.Presentation1;
import tordalor.profiles.Presentation2;
import tordalor.profiles.PresentationHighlight;
import tordalor.profiles.imtm.AskProxima;
import tordalor.profiles.imtm.HPCLJ2550;
import tordalor.profiles.imtm.ToshibaTDP_TW300;

/**
 * Stellt die Standard-Profile sowie die Profile für Geräte des Lehrstuhls
 * zur Verfügung und kümmert sich um die "Deko"-Profile.
 */
@PlugInDetail(plugInId = "plugins.StandardProfiles"
, description = "normale Anzeige-Profile, sowie Profile für Geräte des Lehrstuhls."
, resourceBundle = "tordalor.profiles.profiles"
, daemon = true
)
public class StandardProfiles extends SimplePlugInImpl {
  public StandardProfiles() {
  }

  /**
   * Registers twenty providers, one per profile object, each under the same service name. Adding a
   * profile here needs a matching unregister call in shutdown, built with the same constructor or
   * factory call and the same arguments.
   */
  public void init() throws PlugInException {

    // -------
    // Geräte des Lehrstuhls
    // -------
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new HPCLJ2550()), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new AskProxima()), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new ToshibaTDP_TW300()), null);

    // ---------------
    // eigentliche DekoProfile
    // ---------------
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new Dotted()), null);
    // The same PlusXFixed class is registered three times with different float arguments, which
    // gives three separate providers. Each argument must be repeated exactly in shutdown.
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(1.5F)), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(2.0F)), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(3.0F)), null);
    // größenkonstanter Text
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new ConstantTextSize()), null);
    // verzichte auf "Knöpfe" und gib nurmehr eine Visualisierung
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new NoKnobs()), null);
    // Each BrighterBlueAndRedX variant gets its own deltas and an explicit template ID, so the
    // three instances are told apart. String concatenation runs left to right. For deltas 20 and
    // 10 the ID is the class's toString, "class tordalor.profiles.BrighterBlueAndRedX", followed
    // by "20/10". Because an ID is set, getParameters returns null for these instances.
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(20, 10).withID(BrighterBlueAndRedX.class.toString() + 20 + '/' + 10)), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(40, 20).withID(BrighterBlueAndRedX.class.toString() + 40 + '/' + 20)), null);
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(80, 40).withID(BrighterBlueAndRedX.class.toString() + 80 + '/' + 40)), null);
    // diverse "Freispiel"-Profile
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new Gradient()),
      null
    );
    // ComparisonHighlight, PresentationHighlight, Presentation1 and Presentation2 come from static
    // factory methods rather than constructors. Shutdown calls the same factories again to
    // describe what to remove.
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(ComparisonHighlight.createProfile()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(PresentationHighlight.createProfile()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new NoElementStrokes()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new ElementShadows()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new Embed3D()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(Presentation1.create()),
      null
    );
    getServiceManager().registerService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(Presentation2.create()),
      null
    );
  }
  /**
   * Unregisters the twenty providers from init in the same order. Each one is described by a
   * freshly built provider around a freshly built profile, not by the object registered in init.
   * Whether a registration is found therefore rests on how the service manager compares providers,
   * and keeping the arguments and IDs identical to init is what lets each pair line up.
   */
  public void shutdown() throws PlugInException {
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new HPCLJ2550()));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new AskProxima()));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new ToshibaTDP_TW300()));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new Dotted()));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(1.5F)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(2.0F)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new PlusXFixed(3.0F)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new ConstantTextSize()));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new NoKnobs()));
    // These deltas and IDs must match init character for character; for 80 and 40 the ID ends in
    // "80/40".
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(20, 10).withID(BrighterBlueAndRedX.class.toString() + 20 + '/' + 10)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(40, 20).withID(BrighterBlueAndRedX.class.toString() + 40 + '/' + 20)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(new BrighterBlueAndRedX().withDelta(80, 40).withID(BrighterBlueAndRedX.class.toString() + 80 + '/' + 40)));
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new Gradient())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(ComparisonHighlight.createProfile())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(PresentationHighlight.createProfile())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new NoElementStrokes())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new ElementShadows())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(new Embed3D())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(Presentation1.create())
    );
    getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME,
      new DefaultProfileProvider(Presentation2.create())
    );
  }
}
