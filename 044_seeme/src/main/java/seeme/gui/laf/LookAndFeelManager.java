/*
 * Keeps a registry of look-and-feel descriptors keyed by id and switches the Swing look and feel
 * to one of them on request. init registers the built-in descriptors, some only on the matching
 * operating system. Each registration compares its id with the one stored in the settings and
 * applies it at once on a match, so the saved choice takes effect as soon as its descriptor
 * appears. Applying a descriptor creates a LookAndFeel by reflection from a class name, installs
 * it through UIManager and refreshes every open window. The nested descriptor classes differ only
 * in how they choose that class name.
 */
package seeme.gui.laf;

import java.awt.Window;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;

public class LookAndFeelManager implements ILookAndFeelManager {

	private static final Logger LOGGER = Logger
			.getLogger( LookAndFeelManager.class );

	public static final String SYSTEM_ID = "default";

	/**
	 * Sorted by id. Registering a second descriptor under an existing id replaces the first one.
	 */
	private Map<String, LookAndFeelDescriptor> itsAvailableDescriptors = new TreeMap<String, LookAndFeelDescriptor>();

	/**
	 * register reads the stored id from this field, so it must be set before init or any register
	 * call.
	 */
	@Resource
	private SeeMeSettings itsSeeMeSettings;

	public LookAndFeelManager() {
	}

	public void init() {

		// Registered first, so a stored id of "default" is applied before any other descriptor is
		// added.
		register( new SystemDefaultLookAndFeelDescriptor() );

		if ( SystemUtils.IS_OS_MAC )
		{
			register( new ClassBasedLookAndFeelDescriptor( "mac", "Mac",
					"com.sun.java.swing.plaf.mac.MacLookAndFeel" ) );
		}

		register( new ClassBasedLookAndFeelDescriptor( "metal", "Metal",
				"javax.swing.plaf.metal.MetalLookAndFeel" ) );
		if ( SystemUtils.IS_OS_WINDOWS )
		{
			register( new ClassBasedLookAndFeelDescriptor( "win", "Windows",
					"com.sun.java.swing.plaf.windows.WindowsLookAndFeel" ) );
		}
		register( new ClassBasedLookAndFeelDescriptor( "nimbus", "Nimbus",
				"com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel" ) );

	}

	/**
	 * Sets the look and feel with the given id and updates all open windows.
	 */
	public void setLookAndFeel( final String lafid ) {
		if ( lafid == null )
		{
			return;
		}

		try
		{
			// An id with no registered descriptor changes nothing and logs nothing.
			final LookAndFeelDescriptor descriptor = this.itsAvailableDescriptors
					.get( lafid );
			if ( descriptor != null )
			{
				final LookAndFeel laf = descriptor.createLookAndFeel();
				UIManager.setLookAndFeel( laf );
				// Reload all windows which are already displayed to have the
				// new look&feel
				final Window[] windows = Window.getWindows();
				// Without this, components that are already shown would keep the previous look and
				// feel's UI delegates.
				for ( Window window : windows )
				{
					SwingUtilities.updateComponentTreeUI( window );
				}
			}
		}
		catch ( final InvalidLAFException e )
		{
			LookAndFeelManager.LOGGER.warn( e );
		}
		catch ( final UnsupportedLookAndFeelException e )
		{
			LookAndFeelManager.LOGGER.warn( e );
		}
		catch ( final Throwable e )
		{
			LookAndFeelManager.LOGGER.warn( e );
		}
	}

	public void register( final LookAndFeelDescriptor alaf ) {
		Validate.notNull( alaf, "Parameter 'alaf' must not be null." );

		this.itsAvailableDescriptors.put( alaf.getID(), alaf );

		// Example: a stored id of " metal " trims to "metal", so registering the Metal descriptor
		// applies it. A blank or missing id leaves the look and feel untouched.
		String current = this.itsSeeMeSettings.getCurrentLAFID();
		// Ignore empty string
		current = StringUtils.trimToNull( current );
		if ( current == null )
		{
			return;
		}
		if ( alaf.getID().equals( current ) )
		{
			// Current look and feel was added
			setLookAndFeel( current );
		}
	}

