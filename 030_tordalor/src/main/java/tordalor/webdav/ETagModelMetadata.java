/*
 * Carries a resource's ETag string as model metadata. equals, hashCode and toString all reflect
 * over the fields, so two instances with the same ETag are equal, and two with no ETag set are
 * also equal. clone makes a shallow Object copy, which shares the immutable String.
 */
package tordalor.webdav;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.commons.io.IModelMetaData;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-WebdavSupport")
public class ETagModelMetadata implements IModelMetaData, Cloneable, Serializable {

	private static final long serialVersionUID = -4174290369737188318L;
	/**
	 * Stays null until setETag is called.
	 */
	private String itsETag;

	/**
	 * @return the eTag
	 */
	public String getETag() {
		return itsETag;
	}

	/**
	 * @param aETag
	 *            the eTag to set
	 */
	public void setETag(String aETag) {
		this.itsETag = aETag;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object aObj) {
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	@Override
	public int hashCode() {
		// The hash follows the current ETag, so changing it while the object sits in a hash-based
		// collection breaks lookup.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
