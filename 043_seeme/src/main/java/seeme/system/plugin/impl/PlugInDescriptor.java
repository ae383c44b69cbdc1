/*
 * Holds what is known about one plug-in: its id and class loader fix its identity, while the
 * display name, icon, description, required plug-ins, service descriptors and daemon flag are
 * mutable metadata. Equality and hashing use only the id and loader, and the extension id is read
 * from the loader.
 */
package seeme.system.plugin.impl;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IServiceDescriptor;

class PlugInDescriptor implements IPlugInDescriptor {
	private final String itsPlugInId;

	private String itsDisplayName;
	private final ClassLoader itsLoader;
	private Icon itsIcon;
	private String itsDescription;
	private Set<String> itsRequiredPlugIns;
	private Collection<? extends IServiceDescriptor> itsServiceDescriptors;
	private boolean itsDaemon;
	

	/**
	 * Validate.notEmpty rejects both null and an empty id.
	 */
	PlugInDescriptor(String aPlugInId, ClassLoader aLoader) {
		Validate.notEmpty(aPlugInId, "Parameter 'aPlugInId' must not be null.");		
		Validate.notNull(aLoader, "Parameter 'aLoader' must not be null.");
		itsPlugInId = aPlugInId;
		itsLoader = aLoader;
	}
	
	@Override
	public String getPlugInId() {
		return itsPlugInId;
	}
	
	@Override
	public ClassLoader getLoader() {
		return itsLoader;
	}
	
	/**
	 * Only id and loader are compared, so setting metadata after the descriptor is stored in a
	 * hash set leaves its membership intact.
	 */
	@Override 
	public boolean equals(final Object aObj) {
		if (aObj == null) {
			return false;
		}
		if (aObj == this) {
			return true;
		}
		if (! (aObj instanceof PlugInDescriptor)) {
			return false;
		}
		PlugInDescriptor other = (PlugInDescriptor) aObj;
		return new EqualsBuilder()
				.append(itsPlugInId, other.itsPlugInId)
				.append(itsLoader, other.itsLoader)
				.isEquals();
	}
	
	@Override 
	public int hashCode() {
		return new HashCodeBuilder()
				.append(itsPlugInId)
				.append(itsLoader)
				.toHashCode();
	}
	@Override 
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	@Override
	public Icon getIcon() {
		return itsIcon;
	}

	void setIcon(Icon aIcon) {
		itsIcon = aIcon;
	}

	@Override
	public String getExtensionId() {
		// Gives null for any loader that is not an ExtensionClassLoader.
		if (itsLoader instanceof ExtensionClassLoader) {
			ExtensionClassLoader c = (ExtensionClassLoader)itsLoader;
			return c.getExtensionId();
		}
		return null;
	}

	@Override
	public String getDescription() {
		return itsDescription;
	}

	void setDescription(String aDescription) {
		this.itsDescription = aDescription;
	}

	@Override
	public Set<String> getRequiredPlugInIds() {
		// Returns the stored set itself, which stays null until setRequiredPlugIns runs, for
		// example through PlugInUtils.obtainDirectDependentPlugIns(IPlugInDescriptor).
		return itsRequiredPlugIns;
	}
	
	@Override
	public void setRequiredPlugIns(Set<String> aRequiredPlugIns) {
		itsRequiredPlugIns = aRequiredPlugIns;
	}

	void setServiceDescriptors(Collection<? extends IServiceDescriptor> descriptors) {
		this.itsServiceDescriptors = descriptors;
	}

	@Override
	public Collection<? extends IServiceDescriptor> getServiceDescriptors() {
		return itsServiceDescriptors;
	}

	@Override
	public boolean isDaemon() {
		return itsDaemon;
	}
	
	public void setDaemon(boolean aDaemon) {
		itsDaemon = aDaemon;
	}

	public void setDisplayName(String itsDisplayName) {
		this.itsDisplayName = itsDisplayName;
	}

	@Override
	public String getDisplayName() {
		return itsDisplayName;
	}
}