	public void register( final String id, final String name,
			final Class<? extends LookAndFeel> clazz ) {
		register( new ClassBasedLookAndFeelDescriptor( id, name, clazz ) );
	}

	public Map<String, LookAndFeelDescriptor> getAvailable() {
		// Returns a copy, so callers cannot change the registry; the descriptor objects themselves
		// are shared.
		return new TreeMap<String, LookAndFeelDescriptor>(
				this.itsAvailableDescriptors );
	}

	public static abstract class LookAndFeelDescriptorBase implements
			LookAndFeelDescriptor {

		private final String itsName;

		private final String itsId;

		LookAndFeelDescriptorBase( final String id, final String name ) {
			Validate.notNull( id, "Parameter 'id' must not be null." );
			Validate.notNull( name, "Parameter 'name' must not be null." );
			this.itsId = id;
			this.itsName = name;
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelDescriptor#getID()
		 */
		public final String getID() {
			return this.itsId;
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelDescriptor#getName()
		 */
		public final String getName() {
			return this.itsName;
		}

		protected LookAndFeel createLookAndFeel( final String lnfClassname )
				throws InvalidLAFException {
			try
			{
				// Needs an accessible no-argument constructor. A missing class, a class that
				// cannot be instantiated or an inaccessible constructor is wrapped in
				// InvalidLAFException. A class that is not a LookAndFeel fails the cast instead.
				final LookAndFeel newInstance = (LookAndFeel) Class.forName(
						lnfClassname ).newInstance();
				return newInstance;
			}
			catch ( final ClassNotFoundException e )
			{
				throw new InvalidLAFException( e );
			}
			catch ( final InstantiationException e )
			{
				throw new InvalidLAFException( e );
			}
			catch ( final IllegalAccessException e )
			{
				throw new InvalidLAFException( e );
			}
		}
	}

	static class ClassBasedLookAndFeelDescriptor extends
			LookAndFeelDescriptorBase {

		private final String itsLnfClassname;

		ClassBasedLookAndFeelDescriptor( final String id, final String name,
				final String aLnfClassname ) {
			super( id, name );
			Validate.notNull( aLnfClassname,
					"Parameter 'aLnfClassname' must not be null." );
			this.itsLnfClassname = aLnfClassname;
		}

		ClassBasedLookAndFeelDescriptor( final String id, final String name,
				final Class<? extends LookAndFeel> aLnfClass ) {
			// Only the class name is kept, so the class is looked up by name again on each
			// createLookAndFeel.
			this( id, name, aLnfClass.getName() );
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			return createLookAndFeel( this.itsLnfClassname );
		}
	}

	static class SystemDefaultLookAndFeelDescriptor extends
			LookAndFeelDescriptorBase {

		SystemDefaultLookAndFeelDescriptor() {
			super( LookAndFeelManager.SYSTEM_ID, "System" );
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			// UIManager is asked for the class name on every call, so the choice follows the
			// running platform.
			final String lnfClassname = UIManager
					.getSystemLookAndFeelClassName();
			return createLookAndFeel( lnfClassname );
		}
	}

	static class CrossPlattformLookAndFeelDescriptor extends
			LookAndFeelDescriptorBase {

		CrossPlattformLookAndFeelDescriptor() {
			super( "x-platform", "X-Platform" );
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			final String lnfClassname = UIManager
					.getCrossPlatformLookAndFeelClassName();
			return createLookAndFeel( lnfClassname );
		}
	}

	static class MetalThemeDescriptor extends ClassBasedLookAndFeelDescriptor {

		private MetalTheme itsTheme;

		MetalThemeDescriptor( final String aId, final String aName,
				final MetalTheme aTheme ) {
			super( aId, aName, "javax.swing.plaf.metal.MetalLookAndFeel" );
			Validate.notNull( aTheme, "Parameter 'aTheme' must not be null." );
			this.itsTheme = aTheme;
		}

		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			// The theme is set before the instance is created because setCurrentTheme is static.
			// It stays in force for later Metal instances as well.
			MetalLookAndFeel.setCurrentTheme( this.itsTheme );
			final LookAndFeel lookAndFeel = super.createLookAndFeel();
			return lookAndFeel;
		}
	}

}
