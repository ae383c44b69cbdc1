/*
 * Holds a service class name plus two flags saying whether the declaring plugin provides that
 * service's API, an implementation, or both. Equality, hash code and string form are all built by
 * reflection over the fields, so two descriptors with the same name and flags are equal.
 */
package seeme.system.plugin.impl;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.system.plugin.IServiceDescriptor;

class ServiceDescriptor implements IServiceDescriptor {

	private String serviceClassName;
	private boolean apiProvider;
	private boolean implementationProvider;

	ServiceDescriptor(String aServiceClassName, boolean aApiProvider, boolean aImplementationProvider) {
		serviceClassName = aServiceClassName;
		apiProvider = aApiProvider;
		implementationProvider = aImplementationProvider;
	}

	/* (non-Javadoc)
	 * @see seeme.system.plugin.IServiceDescriptor#getServiceClassName()
	 */
	@Override
	public String getServiceClassName() {
		return serviceClassName;
	}

	/* (non-Javadoc)
	 * @see seeme.system.plugin.IServiceDescriptor#isImplementationProvider()
	 */
	@Override
	public boolean isImplementationProvider() {
		return implementationProvider;
	}

	/* (non-Javadoc)
	 * @see seeme.system.plugin.IServiceDescriptor#isApiProvider()
	 */
	@Override
	public boolean isApiProvider() {
		return apiProvider;
	}

	@Override
	public int hashCode() {
		// Reflection covers every field, so a field added later joins the hash and equals
		// automatically; hashCode and equals stay consistent.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object aObj) {
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
