package seeme.model;

import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

/**
 * Registers the small Spring context of the model's beans (test-model-context.xml) as the editor's
 * context, once per test run.
 */
public final class TestContext {

	private TestContext() {
	}

	/**
	 * Checking first lets every test call this freely; only the first call creates and registers
	 * the context.
	 */
	public static void register() {
		if (GenericContextFactory.getContext(SeeMeContext.class) == null) {
			SeeMeContextFactory.createAndRegister(TestContext.class.getClassLoader(),
					"/seeme/model/test-model-context.xml");
		}
	}
}
