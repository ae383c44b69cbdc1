/*
 * Checks that SettingsBasedStartup starts a daemon plug-in on startup until that plug-in's id is
 * put in its suppressed list. Descriptors are stubbed with a dynamic proxy instead of a real
 * plug-in.
 */
package seeme.system.plugin.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Daemons (library plug-ins) start without being activated, unless suppressed.
 */
public class SettingsBasedStartupTest {

	/**
	 * The proxy answers only getPlugInId and isDaemon; any other call throws, so the test fails if
	 * the decider asks for more.
	 */
	private static IPlugInDescriptor daemon(final String aId) {
		return (IPlugInDescriptor) Proxy.newProxyInstance(IPlugInDescriptor.class.getClassLoader(),
				new Class<?>[] { IPlugInDescriptor.class }, (proxy, method, args) -> {
					if (method.getName().equals("getPlugInId")) {
						return aId;
					}
					if (method.getName().equals("isDaemon")) {
						return Boolean.TRUE;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	public void aDaemonStartsUnlessSuppressed() {
		SettingsBasedStartup decider = new SettingsBasedStartup();
		assertTrue(decider.isStartedOnStartup(daemon("plugins.library.Velocity_1_6_2")));

		// A fresh descriptor with the same id is then suppressed, so the match is by id, not by
		// object.
		decider.setSuppressed(Collections.singletonList("plugins.library.Velocity_1_6_2"));
		assertFalse(decider.isStartedOnStartup(daemon("plugins.library.Velocity_1_6_2")));
	}
}
